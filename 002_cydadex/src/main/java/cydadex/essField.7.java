package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public final class essField extends JLayeredPane {

  essField iffield	= null;
  IFPoolDown ifpd		= null;

  /** A label, used as a calendar symbol, a color-button or a file-browser-button. */
  JLabel startLb = null;

  /** The component holding the field's content, e.g. a text area or a table. */
  JComponent tar         = null;

  /** A popup menu shown for pull-down action fields. */
  JPopupMenu popup      = null;

  essFrame frm          = null;

  /** A text-field for a date, a color, ot text-area */
  public JComponent tf  = null;

  public essFPar par    = null;

  /** A popup window, used if a selectable list has to be presented.*/
  public essPDList pdlist = null;

  /** A popup window, used if a calendar has to be presented.    */
  public essCalendar calpanel = null;

  /** A window for editing text areas */
  public essTextAreaWindow taframe = null;

  /** True if this essField is used as a table cell */
  boolean iscell=false;
  
  boolean iseditor=false;

  /**
   * Opens, toggles or refuses the popup that belongs to this field's type. Returns true when a
   * popup was shown or hidden, so callers treat the input event as consumed. Returns false when
   * nothing applies, for example when the field is read-only or a time field gets a single click.
   */
  public boolean showPD(int clickcount) {
    Component c = null;
    String tmp = null;
    switch (par.ftype) {
      case 6:
        essdeb.traceln(4, " showPD iscell_OS_TEXT&essconst.T_TAREA");
        if (par.ttype == 10002 && iscell) {
          if (frm.mtafr == null)
            frm.mtafr = new essMultilineTextAreaWindow(frm);
          if (taframe == null)
            taframe = frm.mtafr;
          c = taframe;
          break;
        }
      // Type 6 fields that are not type 10002 cells fall through to here on purpose and use the
      // pick list like every other type. The list is built once and then reused.
      default:
        if (pdlist == null) {
          if (par.ftype == 5) {
            setTimeItems();
          } else {
            if (par.ttype == 10001 || par.ttype == 10004) {
              setPopupItems(false, 0);
            }
          }
        }
        essdeb.traceln(5, " showPD default parent: " +
          (pdlist != null && pdlist.getParent() != null ?
            essdeb.clname(pdlist.getParent()) : "NULL"));
        c = pdlist;
        break;
      case 4:
        essdeb.traceln(4, " showPD OS_DATE");
        if (calpanel == null) {
          if (frm.calpanel == null) {
            if (frm.calp == null) {
              // Take the calendar settings from the outermost parent frame.
              essFrame frm2, xfrm = null;
              // This walks the prfrm chain up to the frame that has no parent. For a top-level
              // frame, xfrm is frm itself.
              for (frm2 = frm; frm2 != null; frm2 = frm2.prfrm) {
                xfrm = frm2;
              }
              if (xfrm != null) {
                frm.calp = xfrm.calp;
                // calp is the same object as xfrm.calp after the assignment above, so these four
                // copies assign each field to itself.
                frm.calp.months = xfrm.calp.months;
                frm.calp.days = xfrm.calp.days;
                frm.calp.dayformat = xfrm.calp.dayformat;
                frm.calp.fDayOfW = xfrm.calp.fDayOfW;
              }
            }
            frm.calpanel = new essCalendar(frm);
          }
          calpanel = frm.calpanel;
        }
        c = calpanel;
        break;
      case 15:
        if (iscell) {
          essdeb.traceln(4, " showPD OS_TEXTAREA");
          if (frm.ftafr == null)
            frm.ftafr = new essFormatedTextAreaWindow(frm);
          if (taframe == null)
            taframe = frm.ftafr;
          c = taframe;
        }
        break;
    }
    if (c == null) {
      essdeb.traceln(4, " showPD (c==null) RETURN");
      return false;
    }
    essdeb.traceln(5, " showPD c.isShowing=" + c.isShowing());
    if (c.isShowing()) {
      essdeb.traceln(3, " showPD isShowing setVisible=>false");
      boolean toret = true;
      // When the calendar is already showing for a different date field, it stays open and is
      // re-targeted to this field below. Any other showing popup is hidden, so a second press on
      // the same field closes it.
      if (par.ftype == 4 &&
          calpanel.oldfieldnum != par.fieldnum && clickcount != 1) {
        essdeb.traceln(3, " showPD isShowing another OS_DATE-Field");
      } else {
        essdeb.traceln(3, " showPD isShowing RETURN==FALSE");
        c.setVisible(false);
        return toret;
      }
    } else if (clickcount == 1) {
      // A single click on a type 47 or date field never opens a popup. These open only on a double
      // click or from the keyboard, where the click count is 0.
      if (par.ftype == 47 || par.ftype == 4) {
        essdeb.traceln(3, " showPD Not_Showing OS_DATE_or_OS_HEX RETURN");
        return false;
      }
    }
    
    switch (par.ftype) {
      case 5: {
        // Bit 2 of faccess must be set for the time list to open. Without it the field is treated
        // as not editable.
        if((par.faccess&2) == 0) return false;
        int step = 0;
        String tmp2;
        tmp2 = "";
        Calendar cal = Calendar.getInstance();
        int hr = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);

        tmp = ((JTextField)tf).getText();
        if(tmp.length() > 0) {
          step = tmp.indexOf(':');
          if(step != -1) {
            // The text is expected as "H:MM" with an optional suffix. A non-numeric hour or minute
            // throws NumberFormatException. Fewer than two digits after the colon throws
            // StringIndexOutOfBoundsException.
            hr = Integer.parseInt(tmp.substring(0,step));
            min = Integer.parseInt(tmp.substring(step+1, step+3));
            if(tmp.length() > step+2) tmp2 = tmp.substring(step+3);
          }
        } else {
          // An empty field starts from the current time. Unless mtimemod is set, the hour is taken
          // on the 12-hour clock and an am/pm suffix is added.
          if(!par.place.mtimemod) {
            hr = cal.get(Calendar.HOUR);
            tmp2 = cal.get(Calendar.AM_PM) == Calendar.AM ? "am" : "pm";
          }
        }
        /* 0=15 Min, 1=30 Min, 2=60 Min */
        switch(par.place.mtimestep) {
          // If mtimestep is outside 0..2, step keeps the colon index or 0. A step of 0 makes the
          // modulo below throw ArithmeticException.
          case 0: step = 15; break;
          case 1: step = 30; break;
          case 2: step = 60; break;
        }

        // This rounds down to the step and then moves one step ahead. For example, 10:07 with a
        // 15-minute step becomes 10:15, and 10:15 becomes 10:30. Minute 45 with step 15 gives 60,
        // and no carry into the hour is made.
        min -= min%step;
        min += step;
        tmp = essTypes.toTimeString(hr)+":"+essTypes.toTimeString(min)+tmp2;
        // The list entry is selected only if its text matches exactly, so the result must use the
        // same formatting as the list items.
        pdlist.list.setSelectedValue(tmp, true);
      }
      // falls through to show the time list
      case 6:
        if (par.ttype == 10002 &&
            taframe != null) {
          taframe.showFrame(this);
          break;
        }
      default:
        essdeb.traceln(3, " showPD default");
        // An empty data list never opens a pick list. Time fields are exempt because their items
        // come from setTimeItems.
        if(par.getDataSize() <= 0 && par.ftype != 5) {
          essdeb.traceln(3, " showPD default return FALSE (tabData.size==0)");
          return false;
        } else if(par.ftype == 5) {
          // Time fields open their list only on a double click.
          if(clickcount != 2) {
            essdeb.traceln(3, " showPD default return FALSE (os_time): clickcount "+clickcount);
            return false;
          }
        }
        // With no text component, the list keeps its own colours and font.
        if (tf == null);
        else {
          Color color = tf.getForeground();
          pdlist.list.setForeground(color);
          pdlist.list.setSelectionForeground(color);
          pdlist.list.setBackground(tf.getBackground());
          pdlist.list.setFont(tf.getFont());
        }
        pdlist.setVisible(true);
        setPDListHeigth(pdlist);
        if (par.ttype==10012) {
          selectMselect();
        } else if(par.ftype != 5) {
          pdlist.list.clearSelection();
          if (tf instanceof JTextComponent) {
            tmp = ((JTextComponent)tf).getText();
            // An empty field is matched against a single-space list entry.
            if (tmp.length() == 0) {
              tmp = " ";
            }
            pdlist.list.setSelectedValue(tmp, true);
            // When the field's text is not in the list, outside of table cells the first entry is
            // selected and the field is cleared.
            if (pdlist.list.getSelectedIndex()<0 &&
                !iscell) {
              pdlist.list.setSelectedIndex(0);
              ((JTextComponent)tf).setText("");
            }
          }
        }
        pdlist.repaint();
        essdeb.traceln(8, " showPD default isShowing=" + pdlist.isShowing() +
          " isVisible=" + pdlist.isVisible() +
          " hasFocus=" + pdlist.list.hasFocus() +
          " hasParent=" + (pdlist.getParent() != null));
        break;
      case 4:
        if((par.faccess&2) == 0) return false;
        essdeb.traceln(8, " showPD OS_DATE 2.1_Parent: " +
          calpanel.getParent() + ";");
        essdeb.traceln(8, " showPD OS_DATE 2.3_isVisible/isShowing:" +
          calpanel.isVisible() + "/" + calpanel.isShowing());
        if (!iscell && !iseditor) {
          calpanel.setFont(par.font);
        } else {
          // Table cells and editors take the font of their own component rather than the field
          // parameters.
          calpanel.setFont(tf.getFont());
        }
        calpanel.doLayout();
      	calpanel.setSize(calpanel.getPreferredSize());
        setPDListHeigth(calpanel);
        calpanel.setDateCalendar(this);
        essdeb.traceln(5, " showPD OS_DATE calpanel.setVisible");
        calpanel.setVisible(true);
        essdeb.traceln(8, " showPD OS_DATE calpanel.setfocusintern");
        // Focus moves into the calendar only when it is opened from the keyboard, where the click
        // count is 0.
        if(clickcount == 0) calpanel.setfocusintern();
        break;
      case 15:
        essdeb.traceln(8, " showPD OS_TEXTAREA text=" +
          ((JTextComponent)tar).getText());
        taframe.showFrame(this);
        break;
    }
    essdeb.traceln(8, " showPD return TRUE");
    return true;
  }




  /**
   * Dispatches a mouse or keyboard trigger, where clcount 0 means keyboard, to the popup for this
   * field type. Returns whether the triggering event should be consumed.
   */
  public boolean reactionForPDListener(int clcount) {
    essdeb.traceln(3, "reactionForPDListener __START");
    boolean shallConsume = false;
    essdeb.traceln(4, "reactionForPDListener: clcount "+clcount);
    switch(par.ftype) {
      case 4:
      case 5:
        essdeb.traceln(3, "reactionForPDListener OS_DATE="+(calpanel != null));
        // A read-only date or time field does not fall through to showPD, so nothing opens.
        if((par.faccess&2) == 0) break;
      default:
        essdeb.traceln(3, "reactionForPDListener default");
        shallConsume = showPD(clcount);
        break;
      case 47:
        essdeb.traceln(3, "reactionForPDListener showColorChooser");
        // Type 47 fields and the file chooser types 51 to 53 react only to a double click or to
        // the keyboard.
        if(clcount != 2 && clcount != 0) break;
        shallConsume = showColorChooser();
        break;
      case 51:
      case 52:
      case 53:
        essdeb.traceln(3, "reactionForPDListener FChooser");
        // The file chooser dialog is created once per frame and shared by its fields.
        if (frm.rfchd == null)
          frm.rfchd = new essFileChooserDialog(frm);
        if(clcount != 2 && clcount != 0) break;
        shallConsume = frm.rfchd.showFileChooser(this) != null;
        break;
      case 66:
        // For type 66, the row texts are passed to the bitmap dialog as names. A null result,
        // meaning the dialog was cancelled, leaves the text unchanged, but the event is still
        // consumed.
        if(tf == null || clcount != 2) break;
        String[] names=null;
        String cont = ((JTextField)tf).getText();
        int namelen = 0;
        Row row = null;
        if (par.tabData != null) {
          namelen = par.tabData.size();
          names=new String[namelen];
          for(int i=0; i < namelen; i++) {
            row = (Row)par.tabData.get(i);
            names[i] = row.toString();
          }
        }
        if(frm.globbm == null) frm.globbm = new essBitmap();
        cont = frm.globbm.showDialog(frm.cont,  par.title != null ? par.title : "unknown",
          cont, par.feditlen, 8, names);
        if(cont != null) {
          ((JTextField)tf).setText(cont);
        }
        shallConsume = true;
        break;
    }
    return shallConsume;
  }



  public void paintComponent(Graphics g) {
    super.paintComponent(g); 
    if (frm == null || par == null)
      return;

    if (frm.editStatus && par.ttype == 10016) {
      setBorder(essTypes.emptyborder);
      essTypes.paint(frm, par, g, frm.curscale, true, false);
    }
  }


  public boolean showColorChooser() {
    Object[] objs;
    Color c;
    if((par.faccess & 2) != 0) {
      objs = essTypes.showColorChooser(tf, ((JTextComponent)tf).getText(), par.title);
      c = (Color)objs[0];
      updateColorButton(c, true);
      ((JTextField) tf).setText((String)objs[1]);
      return true;
    }
    return false;
  }

  private void updateColorButton(Color c, boolean isopaque)  {
    essdeb.traceln(3,"updateColorButton __START isopaque="+isopaque+ " c: " + c);
    startLb.setIcon(null);
    startLb.setOpaque(isopaque);
    if(isopaque) {
      startLb.setBackground(c);
      startLb.setBorder(BorderFactory.createEtchedBorder(
        c.brighter(), c.darker()));
    } else startLb.setBorder(BorderFactory.createEmptyBorder());
  }





  final class localTFActionListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      essdeb.traceln(8, "localTFActionListener __START event: " +
        event.paramString());
      if (par == null || frm == null || frm.editStatus) {
        essdeb.traceln(3, "localTFActionListener BREAK ");
        return;
      }
      int fnum = 0;
      essField fobj = frm.getMaskFO();
      if (fobj != null && fobj.par != null) {
        essdeb.traceln(8, "localTFActionListener fobj:" + fobj.sprint());
        fnum = fobj.par.fieldnum;
        if (par.ttype == 10003) {
          essdeb.traceln(8, "localTFActionListener essconst.T_PDACTION do nothing");
          // pass to the stuff below.
        } else if (fobj.par.isSubmask()) {
          essdeb.traceln(5, "localTFActionListener isSubmask==TRUE modif="+
            event.getModifiers());
          // A modifier value of -11 skips the save check. When a cell edit cannot be broken off
          // directly, the check is queued as an Enter key event and this action stops.
          if (event.getModifiers() != -11 && fobj.isValidEditSubmask() &&
            !(frm.hasSurvbit() && par.ttype == 10005 &&
            (par.action == 49 ||
            par.action == 7 ||
            par.action == 11 ||
            par.action == 25)) &&
            ((essTable)fobj.tar).anythingForSave()) {
            essdeb.traceln(3, "localTFActionListener anythingForSave==TRUE");
            if(fobj.editorBreakCellEditing()) {
              essdeb.traceln(3, "localTFActionListener editorBreakCellEditing==TRUE");
             // CheckEditEvent instead of checkEditSaved:
              essCheckEditEvent ce = new essCheckEditEvent(fobj, 
                new essKeyEvent(tf, 0, 0L, 0, KeyEvent.VK_ENTER, 'Y', par.fieldnum), true);
              frm.eq.add(ce);
              return;
            }
            essdeb.traceln(3, "localTFActionListener CALL CHECKEDITSAVED");
            ((essTable)fobj.tar).checkEditSaved(false);
          }
        } else if (fobj.par.ttype == 10005 ||
          fobj.par.ttype == 10015) {
        } else {
          essdeb.traceln(5, "localTFActionListener ___MAY_sendField");
          fobj.par.sendField(fnum, false, null, true, -1, false);
        }
      }
      if (par.ttype == 10005 &&
        par.action == 22) {
        essdeb.traceln(4, "localTFActionListener _NUM_FFUNC_HELP_Button");
        frm.showHelpBrowser(null, frm.mpan.par.maskname,
          frm.mpan.par.masknum);
      } else if (par.ttype == 10003) {
        essdeb.traceln(4, "localTFActionListener _T_PDACTION");
        if (tf != null) {
          // A field with a negative y position is a menu entry, so its JMenu is opened in place
          // instead of the popup.
          if (par.fieldypos >= 0) {
            popup.show(tf, 0, par.tfH);
          } else {
            ((JMenu)tf).requestFocus();
            ((JMenu)tf).doClick(0);
            ((JMenu)tf).setSelected(true);
            ((JMenu)tf).setPopupMenuVisible(true);
          }
        }
      } else {
        essdeb.traceln(4, "localTFActionListener -- NO_t_pdaction action="+
          par.action);
        if (par.ftype == 61) {
          essdeb.traceln(4, "localTFActionListener Text[" +
            ((JButton)event.getSource()).getText() + "]");
          // Type 61 buttons send their position as the contents. With no position, the contents
          // are set to "" and nothing is sent.
          par.contents = ((essButton)event.getSource()).getPos();
          if (par.contents == null) {
            par.contents = "";
            return;
          }
        }
        par.sendField(fnum, false, event, true, -1, false);
      }
      essdeb.traceln(8, "localTFActionListener __END");
    }
  } // End InnerClass



  /**
   * Routes keys to an open pick list, opens the list on a plain Down key, and remembers the
   * consume decision. This lets keyTyped and keyReleased of the same keystroke be swallowed too.
   */
  final class mpdKeyListener extends KeyAdapter {

    boolean toconsume = false;

    public mpdKeyListener() {}



    public void keyPressed(KeyEvent e) {
      essdeb.traceln(8, "mpdKeyListener ____keyPressed");
      toconsume = false;
      if (frm.dosyncer(e)) {
        return;
      }
      essdeb.traceln(8, "mpdKeyListener ____keyPressed");
      int key = e.getKeyCode();
      int modif = e.getModifiers();
      boolean ismuinse = false;
      if (pdlist != null && pdlist.list.isShowing()) {
        if ((modif&frm.editMod) != 0 &&
            key == KeyEvent.VK_ESCAPE) {
          essdeb.traceln(3, "mpdKeyListener keyPressed Mod+ESCAPE list.setVisible(FALSE)");
          pdlist.setVisible(false);
          pdlist.list.clearSelection();
          toconsume = true;
        } else {
          essdeb.traceln(3, "mpdKeyListener keyPressed pdlist.keyPressed");
          e.setSource(pdlist.list);
          if (key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN) {
            pdlist.list.processkeyevent(e);
            essdeb.traceln(3, "mpdKeyListener keyPressed AFTER list.processkeyevent e.consumed=" + e.isConsumed());
          } else {
            pdlist.keyPressed(e);
            essdeb.traceln(3, "mpdKeyListener keyPressed AFTER pdlist.keyPressed e.consumed=" + e.isConsumed());
          }
        }
        // While the list is showing, every key is consumed except G or N pressed with codeMod,
        // which pass on to the frame.
        toconsume = (modif&frm.codeMod) == 0 ||
          (key != KeyEvent.VK_G && key != KeyEvent.VK_N);
        essdeb.traceln(3, "mpdKeyListener keyPressed processKeyEvent toconsume=" + toconsume + " codeMod=" + ((modif&frm.codeMod) == 0) + " not_VK_G_und_VK_N=" +
          (key != KeyEvent.VK_G && key != KeyEvent.VK_N));
      } else if (modif == 0 && key == KeyEvent.VK_DOWN &&
        reactionForPDListener(0)) {
        essdeb.traceln(3, "mpdKeyListener ___keyPressed VK_DOWN consume");
        toconsume = true;
      } else if (e instanceof essKeyEvent &&
        ((essKeyEvent)e).isautoedit) {
        essdeb.traceln(3, "mpdKeyListener ___keyPressed essKeyEvent_&_VK_DOWN BREAK");
        toconsume = true;
      } else if (iffield != null &&
          iffield.ifpd != null) {
        essdeb.traceln(3, "mpdKeyListener keyPressed ifpd.handleEvent");
        iffield.ifpd.handleEvent(e);
      }
      if (toconsume) {
        essdeb.traceln(8, "mpdKeyListener ___keyPressed toconsume=" + toconsume);
        e.consume();
      }
    }

    public void keyTyped(KeyEvent e) {
      essdeb.traceln(8,
        "mpdKeyListener __keyTyped toconsume=" + toconsume);
      if (toconsume) {
        e.consume();
      }
    }

    public void keyReleased(KeyEvent e) {
      essdeb.traceln(8,
        "mpdKeyListener __keyReleased toconsume=" + toconsume);
      if (toconsume) {
        e.consume();
      }
    }
  } // End InnerClass


  final class mpdMouseListener extends MouseAdapter {

    essField field   = null;

    boolean shallConsume   = false;

    int mods = 0;

    essMouseEventHandler meh = new essMouseEventHandler(frm);

    boolean selall = false;

    int plen = 0;

    int clen = 0;

    public void mousePressed(MouseEvent e) {
      shallConsume = false;
      mods = e.getModifiers();
      int clcount = meh.getclickcount(e);
      essdeb.traceln(4, "mpdMouseListener mousePressed __START clcount="+
        clcount);
      if (frm == null || frm.editStatus ||
          par == null) {
        e.consume();
        return;
      }
      if (!iseditor) {

      }
      essdeb.traceln(3, "mpdMouseListener mousePressed par.nofocus="+
        par.nofocus);
      if (tf instanceof JTextComponent) {
        plen = ((JTextComponent) tf).getText().length();
      }
      // nofocus is read once and then reset. When it was set, mouseClicked selects the whole text,
      // as when a field is first entered.
      selall = par.nofocus;
      par.nofocus = false;
      if ((mods&InputEvent.BUTTON1_MASK) != 0) {
        essdeb.traceln(3, "mpdMouseListener mousePressed BUTTON1");
        // These types handle every click count themselves in reactionForPDListener. All other
        // types open their popup on a single click only.
        if (par.ftype == 4 ||
            par.ftype == 47 ||
            par.ftype == 51 ||
            par.ftype == 52 ||
            par.ftype == 53 ||
            par.ftype == 5 ||
            par.ftype == 66) {
          essdeb.traceln(3, "mpdMouseListener mousePressed HEX/DATE/FILENAME/DIRNAME");
          reactionForPDListener(clcount);
        } else if (clcount == 1) {
          essdeb.traceln(3, "mpdMouseListener mousePressed 1_Click+BUTTON1 reactionForPDListener");
          shallConsume = reactionForPDListener(1);
        }
      }
      essdeb.traceln(3, "mpdMouseListener mousePressed shallConsume="+shallConsume);
      // Focus stays where it is when a popup took the click.
      if (!shallConsume && !iseditor) {
        setFocusIntern();
      }
      essdeb.traceln(3, "mpdMouseListener mousePressed __END consumed="+ e.isConsumed());
    }

    public void mouseClicked(MouseEvent e) {
      essdeb.traceln(8, "mpdMouseListener mouseClicked shallConsume="+shallConsume);
      if (frm == null || frm.editStatus ||
          par == null) {
        e.consume();
        return;
      }
      Component c = null;
      if (shallConsume) {
        essdeb.traceln(8, "mpdMouseListener __shallConsume");
        e.consume();
        switch (par.ftype) {
          case 4:
            essdeb.traceln(8, "mpdMouseListener __shallConsume IS_CALENDER:"+
              (calpanel != null));
            if (calpanel != null && calpanel.isShowing()) {
              essdeb.traceln(8, "mpdMouseListener Clicked calpanel.setfocusintern");
              calpanel.setfocusintern();
              c = calpanel;
            }
            break;
          case 15:
            essdeb.traceln(8, "mpdMouseListener __shallConsume OS_TEXTAREA");
            break;
          default:
            essdeb.traceln(8, "mpdMouseListener __shallConsume IS_pdlist:"+
              (pdlist != null));
            if (pdlist != null && pdlist.isShowing()) {
              essdeb.traceln(8, "mpdMouseListener Clicked pdlist.requestFocus");
              pdlist.list.requestFocus();
              c = pdlist;
            }
            break;
        }
      }
      if (c == null && tf instanceof JTextField &&
          ((JTextField)tf).isEditable() &&
            selall) {
        essdeb.traceln(8, "mpdMouseListener Clicked tf.selectAll");
        clen = ((JTextComponent) tf).getText().length();
        // A change in text length between press and click means the text was edited by the click,
        // so selecting all is skipped.
        if(plen != clen) {
          essdeb.traceln(3, "mpdMouseListener Clicked inser action plen="+plen+" clen="+clen);
        }
        else if(tf instanceof essTextField) ((essTextField)tf).selectAll();
        else ((JTextField)tf).selectAll();
        par.nofocus = false;
      }
      selall = false;
    }

    public void mouseReleased(MouseEvent e) {
      if (shallConsume || frm == null ||
          frm.editStatus) {
        e.consume();
      }
    }
  } // End InnerClass



} // End class essField
