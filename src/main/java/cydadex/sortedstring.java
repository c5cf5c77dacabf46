/*
 * Pairs a string with an integer index as one plain record.
 */
package cydadex;

class sortedstring {
       int inx;
       String val;

       public sortedstring(int i, String s) {
               inx = i;
               val = s;
       }
}
