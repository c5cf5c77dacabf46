/*
 * Provides a multi-line text field whose document refuses tabs, text longer than the field's edit
 * length, and more line breaks than the field has rows, beeping on each refusal. For non-cell,
 * non-editor fields with flag bit 0x200000 set, it also builds a second essMultilineText inside a
 * scroll pane. That second instance is created with ispopup true, so it builds no popup of its
 * own, and showPopup lays its pane over the field on the frame's popup layer. Text is copied into
 * the popup when it opens and back when it closes; getText pulls the popup's text while it is
 * visible, and setText writes both. The popup closes itself on focus loss through popparent, which
 * showPopup sets.
 */
package cydadex;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

final class essMultilineText extends essTextArea {
    /**
     * True when this instance is the editor inside another component's popup.
     */
    boolean ispp = false;
    essFrame frm = null;

    /**
     * Popup editor owned by this component; it is created together with pp, so the methods below
     * test only pp before using pptc.
     */
    essMultilineText pptc = null;
    /**
     * Set on the popup editor by showPopup to the component that opened it; the focusLost handler
     * uses it to close the popup.
     */
    essMultilineText popparent = null;

    private JScrollPane pp = null;

    /**
     *
     * @param fr the owning frame
     * @param f the field shown by this component
     */
    public essMultilineText(essFrame fr, essField f) {
        this(fr, f, false);
        // Only this two-argument form starts with a still caret; the focus listener switches
        // blinking on at 500 ms and off again when focus is lost.
        getCaret().setBlinkRate(0);
    }

    /**
     *
     * @param fr the owning frame
     * @param f the field shown by this component
     * @param ispopup whether this component is the popup editor of another one
     */

    public essMultilineText(essFrame fr, essField f, boolean ispopup) {
        super(f);

        ispp = ispopup;
        frm = fr;

        this.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    getCaret().setBlinkRate(500);
                }

                public void focusLost(FocusEvent e) {
                    essdeb.traceln(3, "multilinetext focusLost: " +  getName());
                    getCaret().setBlinkRate(0);
                    // Only a popup editor has popparent set, so leaving the popup closes it and
                    // copies its text back to the owner.
                    if (popparent != null)
                        popparent.hidePopup();
                }
            });

        // The custom document applies the tab, length and row limits to every insertion, including
        // text set through setText.
        setDocument(new essMultilineDocument());
        setBorder(essTypes.emptyborder);
        if (f != null) {
            essdeb.traceln(6, "essMultilineText __constructor feditlen=" + field.par.feditlen +
                           "; textcolumns=" + field.par.textcolumns);
            if (!f.iscell &&!f.iseditor&&!ispopup) {
                // HAS_OS_ONELINE
                if ((f.par.flags&0x200000) != 0) {
                    essdeb.traceln(6, "essMultilineText __constructor HAS_OS_ONELINE");
                    // Passing ispopup true keeps the popup editor from building a popup of its
                    // own.
                    pptc = new essMultilineText(frm, f, true);

                    pp = new JScrollPane(pptc, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                                         JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                    // The pane stays hidden and detached until showPopup adds it to the frame's
                    // layered pane.
                    pp.setVisible(false);
                }
            }
        }
    }

    public void destruct() {
        // Closing the popup first copies any text typed there back into this component before the
        // popup editor is torn down.
        if (pp != null) {
            hidePopup();
            pptc.destruct();
        }
        super.destruct();
    }

    public void showPopup() {
        essdeb.traceln(9, "essMultilineText showPopup __START ispp=" + ispp + ", isVisible=" +
                       (pp != null ? pp.isVisible() : false));
        // No popup opens while the frame's editStatus is set.
        if (frm.editStatus)
            return;

        essdeb.traceln(3, "multilinetext: showPopup pp: " +  pp);

        // An already visible popup is left alone, so repeated calls do not reset its text or
        // caret.
        if (field != null && pp != null && !pp.isVisible()) {
            popupUpdate();
            if (field.tf != null)
                pp.setBorder(field.tf.getBorder());
            pp.setBorder(essTypes.blborder);

            // gettext reads this component's own document directly, bypassing the copy back from
            // the popup that getText would do.
            String text = gettext();
            essdeb.traceln(9, "essMultilineText showPopup ispp text[" + text + "]");
            pptc.settext(text);
            essdeb.traceln(9, "essMultilineText showPopup 3_CALL_tar.setCaretPosition");
            // Normally the caret goes to the start. When the field's par has nofocus set, the
            // whole text is selected instead and the flag is cleared, so only this one opening
            // selects all.
            if (field.par == null || !field.par.nofocus) {
                pptc.setCaretPosition(0);
            } else {
                pptc.selectAll();
                field.par.nofocus = false;
            }

            // The pane is added to the popup layer on every opening because hidePopup removes it
            // from its parent.
            frm.lp.add(pp, JLayeredPane.POPUP_LAYER);
            pp.setVisible(true);

            essdeb.traceln(9, "essMultilineText showPopup ispp requestFocus");
            pptc.requestFocus();
            pptc.getCaret().setBlinkRate(500);

            // Setting popparent last means the popup's focusLost handler can reach hidePopup only
            // once the popup is fully shown.
            pptc.popparent = this;
        }
    }

    public void hidePopup() {
        essdeb.traceln(9, "essMultilineText hidePopup __START ispp=" + ispp + ", isVisible=" +
                       (pp != null ? pp.isVisible() : false));
        essdeb.traceln(3, "multilinetext: hidePopup pp: " +  pp);
        if (pp != null && pp.isVisible()) {
            essdeb.traceln(9, "essMultilineText hidePopup ispp");
            // settext, not setText, is used here so the text is not written back into the popup
            // editor it came from.
            settext(pptc.gettext());
            pp.setVisible(false);
            // Detaching the pane lets the next showPopup add it again.
            if (pp.getParent() != null)
                pp.getParent().remove(pp);
            setCaretPosition(0);
        }
    }

    public void setEditable(boolean state) {
        super.setEditable(state);
        // Keeps the popup editor's editability in step with this component.
        if (pp != null)
            pptc.setEditable(state);
    }

    /**
     * Shows the popup later on the event dispatch thread.
     */
    public void fireRunnable() {
        essdeb.traceln(9, "essMultilineText fireRunnable");
        SwingUtilities.invokeLater(new mltRunnable(this));
    }

    /**
     * Carries the component to the deferred showPopup call; an Error thrown there is printed to
     * standard error and not rethrown.
     */
    class mltRunnable implements Runnable {
        essMultilineText mlt = null;
        public mltRunnable(essMultilineText c) {
            super();
            mlt = c;
        }
        public void run() {
            essdeb.traceln(9, "mltRunnable _______invokeLater");
            try {
                mlt.showPopup();
            } catch (Error er) {
                System.err.println("essField mltRunnable: " + er);
            }
        }
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // No marker is painted when there is no field or when the component's parent is a JPanel.
        if (field == null || (getParent()!= null && getParent() instanceof JPanel)) {
            return;
        }

        // small red corner marker
        g.setColor(Color.red.darker());
        Rectangle r = getVisibleRect();
        // Marker size scales with the frame's curscale percentage and is clamped to 3..10 lines.
        // For example, curscale 100 gives 6; 40 gives 2, which is raised to 3; and 250 gives 15,
        // which is cut to 10.
        int max = 6*frm.curscale/100;
        max = (max < 3 ? 3 : (max > 10 ? 10 : max));
        for (int  i = 0; i < max; ++i) {
            // Line i runs from i pixels left of the visible right edge at y 1 down to the right
            // edge at y 1+i. Together the lines fill a small right triangle in the top-right
            // corner of the visible area.
            g.drawLine(r.x+r.width-1-i, 1, r.x+r.width-1, 1+i);
        }
    }

    public void popupUpdate() {
        essdeb.traceln(9, "essMultilineText popupUpdate ispp=" + ispp);
        if (field == null)
            return;

        if (pp != null) {
            pptc.setFont(field.par.font);
            int fnth = frm.getFontMetrics(field.par.font).getHeight();
            // The popup is tall enough for all the field's rows plus 4 pixels; for example, 3 rows
            // of a 15-pixel font give 49.
            int fldh = 4+(field.getTextRowsCount()*fnth);
            // The popup starts at the field's top-left corner, expressed in the frame's layered
            // pane coordinates.
            Point fp = SwingUtilities.convertPoint(field.tf, new Point(0, 0), frm.lp);
            essdeb.traceln(9, "essMultilineText popupUpdate font: " + field.par.font);
            essdeb.traceln(9, "essMultilineText popupUpdate fnth=" + fnth + ", fldh=" + fldh);
            essdeb.traceln(9, "essMultilineText popupUpdate org_fp=" + fp);
            if (frm != null) {
                Point mp = SwingUtilities.convertPoint(frm.lp, fp, frm.mpan);
                int mh = frm.mpan.getHeight();
                essdeb.traceln(9, "essMultilineText popupUpdate mh=" + mh);
                essdeb.traceln(9, "essMultilineText popupUpdate mp: " + mp);
                essdeb.traceln(9, "essMultilineText popupUpdate (mp.y+fldh)=" + (mp.y+fldh));
                // If the popup would run past the bottom of frm.mpan, it is moved up by its extra
                // height over the field, so its bottom lines up with the field's bottom. For
                // example, a 20-pixel field with a 49-pixel popup moves it up by 29.
                if (mp.y+fldh > mh) { // then make new fp
                    fp.y += (field.tf.getHeight()-fldh);
                    essdeb.traceln(9, "essMultilineText popupUpdate new_fp=" + fp);
                }
            }
            pp.setLocation(fp);
            // The width matches the field, so only the height grows.
            pp.setSize(field.tf.getWidth(), fldh);
            essdeb.traceln(9, "essMultilineText popupUpdate end_getSize:" + getSize());
        }
    }

    public boolean isPopupShown() {
        if (pp != null)
            return pp.isVisible();
        else return false;
    }

    public void popupRequestFocus() {
        if (pp != null && pp.isVisible()) {
            essdeb.traceln(9, "essMultilineText popupRequestFocus (pp!=null)&&Visible");
            pptc.requestFocus();
        }
    }

    /**
     * Writes only this component's document; setText also updates the popup editor.
     */
    public void settext(String text) {
        super.setText(text);
    }

    public void setText(String text) {
        essdeb.traceln(9, "essMultilineText setText ispp=" + ispp);
        if (pp != null) {
            pptc.settext(text);
        }
        settext(text);
    }

    public String gettext() {
        return super.getText();
    }

    public String getText() {
        essdeb.traceln(9, "essMultilineText getText ispp=" + ispp);
        // While the popup is open its text is the current one, so it is copied back before being
        // returned.
        if (pp != null && pp.isVisible()) {
            settext(pptc.gettext());
        }
        return gettext();
    }

    /**
     * Every insertion into this component's text, including those made by setText, passes through
     * insertString here.
     */
    class essMultilineDocument extends PlainDocument {
        public void insertString(int offs, String str, AttributeSet attr)
            throws BadLocationException {
            boolean tobeep = true;
            // Tabs are removed with a beep, and the rest of the string is still considered.
            if (str.indexOf('\t') >= 0) {
                essdeb.traceln(3, "essMultilineText insertString replace TAB");
                Toolkit.getDefaultToolkit().beep();
                str = str.replaceAll("\t", "");
            }
            String text = gettext();
            essdeb.traceln(4, "essMultilineText insertString 1_text[" + text + "]");
            // isLen
            if ((text.length()+str.length()) <= field.par.feditlen) {
                // Builds the text as it would look after the insert, so that its line breaks can
                // be counted.
                text = text.substring(0, offs)+str+text.substring(offs);
                int ind = -1;
                int nlcount = 0;
                // count line breaks to limit the number of rows
                for (int i = 0; i < text.length(); i = ind+1) {
                    ind = text.indexOf('\n', i);
                    if (ind == -1)
                        break;
                    ++nlcount;
                }
                // An insert is accepted only if the result has fewer line breaks than the field
                // has rows, so it holds at most that many lines. With 3 rows, a result holding 2
                // breaks is accepted and one holding 3 is refused. Without a field the limit is 1
                // line.
                if (nlcount < (field != null ? field.getTextRowsCount() : 1)) {
                    tobeep = false;
                    super.insertString(offs, str, attr);
                }
            }
            // A refused insert leaves the document unchanged; a string containing a tab can
            // therefore beep twice.
            if (tobeep) {
                essdeb.traceln(3, "essMultilineText insertString LEN_ERROR");
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }
}
