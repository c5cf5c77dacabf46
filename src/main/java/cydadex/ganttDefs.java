/*
 * Plain holder of Gantt chart display settings with their defaults. Instances are compared setting
 * by setting in equ and printed in full by toString.
 */
package cydadex;

class ganttDefs {
	
	int uid=0;
	String mask="";
	String field="";
    boolean panon=false;
    int inter=1;
    int xnit1=11324;
    int raster=1;
    int xnit2=11322;
    String sdat="";
    int colwidth=20;
    int xlineheight=24;
    int behaviour=0;
    int scalein=0;
    int xnit3=11335;
    int xnit4=72214;
    boolean scrollsynch=false;
  
    
ganttDefs() {
}

/**
 * Compares every setting except uid, mask and field, and returns false for null. sdat is compared
 * through this object's equals, so this object's sdat must not be null.
 */
public boolean equ(ganttDefs gd1) {
  boolean res=false;
  if (gd1==null) return false;
  res=(gd1.panon==panon) &&
	   (gd1.inter==inter) &&
		(gd1.xnit1==xnit1) &&
		(gd1.raster==raster) &&
		(gd1.xnit2==xnit2) && 
		   (sdat.equals(gd1.sdat)) &&   
			(gd1.colwidth==colwidth) &&
			(gd1.xlineheight==xlineheight) &&
			(gd1.behaviour==behaviour) &&
			(gd1.scalein==scalein) &&
			(gd1.scrollsynch==scrollsynch) && 
			(gd1.xnit3==xnit3) &&
			 (gd1.xnit4==xnit4);
	return res;
	}// equ

public String toString() {
	String res="ganttDefs";
	res +="[uid="+uid+" mask<"+mask+"> field<"+field+"> panon="+panon+" inter="+inter+" xnit1="+xnit1+" raster="+raster+" xnit2="+xnit2+
	      " sdat<"+sdat+"> colwidth="+colwidth+" xlineheight="+xlineheight+" behaviour="+behaviour+" scalein="+scalein+
	      " xnit3="+xnit3+ " xnit4="+xnit4+ " scrollsynch="+scrollsynch+"]";
	      
	return res;
	}
	
}
