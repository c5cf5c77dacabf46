/*
 * Replays captured key events into a table's cell editor. Once the table is editing, each event is
 * copied with the editor field's text component as its source and dispatched there. Until then,
 * the runnable queues a fresh copy of itself on the event-dispatch queue and tries again.
 */
package cydadex;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

/**
Runnable для диспатчеризации событий клавиатуры в essField-редактор в RunLater-очереди Dispatch-потока,
в том числе "отложенный" ввод кодов с клавиатуры через захват KeyEvent-а.
*/
final class tklRunnable implements Runnable {

    /**
     * KeyEvent-и для диспатчеризации.
     */
    KeyEvent[] kevs = null;

    /**
     * essTable-владелец.
     */
    essTable tb = null;

    public tklRunnable(essTable table, KeyEvent[] events) {
        kevs = events;
        tb = table;
    }

    public void run() {
        essdeb.traceln(5, "tklRunnable _______invokeLater");
        KeyEvent newke = null;
        Component c = null;
        try {
            if (kevs == null) return;
            // Keys typed before editing starts are deferred rather than dispatched with no editor
            // to receive them.
            if (tb.isEditing()) {
                essdeb.traceln(5, "tklRunnable _______tb.isEditing");
                c = tb.getEditorComponent();
                if (c != null && (c instanceof essField) && ((essField) c).tf != null) {
                    essdeb.traceln(5, "tklRunnable ______3");
                    for (int i = 0; i < kevs.length; i++) {
                        if (kevs[i] != null) {
                            // The copy keeps id, time, modifiers, code and char; null entries in
                            // the array are skipped.
                            newke = new KeyEvent(((essField) c).tf, kevs[i].getID(),
                                    kevs[i].getWhen(), kevs[i].getModifiers(),
                                    kevs[i].getKeyCode(), kevs[i].getKeyChar());
                            ((essField) c).tf.dispatchEvent(newke);
                        }
                    } //for
                }
            } else {
                essdeb.traceln(3, "tklRunnable CALL invokeLater");
                SwingUtilities.invokeLater(new tklRunnable(tb, kevs));
            } //else
        } //try
        catch (Error er) {
            essdeb.traceln(0, "essField tklRunnable: " + er);
        }
    } //run
} //tklRunnable
