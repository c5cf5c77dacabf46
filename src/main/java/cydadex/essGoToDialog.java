/*
 * A popup panel asks for a mask name and passes the typed text, together with an id, to the owning
 * frame. The first call to open adds the panel to the frame's layered pane at the popup layer.
 * open then sets the font, the label text and a centred position, shows the panel and focuses the
 * input field. Confirming (the OK button, or Enter or Tab in the field) calls action, which hands
 * the text and id to frm.goToMaskAction and then closes. Cancelling (any other button or Escape)
 * only closes, and close returns focus to the frame's panel before hiding.
 */
package cydadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

class essGoToDialog extends JPanel implements ActionListener {

    essFrame frm = null;
    /**
     * Id given to open and handed back to goToMaskAction together with the typed text.
     */
    int sdid = 0;
    JLabel lb = new JLabel("enter mask name");
    essGoToInputField tf = null;

    JButton okbt = new JButton("OK");
    JButton cancelbt = new JButton("Abbrechen");

    public essGoToDialog(essFrame f) {
        super();
        setLayout(new BorderLayout(5,0));
        setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createRaisedBevelBorder(),
                    BorderFactory.createCompoundBorder(
                       BorderFactory.createMatteBorder(1,1,1,1, Color.lightGray),
                       BorderFactory.createEtchedBorder(EtchedBorder.LOWERED))));
        lb.setFocusable(false);
        tf = new essGoToInputField(this);
        frm = f;
        // The buttons never take keyboard focus, so focus stays in the input field, whose key
        // listener handles Enter, Tab and Escape.
        okbt.setRequestFocusEnabled(false);
        okbt.setFocusable(false);
        okbt.addActionListener(this);
        cancelbt.setRequestFocusEnabled(false);
        cancelbt.setFocusable(false);
        cancelbt.addActionListener(this);

        JPanel p = new JPanel(new GridLayout(2,1,10,5));
        p.add(lb);
        p.add(tf);
        add(p, BorderLayout.CENTER);

        p = new JPanel(null);
	p.setSize(10,10);
        add(p, BorderLayout.WEST);

        p = new JPanel(null);
	p.setSize(10,10);
        add(p, BorderLayout.EAST);

        p = new JPanel(new FlowLayout());
        p.add(okbt);
        p.add(cancelbt);
        add(p, BorderLayout.SOUTH);

        setVisible(false);
    }

    public void actionPerformed(ActionEvent e) {
        // Any source other than okbt is treated as cancel, which covers cancelbt.
        if(e.getSource() == okbt) {
            essdeb.traceln(3, "essGoToDialog actionPerformed okbt");
	    action();
	} else {
            essdeb.traceln(3, "essGoToDialog actionPerformed cancelbt");
            close();
	}
    }

    /**
     * Returning true keeps focus traversal cycling within this panel.
     */
    public boolean isFocusCycleRoot() { return true; }

    public void open(String title, int id) {
        int ind = 0;

        essdeb.trace(1, "essGoToDialog open: <%s>\n", title);
        // A second open while the panel is showing acts as a toggle: it closes and returns without
        // storing the new id or title.
        if(isVisible()) { close(); return; }
        // The panel is added to the layered pane only once; later opens reuse the same parent.
        if(getParent() == null)
            frm.lp.add(this, JLayeredPane.POPUP_LAYER);

        sdid = id;

        // The mask font is applied only when the frame has one; otherwise the components keep
        // their current fonts.
        Font f = (frm != null && frm.maskFont != null ? frm.maskFont : null);
        if(f != null) {
            essdeb.traceln(3, "essGoToDialog open font:" + f);
            lb.setFont(f);
            tf.setFont(f);
            okbt.setFont(f.deriveFont(Font.BOLD));
            // Cancel reuses the bold font just derived for OK.
            cancelbt.setFont(okbt.getFont());
        }

        // Text from the last comma onward is dropped, so "Mask, extra" shows as "Mask"; a comma at
        // index 0 is kept because the test needs an index greater than 0.
        if((ind = title.lastIndexOf(",")) > 0)
            title = title.substring(0, ind);
        lb.setText(title);
        tf.setText("");

        /* setup location */
        Dimension fd = frm.getSize();
        // Centring example: a frame of 800x600 and a preferred size of 300x120 give the location
        // (250, 240).
        Dimension cd = getPreferredSize();

        essdeb.traceln(3, "essGoToDialog open cd: " + cd);
        essdeb.traceln(3, "essGoToDialog open fd: " + fd);
        setSize(cd);
        setLocation((fd.width / 2) - (cd.width / 2),
                    (fd.height / 2) - (cd.height / 2));

        essdeb.traceln(3, "essGoToDialog open bounds: " + getBounds());
        // Size and location are set directly rather than by a layout manager, so the children are
        // laid out explicitly before showing.
        doLayout();
	setVisible(true);
	tf.requestFocus();
    }

    public void action() {
        essdeb.traceln(3, "essGoToDialog action __START text["+tf.getText()+"]");
        // The text is passed as typed, including an empty string.
        frm.goToMaskAction(tf.getText(), sdid);
	close();
    }

    public void setVisible(boolean tostate) {
        essdeb.traceln(1, "essGoToDialog visible tostate: " + tostate);
        super.setVisible(tostate);
    }

    void close() {
        essdeb.trace(1, "essGoToDialog close\n");
        // Focus is handed back to the frame's panel before hiding, so it does not stay on a hidden
        // field.
        frm.setFocusInPanel();
        setVisible(false);
    }
}
