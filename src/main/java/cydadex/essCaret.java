/*
 * A text caret that never blinks (blink rate 0) and starts hidden.
 */
package cydadex;

import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

final class essCaret extends DefaultCaret {

    public essCaret(JTextComponent t) {
        setBlinkRate(0);
        setVisible(false);
    }

}
