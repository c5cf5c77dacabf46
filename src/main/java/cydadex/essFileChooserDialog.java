/*
 * Shows a file chooser inside an OK/Cancel option pane, in a dialog attached to a frame.
 * showFileChooser binds the dialog to a field, resets the chooser, places the dialog under the
 * field and shows it, then returns the chooser's last content when remote or its selected files
 * for a local type-1 dialog. Option-pane value changes go to PrChAction: OK asks the chooser to
 * check the file, and any other choice hides the dialog and closes the dialogs in chs. The pane's
 * value is reset after each handled change and on each showing.
 */
package cydadex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class essFileChooserDialog extends JDialog implements ComponentListener, PropertyChangeListener, WindowListener {

    essFrame frm=null;
    essField field=null;

    /**
     * Created in the constructor before the option pane, which wraps it as its message.
     */
    protected essFileChooser fchooser=null;
    JOptionPane op=null;

    Component anchor = null;

    boolean gotFocus=false;

    int ftype=0;
    /**
     * Filled on first use by getColWidth.
     */
    int[] colwidth;

    /**
     * Defaults to 1. A local dialog returns selected files only for type 1; a remote dialog or
     * type 2 passes true as the chooser's last constructor argument.
     */
    int dtype=1;
    boolean isremote;
    /**
     * Dialogs closed together with this one on cancel or window closing.
     */
    Vector chs = new Vector();

    public essFileChooserDialog(essFrame frm){
        // Uses the frame as both owner and context, with type 1 and remote mode.
        this(frm, frm, 1, true);
    }

    protected essFileChooserDialog(JFrame parent, essFrame frm, int dt, boolean rem){
        super(parent, "", true);
		this.frm=frm;
		dtype=dt;
		isremote=rem;

        // The modal flag passed to the superclass is turned off here, so the dialog ends up
        // non-modal.
        setModal(false);
        setResizable(true);
        fchooser = new essFileChooser(frm, this, isremote, !isremote ||
                                                    dtype==2 );
        // Must run before the pane is added below, since op is null until it is created;
        // subclasses may override it.
        createOptionPane();
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(op, BorderLayout.CENTER);
        addWindowListener(this);
        addComponentListener(this);
        op.addPropertyChangeListener(this);
    }

    protected void createOptionPane(){
        op = new JOptionPane(fchooser,
                             JOptionPane.PLAIN_MESSAGE,
                             JOptionPane.OK_CANCEL_OPTION);
        op.selectInitialValue();
    }

    public void setField(essField field){
        // The chooser is rebound and reset even for null; only the title needs a field.
        this.field = field;
        fchooser.setField(field);
        fchooser.initChooser();
        if (field==null) return;
        setTitle(field.par.title);
    }

    public Object showFileChooser(Object obj){
        essdeb.traceln(2, "essFileChooserDialog showChooserDialog ___START");
        Object ret=null;
        essField field=null;
        // Cleared so that an earlier result is not returned.
        fchooser.lastcontent="";
        if ( obj instanceof essField ){
            field=(essField)obj;
            ftype=field.par.ftype;
        }
        setField(field);
        updateComps();
        if (field!=null) {
            // Without access bit 2 the dialog is not shown and null is returned.
            if ( (field.par.faccess&2)==0 ) return null;
            // Without a field, anchor keeps whatever it held from an earlier call.
            if ( field.tf!=null ) anchor=field.tf;
            else anchor=field;
        }
        initChoosers();
        pack();
        setlocation();
        show();
        essdeb.traceln(2, "essFileChooserDialog showChooserDialog return lastcontent["+
            fchooser.lastcontent+"]");
        // A remote dialog returns the chooser's lastcontent; a local one returns its selected
        // files for type 1 and null otherwise.
        if (isremote)
            ret=fchooser.lastcontent;
        else if (dtype==1)
            ret=fchooser.getSelFiles();
        return ret;
    }

    protected void initChoosers(){
        // Empties the table and requests a directory listing with a null argument.
        fchooser.tb.resetTableData(new ArrayList(20));
        fchooser.sendGetdirMsg(null);
    }

    public void updateComps(){
    }

    public void setlocation(){
        // With no anchor the dialog is placed relative to the frame; otherwise its top-left corner
        // goes to the anchor's lower-left corner, so an anchor 20 pixels high gives point (0, 20),
        // converted to screen coordinates.
        if (anchor==null) {
            setLocationRelativeTo(frm);
        }
        else {
            Point location = new Point(0, anchor.getHeight());
            SwingUtilities.convertPointToScreen(location, anchor);
            setLocation(location);
        }
    }

    public void componentShown(ComponentEvent ce){
        essdeb.traceln(9, "essFieldChooserDialog ComponentListener ____componentShown");
        // Resetting the value on each showing lets a press of the same button fire a property
        // change again.
        op.setValue(JOptionPane.UNINITIALIZED_VALUE);
    }
    public void componentResized(ComponentEvent e){}
    public void componentMoved(ComponentEvent e){}
    public void componentHidden(ComponentEvent e){}

    public void propertyChange(PropertyChangeEvent event){
        essdeb.traceln(3, "essFieldChooserDialog op.PropertyChangeListener ___propertyChange "
                        +"PropertyName["+event.getPropertyName()+"] NewValue:"+event.getNewValue());
        if ( isVisible()
             && (event.getSource() == op)
             && (event.getPropertyName().equals(JOptionPane.VALUE_PROPERTY))){
                // Null, which windowClosing sets, and the uninitialized reset value are ignored,
                // so only button choices reach PrChAction.
                if ( event.getNewValue()==null || event.getNewValue()==JOptionPane.UNINITIALIZED_VALUE ) return;
                essdeb.traceln(5, "essFieldChooserDialog  propertyName="+ event.getPropertyName()
                            + "; propagationId=" + event.getPropagationId()
                            + "; oldValue=" + event.getOldValue()
                            + "; newValue=" + event.getNewValue());
                PrChAction(event);
                op.setValue(JOptionPane.UNINITIALIZED_VALUE);
        }
    }
    protected void PrChAction(PropertyChangeEvent event){
        // OK_OPTION arrives as an Integer; every other value, such as cancel, hides the dialog.
        if (event.getNewValue().equals(new Integer(JOptionPane.OK_OPTION))){
            fchooser.sendCheckfileMsg();
            essdeb.traceln(5, "essFieldChooserDialog PrChAction OK_OPTION");
        }
        else{
            essdeb.traceln(3, "essFieldChooserDialog PrChAction SET_INVISIBLE");
            setVisible(false);
            setField(null);
            essTypes.closeDialogs(chs);
        }
    }

    public void windowActivated(WindowEvent we){
        // Focus is restored on a later event-queue pass, and focobj is checked again because
        // windowClosed may have cleared it in the meantime.
        if (fchooser!=null && fchooser.focobj!=null){
            essdeb.traceln(9, "essFieldChooserDialog WindowAdapter windowActivated focobj:"+
                essdeb.clname(fchooser.focobj));
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (fchooser.focobj!=null){
                        essdeb.traceln(9, "essFieldChooserDialog WindowAdapter windowActivated Runnable OK");
                        fchooser.focobj.requestFocus();
                    }
                    else{
                        essdeb.traceln(9, "essFieldChooserDialog WindowAdapter windowActivated Runnable FAIL");
                    }
                }
            });
        }
    }

    public void windowClosing(java.awt.event.WindowEvent we){
        essdeb.traceln(3, "essFieldChooserDialog WindowAdapter _____windowClosing");
        // propertyChange ignores null, so closing the window only closes the dialogs in chs and
        // skips PrChAction.
        op.setValue(null);
        essTypes.closeDialogs(chs);
    }

    public void windowDeactivated(java.awt.event.WindowEvent windowEvent){}
    public void windowIconified(java.awt.event.WindowEvent windowEvent){}
    public void windowDeiconified(java.awt.event.WindowEvent windowEvent){}
    public void windowOpened(java.awt.event.WindowEvent windowEvent){
    }

    public void windowGainedFocus(java.awt.event.WindowEvent we){
        essdeb.traceln(5, "essFieldChooserDialog WindowAdapter ____windowGainedFocus");
        // Selects the pane's initial value once per showing; windowClosed resets gotFocus.
        if (!gotFocus){
            op.selectInitialValue();
            gotFocus = true;
        }
    }

    public void windowClosed(java.awt.event.WindowEvent e){
        essdeb.traceln(3, "essFieldChooserDialog WindowAdapter ____windowClosed");
        gotFocus = false;
        if (fchooser != null) fchooser.focobj=null;
        // Focus goes back to the frame's panel after the close has finished.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              essdeb.traceln(3, "essFieldChooserDialog WindowAdapter windowClosed Runnable");
                    frm.setFocusInPanel();
           }
        });
    }
    protected void initstrings(){}

    /**
     * Refreshes this dialog's strings through the subclass hook, then the chooser's.
     */
    public void initStrings(){
        initstrings();
        fchooser.initStrings();
    }

    /**
     * Sums all six column widths, scales them by curscale percent and adds 16; a remote dialog at
     * curscale 150 gives 620*150/100+16 = 946 by 400*150/100 = 600.
     */
    public Dimension getInitDim(){
        return new Dimension((getColWidth(0)+getColWidth(1)+getColWidth(2)+
                    getColWidth(3)+getColWidth(4)+getColWidth(5))*frm.curscale/100+16,
                getheight()*frm.curscale/100);
    }

    public int getColWidth(int index){
        // The defaults depend on remote mode, and the local set gives zero width to the last two
        // columns; valid indexes are 0 to 5.
        if ( colwidth==null ){
            if (isremote) colwidth=new int[]{140,100,80,140,80,80};
            else colwidth=new int[]{190,100,80,140,0,0};
        }
        return colwidth[index];
    }

    public int getheight(){
        return 400;
    }

}
