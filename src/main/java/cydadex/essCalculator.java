/*
 * Implements a desk calculator as a Swing panel: a display stack (value, memory indicator,
 * pending-operator indicator), a 5x6 keypad, an error line and a button that copies the value into
 * a form field of the owning frame. Every button click, and every keystroke bound to a button
 * (which calls doClick), reaches actionPerformed, which picks a handler from the button label. The
 * handlers share state: operand is the pending left value, Operator the pending operation code,
 * status the mode (1 new operand expected, 2 error, 3 digits being entered) and olddispl the
 * digits typed so far. The display uses its own document. Its insertString and remove overrides
 * filter text typed straight into the field. settext writes through helper methods that skip those
 * checks. owmode decides whether an insertion replaces the whole text or goes in at the offset.
 */
package cydadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Calculator component
 *
 */

public class essCalculator
extends JPanel
implements ActionListener,KeyListener,MouseListener{

    /**
     * counter holds the length of olddispl before the latest digit is appended; NumericButton
     * switches to Double.toString output once it reaches 16.
     */
    int counter = 0;
    /**
     * result is the value of the last computation; operand is the left-hand value waiting for the
     * next operator, and mem is the memory register.
     */
    double result = 0;
    double operand = 0;
    double mem = 0;
    boolean decimalFlag = false;
    boolean signFlag = false;
    /**
     * operatorKey is true after an operator, function, memory key or clear-last, so the next digit
     * starts a new number; functionKey marks that a new value stands in the display after such a
     * key.
     */
    boolean operatorKey = false;
    boolean functionKey = false;
    /**
     * Operator is the pending operation code: 11 minus, 12 multiply, 13 plus, 14 equals, 15
     * divide, 22 percent, 23 power, 0 none.
     */
    int Operator = 0;
    char currchar;
    int status = 0;

    /**
     * errDisplay shows messages, memDisplay shows "M" while memory is non-zero, and oprDisplay
     * shows the pending operator such as "( + )".
     */
    JTextField errDisplay = new JTextField(" ");
    JTextField memDisplay = new JTextField(" ",4);
    digTextField lcdDisplay = null;
    JTextField oprDisplay = new JTextField("",5);
    /**
     * While owmode is true, the next text typed into the display replaces its whole content
     * instead of being inserted at the caret.
     */
    boolean owmode = true;

    /**
     * olddispl is the typed number in display form (with decimalChar); digit keys append to it, so
     * it must be reset whenever a new number starts.
     */
    String olddispl = "";

    /**
     * frm supplies the focused mask field when no explicit field was set through setfocusfield;
     * with frm null, taketofield only reports an error.
     */
    essFrame frm = null;
    essField field = null;
    /**
     * keys is filled in template order by initkeys, so keys[0] is the sqrt button, which is used
     * as the focus target to pull focus off the display.
     */
    JButton[] keys = null;

    /**
     * btnbgc is the default button background and robgc the lighter hover and read-only background
     * derived from it in the constructor.
     */
    Color btnbgc = null;
    Color robgc = null;
    /**
     * ht maps each button label to its button; labels are unique in the template list, so no entry
     * is overwritten.
     */
    Hashtable ht = new Hashtable();
    /**
     * The display shows decimalChar as separator; every parse swaps it for '.' first, and settext
     * swaps '.' back.
     */
    char decimalChar = ','; 
    JTextComponent jtk = null;
    String lcdtxt = null;

    boolean touch = false;

    JButton btnAssume = new JButton("Übernehmen");

    /**
     * An explicit field takes precedence over the frame's mask focus field in taketofield; passing
     * null lets the frame choose again.
     */
    void setfocusfield(essField f)
    {
        field = f;
    }

    /**
     * Copies the display text into the target field's text component and then calls sendField on
     * it. The target is the explicit field if set, otherwise frm.getMaskFO(). The error line is
     * cleared first, so the silent returns below leave no message.
     */
    void taketofield()
    {
        DisplayError("");
        essField fo = null;
        // fo is assigned inside the condition, so it already holds the mask field when field is
        // null.
        if(frm != null && ((fo = frm.getMaskFO()) != null || field != null)){
            lcdtxt = lcdDisplay.getText();
            if(field != null){ // an explicitly set field takes precedence
                fo = field;
            }
            // only float-type fields accept the value
            if(fo.par != null && fo.par.ttype != 10001 && fo.par.ttype != 10002){
                DisplayError("Field: ["+fo.par.title+"] can not receive float value.");
                return;
            }
            // An empty display or the error state (status 2) returns without writing anything.
            if(!(lcdtxt.length() > 0)
            || status == 2){ // есть ошибка и/или нечего
                return;
            }
            jtk = fo.getJTComponent();

            if(jtk != null && jtk.isEditable()) {
                // A trailing ".0" is cut, e.g. "12.0" becomes "12"; a text that is exactly ".0"
                // becomes null and nothing is written.
                if(lcdtxt.endsWith(".0")){
                    if(lcdtxt.length() > 2){
                        lcdtxt = lcdtxt.substring(0,lcdtxt.length() - 2); // x.0 -> x
                    } else {
                        lcdtxt = null;
                    }
                }
                if(lcdtxt != null){
                    jtk.setText(lcdtxt);
                    // sendField is reached only when the text was actually written and the
                    // component was editable.
                    fo.par.sendField(fo.par.fieldnum,false,null,true,-1,false);
                }
            }
        } else {
            DisplayError("No focus field.");
        }
    }

    /**
     * Builds the layout with the display stack north, the keypad in the center and the error line
     * plus the assume button south. f may be null. t selects touch mode.
     */
    public essCalculator(essFrame f, boolean t)
    {
        super();

        frm = f;
        touch = t;

        // A throwaway button supplies the look-and-feel button background; robgc adds 20 per
        // channel capped at 255, e.g. (238,238,238) becomes (255,255,255).
        JButton btn = new JButton();
        btnbgc = btn.getBackground();
        robgc = new Color(Math.min(255,btnbgc.getRed() + 20), Math.min(255,btnbgc.getGreen() + 20), Math.min(255,btnbgc.getBlue() + 20));
        essdeb.traceln(3,"init>  robgc: "+robgc);
        essdeb.traceln(3,"init> btnbgc: "+btnbgc);

        JPanel tmp = null;

        setBorder(BorderFactory.createEmptyBorder(5, 3, 5, 3));
        setLayout(new BorderLayout(5,5));

        // The display starts with "0" in 16 columns; because request-focus is disabled, a mouse
        // click on it does not take focus.
        lcdDisplay = new digTextField(16);
        lcdDisplay.setRequestFocusEnabled(false);
        lcdDisplay.setHorizontalAlignment(JTextField.RIGHT);
        lcdDisplay.setBorder(null);

        // On focus loss an emptied display is reset to "0", and a value starting with the
        // separator gets a leading zero, e.g. ",5" becomes "0,5".
        lcdDisplay.addFocusListener(new FocusAdapter(){
            String t = null;
            @Override
            public void focusLost(FocusEvent e){
                t = lcdDisplay.getText();
                if(t.length() == 0){
                    lcdDisplay.settext("0");
                } else
                if(t.startsWith(Character.toString(decimalChar))){
                    lcdDisplay.settext("0"+t);
                }
            }
        });

        memDisplay.setBorder(null);
        memDisplay.setEditable(false);
        memDisplay.setRequestFocusEnabled(false);
        memDisplay.setHorizontalAlignment(JTextField.CENTER);
        memDisplay.setForeground(Color.blue);
        memDisplay.setBackground(robgc);

        oprDisplay.setBorder(null);
        oprDisplay.setEditable(false);
        oprDisplay.setRequestFocusEnabled(false);
        oprDisplay.setHorizontalAlignment(JTextField.LEFT);
        oprDisplay.setForeground(Color.black);
        oprDisplay.setBackground(robgc);

        // Value on top across the full width, memory indicator on the left and operator indicator
        // filling the rest, framed by a darker and a white line.
        tmp = new JPanel(new BorderLayout(0,1));
        tmp.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder(0,0,0,0),
        BorderFactory.createCompoundBorder(
        BorderFactory.createLineBorder(tmp.getBackground().darker()),
        BorderFactory.createLineBorder(Color.white))));
        tmp.add("North",lcdDisplay);
        tmp.add("West",memDisplay);
        tmp.add("Center",oprDisplay);

        add("North",tmp);

        // 'Übernehmen' button, shown only when not in touch mode

        btnAssume.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent event){
                taketofield();
            }
        });

        // Five rows of six cells hold the 30 key templates, filled row by row in template order.
        tmp = new JPanel(new GridLayout(5,6,5,5));
        initkeys(tmp);
        add("Center",tmp);

        errDisplay.setEditable(false);
        errDisplay.setRequestFocusEnabled(false);
        errDisplay.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        errDisplay.setFont(new Font("Helvetica",Font.PLAIN,12));
        errDisplay.setForeground(Color.black);

        tmp = new JPanel(new BorderLayout(2,5));
        tmp.add("North",errDisplay);
        // In touch mode the assume button is never added, so taketofield is not reachable from
        // this panel.
        if(!touch){
            tmp.add("East",btnAssume);
        }
        add("South",tmp);

        // Clicked_Clear must run after the display exists; setFont must run after initkeys,
        // because the override walks the keys array.
        Clicked_Clear();
        setFont(new Font("Helvetica",Font.PLAIN,12));

    } // end essCalculator()

    /**
     * Each template holds label, tooltip, primary key and modifier, optional second key (-1 for
     * none) and modifier, and foreground colour. Several keys share a key code and differ only by
     * Shift: "7" and "/", "5" and "%", "+" and "x".
     */
    private void initkeys(Container parent)
    {
        btnTempl[] templs = {

        new btnTempl("sqrt","square root",KeyEvent.VK_T,-1,KeyEvent.SHIFT_MASK,0,null),

        new btnTempl("MR","restore from memory",KeyEvent.VK_E,-1,KeyEvent.SHIFT_MASK,0,Color.blue),

        new btnTempl("M±","memory ±",KeyEvent.VK_M,-1,KeyEvent.SHIFT_MASK,0,Color.blue),

        new btnTempl("MC","clear memory",KeyEvent.VK_C,-1,KeyEvent.SHIFT_MASK,0,Color.blue),

        new btnTempl("C","clear last, Backspace",KeyEvent.VK_BACK_SPACE,-1,0,0,Color.red.darker()),

        new btnTempl("AC","clear all, Del",KeyEvent.VK_DELETE,-1,0,0,Color.red.darker()),

        new btnTempl("x^2","x power 2",KeyEvent.VK_Q,-1,KeyEvent.SHIFT_MASK,0,null),

        new btnTempl("abs","absolute",KeyEvent.VK_A,-1,KeyEvent.SHIFT_MASK,0,null),

        new btnTempl("7",null,KeyEvent.VK_7,KeyEvent.VK_NUMPAD7,0,0,null),

        new btnTempl("8",null,KeyEvent.VK_8,KeyEvent.VK_NUMPAD8,0,0,null),

        new btnTempl("9",null,KeyEvent.VK_9,KeyEvent.VK_NUMPAD9,0,0,null),

        new btnTempl("/",null,KeyEvent.VK_7,KeyEvent.VK_DIVIDE,KeyEvent.SHIFT_MASK,0,null),

        new btnTempl("x^y","x power y",KeyEvent.VK_P,-1,KeyEvent.SHIFT_MASK,0,null),

        new btnTempl("%","percent, %",KeyEvent.VK_5,-1,KeyEvent.SHIFT_MASK,0,null),

        new btnTempl("4",null,KeyEvent.VK_4,KeyEvent.VK_NUMPAD4,0,0,null),

        new btnTempl("5",null,KeyEvent.VK_5,KeyEvent.VK_NUMPAD5,0,0,null),

        new btnTempl("6",null,KeyEvent.VK_6,KeyEvent.VK_NUMPAD6,0,0,null),

        new btnTempl("x",null,KeyEvent.VK_PLUS,KeyEvent.VK_MULTIPLY,KeyEvent.SHIFT_MASK,0,null),

        new btnTempl("x!","factorial",KeyEvent.VK_F,-1,KeyEvent.SHIFT_MASK,0,null),

        new btnTempl("round","round",KeyEvent.VK_R,-1,KeyEvent.SHIFT_MASK,0,null),

        new btnTempl("1",null,KeyEvent.VK_1,KeyEvent.VK_NUMPAD1,0,0,null),

        new btnTempl("2",null,KeyEvent.VK_2,KeyEvent.VK_NUMPAD2,0,0,null),

        new btnTempl("3",null,KeyEvent.VK_3,KeyEvent.VK_NUMPAD3,0,0,null),

        new btnTempl("-",null,KeyEvent.VK_MINUS,KeyEvent.VK_SUBTRACT,0,0,null),

        new btnTempl("1/x","1/x",KeyEvent.VK_X,-1,KeyEvent.SHIFT_MASK,0,null),

        new btnTempl("±","±",KeyEvent.VK_S,-1,KeyEvent.SHIFT_MASK,0,null),

        new btnTempl(".",null,KeyEvent.VK_PERIOD,KeyEvent.VK_DECIMAL,0,0,null),

        new btnTempl("0",null,KeyEvent.VK_0,KeyEvent.VK_NUMPAD0,0,0,null),

        new btnTempl("=",null,KeyEvent.VK_ENTER,KeyEvent.VK_EQUALS,0,0,null),

        new btnTempl("+",null,KeyEvent.VK_PLUS,KeyEvent.VK_ADD,0,0,null)
        };

        // Keystrokes call doClick on their button, so keyboard input goes through the same
        // actionPerformed path as a mouse click and shows the press visually.
        ActionListener al = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ((JButton)e.getSource()).doClick();
            }
        };

        JButton b = null;
        btnTempl t = null;
        Insets ins = new Insets(2,2,2,2);
        keys = new JButton[templs.length];

        for(int i=0; i < templs.length; i++){
            t = templs[i];
            b = new JButton(t.t);
            if(t.tt != null){
                b.setToolTipText(t.tt);
            }
            // WHEN_IN_FOCUSED_WINDOW makes the binding fire whichever component in the window has
            // focus.
            b.registerKeyboardAction(
                al,
                KeyStroke.getKeyStroke(t.k1,t.m1),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

            // configure second-way entry
            if(t.k2 > 0){
                b.registerKeyboardAction(
                    al,
                    KeyStroke.getKeyStroke(t.k2,t.m2),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);

                // 110 is the value of KeyEvent.VK_DECIMAL, so only the "." template also gets the
                // plain comma key.
                if(t.k2 == 110){ // decimal
                    b.registerKeyboardAction(
                        al,
                        KeyStroke.getKeyStroke(KeyEvent.VK_COMMA,0),
                        JComponent.WHEN_IN_FOCUSED_WINDOW);
                }
            }
            // The panel handles every button's action and its hover highlighting.
            b.addActionListener(this);
            b.addMouseListener(this);
            b.setMargin(ins); // ins -> the insets of the button
            b.setFocusPainted(false);
            if(t.fgc != null){
                b.setForeground(t.fgc);
            }
            parent.add(b);
            keys[i] = b;
            ht.put(t.t,b);
        }
    }

    /**
     * Only a one-character string changes the separator; longer or empty strings are ignored. Text
     * already in the display is not converted.
     */
    public void setDecimalChar(String t)
    {
        if(t.length() == 1){
            decimalChar = t.charAt(0);
        }
    }

    @Override
    public void setFont(Font newf){

        Font oldf = getFont();
        super.setFont(newf);

        // The per-component loop runs only when both fonts exist and differ; it needs keys to be
        // filled.
        if(newf == null || oldf == null || oldf.equals(newf)){
            return;
        }

        for(int i=0; i < keys.length; i++){
            keys[i].setFont(newf.deriveFont(Font.BOLD));
        }

        btnAssume.setFont(newf.deriveFont(Font.BOLD));
        // The value display is bold and two points larger than the base font.
        lcdDisplay.setFont(newf.deriveFont(Font.BOLD,newf.getSize() + 2));
        oprDisplay.setFont(newf.deriveFont(Font.PLAIN));
        memDisplay.setFont(newf);
        errDisplay.setFont(newf);

    }

    /**
     * MemoryButton(20) clears memory but also sets status and operatorKey; Clicked_Clear runs
     * after it and resets those again.
     */
    public void clearAll(){

        MemoryButton(20);
        Clicked_Clear();
        // Focus goes to the sqrt button so it leaves the display.
        keys[0].requestFocus();
    }

    /**
     * An empty display reads as "0", so parsing does not fail on it; the separator is left as is
     * here and swapped only in strToDou.
     */
    private String getDisplText(){

        String ret = lcdDisplay.getText(); // значок десятичного разделителя НЕ ЗАМЕНЯЕМ
        if(ret.length() == 0){
            ret = "0";
        }
        return ret;
    }

    /**
     * Throws NumberFormatException when the display holds non-numeric text such as "ERROR";
     * actionPerformed turns that into "Invalid operand".
     */
    private double getDoubleValue(){

        return strToDou(getDisplText()).doubleValue();
    }

    /**
     * With ',' as separator, "3,25" becomes "3.25" and parses to 3.25.
     */
    private Double strToDou(String text){

        return Double.valueOf(text.replace(decimalChar,'.'));
    }

    /**
     * An empty message clears the line silently; any other message also beeps.
     */
    void DisplayError(String err_msg) {

        essdeb.traceln(3,"DisplayError __START("+err_msg+")");

        errDisplay.setText(err_msg);
        if(err_msg.length() > 0){
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * status 2 makes actionPerformed ignore every button but AC and makes the display document
     * reject edits until Clicked_Clear.
     */
    void setError(String msg){

        lcdDisplay.settext("ERROR");
        status = 2;
        DisplayError("ERROR: " + msg);
    }

    /**
     * dval holds the value parsed from the digits typed so far in NumericButton.
     */
    Double dval = null;

    /**
     * Appends the digit to olddispl, reparses and writes it with the trailing-zero flag set, so
     * typing "1", ".", "0", "5" shows "1,0" and then "1,05" instead of collapsing "1,0" to "1".
     */
    public void NumericButton(int i)
    {
        essdeb.traceln(3,"NumericButton __START(i="+i+") olddispl["+olddispl+"]");

        String Display = null;

        // After an operator the digit starts a new number instead of extending the old one.
        if(operatorKey){
            essdeb.traceln(3,"NumericButton operatorKey==TRUE");
            olddispl = "";
        }
        // The display is made read-only while digits come from keys, so the document override
        // drops any text typed into it directly.
        if(lcdDisplay.isEditable()){
            essdeb.traceln(3,"NumericButton lcdDisplay.setEditable(FALSE)");
            lcdDisplay.setEditable(false);
            lcdDisplay.setBackground(Color.white);
        }

        // counter is taken before the append, so the 17th digit is the first one shown in
        // Double.toString form.
        counter = olddispl.length();
        essdeb.traceln(3,"NumericButton counter="+counter);

        if ( ((Display == "0") || status == 1) )
        {
        essdeb.traceln(3,"NumericButton [Do not display any new info]");

        Display = "";

        }

        Display = olddispl + String.valueOf(i);
        olddispl = Display;

        dval = strToDou(Display);

        if(dval.isInfinite() || dval.isNaN()){

            essdeb.traceln(3,"NumericButton OVERFLOW: "+dval);
            setError(String.valueOf(dval.doubleValue()));

        }
        // From then on the display shows the parsed value, e.g. a scientific form ending in "E16",
        // while olddispl keeps the plain digits.
        if(counter >= 16){

            Display = String.valueOf(dval.doubleValue());
        }
        lcdDisplay.settext(Display,true);
        // status 3 means a number is being entered, so ± and the next operator act on it.
        status = 3;
        operatorKey = false;
        functionKey = false;
    }

    //
    // common public
    //

    public void OperatorButton(int i)
    {
        // The display value is the right-hand side. The pending Operator combines it with operand.
        // On success the result is shown, becomes the new operand, and i becomes the pending
        // operator. E.g. 8 + 2 =: "+" finds Operator 0, so operand is 8. "=" computes 8 + 2 and
        // shows 10.
        result = getDoubleValue();

        // A second operator with no new value in between drops the pending one. For 5 + - 3 =, the
        // "-" resets Operator, so "=" gives 5 - 3 = 2. If a function produced a value in between,
        // the pending operator still applies: for 9 + 4 sqrt =, "=" gives 9 + 2 = 11.
        if(operatorKey){
            if(!functionKey){ // no new value since the last operator: only replace it
                Operator = 0;
            }
            functionKey = true;
        }
        essdeb.traceln(3,"OperatorButton operand="+operand+", result="+result);

        // With percent, the display is a percentage of operand: 200 - 10 % gives 180, 200 x 10 %
        // gives 20, 200 + 10 % gives 220, 200 / 10 % gives 2000.
        if (i == 22) // percent
        {
            // result in the display
            essdeb.traceln(3,"OperatorButton essconst.OpPercent");
            switch (Operator)
            {
            case 11:
                result = operand - result*operand/100; 
                break;
            case 12:
                result = result * operand/100;
                break;
            case 13:
                result = operand + result * operand/100;
                break;
            case 15:
                if (result == 0)
                {
                    // setError sets status 2, so the commit block below is skipped and operand and
                    // Operator keep their values.
                    setError("Division by Zero");
                }
                else
                    result = operand / result * 100;
                break;
            case 23:
                        result = Math.pow(operand,result/100);
                    break;
            default:
                //do nothing
                break;
            }
        }
        else
        {
            essdeb.traceln(3,"OperatorButton ELSE");
            switch (Operator)
            {
            case 11:
                result = operand - result;
                break;
            case 12:
                result *= operand;
                break;
            case 13:
                result = operand + result;
                break;
            case 15:
                if (result == 0) {
                    setError("Division by Zero");
                }
                else
                    result = operand / result;
                break;
            case 23:
                        result = Math.pow(operand,result);
                break;
            default:
                //do nothing
                break;
            }
        }
        // State is committed only when no error occurred during this call.
        if (status != 2) {
            essdeb.traceln(3,"OperatorButton status["+status+"])");
            status = 1;
            operand = result;
            Operator = i;
            // settext drops a trailing ".0", so 10.0 shows as "10".
            lcdDisplay.settext(String.valueOf(result));

            // With owmode on, the next character typed into the display replaces the result.
            owmode = true;

            String oprstr = "";

            switch(i){

                case 11:
                    oprstr = "( - )";
                    break;
                case 12:
                    oprstr = "( * )";
                    break;
                case 13:
                    oprstr = "( + )";
                    break;
                case 15:
                    oprstr = "( / )";
                    break;
                case 14:
                    oprstr = "( = )";
                    break;
                case 22:
                    oprstr = "( % )";
                    break;
                default:
                    oprstr = "";
                    break;
            }
            oprDisplay.setText(oprstr);

            // The display becomes editable only after the operators that have an indicator; x^y
            // leaves it read-only with no indicator.
            if(oprstr.length() > 0){

                lcdDisplay.setEditable(true);
            }
            decimalFlag = false;
            signFlag = false;
            operatorKey = true;
            functionKey = false;
            DisplayError("");
        }
    } // end OperatorButton()

    public void DecimalButton()
    {
        // Appends the separator once; with status 1 (a new operand expected) it starts from "0",
        // so after "+" the key shows "0,".
        essdeb.traceln(3,"DecimalButton __START");

        String Display = getDisplText();

        if (status == 1) // another operand
        Display = "0";

        // E.g. "12" becomes "12,", and olddispl takes it so the next digit gives "12,5"; a second
        // separator only shows an error message.
        if(!(Display.indexOf(decimalChar) >= 0))
        {
        Display += decimalChar;
            lcdDisplay.settext(Display);

            olddispl = Display;
        }
        else{
            essdeb.traceln(3,"DecimalButton DisplayError");
            DisplayError("Number already has a decimal point");
        }

        essdeb.traceln(3,"DecimalButton Display["+Display+"]");

        decimalFlag = true;
        status = 3;
        // Clearing operatorKey keeps the next NumericButton from wiping olddispl and losing the
        // "0," just written.
        operatorKey = false;
    }

    /**
     * Resets everything except memory and leaves the display editable in overwrite mode, so typing
     * replaces the "0".
     */
    void Clicked_Clear() {
        counter = 0;
        status = 1;
        operand = 0;
        result = 0;
        Operator = 0;
        decimalFlag = false;
        signFlag = false;
        operatorKey = false;
        functionKey = false;
        lcdDisplay.settext("0");
        oprDisplay.setText("");
        DisplayError("");

        olddispl = "";
        owmode = true;

        lcdDisplay.setEditable(true);
    }

    /**
     * Clears only the current entry and keeps operand and Operator. Both flags are set so the
     * pending operation still applies: 8 + 5 C 3 = gives 11.
     */
    void ButtonClearLast() {
        essdeb.traceln(3,"ButtonClearLast __START() errorStatus=>"+(status == 2));
        if(status != 2){
            counter = 0;
            decimalFlag = false;
            signFlag = false;
            operatorKey = true;
            functionKey = true;
            lcdDisplay.settext("0");
            owmode = true;

            olddispl = "";

            DisplayError("");
        }
    }

    /**
     * Does nothing while status is 1, i.e. right after clear, an operator, a function or a memory
     * key.
     */
    void  PlusMinusButton() {
        if (status != 1) {
                result = getDoubleValue();

                result = -result;

                lcdDisplay.settext(String.valueOf(result));
                // The sign on olddispl is toggled as well, so "12" becomes "-12" and a further "3"
                // gives "-123".
                olddispl = olddispl.startsWith("-") ? olddispl.substring(1) : "-" + olddispl;

                status = 3;
            signFlag = true;
            decimalFlag = true;
        }
    }

    /**
     * id 1 to 6 map to x^2, sqrt, 1/x, factorial, round and abs as dispatched in actionPerformed;
     * any other id leaves the value unchanged but still marks it finished.
     */
    void FunctionButton(int id)
    {
        // Functions act on the display unless an operator other than "=" was just pressed. The
        // result counts as a finished value, so the next digit starts a new number.
        if (!operatorKey || functionKey || Operator == 14){

            result = getDoubleValue();
            
            switch(id){
                case 1: // x^2
                    result *= result;
                break;
                case 2: // sqrt
                    result = Math.sqrt(result);
                break;
                case 3: // 1/x
                    result = 1 / result;
                break;
                case 4: // factorial
                    result = factorial(result);
                break;
                case 5: // round
                    // Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2; the long
                    // result is widened back to double.
                    result = Math.round(result);
                break;
                case 6: // abs
                    result = Math.abs(result);
                break;
            }

            lcdDisplay.settext(String.valueOf(result));

            operatorKey = true;
            functionKey = true;
            status = 1;
        }
    } // end FunctionButton()

    /**
     * Product on a double: non-integers step down by 1 until at most 1, so 3.5 gives
     * 3.5*2.5*1.5, which is 13.125. Large inputs stop once the product becomes infinite.
     */
    private double factorial(double number) {
        // Zero and negative inputs give 1.
        if (number <= 1) {
            return 1;
        } else {
            double product = 1;
            while (number > 1 && !Double.isInfinite(product)) {
                product *= number;
                number--;
            }
            return product;
        }
    }

    /**
     * 19 adds the display to memory (M±), 20 clears it (MC), 21 recalls it (MR). E.g. memory 0 and
     * display 5: M± leaves mem 5 and shows "M".
     */
    void MemoryButton(int i)
    {
        String Display = getDisplText();

        switch (i) {

        case 19: // memory add
        // With display "0" and memory already zero the add is skipped and the indicator is
        // blanked.
        if( !(Display == "0." || Display == "0")
        || mem != 0.
        ){
            double temp = getDoubleValue();
            mem += temp; // add the current operand
            memDisplay.setText("M");
        } else {
            memDisplay.setText(" ");
        }
        break;
        case 20: // memory clear
        mem = 0;
        memDisplay.setText("");
        break; 
        case 21: // memory recall
        lcdDisplay.settext(String.valueOf(mem));
        break;
        }
        // After any memory key a new number starts. functionKey is set for a recall, or when no
        // operator is pending, so a following operator applies the pending operation: 4 + MR(3) =
        // gives 7.
        status = 1;
        if(i == 21 || !operatorKey){ // a new value stands in the display
            functionKey = true;
        }
        operatorKey = true;
        // The indicator is blanked whenever memory ends at zero, e.g. M± with -5 on a memory of 5.
        if(mem == 0){
            memDisplay.setText(" ");
        }
    }

    //***********************************************
    //*                      PUBLIC                  *
    //***********************************************

    @Override
    public void actionPerformed(ActionEvent event) {

        // Dispatches on the button label, so labels here must match the templates in initkeys. In
        // the error state only AC is handled. Any exception from a handler, such as a parse
        // failure on non-numeric display text, is turned into setError("Invalid operand").
        Object src = event.getSource();
        String t = null;

        if(src instanceof JButton){

            t = ((JButton)src).getText();

            // In the error state the error message stays visible.
            if(status != 2){
                DisplayError("");
            }

            try {

                if(t.equals("AC")) {
                    Clicked_Clear();
                } else
                if(status != 2){

                    if(t.equals("C")) {
                        ButtonClearLast();
                    } else
                    if(t.equals("1")) {
                        NumericButton(1);
                    } else
                    if(t.equals("2")) {
                        NumericButton(2);
                    } else
                    if(t.equals("3")) {
                        NumericButton(3);
                    } else
                    if(t.equals("4")) {
                        NumericButton(4);
                    } else
                    if(t.equals("5")) {
                        NumericButton(5);
                    } else
                    if(t.equals("6")) {
                        NumericButton(6);
                    } else
                    if(t.equals("7")) {
                        NumericButton(7);
                    } else
                    if(t.equals("8")) {
                        NumericButton(8);
                    } else
                    if(t.equals("9")) {
                        NumericButton(9);
                    } else
                    if(t.equals("0")) {
                        NumericButton(0);
                    }
                    else if(t.equals("-")) {
                        OperatorButton(11);
                    } else
                    if(t.equals("x")) {
                        OperatorButton(12);
                    } else
                    if(t.equals("+")) {
                        OperatorButton(13);
                    } else
                    if(t.equals("=")) {
                        OperatorButton(14);
                    } else
                    if(t.equals("/")) {
                        OperatorButton(15);
                    } else
                    if(t.equals("%")) {
                        OperatorButton(22);
                    } else
                    if(t.equals("x^y")) {
                        OperatorButton(23);
                    } else
                    if(t.equals(".")) {
                        DecimalButton();
                    } else
                    if(t.equals("±")) {
                        PlusMinusButton();
                    } else
                    if(t.equals("x^2")) {
                        FunctionButton(1);
                    } else
                    if(t.equals("sqrt")) {
                        FunctionButton(2);
                    } else
                    if(t.equals("1/x")) {
                        FunctionButton(3);
                    } else
                    if(t.equals("x!")) {
                        FunctionButton(4);
                    } else
                    if(t.equals("round")) {
                        FunctionButton(5);
                    } else
                    if(t.equals("abs")) {
                        FunctionButton(6);
                    } else
                    if(t.equals("M±")) {
                        MemoryButton(19);
                    } else
                    if(t.equals("MC")) {
                        MemoryButton(20);
                    } else
                    if(t.equals("MR")) {
                        MemoryButton(21);
                    }
                }
            } catch(Exception ex) {

                setError("Invalid operand");
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent e){}

    @Override
    public void mousePressed(MouseEvent e){}

    @Override
    public void mouseReleased(MouseEvent e){}

    /**
     * Hover highlight: the lighter colour on enter, the default restored on exit; only keypad
     * buttons register this listener.
     */
    @Override
    public void mouseEntered(MouseEvent e){

        ((JButton)e.getSource()).setBackground(robgc);
    }

    @Override
    public void mouseExited(MouseEvent e){

        ((JButton)e.getSource()).setBackground(btnbgc);
    }

    @Override
    public void keyTyped(KeyEvent e){

    }

    @Override
    public void keyReleased(KeyEvent e){

    }

    @Override
    public void keyPressed(KeyEvent e){

    }

    //
    // INTERNAL CLASSES
    //

    class essDigitDocument extends PlainDocument {

        /**
         * tc is the display whose editable flag gates typing; digit is the last parsed value,
         * which the queued error task reads later.
         */
        public JTextComponent tc = null;
        double digit = 0;

        public essDigitDocument(JTextComponent jtc){
            tc = jtc;
        }

        /**
         * The lower-case helpers write straight through PlainDocument, skipping the filters below;
         * settext uses them, so values such as "ERROR" or "Infinity" are stored unchecked.
         */
        public void insertstring(int offs, String str, AttributeSet a)
        throws BadLocationException
        {
            essdeb.traceln(3,"essDigitDocument SUPER.insertString __START(offs="+offs+", str["+str+"])");
            super.insertString(offs, str, a);
        }

        public void removestring(int offs, int len)
        throws BadLocationException
        {
            essdeb.traceln(3,"essDigitDocument SUPER.remove __START(offs="+offs+", len="+len+")");
            super.remove(offs, len);
        }

        /**
         * Filters text typed or pasted into the display: operator characters, exponent letters and
         * anything unparseable are rejected; otherwise the text is parsed and inserted, in
         * overwrite mode replacing the whole content.
         */
        @Override
        public void insertString(int offs, String str, AttributeSet a)
        throws BadLocationException
        {
            essdeb.traceln(3,
            "essDigitDocument insertString __START(offs="+offs+", str["+str+"])"
            +" editable=>"+(tc.isEditable() ? "TRUE" : "FALSE")
            );
            // When read-only (during key entry) typed text is dropped.
            if(!tc.isEditable()){

                essdeb.traceln(3,"essDigitDocument insertString BREAK not_Editable");
                return;
            }
            DisplayError("");

            String text = tc.getText();
            String orgt = text;

            essdeb.traceln(3,"essDigitDocument insertString cur_text[" + text + "])");
            // IGNORE: operator characters
            if( str.equals("C")
            || str.equals("+")
            || str.equals("-")
            || str.equals("/")
            || str.equals("*")
            || str.equals("=")
            ){
                essdeb.traceln(3,"essDigitDocument insertString BREAK");
                return;
            }
            else
            if(text.length() == 0 && str.equals("ERROR")){
                essdeb.traceln(3,"essDigitDocument insertString insert=>ERROR");
                super.insertString(offs, str, a);
                return;
            } else
            if(status == 2){
                essdeb.traceln(3,"essDigitDocument insertString status==ERROR");
                return;

            } else
            if(str.indexOf("E") >= 0 || str.indexOf("e") >= 0){

                DisplayError("Invalid input ["+text+"]");
                return;
            }
            // OVERWRITE: call from button/digit
            if(owmode) { // NOT insert

                essdeb.traceln(3,"essDigitDocument insertString OVERWRITE");

                owmode = false;

                // The whole current text is removed and the new text goes in at offset 0, so
                // typing "7" over a result "10" leaves "7".
                super.remove(0, text.length());

                owmode = true;

                offs = 0;

                // A leading separator gets a "0" and a trailing one is dropped; a lone "," thus
                // becomes "0,", then "0".
                if(str.startsWith(Character.toString(decimalChar))){
                    str = '0'+str;
                }
                if(str.endsWith(Character.toString(decimalChar))){
                    str = str.substring(0,str.length()-1);
                }
                text = str;

                oprDisplay.setText("");

                // Overwrite starts a new number: pending indicator cleared, status 3, olddispl
                // reset until the parse succeeds.
                operatorKey = false;
                status = 3;
                olddispl = "";
            }
            // DEFAULT: insert at the given offset
            else {

                essdeb.traceln(3,"essDigitDocument insertString essconst.C_DEFAULT");

                // E.g. "12" with "5" at offset 1 becomes "152".
                text = text.substring(0, offs) + str + text.substring(offs);
            }
            essdeb.traceln(3,"essDigitDocument insertString new_text[" + text + "])");

            try {

                digit = Double.parseDouble(text.replace(decimalChar,'.'));

                // parseDouble accepts Java suffixes such as "5d" or "5f", so a trailing 'f' or 'd'
                // is rejected explicitly.
                if(text.endsWith("f") || text.endsWith("d")) {

                    essdeb.traceln(3,"essDigitDocument insertString EXC f_or_d");
                    throw new NumberFormatException("Invalid input ["+text+"]");
                }
                else
                if (Double.isInfinite(digit) || Double.isNaN(digit))
                {
                    essdeb.traceln(3,"essDigitDocument insertString EXC "+Double.toString(digit));

                    // Pasted "Infinity" or "NaN" parse without error; setError is queued with
                    // invokeLater so it runs after this call returns, and the text is not
                    // inserted.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            setError(Double.toString(digit));
                        }
                    });
                    return;
                }

            } catch(NumberFormatException nfe) {

                essdeb.traceln(3,"essDigitDocument insertString EXCEPTION: " + nfe);
                // An invalid text only gets a message; the document is left unchanged.
                DisplayError("Invalid input ["+text+"]");

                return;

            } // end try-catch

            // After the first accepted overwrite, olddispl takes the text, the display turns
            // read-only and focus moves to the first key, so the rest of the number is entered
            // through NumericButton.
            if(owmode){ // first input after overwrite, number parsed successfully

                olddispl = text;
                essdeb.traceln(3,"essDigitDocument INIT olddispl");

                    tc.setEditable(false);
                    tc.setBackground(Color.white);
                    keys[0].requestFocus();
                owmode = false;
            }

            text = Double.toString(digit);

            // exponent notation replaces the inserted text
            if((text.indexOf("E") >= 0 || text.indexOf("e") >= 0)
            && !text.equals(orgt) && orgt.length() > 0) {

                    essdeb.traceln(3,"essDigitDocument insertString INVOKE ["+text+"]");
                    str = text;
            }

            essdeb.traceln(3,"essDigitDocument insertString before super.insertString(offs="+offs+"str.len="+str.length()+")");
            super.insertString(offs, str, a);
            if(text.indexOf(decimalChar) >= 0){
                decimalFlag = true;
            }

            essdeb.traceln(4,"essDigitDocument insertString olddispl["+olddispl+"]");

        } // end insertString()

        /**
         * Holds a string and a position; run writes the string into the display through settext.
         */
        class isRunnable implements Runnable {

            String t = null;
            int p = 0;

            public isRunnable(String s, int pos){
                t = s;
                p = pos;
            }

            @Override
            public void run(){
                lcdDisplay.settext(t);
                if(p >= 0 && p <= t.length()){
                }
            }
        }

        /**
         * Removal is blocked in the error state and in overwrite mode. A partial removal must
         * leave a text parseDouble accepts, otherwise it beeps and keeps the text: "1.5" may lose
         * its '.', giving "15", but "-1" may not lose its "1". Removing the whole text is allowed;
         * focus loss later puts back "0".
         */
        @Override
        public void remove(int offs, int len)
        throws BadLocationException
        {
            essdeb.traceln(3,"essDigitDocument remove __START(offs="+offs+", len="+len+")");
            if(status == 2){

                essdeb.traceln(3,"essDigitDocument remove ERROR");
                return;

            } else
            if(owmode){

                essdeb.traceln(3,"essDigitDocument remove owmode=>BREAK");
                return;

            } else {

                String text = tc.getText();

                if(len != 0 && len < text.length()){

                    essdeb.traceln(3,"essDigitDocument remove cur_text[" + text + "])");
                    text = text.substring(0, offs) + text.substring(offs + len);
                    essdeb.traceln(3,"essDigitDocument remove new_text[" + text + "])"); 
                    try {
                        digit = Double.parseDouble(text);
                    } catch(NumberFormatException nfe) {

                        essdeb.traceln(3,"essDigitDocument remove EXCEPTION: " + nfe);
                        Toolkit.getDefaultToolkit().beep();

                        return;
                    }
                }
                // olddispl is cut by the same offset and length so later digits extend what is
                // shown.
                olddispl = olddispl.substring(0, offs) + olddispl.substring(offs + len);

                essdeb.traceln(3,"essDigitDocument remove olddispl["+olddispl+"]");
                super.remove(offs, len);
            }

        } // end remove()

    } // end essDigitDocument

    //
    // digTextField
    //

    class digTextField extends JTextField {

        /**
         * Starts with "0" and installs the filtering document bound to this field.
         */
        public digTextField(int columns) {
            super("0",columns);
            setDocument(new essDigitDocument(this));
        }

        public void settext(String t){
            settext(t,false);
        }
        /**
         * Converts '.' to the separator, clears the document and inserts the text through the
         * unchecked helpers. Unless withlastdecimalnull is set, a trailing separator plus "0" is
         * cut when the text is longer than two characters: "10.0" becomes "10", while ",0" stays.
         * An empty text becomes "0".
         */
        public void settext(String t, boolean withlastdecimalnull){

            essdeb.traceln(3,"digTextField settext __START["+t+"]");

            try {
                t = t.replace('.',decimalChar);

                essDigitDocument doc = (essDigitDocument)getDocument();
                doc.removestring(0, doc.getLength());
                if(t.endsWith(Character.toString(decimalChar)+"0") && !withlastdecimalnull && t.length() > 2){
                    t = t.substring(0, t.length()-2);
                }
                if(t.length() == 0){
                    t = "0";
                }
                doc.insertstring(0, t, null);
            } catch(BadLocationException e){}
        }
    }

    //
    // btnTempl
    //

    class btnTempl {

        /**
         * t is the label and the dispatch key in actionPerformed, tt the tooltip or null, k1/m1
         * the main keystroke, k2/m2 an optional second one (k2 of -1 means none), fgc the text
         * colour or null for the default.
         */
        public String   t;
        public String   tt;
        public int      k1 = 0, k2 = 0;
        public int      m1 = 0, m2 = 0;
        public Color    fgc = null;

        public btnTempl(String tl, String ttp, int key1, int key2,
                        int mod1, int mod2, Color fgcolor){
            t = tl;
            tt = ttp;
            k1 = key1;
            k2 = key2;
            m1 = mod1;
            m2 = mod2;
            fgc = fgcolor;
        }
    }

} // end COMPONENT essCalculator
