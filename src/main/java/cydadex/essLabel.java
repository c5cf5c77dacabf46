/*
 * Shows one field's value as a read-only text component, either as a label or as a display text
 * field, and turns mouse actions on it into field actions. The constructor picks listeners,
 * focusability, opacity and borders by whether field.par.fieldypos is non-negative (inside a
 * panel) or negative (on the frame). getForeground and getCursor work together: a WWW field
 * holding text is painted blue, and a blue foreground shows the hand cursor. mouseReleased
 * dispatches double-clicks by field type to the frame's browsers or launcher, single clicks to
 * checkboxes and right clicks to the popup menu.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

final class essLabel  extends   essTextField
                 implements  MouseListener
{
  /**
   * True when the component acts as a label; only labels on a panel get this object as mouse
   * listener, and only labels get the edit-mode border in getBorder.
   */
  boolean  islabel;

  public essLabel(essField f,
         		      boolean islabel)
  {
    super(f);
    this.islabel=islabel;
    // Stays false except for a text field on a panel whose par.ttype is 10010 and whose tlbgcolor
    // has bit 0x40000000 clear; setOpaque below applies it.
    boolean opaque=false;
    if (field!=null&&
        field.par.fieldypos>=0)
    {/* label or textfield in a panel */
      if (islabel) {
          addMouseListener(this);
      }
      else
      {/* textfield on a panel */
        if (field.par.ttype==10010)
          opaque=(field.par.tlbgcolor&0x40000000)==0;
        // Text fields on a panel get a focus listener bound to the frame instead of the label
        // mouse handlers.
        addFocusListener(new essPanelFocusListener(field.frm));
      }
      setBorder(BorderFactory.createEmptyBorder());
    }
    else
    {/* label on jframe or textfield on jframe */
      // On the frame the component never takes focus; the press handler below resets the current
      // focus owner's caret to its own position rather than moving focus here.
      setFocusable(false);
      addMouseListener(new MouseAdapter(){
	      public void mousePressed(MouseEvent e)// do not change focus or we loose focus accidentlly
	      {
		 Component fc=FocusManager.getCurrentManager().getFocusOwner();
		 if (fc instanceof JTextComponent){
		                  int cpos=((JTextComponent)fc).getCaretPosition();
		    if (cpos>=0) ((JTextComponent)fc).setCaretPosition(cpos);
		 }
		 getCaret().setSelectionVisible(true);
	      }
      		});
      // Keeps the selection painted even though this component never holds focus.
      getCaret().setSelectionVisible(true);
      if (islabel)
        setBorder(BorderFactory.createEmptyBorder(0,2,0,2));
      else if (field.lb!=null)
      {
        field.lb.setBorder(BorderFactory.createEmptyBorder(0,2,0,0));
        setBorder(BorderFactory.createEmptyBorder(0,0,0,2));
      }
      else
        setBorder(BorderFactory.createEmptyBorder(0,2,0,2));
    }
    setOpaque(opaque);// if it is a label, dont show the blue box by clicking the underlying panel
    setEditable(false);
    // Insertions reach the document only while the component is editable; because
    // setEditable(false) runs first, text has to be set while editable is switched on.
    if (field!=null)
      setDocument(new PlainDocument()
		  	{
			    public void insertString(int offs,
                      		       String str,
                      		       AttributeSet a)
              throws BadLocationException
            {
              if (essLabel.this.isEditable())
                super.insertString(offs,str,a);
            }
		  	});
  }

  /**
   * Reads getForeground, so the hand cursor shows whenever the foreground equals Color.blue, which
   * includes a WWW field with text.
   */
  public Cursor getCursor()
  {
    essdeb.traceln(9,"essLabel __GET_CURSOR");
    if(getForeground().equals(Color.blue))
      return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    else
      return super.getCursor();
  }

  /**
   * Labels on a panel in a frame under editStatus get essTypes.rdborder when they are the
   * focusedObj of the main panel's par, else essTypes.blborder; other labels get the empty border
   * regardless of setBorder, and non-labels use the border set on the component.
   */
  public Border getBorder()
  {
    Border b=BorderFactory.createEmptyBorder();
    if ((islabel)&&
        field!=null)
    {
      if (field!=null&&field.par.fieldypos>=0)
      {
        if (field!=null       &&
            field.frm!=null   &&
            field.frm.editStatus)
        {
          if (field.frm.mpan.par!=null   &&
              field==(field.frm.mpan.par).focusedObj)
          {/* focus transition on focused button */
            b=essTypes.rdborder;
          }
          else
          {/* common window colorbox w/o border */
            b=essTypes.blborder;
          }
        }
      }
    }
    else
    {
      b=super.getBorder();
    }
    return b;
  }


  /**
   * Uses the field's tlcolor as an RGB int, replaced by blue for a WWW field whose text component
   * holds text; without a field or par the inherited foreground is used.
   */
  public Color getForeground()
  {
    if (field==null||
        field.par==null)
      return super.getForeground();

    Color col=new Color(field.par.tlcolor);
    if (field.isWWWField())
    {/* activation of url/mail Adr font changes to blue */
      JTextComponent jtc=field.getJTComponent();
      if (jtc!=null&&
          jtc.getText().length()>0)
        col=Color.blue;
    }

    return col;
  }

  /**
   * Overrides the inherited caret reset with a no-op for this read-only view.
   */
  protected void resetCaret(boolean editState)
  {
  /* do nothing */
  }
  
  /**
   * Instance initializers run after super(f) and before the constructor body, so field is read as
   * the superclass constructor left it; a null field gives a handler with no frame.
   */
  essMouseEventHandler meh=new essMouseEventHandler((field!=null)?field.frm:null);
  

  public void mouseReleased(MouseEvent e)
  {
    boolean showSandGlass=true;
    int mods         = e.getModifiers();
    // A native click count of zero stays 0 and takes the focus branch below; otherwise meh decides
    // the count.
    int clcount      = e.getClickCount()==0?0:
                       meh.getclickcount(e);
    essdeb.traceln(9,"labMouseListener mouseReleased clcount="+clcount);
    if (field==null||
        field.par==null)
      return;
    if( ( mods & MouseEvent.BUTTON1_MASK )  != 0 )
    {
      // Double left click on non-empty text: ftype 25 opens the URL browser, 24 the mail browser,
      // 9 the image browser, and 56 with flag 0x8000000 outside cells and editors launches an
      // application; other types show no wait cursor.
      if (clcount==2)
      {
        essdeb.traceln(9,"labMouseListener 2xClick_&&_BUTTON1");
        JTextComponent jtc=field.getJTComponent();
        if (jtc!=null&&
            jtc.getText().length()>0)
        {
          if (field.par.ftype==25)
          {
            essdeb.traceln(9,"labMouseListener OS_WWW showUrlBrowser");
            field.frm.showUrlBrowser(jtc.getText());
          }
          else if (field.par.ftype==24)
          {
            essdeb.traceln(9,"labMouseListener OS_MAIL showMailBrowser");
            field.frm.showMailBrowser(jtc.getText());
          }
          else if (field.par.ftype==9)
          {
            essdeb.traceln(9,"labMouseListener OS_THUMBNAIL showImageBrowser");
            field.frm.showImageBrowser(jtc.getText());
          }
          else if (field.par.ftype==56&&
                   (field.par.flags&0x8000000)!=0&&
                   !field.iscell&&
                   !field.iseditor)
          {/* start a external overlapping application */
            essdeb.traceln(9,"labMouseListener OS_PROGRAM ");
            essTypes.initErrorField(field.frm,null,-1);
            essTypes.launchApplication(field,true);
            // After a launch the wait cursor appears only when flag bit 0x20000000 is set; the
            // browser cases keep the default true.
            showSandGlass=(field.par.flags&0x20000000)!=0;
          }
          else
            showSandGlass=false;
          essdeb.traceln(9,"labMouseListener showSandGlass="+showSandGlass);

          if (showSandGlass)
          {
            // Switches the frame to cursor type 3 now and queues waitCursorRunnable to run after
            // pending events.
            field.frm.setcursortype(3);
            SwingUtilities.invokeLater(new waitCursorRunnable(field.frm));
          }
        }
        e.consume();
      }
      else if (clcount==1)
      {
        essdeb.traceln(9,"labMouseListener mouseReleased ELSE");
        // A single left click toggles a checkbox only when faccess bit 2 is set, using doClick so
        // the checkbox fires its usual action.
        if (field.tf instanceof essCheckBox   &&
        		((field.par.faccess&2)!=0))
        {
          essdeb.traceln(9,"labMouseListener mouseReleased essCheckBox clcount is 1 fireAction");
          ((essCheckBox)field.tf).doClick();
        }
      }
      else if (clcount==0)
      {
        essdeb.traceln(9,"labMouseListener mouseReleased clcount="+clcount+" invokeLater");
        field.par.nofocus=false;// mousetouches field force increment of PageEntry regardless of focusability
        // Focus is requested later through the event queue, after this release has finished
        // dispatching.
        SwingUtilities.invokeLater(new setFocusRunnable(field));
      }
    }
    else if ( (mods & MouseEvent.BUTTON3_MASK) != 0)
    {
      // The right button opens the field's popup only on a single click as counted by meh.
      if (clcount==1)
      {
        essdeb.traceln(5,"labMouseListener 1_Cklick+BUTTON3");
        field.showPopupMenu(e);
      }
    }

    essdeb.traceln(9,"labMouseListener mouseReleased _END");
  }

  public void mousePressed(MouseEvent e)
  { // could appear after changing the focus by pressing and enter and remaining pressed enter, which causes mouseListeners to be called
    essdeb.traceln(9,"labMouseListener mousePressed");
    essdeb.traceln(9,"labMouseListener mousePressed e: "+e+"\n");
    // When the frame's dosyncer claims the press it is returned unconsumed; otherwise it is
    // consumed here.
    if (field.frm.dosyncer(e))
      return;

    e.consume();
  }

  public void mouseClicked(MouseEvent e)
  {
    essdeb.traceln(9,"labMouseListener mouseClicked e: "+e+"\n");
    if (field!=null)
    {
      // Any real click queues a focus request; only multi-clicks clear nofocus first, so a single
      // click leaves that flag as it was.
      if (e.getClickCount()>0)
      {
        if (field.par!=null&&
            e.getClickCount()>1)
          field.par.nofocus=false;// mousetouches field force increment of PageEntry regardless of focusability
        SwingUtilities.invokeLater(new setFocusRunnable(field));
      }
    }
    e.consume();
  }

  /**
   * Enter and exit events are consumed with no other effect.
   */
  public void mouseEntered(MouseEvent e)
  {
    e.consume();
  }

  public void mouseExited(MouseEvent e)
  {
    e.consume();
  }

}
