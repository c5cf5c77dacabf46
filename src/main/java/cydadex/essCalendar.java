/*
 * A popup date picker that combines month, year and day choosers with a button that jumps to the
 * current time. It reads a date from its target, which is either an essField or a plain
 * JTextComponent, and writes the formatted date back to it. A value changed in any chooser reaches
 * propertyChange, which stores the new Calendar without pushing it back to the choosers.
 * setCalendar(Calendar) pushes the value to all three choosers. Escape with the frame's edit
 * modifier restores the old text, and Enter writes the date and moves the focus on.
 */
package cydadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class essCalendar extends JPanel
        implements PropertyChangeListener, KeyListener, essFieldOwner {

    public essFrame frm = null;

    private JYearChooser yearChooser;

    private JMonthChooser monthChooser;

    private JDayChooser dayChooser;

    private Calendar calendar;
    public essField field = null;
    /**
     * Text component used as the target when the target is not an essField; setField keeps this
     * and field mutually exclusive.
     */
    public JTextComponent jtc = null; // non-ess compound
    /**
     * fieldnum of the previously targeted field, saved when setField switches to another essField;
     * -1 when there is none.
     */
    public int oldfieldnum = -1;
    String format = null;
    /**
     * Text seen before editing a jtc target, restored by setDateBack; setField(null) resets it to
     * "0".
     */
    String oldcontents = "0";
    JButton today = null;

    /**
     * Creates a new calendar panel using the calendar settings of the frame.
     */
    public essCalendar(essFrame f) {
        // Takes the month names, day names, day format and first day of week from the frame's calp
        // settings.
        this(f, f.calp.months, f.calp.days, f.calp.dayformat, f.calp.fDayOfW);
    }

    public essCalendar(essFrame f, String[] monthStr, String[] dayStr,
            String format, int firstDayOfWeek) {
        this.format = format;
        this.frm = f;
        this.dayChooser = null;
        this.monthChooser = null;
        this.yearChooser = null;
        // Button label looked up under key 11311, with "heute" as the fallback text.
        String h = this.frm.getStringForKeyS(11311, "heute");
        this.today = new JButton(h);
        this.today.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Goes through the public setCalendar, so the year, month and day choosers all
                // move to now.
                setCalendar(Calendar.getInstance());
            }
        });

        this.calendar = Calendar.getInstance();

        setLayout(new BorderLayout());
        JPanel myPanel = new JPanel();

        myPanel.setLayout(new GridLayout(1, 2));
        this.monthChooser = new JMonthChooser(this, monthStr);
        this.yearChooser = new JYearChooser(this);
        this.monthChooser.setYearChooser(this.yearChooser);
        myPanel.add(this.monthChooser);
        myPanel.add(this.yearChooser);

        this.dayChooser = new JDayChooser(this, dayStr, firstDayOfWeek);
        // This panel listens to all three choosers and merges their "day", "month" and "year"
        // changes in propertyChange.
        this.dayChooser.addPropertyChangeListener(this);
        this.monthChooser.setDayChooser(this.dayChooser);
        this.monthChooser.addPropertyChangeListener(this);
        this.yearChooser.setDayChooser(this.dayChooser);
        this.yearChooser.addPropertyChangeListener(this);

        add(myPanel, BorderLayout.NORTH);
        add(this.dayChooser, BorderLayout.CENTER);
        add(this.today, BorderLayout.SOUTH);

        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.black, 1),
                new EmptyBorder(5, 5, 5, 5)));

        addKeyListener(this);
        // Only the width is fixed, at 250; the height stays whatever the layout prefers.
        Dimension d = getPreferredSize();
        d.width = 250;
        setPreferredSize(d);
    }

    @Override
    public void setSize(int w, int h) {
        // Sizes are given in unscaled units and scaled by the frame's percentage, e.g. w 200 at
        // curscale 150 becomes 300.
        w = (w * this.frm.curscale) / 100;
        h = (h * this.frm.curscale) / 100;
        essdeb.trace(3, "calpanel setSize: w %d, h %d\n", w, h);
        super.setSize(w, h);
        // The panel font is applied again to the year and month choosers after each resize.
        this.yearChooser.setFont(getFont());
        this.monthChooser.setFont(getFont());
    }

    @Override
    public void setBounds(Rectangle r) {
        essdeb.traceln(3, "calpanel setbounds: " + r);
        super.setBounds(r);
    }

    public void initCalendar(String[] monthStr, String[] dayStr,
            String format, int fDayOfWeek) {
        this.monthChooser.initNames(monthStr);
        this.dayChooser.firstDayOfWeek = fDayOfWeek;
        this.dayChooser.init(dayStr);
        this.format = format;
    }

    /**
     * Sets the target first, then loads the date from that target into the choosers.
     */
    public void setDateCalendar(Object f) {
        setField(f);
        setDateCalendar();
    }

    /**
     * Takes text from jtc, saving it as oldcontents for Escape, or else from a valid field, then
     * parses it with format. When parsing fails or there is no target, it uses the current time
     * with the day chooser's first day of week.
     */
    public void setDateCalendar() {
        essdeb.traceln(3, "essCalendarPanel setDateCalendar START");
        String contents = null;
        Calendar c = null;
        if (this.jtc != null) {
            contents = this.jtc.getText();
            this.oldcontents = contents;
        } else if (!isFieldInvalid()) {
            essdeb.traceln(3, "essCalendarPanel setDateCalendar NOT_InvalidField");
            contents = this.field.getJTComponent().getText();
        }
        essdeb.traceln(3, "essCalendarPanel setDateCalendar contents[" + contents + "]");
        if (contents != null) {
            c = essTypes.stringToCalendar(this.frm, null, this.format, contents);
        }
        // c stays null when there is no readable target or stringToCalendar could not parse the
        // text.
        if (c == null) {
            c = Calendar.getInstance();
            c.setFirstDayOfWeek(this.dayChooser.firstDayOfWeek);
        }
        essdeb.traceln(3, "essCalendarPanel setDateCalendar: " + essTypes.caltostr(c));
        // update Chooser panels
        setCalendar(c);
    }

    /**
     * Formats the calendar with format and writes it to the target. A jtc target is replaced and
     * oldcontents is updated. As the frame's menucldr, the text is inserted at the caret of the
     * frame's focused object. Otherwise a valid field is written only when its access flag allows
     * it.
     */
    public void setDateField() {
        essdeb.traceln(3, "essCalendarPanel setDateField START");
        essField cf = null;
        String cont = essTypes.calendarToString(getCalendar(), this.format);
        if (this.jtc != null) {
            this.jtc.setText(cont);
            this.oldcontents = cont;
        } else if (!isIntern()) {
            if (this.frm.mpan.par != null
                    && ((cf = this.frm.mpan.par.focusedObj) != null)) {
                // An editor object is resolved to its field; when no field is found, the focused
                // object itself is used.
                this.field = essTypes.getFieldFromEditor(cf);
                if (this.field == null) {
                    this.field = cf;
                }
                this.jtc = this.field.getJTComponent();
                if ((this.jtc != null) && this.jtc.isEditable()) {
                    try {
                        // Inserted at the caret, so the text already in the component is kept.
                        this.jtc.getDocument().insertString(this.jtc.getCaretPosition(), cont, null);
                    } catch (BadLocationException blex) {
                        System.err.println("EXCEPTION: " + blex);
                    }
                }
            }
            // The menu-calendar target is cleared after every write, so the next use picks up the
            // focused object again.
            setField(null);
        } else if (!isFieldInvalid()) {
            // Bit 2 of faccess gates writing into the field.
            if ((this.field.par.faccess & 2) != 0) {
                this.field.getJTComponent().setText(cont);
                this.oldcontents = cont;
            }
        }
    }

    /**
     * Returns true only when the focus was moved. A cell field keeps the focus on itself; other
     * fields ask their parent for getFocusElem(5). The popup is hidden before the focus moves.
     */
    public boolean setFocusToNextField() {
        essField f = null;
        if (isFieldInvalid()) {
            return false;
        }
        if (this.field.iscell) {
            f = this.field;
        } else {
            f = this.field.par.getFocusElem(5);
        }
        if (f != null) {
            setVisible(false);
            f.setFocusIntern();
            return true;
        }
        return false;
    }

    /**
     * True whenever this panel is not the frame's menucldr, and also when frm or menucldr is null.
     */
    boolean isIntern() {
        return (this.frm == null || this.frm.menucldr == null
                || this.frm.menucldr != this);
    }
    
    public boolean isFieldInvalid() {
        return (this.field == null || this.field.getJTComponent() == null);
    }

    /**
     * Hides this panel, or the frame's wincldr when this is the menu calendar, then returns the
     * focus to jtc, to the frame panel when no field is valid, or to the field's component with
     * the caret at 0.
     */
    public void resetFocus() {
        if (isIntern()) {
            setVisible(false);
        } else {
            this.frm.wincldr.setVisible(false);
        }
        if (this.jtc != null) {
            this.jtc.requestFocus();
        } else if (isFieldInvalid()) {
            this.frm.setFocusInPanel();
        } else {
            this.jtc = this.field.getJTComponent();
            this.jtc.requestFocus();
            this.jtc.setCaretPosition(0);
            // jtc is only borrowed here; leaving it set would make later calls treat the field
            // target as a plain text target.
            this.jtc = null;
        }
    }

    /**
     * Restores text only in intern mode: a jtc gets oldcontents and a field gets its par.contents.
     */
    public void setDateBack() {
        if (isIntern()) {
            if (this.jtc != null) {
                this.jtc.setText(this.oldcontents);
            } else if (!isFieldInvalid()) {
                this.field.getJTComponent().setText(this.field.par.contents);
            }
        }
        resetFocus();
    }

    public void setfocusintern() {
        if (!this.monthChooser.hasFocus()) {
            this.monthChooser.requestFocus();
        }
    }

    /**
     * Being a focus cycle root keeps Tab traversal inside the panel.
     */
    @Override
    public boolean isFocusCycleRoot() {
        return true;
    }

    /**
     * update is false when the change came from a chooser, which already shows the value. The
     * "calendar" property change is fired in both cases.
     */
    private void setCalendar(Calendar c, boolean update) {
        Calendar oldCalendar = this.calendar;
        this.calendar = c;
        if (update) {
            this.yearChooser.setYear(c.get(Calendar.YEAR));
            this.monthChooser.setMonth(c.get(Calendar.MONTH));
            this.dayChooser.setDay(c.get(Calendar.DAY_OF_MONTH));
        }
        firePropertyChange("calendar", oldCalendar, this.calendar);
    }

    public void setCalendar(Calendar c) {
        setCalendar(c, true);
    }

    public Calendar getCalendar() {
        return this.calendar;
    }

    @Override
    public void setFont(Font font) {
        essdeb.traceln(3, "calpanel setfont: " + font);
        super.setFont(font);
        // The null check covers calls made while the JPanel constructor installs the look-and-feel
        // font, before the choosers exist.
        if (this.dayChooser != null) {
            // Day buttons use a bold version of the panel font.
            this.dayChooser.setFont(font.deriveFont(Font.BOLD));
            this.monthChooser.setFont(font);
            this.yearChooser.setFont(font);
        }
    }

    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);
        if (this.dayChooser != null) {
            this.dayChooser.setForeground(fg);
            this.monthChooser.setForeground(fg);
            this.yearChooser.setForeground(fg);
        }
    }

    @Override
    public void setBackground(Color bg) {
        super.setBackground(bg);
        if (this.dayChooser != null) {
            // Only the day chooser takes the background color.
            this.dayChooser.setBackground(bg);
        }
    }

    /**
     * Applies one chooser change to a copy of the calendar. The Calendar is lenient by default, so
     * day 31 with the month set to 1 (February) comes out in March when it is next read.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (this.calendar != null) {
            // Cloning keeps the old and new values distinct objects; firing with the same object
            // as both values would not be delivered.
            Calendar c = (Calendar) this.calendar.clone();
            if (evt.getPropertyName().equals("day")) {
                c.set(Calendar.DAY_OF_MONTH, ((Integer) evt.getNewValue()).intValue());
            } else if (evt.getPropertyName().equals("month")) {
                c.set(Calendar.MONTH, ((Integer) evt.getNewValue()).intValue());
            } else if (evt.getPropertyName().equals("year")) {
                c.set(Calendar.YEAR, ((Integer) evt.getNewValue()).intValue());
            } else {
                return;
            }
            setCalendar(c, false);
            // write the date back only while the popup is shown for a valid field
            if (isIntern() && isVisible() && !isFieldInvalid()) {
                setDateField();
            }
        }
    }

    /**
     * An essField target remembers the previous field's number, a JTextComponent clears field and
     * oldfieldnum, and null resets everything. Any other type leaves the state unchanged.
     */
    public void setField(Object f) {
        if (f instanceof essField) {
            if (this.field != null && this.field.par != null) {
                this.oldfieldnum = this.field.par.fieldnum;
            }
            this.field = (essField) f;
            this.jtc = null;
        } else if (f instanceof JTextComponent) {
            this.jtc = (JTextComponent) f;
            this.field = null;
            this.oldfieldnum = -1;
        } else if (f == null) {
            this.field = null;
            this.jtc = null;
            this.oldfieldnum = -1;
            this.oldcontents = "0";
        }
    }

    @Override
    public essField getField() {
        return this.field;
    }

    @Override
    public void doClose() {
    }

    /**
     * Returns true when the key was used, and also when the panel is hidden, in which case it does
     * nothing. Only Escape with frm.editMod and Enter are handled; other keys return false.
     */
    public boolean handlekeyevent(KeyEvent e) {
        essdeb.traceln(2, "handlekeyevent: " + e);
        if (isVisible()) {
            if (this.frm != null && ((e.getModifiers() & this.frm.editMod) != 0)
                    && (e.getKeyCode()) == KeyEvent.VK_ESCAPE) {
                essdeb.traceln(3, "handlekeyevent ESCAPE");
                setDateBack();
            } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                essdeb.traceln(3, "handlekeyevent ENTER");
                setDateField();
                if (isIntern()) {
                    if (!setFocusToNextField()) {
                        resetFocus();
                    }
                } else {
                    // As the menu calendar, Enter hides the frame's wincldr window instead of
                    // moving the focus.
                    if (this.frm.wincldr != null) {
                        this.frm.wincldr.setVisible(false);
                    }
                }
            } else {
                essdeb.traceln(3, "handlekeyevent NOT_SELF");
                return false;
            }
        }
        return true;
    }

    @Override
    public void setVisible(boolean state) {
        essdeb.traceln(2, "essCalendarPanel setVisible state: " + state);
        if (state == true) {
            Container parent = this.getParent();
            // The first time the panel is shown without a parent, it adds itself to the frame's
            // layered pane on the popup layer.
            if (this.frm != null && parent == null) {
                this.frm.lp.add(this, JLayeredPane.POPUP_LAYER);
            }
        }
        super.setVisible(state);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        essdeb.traceln(2, "keyPressed: " + e);
        // Keys are ignored without a valid field and frame; frm.dosyncer gets the first chance,
        // and a key it handles is not consumed here.
        if (!(isFieldInvalid() || this.frm == null)) {
            if (this.frm.dosyncer(e)) {
                return;
            } else if (handlekeyevent(e)) {
                e.consume();
            }
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }
}// class essCalendar
