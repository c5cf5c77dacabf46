/*
 * One named parameter value is held with a priority and changed through setValue according to its
 * type. Type 1 parses an integer with a range check and a multiplier, type 2 takes a non-empty
 * string, and type 3 collects entries in a Vector. A change with a priority lower than the stored
 * one is ignored but still reported as success. A change of a type 1 or type 2 value is passed to
 * hp.apl.updateParameter, and a false result restores the old value and keeps the old priority.
 * Clone builds a new instance that shares the value and hp references.
 */
package cydadex;

import java.util.Vector;

class essHelpVal {

    int prio = 0;
    int type;
    String hkey;
    Object value;
    int minvalue;
    int maxvalue;
    int ccnt = 0;
    int mult = 1;
    essHelpers hp;
    String unit = "";
    

    public essHelpVal(int t, Object v) {
	// With type 1, these defaults of -1 for min and max admit only the value -1.
	this(t, v, -1, -1, 1, "");
    }

    public essHelpVal(int t, Object v, int min, int max, int mu, String un) {
       type = t; value = v; minvalue = min; maxvalue = max; mult = mu; unit = un;
    }

    public String toString() {
        String rval;
	if(value instanceof String) rval = (String) value;
	else if(value instanceof Integer) rval = ((Integer) value).toString();
	else rval = "unknown";
        // If hkey was never set, this prints "null: " before the value.
        return hkey+": "+rval;
    }

    final essHelpVal Clone() {
        essHelpVal ret = new essHelpVal(type, value, minvalue, maxvalue, mult, unit);
        ret.prio = prio;
        ret.hkey = hkey;
        ret.ccnt = ccnt;
        ret.hp = hp;
        return ret;
    }

    /**
     * Returns true on success and on an ignored lower priority; returns false when the value is
     * rejected or the updater refuses it.
     */
    final boolean setValue(int newprio, Object newvalue) {
        boolean ret = false;
        boolean isnew = false;
        Object oldvalue = value;

        essdeb.traceln(3, "essHelpVal setValue ["+hkey+"] ("+
                          essTypes.priotostr(newprio) +") val["+newvalue+"]");
        if(newprio >= prio) {
           if(type == 1){
              Integer iv = essTypes.getInteger((String)newvalue);
              essdeb.traceln(4, "essHelpVal setValue essconst.HV_INT iv:"+iv+
                                " value["+value+"]");
              if(iv != null){
                 int dv = iv.intValue();
                 if(minvalue <=dv && dv <=maxvalue){
                    isnew = ((value == null) || !value.equals(newvalue));
                    // Example: "5" with range 0..10 and mult 10 is stored as 50; the range is
                    // checked before multiplying.
                    if(mult > 1) value = new Integer(dv * mult);
                    else value = iv;
                    ret = true;
                 }
              }
           } else if(type == 2){
              if(newvalue instanceof String && ((String)newvalue).length()>0){
                 isnew = ((value == null) || !value.equals(newvalue));
                 value = newvalue; ret = true;
              }
           } else if(type == 3){
              essdeb.traceln(4, "essHelpVal setValue essconst.HV_LST new Entry: "+
                                essdeb.clname (newvalue));
              // A plain Vector replaces the whole list, while an essEntry is appended as a single
              // element even though it passes the Vector test.
              if(newvalue instanceof Vector && !(newvalue instanceof essEntry)){
                 essdeb.traceln(4,"essHelpVal setValue essconst.HV_LST new Vector");
                 value = newvalue;
              } else { 
                 essdeb.traceln(4,"essHelpVal setValue essconst.HV_LST new Entry");
                 // A strictly higher priority starts a fresh list; an equal priority appends to
                 // the existing one.
                 if(newprio > prio) {
                    essdeb.traceln(4,"essHelpVal setValue essconst.HV_LST new Entry new Vector");
                    value = new Vector();
                 }
                 ((Vector)value).add(newvalue);
              }
              // Type 3 leaves isnew false, so list changes are never sent to updateParameter.
              ret = true;
           }
           if(isnew) ret = hp.apl.updateParameter(hkey, value, hp);
	   essdeb.traceln(4, "essHelpVal setValue ret="+ret+" isnew="+isnew);
	   // Any type other than 1 to 3 leaves ret false, so the value is restored and the priority is
	   // kept.
	   if(ret) prio = newprio;
	   else {
	      essdeb.traceln(4, "essHelpVal setValue reset value");
              value = oldvalue;
	   }
	} else {
	   essdeb.traceln(3, "essHelpVal setValue prio to low");
	   // A lower priority counts as success without changing anything.
	   ret = true;
	}
        return ret;
    }
}
