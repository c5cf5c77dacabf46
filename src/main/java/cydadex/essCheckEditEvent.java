package cydadex;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;

/**
 * Event fired to have the edited contents of an essField checked.
 * Carries the number of the source field, optionally the number of the
 * field that should get the focus next, or the triggering key event.
 */
class essCheckEditEvent extends AWTEvent {

    /**
     * -1 means the field number was not given.
     */
    public int fnum = -1, focfnum = -1;
    public boolean intern = true;
    public Object obj = null;

    public essCheckEditEvent (essField src, Object exobj, boolean inter) {
        this (src, inter);
        // focfnum is taken only from an essField with par. A KeyEvent is kept in obj; other
        // objects are ignored.
        if (exobj instanceof essField) {
            if (exobj != null && ((essField) exobj).par != null) this. focfnum = ((essField) exobj). par. fieldnum;
        }
        else if (exobj instanceof KeyEvent)
            this. obj = exobj;
    }

    public essCheckEditEvent (essField src, boolean inter) {
        super (src, 0);
        essdeb.traceln (9, "essCheckEditEvent <init> __START(inter=" + inter + " src:" + essdeb.clname( src) + ")");
        // src and src.par must be non-null.
        this. fnum = src. par. fieldnum;
        this. intern = inter;
    }

    @Override
    public String toString() {
        return "essCheckEditEvent:[fnum=" + this. fnum + " focfnum=" + this. focfnum + " intern=" + this. intern + " obj:"+essdeb.clname( this. obj);
    }
}
