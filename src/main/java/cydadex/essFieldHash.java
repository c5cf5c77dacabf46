/*
 * Pools field parameter objects in lists, each list filed under a key derived from the field's
 * kind, type, flags and layout. fieldToHash files a parameter under its key and clears its place,
 * or marks it todestruct when it has no object or no key. fieldFromHash takes one back out for a
 * field with the same key. The hashkey overloads derive the key, curc counts the parameters held,
 * maxc records its peak, and the print methods report list sizes and contents.
 */
package cydadex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

class essFieldHash extends Hashtable {
    private static String ident = new String("$RCSfile: essTypes.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.35 $");

    /**
     * Highest value curc has reached.
     */
    public int maxc=0;
    /**
     * Parameters currently held: raised in fieldToHash, lowered when fieldFromHash takes one or
     * drops an entry without an object.
     */
    int curc=0;

    public void fieldToHash(essFPar f){
        // These field types are never pooled and return with todestruct left unchanged.
        if ( f.ftype == 56 ) return;
        if ( f.ftype==4 ) return;
        if ( f.ftype==5 ) return;
        if ( f.ftype==7 ) return;
        if ( f.ftype==6 ) return;
        if ( f.ftype==14 ) return;
        if ( f.ftype==32 ) return;
        if ( f.ftype==8 ) return;
        // Without a component the parameter is not pooled and is marked todestruct instead.
        if ( f.obj==null ){
            f.todestruct=true;
            return; /*no object for dup*/
        }
        // Text parameters of ttype 10001 are stored with empty contents and the component's text
        // cleared, so a later taker starts with a blank field.
        if ( f.ttype==10001 && f.obj.tf!=null ) {
            f.contents="";
            if (f.obj.tf instanceof JTextField){
               ((JTextField)f.obj.tf).setText(f.contents);
            }
            else if (f.obj.tf instanceof JTextComponent){
               ((JTextComponent)f.obj.tf).setText(f.contents);
            }
        }
        // Since obj is non-null here, the key's editor or cell bits come from the object itself;
        // the false flags of this one-argument form play no part.
        Object key = hashkey(f);
        essdeb.traceln(8, "essFieldHash fieldToHash key="+key);
        if (key != null){
            ArrayList v;
            // An existing list under the key is taken out, extended and put back; otherwise a new
            // list is started.
            if (containsKey(key)){
                v=(ArrayList)get(key);
                remove(key);
            }
            else {
                v = new ArrayList(20);
            }
            // place is cleared while the parameter is pooled, and it is no longer marked
            // todestruct because the pool now holds it.
            f.place=null;
            v.add(f);
            put(key, v);
            f.todestruct=false;
            curc++;
            if (curc > maxc) maxc = curc;
        }
        else {
            f.todestruct=true;
        }
        return;
    }

    /**
     * isce and ised only shape the key when f has no object; they take the place of the object's
     * cell and editor flags.
     */
    public essFPar fieldFromHash(essFPar f, boolean isce, boolean ised){
        Object key = hashkey(f,isce,ised);
        essFPar comp = null;
        ArrayList v = null;
        essdeb.traceln(8, "essFieldHash fieldFromHash key="+key);
        if (key!=null && containsKey(key)){
            essdeb.traceln(8, "essFieldHash fieldFromHash [containsKey]");
            v =  (ArrayList)get(key);
            // i is declared outside the loop so that its final value tells which entry was chosen,
            // or that none was.
            int i, size = v.size();
            essdeb.traceln(8, "essFieldHash fieldFromHash size="+size);
            if ( v!=null && size>0 ){
                essdeb.traceln(8, "essFieldHash fieldFromHash _1");
                for (i = 0; i < size; ++i) {
                    comp = (essFPar)v.get(i);
                    // Entries that lost their component are dropped along the way, keeping i, size
                    // and curc in step with the list.
                    if (comp.obj==null){
                        v.remove(i);
                        i--;
                        size--;
                        curc--;
                        essdeb.traceln(4, "essFieldHash fieldFromHash OBJ_NULL");
                    }
                    else if ( comp.obj.getParent()!=null ){
                        essdeb.traceln(8, "essFieldHash fieldFromHash OBJ_OK index="+i);
                        break; /*break, element really*/
                    }
                }
                essdeb.traceln(8, "essFieldHash fieldFromHash _2");
                // If no entry had a parent, the first remaining one is taken; if stale entries
                // emptied the list, nothing is taken.
                if (i >= size){
                    comp = size>0 ? (essFPar)v.get(0) : null;
                    i=0;
                }
                essdeb.traceln(8, "essFieldHash fieldFromHash _3");
                // The chosen entry leaves the pool for good.
                if (comp!=null) {
                    v.remove(i);
                    curc--;
                }
                // The key is removed, and a list emptied here is not put back.
                remove(key);
            }
            essdeb.traceln(8, "essFieldHash fieldFromHash _4");
            if (v.size()>0) {
                essdeb.traceln(8, "essFieldHash fieldFromHash _5");
                put(key, v);
            }
            essdeb.traceln(8, "essFieldHash fieldFromHash _6");
        }
        essdeb.traceln(8, "essFieldHash fieldFromHash (comp!=null)=>"
                                +(comp!=null));
        // A parameter whose component has a glassfield is not handed out: its object is cleared
        // and null is returned, although it has already left the pool.
        if (comp!=null && comp.obj!=null && comp.obj.glassfield!=null) {
            comp.obj=null;
            comp=null;
        }
        return comp;
    }

    private Object hashkey(essFPar f){
        return hashkey(f,false,false);
    }

    /**
     * Returns null when there is to be no pooling. Each ttype sets a base value in the low bits
     * and ORs in flags for title, validity, type and placement; for example, ttype 10001 with
     * faccess 5, ftype 45, a title, flag 0x10 clear and a plain component gives
     * 0x1001|0x2000|0x20000 = 0x23001. Editor or cell components then add 0x64 or 0xc8; with no
     * component, ised adds 0x190, or else iscl adds 0x320. The result is boxed as an Integer.
     */
    private Object hashkey(essFPar f,boolean iscl, boolean ised){
        essdeb.traceln(4,"essFieldHash hashkey __START");
        Object key=null;
        int tmp=-1;
        // Fields with a nonzero textcolumns never get a key.
        if ( f.textcolumns!=0 ){
            essdeb.traceln(4,"essFieldHash hashkey NO_KEY textcolumns!=0");
            return null;
        }
        switch (f.ttype){
            case 10001:
                // Only fields with faccess of 4 or more, none of these types and no password
                // component qualify.
                if ( f.faccess>=4 &&
                        f.ftype!=5 &&
                        f.ftype!=59 &&
                        f.ftype!=47 &&
                        ( f.obj==null || !(f.obj.tf instanceof JPasswordField) )
                        ){
                    tmp=4097;
                    if ( f.have_title ) tmp|=0x2000;
                    if ( (f.flags & 0x10)!=0 ){
                        if ( f.isdatavalid() ) tmp|=0x4000;
                        else tmp|=0x8000;
                    }
                    if ( f.ftype==4 ) tmp|=0x10000;
                    else if ( f.ftype==45 ) tmp|=0x20000;
                    else if ( f.ftype==53 ) tmp|=0x40000;
                    else if ( f.ftype==51 || f.ftype==52 ) tmp|=0x80000;
                    else if ( f.ftype==25 || f.ftype==56 || f.ftype==24 || f.ftype==9) tmp|=0x100000;
                }
                break;
            case 10002:
                if ( f.ftype==15 || f.ftype==16 ) {
                    tmp=2;
                    if ( f.refnum==0 ) tmp|=0x1000;
                    else tmp|=0x2000;
                }
                break;
            case 10005:
                // A negative fieldypos or a missing image name gives an Integer key; a non-empty
                // image name becomes the key itself and skips the prefix bits below, because tmp
                // stays -1.
                if ( f.fieldypos<0 ){
                    tmp=7;
                    tmp|=0x1000; /*without coordinates*/
                }
                else if ( f.imnam!=null && f.imnam.length()>0){
                    key=f.imnam;
                }
                else {
                    tmp=7;
                    tmp|=0x2000; /*with coordinates*/
                }
                break;
             case 10006:
             case 10014:
                // Without a place there is no key; bit 0x40000000 of the place's mask number picks
                // 0x2000 or 0x4000.
                if ( f.place!=null ) {
                    tmp=12;
                    if ( f.have_title ) tmp|=0x1000; /*with title*/
                    if ( (f.place.masknum & 0x40000000)!=0 ) tmp|=0x2000;
                    else tmp|=0x4000;
                }
                break;
             case 10009:
                // Only types other than 22 that hold no data get key 8.
                if ( f.ftype!=22 && f.getDataSize()<=0 ) tmp=8;
                break;
             case 10010:
                tmp=3;
                if ( f.fieldypos>=0 ) tmp|=0x1000;
                else tmp|=0x2000;
                if ( f.have_title ) tmp|=0x4000;
                else tmp |=0x8000;
                break;
             case 10018:
                tmp=11;
                break;
            default:
        }
        //префикс
        if (tmp != -1){
            if (f.obj!= null) {
                if (f.obj.iseditor) {
                    tmp |= 0x64;
                    essdeb.traceln(8,"essFieldHash hashkey _iseditor");
                }
                else if (f.obj.iscell) {
                    tmp |= 0xc8;
                    essdeb.traceln(8,"essFieldHash hashkey _iscell");
                }
            }
            else if (ised){
                tmp |= 0x190;
                essdeb.traceln(8,"essFieldHash hashkey ised==TRUE");
            }
            else if (iscl){
                tmp |= 0x320;
                essdeb.traceln(8,"essFieldHash hashkey iscl==TRUE");
            }
            key=new Integer(tmp);
        }
        essdeb.traceln(8,"essFieldHash hashkey FIELD key="+key
                        +" ftype="+essTypes.getParFType(f.ftype)
                        +" title["+f.title+"]");
        essdeb.traceln(8, "essFieldHash hashkey return="+key);
        return key;
    }

    /**
     * The single-flag form uses print for both the header text and the per-key lines.
     */
    public Object[] printKeysCount(boolean print){
        return printKeysCount(print,print);
    }
    /**
     * Walks the element and key enumerations in step, summing the list sizes. Returns the total as
     * an Integer in slot 0 and the report text in slot 1, which stays empty unless print is set.
     * printall adds one line per key with its size, the first entry's ttype name and an Integer
     * key in hex, so 0x23001 prints as 23001.
     */
    public Object[] printKeysCount(boolean print, boolean printall){
        Object key = null;
        Enumeration elems = elements();
        Enumeration keys = keys();
        ArrayList el = null;
        Object[] ret = new Object[2];
        int total=0;
        int size=0;
        String str="";
        if (print) {
            str = "\n-----------------------------------------\n essFieldHash: "
                    + "keys_count="+size();
        }
        while ( keys.hasMoreElements() ) {
            try {
                el = (ArrayList)elems.nextElement();
            }
            catch (Exception ex){
                essdeb.traceln(3, "keysCount_Exception ArrayList.nextElement() failed: "+ex);
                continue;
            }
            size = el.size();
            key = keys.nextElement();
            if (printall) {
                String ttype="";
                if (size!=0){
                    ttype=essTypes.getParTType(
                                ((essFPar)el.get(0)).ttype);
                }
                String keyname="";
                if (key instanceof Integer){
                    keyname=Integer.toString(((Integer)key).intValue(),16);
                    if (keyname==null) keyname="";
                }
                else keyname=key.toString();

                str = str + "\n\tsize="+ size+ "\t ["+ttype+"]"
                            +"\t key="+keyname+";";
            }
            total += size;
        }
        if (print) {
            str = str + "\n\t ------------------------------\n\t "
                        + "elements_count="+total+"\n-----------------------------------------";
        }
        ret[0] = new Integer(total);
        ret[1] = str;
        return ret;
    }

    public void printKeyVector(int key){
        ArrayList vec = (ArrayList)get(new Integer(key));
    }
    /**
     * Writes every pooled parameter and its objects to standard error between start and end
     * markers.
     */
    public void printElementsInfo(){
        System.err.println("printElementsInfo __START_____________________");
        Object key = null;
        essFPar par = null;
        Enumeration elems = elements();
        Enumeration keys = keys();
        ArrayList el = null;
        int size=0;
        while ( keys.hasMoreElements() ) {
            try {
                el = (ArrayList)elems.nextElement();
            }
            catch (Exception ex){
                essdeb.traceln(3, "keysCount_Exception ArrayList.nextElement() failed: "+ex);
                continue;
            }
            size = el.size();
            key = keys.nextElement();
            for (int i=0; i<size; i++){
                par = (essFPar)el.get(i);
                System.err.println("    " + par);
                par.printObjs("\t");
            }
        }
        System.err.println("printElementsInfo __END______________________");
    }
}
