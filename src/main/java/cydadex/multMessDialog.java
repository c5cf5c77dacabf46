/*
 * Builds and shows a message dialog whose layout depends on type. Type 0 shows an information icon
 * beside unscrolled text, type 1 wraps text on white and stays in its creator's message list, and
 * type 2 adds a button that swaps the text for a table from the frame. With gtype 5 the
 * constructor instead makes one modal button per list entry and keeps the chosen button's value.
 * update fills in text, font, size and sound and shows the dialog; after setmodal it also blocks
 * the calling thread until setVisible(false) signals modsyncher.
 */
package cydadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

class multMessDialog extends JDialog {
    
    /**
     * Parameter table for the extended view; built on the first click of the extended button and
     * reused after that.
     */
    JTable        tbl               = null;
    JTextArea     fld               = null;
    essFrame      frm               = null;
    essCreator    crt               = null;
    int           fohi              = 12;
    String        auname            = "";
    essField      field             = null;
    JButton       clbt              = null;
    JButton       exbt              = null;
    /**
     * Labels for the extended button: extxt is shown while the plain text is visible, notxt while
     * the table is.
     */
    String        extxt;
    String        notxt;
    int           type;
    int           gtype;
    JPanel        p;
    JPanel        btp;
    boolean       ismodal           = false;
    /**
     * Lock object used only for the wait and notify between update and setVisible; modclosed is
     * guarded by it and records that the dialog has been hidden.
     */
    String        modsyncher        = new String("modsyncher");
    boolean       modclosed         = false;
    Icon          icon              = null;
    JLabel        ilb               = null;
    /**
     * Every button in the order added; update sets their fonts and gives focus to the first.
     */
    ArrayList     btns              = null;
    int mw;
    int mh;
    /**
     * Value parsed from the name of the clicked gtype 5 button, 0 if it does not parse; it is sent
     * and reset when a type 1 dialog is hidden.
     */
    int retvalue                    = 0;
    
    public multMessDialog(essFrame    fr, String title, int fh, String an, int tp) {
        this(fr,title,fh,an,tp,-1,null,0,0);
    }
    
    public multMessDialog(essFrame fr, String title, int fh, String an, int tp,
            int gt, ArrayList list, int w, int h) {
        super(fr,title,false);
        essdeb.traceln(3,"multMessDialog <init> __START "
                +"title["+title+"] "
                +"fh="+fh+" "
                +"an["+an+"] "
                +"tp="+tp+" "
                +"gt="+gt+" "
                +"list.size="+((list != null)?list.size():-1)+" "
                +"w="+w+" "
                +"h="+h
                );
        
        frm = fr;
        // With no frame, crt stays null and setVisible skips the type 1 cleanup.
        crt = (frm != null) ? frm.cr : null;
        fohi = fh;
        auname = an;
        type = tp;
        gtype = gt;
        mw = w;
        mh = h;

        setResizable(true);
        fld = new JTextArea();
        fld.setEditable(false);
        JScrollPane sp = new JScrollPane(fld);
        btns = new ArrayList();
        
        p = new JPanel(new BorderLayout(2,2));
        fld.setBackground(p.getBackground());
        if (type == 0)
        {
            fld.setBackground(p.getBackground());
            p.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
            // Type 0 text is padded and never scrolls, so pack sizes the dialog to the whole text.
            sp.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
            sp.setVerticalScrollBarPolicy(
                    JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            sp.setHorizontalScrollBarPolicy(
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            icon = UIManager.getIcon("OptionPane.informationIcon");
            ilb = new JLabel();
            ilb.setVerticalAlignment(SwingConstants.CENTER);
            if (icon != null)
            {
                ilb.setIcon(icon);
            }
            p.add(ilb, BorderLayout.WEST);
        }
        else
        {
            sp.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(5, 5, 5, 5), 
                    sp.getBorder()));
            if (type == 1)
            {
                fld.setLineWrap(true);
                fld.setWrapStyleWord(true);
            }
        }
        p.add(sp, BorderLayout.CENTER);
        
        ActionListener al = new ActionListener()
        { 
            public void actionPerformed(ActionEvent e) 
            { 
                JButton bt = (JButton)e.getSource();
                
                // In button mode, every button stores its value and then hides the dialog, which
                // lets the modal show in update return.
                if (gtype == 5)
                {
                    retvalue = essTypes.getInt(bt.getName(), 0);
                    multMessDialog.this.
                    setVisible(false);
                }
                else if (bt == clbt)
                {
                    multMessDialog.this.
                        setVisible(false);
                    if (frm != null)
                    {
                        frm.setFocusInPanel();
                    }
                }
                else if (bt == exbt)
                {
                    if (frm != null)
                    {
                        // The button text tells which view is current: while it shows extxt the
                        // text is visible, and the click switches to the table.
                        if (exbt.getText().equals(extxt))
                        {
                            exbt.setText(notxt);
                            if (tbl == null)
                            {
                                // Rows come from frm.getinfo() with four localized headers; cells
                                // are read-only and only one row can be selected at a time.
                                tbl = new JTable(frm.getinfo(),
                                                        new Object[] {
                                    frm.getStringForKeyS(0, "Parameter")
                                    , frm.getStringForKeyS(0, "Wertigkeit")
                                    , frm.getStringForKeyS(0, "Wert")
                                    , frm.getStringForKeyS(0, "Quelle") }) {
                                    public boolean isCellEditable(
                                            int r, int c) { return false; }
                                };
                                tbl.setColumnSelectionAllowed(false);
                                tbl.setSelectionMode(
                                        ListSelectionModel.SINGLE_SELECTION
                                        );
                                // Row height is the text font size plus 8, for example 20 for a
                                // 12-point font.
                                tbl.setRowHeight(fld.getFont().getSize() + 8);
                                tbl.setFont(fld.getFont());
                            }
                            sp.setViewportView(tbl);
                            // The table view uses a fixed 900 by 600 window, centred; switching
                            // back calls pack to return to the text size.
                            multMessDialog.this.setSize(900, 600);
                            multMessDialog.this.setLocationRelativeTo(null);
                            tbl.requestFocus();
                        }
                        else
                        {
                            clbt.requestFocus();
                            exbt.setText(extxt);
                            sp.setViewportView(fld);
                            multMessDialog.this.pack();
                        }
                        p.doLayout();
                    }
                }
            } 
        }; 
        btp = new JPanel(new FlowLayout());
        JPanel cp = new JPanel();
        BoxLayout bl = new BoxLayout(cp,BoxLayout.X_AXIS);
        cp.setLayout(bl);

        // gtype 5 expects a non-null list of String arrays, each holding the button text at 0 and
        // the value name at 1; an empty list falls back to the close button.
        if ((gtype == 5) && (list.size() > 0))
        {
            multMessDialog.this.setModal(true);
            for (int i=0;i<list . size();i++)
            {
                String[] item = (String[])list.get(i);
                JButton b = new JButton(item[0]);
                b.setName(item[1]);
                // Enter on a focused button fires the same listener as a click.
                b.registerKeyboardAction(al, KeyStroke.getKeyStroke(
                            KeyEvent.VK_ENTER, 0),
                            JComponent.WHEN_FOCUSED);
                b.addActionListener(al);
                cp.add(b);
                btns.add(b);
                essdeb.traceln(3,"multMessDialog <init> "
                    + "add button text[" + item[0] + "] value=" + item[1]
                    );
            }
            btp.add(cp);
        }
        else
        {
            clbt = new JButton(frm != null
                        ? frm.getStringForKeyS(0,"Beenden")
                        : "Beenden"
                    );
            clbt.registerKeyboardAction(al, KeyStroke.getKeyStroke(
                        KeyEvent.VK_ENTER, 0),
                        JComponent.WHEN_FOCUSED);
            clbt.addActionListener(al);
            btns.add(clbt);
            cp.add(clbt);
            
            if (type == 2)
            {
                notxt = frm != null
                        ? frm.getStringForKeyS(0,"Kurz")
                        : "Kurz";
                extxt = frm != null
                        ? frm.getStringForKeyS(0,"Erweitert")
                        : "Erweitert";
                exbt = new JButton( extxt );
                btns.add(exbt);
                exbt.registerKeyboardAction(al, KeyStroke.getKeyStroke(
                            KeyEvent.VK_ENTER, 0),
                            JComponent.WHEN_FOCUSED);
                exbt.addActionListener(al);
                cp.add(exbt);
                fld.setBackground(p.getBackground());
            }
            else if (type == 1)
            {
                fld.setBackground(Color.white);
            }
            else
            {
                // Type 0 shows no button unless setmodal makes the close button visible again.
                clbt.setVisible(false);
            }
        }
        
        btp.add(cp);
        p.add(btp, BorderLayout.SOUTH);
        getContentPane().add(p);
        // Closing through the window control hides the dialog rather than disposing it, so
        // setVisible(false) still runs the cleanup and wakes any waiter.
        setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE );
    }
    
    /*
     * could be VERY tricky, because we have to wait somewhere for
     * setVisible(false), when we did setModal(true), and setVisible(true)
     */
    public void setVisible(final boolean state)
    {
        essdeb.traceln(3,"multMessDialog setVisible "
                +"__START"
                +"("+state+") "
                +"this.hC("+this.hashCode()+") "
                +"field.hC("+((field != null) ? field.hashCode() : -1)+") "
                +"title["+getTitle()+"] "
                +"ismodal="+ismodal+" "
                +"isModal="+isModal()
                );
        
        super.setVisible(state);
        
        synchronized (this)
        {
            // Cleanup runs only when a type 1 dialog is hidden. Setting crt to null at the end
            // makes it run at most once, because a later hide returns at the null check.
            if (!state && (type == 1))
            {
                if (crt == null)
                {
                    essdeb.traceln(3,"multMessDialog setVisible BREAK");
                    return;
                }
                if (gtype == 5)
                {
                    essdeb.traceln(3,"multMessDialog setVisible"
                        +" sendMessageResp retvalue="+retvalue);
                    crt . sendMessageResp("",retvalue);
                    retvalue = 0;
                }
                // Removing the dialog from crt.msgs also lowers the cascade offset that update
                // computes for the next dialog.
                crt   . msgs . remove(this);
                if (field != null)
                {
                    field . stopClip();
                }
                crt = null;
            }
        }
        
        if (!state && ismodal)
        {
            // wake up the thread waiting in update()
            synchronized(modsyncher)
            {
                essdeb.traceln(3,"multMessDialog setVisible modsyncher.notify");
                modclosed = true;
                modsyncher.notify();
            }
        }
    }
    
    public void update(String cont,String v,int fh) {
        essdeb.traceln(3,"multMessDialog update "+
                "__START "+
                "("+getTitle()+") "+
                "cont"+((cont.length() > 20)
                    ? ".length="+cont.length()
                    : "["+cont+"]")+" "+
                "v["+v+"] "+
                "fh="+fh+" " +
                "auname["+auname+"] " +
                "type="+type
                );
        
        Font f = fld.getFont().deriveFont(type == 0 ? Font.BOLD : Font.PLAIN,fh);
        fld.setFont(f);
        fld.setText(cont);
        if (type != 0)
        {
            f = f.deriveFont(Font.BOLD);
        }
        for (int i=0;i<btns.size();i++)
        {
            ((JButton)btns . get(i)).setFont(f);
        }
        
        // Cascade offset for type 1 dialogs: 100 plus 20 pixels per open message, wrapping every
        // 10, so 3 messages give 160 and 12 give 140.
        final int gap = 100 + ((crt != null) ? ((crt.msgs.size() % 10) * 20) : 0);
        
        // Other types size to their content: packed and centred the first time, resized to their
        // preferred size while already shown.
        if (type != 1)
        {
            if (!isVisible())
            {
                pack();
                setLocationRelativeTo(null);
            }
            else
            {
                setSize(getPreferredSize());
                setVisible(true);
            }
        }
        else
        {
            setLocation(gap, gap);
            // Width and height given to the constructor are used only when both are non-zero.
            if (mw != 0 && mh != 0)
            {
                essdeb.traceln(3,"multMessDialog update "+
                    "setSize("+mw+","+mh+")"
                    );
                setSize(mw, mh);
            }
            else
            {
                essdeb.traceln(3,"multMessDialog update "+
                    "set default "+"btp.PrefSize:"+btp.getPreferredSize());
                Dimension d = btp.getPreferredSize();
                // Width is the button row's preferred width plus 20, but at least 400, and height
                // is fixed at 400; a 300-pixel button row gives 400, a 450-pixel one gives 470.
                if (d.width+20 > 400)
                {
                    d.width += 20;
                }
                else
                {
                    d.width = 400;
                }
                d.height = 400;
                essdeb.traceln(3,"multMessDialog update "+
                    "setSize: "+d);
                setSize(d);
            }
        }
        // An auname of "beep" rings the system bell. Any other non-empty name is played as a clip
        // through essField, which setVisible stops when a type 1 dialog is hidden.
        if (auname.equals("beep"))
        {
            essdeb.traceln(3,"multMessDialog update BEEP");
            Toolkit.getDefaultToolkit().beep();
        }
        else if (auname.length() > 0 && frm != null)
        {
            essdeb.traceln(3,"multMessDialog startClip");
            field = new essField(frm);
            field.startClip(auname);
        }
        // A dialog that is already showing and not modal only repaints; otherwise it is shown and
        // given focus.
        if (isShowing() && !ismodal)
        {
            repaint();
        }
        else
        {
            synchronized(modsyncher)
            {
                // Cleared before showing, so the wait below blocks until this showing is hidden.
                modclosed = false;
            }
            if (type == 0 && !ismodal)
            {
                essdeb.traceln(3,"multMessDialog update Runnable fld requestFocus");
                fld . requestFocus();
            }
            else
            {
                if (btns != null && btns . size() > 0)
                {
                    final JButton fb = (JButton)btns . get(0);
                    // The focus request is deferred to the event queue so it runs after the dialog
                    // has been shown.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() { 
                            essdeb.traceln(3,"multMessDialog update Runnable "
                                +"requestFocus btn="+fb.getText());
                            fb.requestFocusInWindow();
                        } 
                    });
                }
            }
  		    essdeb.traceln(3,"multMessDialog update before show");
  		    // With gtype 5 the dialog is modal, so show returns only after a button hides it.
  		    show();
        }
        // modclosed records a notify sent before this wait starts, and the loop waits again after
        // a spurious wakeup.
        if (ismodal)
        {
            synchronized(modsyncher)
            {
    		    try
    		    { 
                    essdeb.traceln(3,"multMessDialog update "
                        +"BEFORE modsyncher.wait");
		            while (!modclosed)
		            {
		                modsyncher.wait();
		            }
		        }
		        catch(InterruptedException ie)
                {
                    essdeb.traceln(3,"multMessDialog update "
                        +"EXCEPTION: "+ie);
		            essdeb.exceptionstack(3,ie);
                }
		    }
		}
        essdeb.traceln(3,"multMessDialog update "
            +"__END");
		return;
    }
    
    /**
     * Needs clbt and ilb, which exist only for a type 0 dialog built without gtype 5 buttons. Call
     * it before update so the beep, error icon and wait take effect.
     */
    void setmodal () {
        auname = "beep";
        ismodal = true;
        clbt.setVisible(true);
        icon = UIManager.getIcon("OptionPane.errorIcon");
        if (icon != null) {
            ilb.setIcon(icon);
        }
    }
}
