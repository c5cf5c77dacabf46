/*
 * Holiday record holding an algorithm string, day, month, name, string key and action code. Equals
 * matches on alg, day and month only, ignoring name, key and action. Clone copies all six fields,
 * and toString shows the action through its symbolic name.
 */
package cydadex;

class essHoliday {
   
   String alg = null;
   int day = 0;
   int month = 0;
   int action = 0;
   int strkey = 0;
   String name = "";
   
   public essHoliday(String t, int d, int m, String n, int k, int a){
      this(t, d, m, n, k);
      this.action = a;
   }
   
   public essHoliday(String t, int d, int m, String n, int k){
      // A null alg becomes an empty string, so Equals can call alg.equals on this object without a
      // null check.
      this.alg = (t != null ? t : "");
      this.day = d;
      this.month = m;
      this.name = n;
      this.strkey = k;
   }
   
   public boolean Equals(essHoliday th) {
      return (this.alg.equals(th.alg) && this.day == th.day && this.month == th.month);
   }
   
   public essHoliday Clone() {
      return new essHoliday(alg,day,month,name,strkey,action); 
   }
   
   public String toString() {
      return "essHoliday: alg[" + this.alg + "] d="+this.day+" m="+this.month+
      " [" + this.name +"] a="+acttostr(this.action);
   }
   
   /**
    * Maps 1 and 2 to type names; any other value is labelled unknown together with the number.
    */
   private String typetostr(int val) {
      switch(val){
	case 1:    return "essconst.HT_FIX";
	case 2:    return "essconst.HT_VAR";
	default:   return "UNKNOW HT_TYPE("+val+")";
      }
   }

   /**
    * Codes 0 to 5 map to action names; other codes are printed as unknown with their number.
    */
   private String acttostr(int val) {
      switch(val){
	case 0:     return "IHD_EMPTY";
	case 1:     return "IHD_ADD";
	case 2:     return "IHD_DEL";
	case 3:     return "IHD_DELALL";
	case 4:     return "IHD_DELFIX";
	case 5:     return "IHD_DELALG";
	default:    return "UNKNOW IHD_ACTION("+val+")";
      }
   }
   
}
