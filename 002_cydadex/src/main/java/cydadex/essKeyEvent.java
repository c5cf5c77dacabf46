package cydadex;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * Key event of the type-ahead queue (essFrame.eq). dosyncer lets it through unqueued, and
 * makeevent tells it apart from a plain KeyEvent.
 * <ul>
 * <li>The 6-argument form is makeevent's copy of a queued key, retargeted to the focused
 * component; rdrRunnable replays it as that same key.</li>
 * <li>The 7-argument form is no key at all: id carries a table row index and when a function id
 * (1 reaction on Enter, 2 detail view), which makeevent reads back with getID() and getWhen();
 * fnum names the field. The callers pass keyCode 0 (VK_UNDEFINED) or an id that is not
 * KEY_TYPED, so KeyEvent's check of KEY_TYPED events never throws for them.</li>
 * <li>The (KeyEvent, boolean) form is a copy of a key that tabCombiListener has already acted on
 * to start auto-edit; isautoedit makes the key handlers skip it when it comes back.</li>
 * </ul>
 */
class essKeyEvent extends KeyEvent {

    /** Number of the field the event is for; 0 (no field, never found by findField) if not given. */
    public int fnum = 0;
    /** True for a key that started auto-edit and must not be handled a second time. */
    public boolean isautoedit = false;

    public essKeyEvent(Component src, int id, long when, int modifiers, int keyCode, char keyChar) {
        super(src, id, when, modifiers, keyCode, keyChar);
    }

    public essKeyEvent(Component src, int id, long when, int modifiers, int keyCode, char keyChar, int fnum) {
        super(src, id, when, modifiers, keyCode, keyChar);
        this.fnum = fnum;
    }

    /**
     * Copies source, id, time, modifiers, key code, key char and key location of e; the copy is not
     * consumed even when e is.
     */
    public essKeyEvent(KeyEvent e, boolean isautoedit) {
        super(e.getComponent(), e.getID(), e.getWhen(), e.getModifiersEx(), e.getKeyCode(),
              e.getKeyChar(), e.getKeyLocation());
        this.isautoedit = isautoedit;
    }
}
