package cydadex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.Border;

/*
 * Ein essField ist eine JLayeredPane, die Label, Eingabekomponente und Hilfskomponenten eines Formularfeldes aufnimmt.
 */
public final class essField extends JLayeredPane {

 
  static final int tooltipmax=25; // maximale Länge für Tooltipanzeige

  int lala=0;
  int submaskposon=0;

  essField iffield;
  IFPoolDown ifpd;
  essTerminPanel tpn;
  essDiagramPanel dpn;
  essTreePanel trpn;
  boolean datanew=true;
  DropTarget drop=null;
  pastelistener paste=null;
  JTextField glassfield=null;
  glasskeyadapter glasskeys=null;
 
  essLabel lb;
  JLabel startLb;
  JComponent tar;
  essFieldButton nextbutton;
  JPopupMenu popup;
  ButtonGroup bgroup;
  essScrollBar sb;
  essTableCellEditor cellEditor;
  public JPopupMenu contmenu;
  essFrame frm;
  public localTFActionListener acList;
  public essPanelFocusListener focList;
  rbKeyListener rbKeyList;
  public JComponent tf;
  public essFPar par;
  public essPDList pdlist;
  public essCalendar calpanel;
  public ImageIcon imIcon;
  public ImageIcon roImIcon;
  public essTextAreaWindow taframe;
  essFieldButton erbt;     
  Border fdefborder=null;

  boolean iscell=false;
  boolean iseditor=false;
  boolean tolaunch=false;
  boolean auinterrupted=false;
  MouseListener tfml;
  MouseListener tarml;
  KeyListener tfkl;
  KeyListener tarkl;
  essProcController exteditor;
  public long fid=0;
  
  void printtabledata(essTable tab) {
    ArrayList data=((essTableModel) tab.getModel()).tableData;
    
    for(int k=0; k<data.size(); k++) {
      Row r=(Row) data.get(k);
      System.err.println(k+": "+r.toString());
    }
  }

  void printtablerow(essTable tab) { // aktuelle row
    essdeb.trace(1, "printtablerow\n");
    essdeb.called(1);
    int sr=tab.getSelectedRow();
    // With no selected row, the stack trace is printed and nothing else.
    if(sr<0) {Thread.currentThread().dumpStack();return;}
    if(0<=sr && sr<tab.getRowCount()) {
      int ct=tab.getColumnCount();
      System.err.printf("printtablerow: sr %d, ct %d\n", sr, ct);
      for(int i=0; i<ct; i++) {
        Object x=tab.getValueAt(sr, i);
        System.err.println(i+": "+x);
      }
    }
  }

  @Override public void setLocation(Point p) {
    essdeb.traceln(1,"field setLocation: "+p);
    essdeb.called(1);
    super.setLocation(p);
  }

  public essField(essFrame frame) {
    frm=frame;
  }

  
  public essField(essFrame frame, essFPar param, boolean cell, boolean editor) {
    essdeb.traceln(8, "essField _________ KONSTRUKTOR_START : ");
    frm=frame;
    par=param;
    // Gives the parameter object a back reference to this field.
    par.obj=this;
    iscell=cell;
    iseditor=editor;
    this.setName(param.fieldname);

    // A negative y position centres the field with a flow layout, unless ttype is 10003; otherwise
    // children are placed by absolute bounds.
    if(param.fieldypos<0 && param.ttype!=10003) {
      setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0)); // wird mittig angeordnet
    } 
    else 
      setLayout(null);
    setOpaque(false);
    focList=frm.foclist;
    acList=new localTFActionListener();
    
  }

  // Legt über das Textfeld ein kursives Hinweisfeld mit dem Feldtitel, das bei leerem Inhalt sichtbar ist
  void createglassfield() {
    essdeb.traceln(2,"createglassfield: "+par.fieldname);
    // Repeated calls do not add a second hint or more listeners; the first call's hint and
    // listeners stay in place.
    if(glassfield==null) {
      glassfield=new JTextField();
      
      // Layer 2 places the hint above the text field in this layered pane; it must not take focus
      // so that clicks and keys still reach the text field.
      add(glassfield, new Integer(2));
      glassfield.setFocusable(false);
      glassfield.setBorder(tf.getBorder());
      glassfield.setOpaque(true); // hintergrund soll kommen
      Color tlfg=new Color(par.tlcolor);
      Color bg=tf.getBackground();
      // The hint colour is the per-channel mean of the title colour and the field background, e.g.
      // title (0,0,0) over (255,255,255) gives (127,127,127), so the hint looks faded.
      Color acolor=new Color((tlfg.getRed()+bg.getRed())/2,(tlfg.getGreen()+bg.getGreen())/2,(tlfg.getBlue()+bg.getBlue())/2);
      glassfield.setForeground(acolor);
      glassfield.setBackground(bg);
      Font font=glassfield.getFont();
      Font newfont=new Font(font.getName(),Font.ITALIC,font.getSize());
      glassfield.setFont(newfont); // kursiv
      glassfield.setText(par.title);
      
      // The hint copies the text field's bounds once, when it is created, so the text field must
      // already be placed before this call.
      Rectangle bounds=tf.getBounds();
      glassfield.setBounds(bounds);
      glassfield.setVisible(false);
      glassfield.setName(par.fieldname);
      ActionListener glasstimeraction=new ActionListener(){public void actionPerformed(ActionEvent e){glassfield.setVisible(false);}};
      // One-shot timer: a second after the field gains focus, the hint is hidden even if nothing
      // has been typed.
      Timer glasstimer=new Timer(1000,glasstimeraction);
      glasstimer.setRepeats(false);
      glasstimer.setActionCommand(par.fieldname);
      
      // Any key press hides the hint at once, before the typed character appears.
      glasskeys=new glasskeyadapter(essField.this){
        public void keyPressed(KeyEvent e){
          glassfield.setVisible(false);
        }
      };
      tf.addKeyListener(glasskeys);
      glassfield.addMouseListener(new glassmouseadapter(essField.this));
      glassfocusadapter textfocus=new glassfocusadapter(frm,par){
        public void focusLost(FocusEvent e) {
            JTextField f=(JTextField)e.getSource();
            String text=f.getText();
            essdeb.traceln(3,"focusLost on text: "+text);
            // On leaving the field the hint comes back only when the text is null or empty.
            if(text!=null && !text.equals("")) { // text vorhanden
              glassfield.setVisible(false);
            }
            else {
              glassfield.setVisible(true);
            }
            // Stops a pending timer, so that a hint shown again by focus loss is not hidden a
            // moment later.
            glasstimer.stop();
        }
        public void focusGained(FocusEvent e) {
          // On focus the hint is shown regardless of content, and the timer hides it again after a
          // second.
          glassfield.setVisible(true);
          JTextField f=(JTextField)e.getSource();
          String text=f.getText();
          essdeb.traceln(3,"focusgained on text: "+text);
          glasstimer.start();
        }
        
      };
      tf.addFocusListener(textfocus);
      
    }
    // Runs on every call, including repeated ones that skip creation, so the hint's visibility
    // tracks the current text.
    String cont=((JTextField)tf).getText();
    essdeb.trace(2,"createglassfield: cont <%s>\n",(cont!=null?cont:"nix"));
    if(cont!=null && !cont.equals("")) { // text vorhanden
      glassfield.setVisible(false);
    }
    else {
      glassfield.setVisible(true);
    }
    
  }
  
  void datetimeimage(essFPar par,JLabel lb) {
    Image im=null;
    String name="";
    // Bit 2 of faccess selects the writable icon; otherwise the "i_" variant is used. ftype 4
    // means a date image, any other value a time image.
    if((par.faccess & 2)!=0){// writeable
      name=par.ftype==4?"images/dateimg.png":"images/timeimg.png";
    }
    else {
      name=par.ftype==4?"images/i_dateimg.png":"images/i_timeimg.png";
    }
    essdeb.traceln(3,"image: "+name);
    essTypes.getIconFromHash(frm,name,null,false);
    ImageIcon ic=essTypes.iconFromHash(frm,name,frm,true,true);
    if(ic!=null){
      im=ic.getImage();
    }
    if(im!=null) {
      Dimension d=lb.getSize();
      essdeb.traceln(3,"startlbsize: "+d);
      // Scales the icon to 2 pixels inside each edge of the label, so the label must already have
      // its size; with a width or height of 4 or less the result is left to getscaledinstance.
      im=essTypes.getscaledinstance(d.width-4, d.height-4,Image.SCALE_SMOOTH,im);
      ic=null;
      if(im!=null) {
        ic=new ImageIcon(im);
      }
      if(ic!=null){
        // The label then shows only the icon. If no image is found, the label keeps its text and
        // any icon it had.
        lb.setIconTextGap(0); // kein text
        lb.setText("");
        lb.setIcon(ic);
      } 
    }   
  }
}// class essField
