/*
 * Holds a frame and an essFPar; overrides no focus callback.
 */
package cydadex;

import java.awt.event.FocusAdapter;

class glassfocusadapter extends FocusAdapter {

essFrame frm=null;
essFPar par=null;

public glassfocusadapter(essFrame f,essFPar p) {
 frm=f;
 par=p;
 }


} // end of class glassfocusadapter
