package cydadex;

////////////////////////////////////////////////////////////
//// tColumn als Bestandteil von tColSelModel //////////////
class tColumn  {
 int index = 0;     // Index in TableDataModel
 String t = "";     // Name in Header
 int w=0;           // Spaltenbreite
 int orgw =0;       // org. bzw. aktuelle späterc Breite
 essCellObj val;    // die ganze Spaltenbeschreibung zB für Popup
  public tColumn(int in, essCellObj v) {
    index = in; val = v; t = val.getspar(9);
    orgw = val.getipar(1);
    // Width is 0 unless bit value 2 or 4 is set in the flags from getipar(3); a visible column is
    // at least 10 wide.
    w = (val.getipar(3) & 6)==0? 0 : (orgw < 10 ? 10:  orgw);
  }
  public String toString() { return t; }
 }
