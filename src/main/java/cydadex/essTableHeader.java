/*
 * Gives a table's header a right-click menu for sorting, sum display, moving a column to the end,
 * sort reset and saving, tailored tooltips and auto-scrolling while columns are dragged or
 * resized. initEssTableHeader must run first: it stores the frame, the column model, the renderer
 * and the mouse listeners. A right-click goes through showHeaderPopup and showpopup, which build
 * the menu once (createpopup), set its radio and check states (updatepopup) and show it. A chosen
 * item runs the shared action, which uses lastcolumn and lme, set when the menu was shown, and
 * passes a request to the table's field through sendSurvpos. The popup listener keeps
 * ispopupvisible in step, and the mouse handlers read it to close the menu or toggle it.
 */
package cydadex;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.plaf.TableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

//
// final class essTableHeader
//
// Implementation des TableHeaders fuer die essTable.
// Ausserdem werden PopupMenus fuer alternative Funktionen und der
// 'resizing Cursor' implementiert.
//
// Interface:
//    getCursor()
//    getToolTipText(MouseEvent)
//    setUI(TableHeaderUI)
//
final class essTableHeader extends JTableHeader implements MouseMotionListener, ActionListener
{
    // alte Spalte
    private int lastcolumn = -1000;
    // indicate visible, i.e. not canceled HeaderPopup
    private boolean ispopupvisible = false;
    //
    private boolean islastscroll = true;
    //
    private MouseEvent lme = null;
    // Popup-Menue fuer den Header
    JPopupMenu thpopup = null;
    // Hashtable fuer die Popups
    private Hashtable ppitems = new Hashtable(7);
    // Aussehen fuehrt zu 'resizing'
    private Cursor resizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);

    // Frame des Eingabefeldes
    private essFrame frm;

    // initialize default settings
    //
    public void initEssTableHeader(essField f, TableColumnModel tcm) {
        // The frame is needed before any tooltip or menu text can be produced; getToolTipText
        // returns an empty string while frm is still null.
        frm =  f.frm;

        setColumnModel(tcm);
        setDefaultRenderer(new essHeaderRenderer());

        addMouseMotionListener(this);
        addMouseListener(new MouseAdapter() {
            // Set when a press only closed an open popup, so the click that follows is ignored;
            // each click resets it.
            boolean blockclick = false;
            public void mouseClicked(MouseEvent e) {
                // A click at the end of a resize drag lands on a column border and must not open
                // the menu.
                if (hasResizeCursor()) {
                    essdeb.traceln(9, "JTableHeader mouseClicked BREAK hasResizeCursor");
                    return;
                }

                int modif = e.getModifiers();

                // A right-click opens or toggles the menu; a plain left click does nothing else
                // here.
                if ((modif & InputEvent.BUTTON3_MASK) != 0) {
                    // Popup oeffnen
                    essdeb.traceln(9, "JTableHeader mouseClicked thpopup.show");
                    showHeaderPopup( e);
                } else if ((modif & InputEvent.BUTTON1_MASK) == 0 || blockclick) {
                    essdeb.traceln(9, "JTableHeader mouseClicked DO_NOTHING blockclick="+blockclick);
                }
                blockclick = false;
            }

            boolean relcon = false;

            // Focus is pulled to the table's field before the resize check, so it also moves when
            // a resize starts.
            public void mousePressed(MouseEvent e) {
                essdeb.traceln(9, "JTableHeader mousePressed ClickCount="+e.getClickCount());
                JTable jt = getTable();
                int modif = e.getModifiers();

                relcon = false;

                // Focus ganz scho wiedder rianne hole !
                if (   jt instanceof essTable
                    && ((essTable)jt).field!=null
                    && ((essTable)jt).field.frm!=null
                    && ((essTable)jt).field.frm.mpan.par!=null
                    && ((essTable)jt).field.frm.mpan.par.focusedObj!=((essTable)jt).field) {
                    essdeb.traceln(9, "JTableHeader mousePressed CALL setFocusIntern");
                    ((essTable)jt).field.setFocusIntern();
                } else {
                    essdeb.traceln(9, "JTableHeader mousePressed is focusedObj");
                }

                // fuer eine im Tableheader reserve Cursor, gegen behindern
                // beim Cursor beim 'Resizing' setzen
                if (hasResizeCursor()) {
                    essdeb.traceln(9, "JTableHeader mousePressed BREAK hasResizeCursor");
                    return;
                }

                blockclick = false;
                // A non-right press while the menu is open only closes it; blockclick then makes
                // mouseClicked skip the same gesture.
                if ((modif & InputEvent.BUTTON3_MASK) == 0 && thpopup!=null && ispopupvisible) {
                    essdeb.traceln(9, "JTableHeader mousePressed thpopup isVisible="+thpopup.isVisible());
                    if (thpopup.isVisible()) {
                        thpopup.setVisible(false);
                    }
                    blockclick = true;
                }
            }

            // The table settings are saved after every release, whether it ended a resize, a
            // column move or a plain click.
            public void mouseReleased(MouseEvent e) {
                // sichern
                essTypes.savingTableSetting(frm);
            }

        });
    }

    public void setUI(TableHeaderUI ui) {
       // The given UI is ignored, so every look-and-feel change installs essBasicTableHeaderUI
       // instead.
       super.setUI(new essBasicTableHeaderUI());
    }


    private boolean hasResizeCursor() {
        // This is an identity test, so it is true only when the cursor set on the header is the
        // same instance that getPredefinedCursor returned for resizeCursor.
        return (getCursor()==resizeCursor);
    }

    // getCursor
    //
    public Cursor getCursor() {
        Cursor c = super.getCursor();
        essdeb.traceln(4, "JTableHeader getCursor isWait="+(c.getType()==Cursor.WAIT_CURSOR)+" c:"+c);
        // A wait cursor set on the header is shown as the default arrow, so the header never shows
        // a busy cursor.
        if (c.getType()==Cursor.WAIT_CURSOR) {
            c = new Cursor(Cursor.DEFAULT_CURSOR);
        }
        return c;
    }

    // getToolTipText
    //
    public String getToolTipText(MouseEvent e) {
        String ttt = null;

        essdeb.traceln(9, "JTableHeader getToolTipText super.ttt["+super.getToolTipText()+"]"
                          +" xpos="+e.getPoint().x+"");

        if (frm==null) {
            return "";
        }

        TableColumnModel cm = getColumnModel();
        int index = columnAtPoint(e.getPoint());

        if (index!=-1) {
            TableColumn tc = cm.getColumn(index);
            essdeb.traceln(9, "JTableHeader getToolTipText index="+index+" width="+((tc!=null)?tc.getWidth():-1)+"");

            // A tooltip is built only when a tooltip text is already set on the header or the
            // column is at most 10 pixels wide; moving a column to the back sets its preferred
            // width to 10, which brings it into this range.
            if  (tc!=null
               &&(  super.getToolTipText()!=null
                 ||(tc.getWidth()<=10)
                )
               ){
                    Object val = tc.getHeaderValue();
                    essdeb.traceln(9, "JTableHeader getToolTipText HeaderValue:"+val);
                    // Column values give their title; essFPar values prefer a non-empty tooltip
                    // and fall back to their title; any other value leaves ttt null for
                    // stringToToolTip.
                    if (val instanceof Column) {
                        ttt = ((Column)val).colTitel;
                    } else if (val instanceof essFPar) {
                        if (   ((essFPar)val).tooltip!=null
                            && ((essFPar)val).tooltip.length()>0) {
                            ttt = ((essFPar)val).tooltip;
                        } else {
                            ttt = ((essFPar)val).title;
                        }
                    }
            }
        }
        essdeb.traceln(9, "JTableHeader getToolTipText index="+index+" ttt["+ttt+"]");
        return essField.stringToToolTip( frm, ttt);

    }

    private void showHeaderPopup( MouseEvent me) {

        essdeb.traceln(9, "JTableHeader showHeaderPopup __START");

        int vc = -1;
        int mc = -1;
        Object val = null;

        JTable table = getTable();
        TableColumnModel tcm = table.getColumnModel();

        if (tcm!=null) {
            // The view column under the pointer is mapped to its model index, so lastcolumn and
            // the sort requests refer to model columns even after columns were reordered.
            vc = tcm.getColumnIndexAtX( me.getX());
            if (vc >= 0) {
                mc = table.convertColumnIndexToModel( vc);
            }
        }

        if (mc<0) {
            essdeb.traceln(9, "JTableHeader showHeaderPopup BREAK (mc<0)");
            return;
        }

        essdeb.traceln(9, "JTableHeader showHeaderPopup vc="+vc+", mc="+mc);

        TableColumn tc = tcm.getColumn( vc);

        showpopup( me, this, tc.getHeaderValue(), mc);

        // showpopup stored this same event object in lme, so changing its source makes the menu
        // actions use the table, not the header, as the component they pass on.
        me.setSource( table);

    }

    void showpopup( MouseEvent me, JComponent jc, Object val, int mc) {

        essdeb.traceln(4, "JTableHeader showpopup _START jc:"+essdeb.clname(jc));

        // createpopup also runs when the menu is about to hide, so item texts are refreshed from
        // the frame on every right-click.
        createpopup();
        // A right-click on the same model column while the menu is visible closes it; lastcolumn
        // is reset to the sentinel so a following action sees an invalid state.
        if (val==null || (ispopupvisible && lastcolumn == mc)) {
            essdeb.traceln(9, "JTableHeader showpopup HIDE");
            lastcolumn = -1000;
            thpopup.setVisible(false);
            return;
        }

        essdeb.traceln(9, "JTableHeader showpopup SHOW");
        lastcolumn = mc;
        lme = me;
        Font font = jc.getFont();

        // Menu fonts are copied only when they differ from the invoking component's font, which
        // avoids walking the menu tree on every click.
        if (!font.equals(thpopup.getFont())) {
            essdeb.traceln(9, "JTableHeader showpopup SHOW setMenusFont font="+font);
            essTypes.setMenusFont(thpopup.getSubElements(), font);
        }

        updatepopup( val);

        // For a tree view, the sort items are switched off while any top-level node is expanded.
        if (jc instanceof essFTree) {
            // wg. schon Expanded Nodes keinen Sort anzeigen
            toggleHPEnablState( (essFTree)jc);
        }

        // pack recomputes the size after texts, fonts and enabled states may have changed.
        thpopup.pack();

        essdeb.traceln(9, "JTableHeader showpopup SHOW prefSize:"+thpopup.getPreferredSize());
        thpopup.show( jc, me.getX(), me.getY());
    }

    private void updatepopup(final Object cv) {
        essdeb.traceln(9, "JTableHeader updatepopup __START");

        int order = 0;
        boolean hassum = false;
        Object obj = null;
        String title = "";
        if (cv instanceof essCellObj) {
            essCellObj co = (essCellObj)cv;
            // Index 12 holds the sort order, whose sign picks the radio item, and index 9 holds
            // the title, which is only traced.
            order = co.getipar( 12);
            hassum = co.hassum();
            title = co.getspar( 9);
            essdeb.traceln(9, "JTableHeader updatepopup ["+title+"] order="+order+", hassum="+hassum);
        } else {
            essdeb.traceln(9, "JTableHeader updatepopup BREAK invalid value");
            return;
        }

        // aufwaerts (11375) / abwaerts (11376)
        String key = Integer.toString( order>0?11375:order<0?11376:-1);
        obj = ppitems.get( key);
        // Selecting an item in the shared ButtonGroup deselects the others, so with order 0 the
        // hidden item clears both visible sort choices.
        if (obj!=null) {
            ((JRadioButtonMenuItem)obj).setSelected( true);
            essdeb.traceln(9, "JTableHeader updatepopup order Name["+((JRadioButtonMenuItem)obj).getText()+"] selected="+(((JRadioButtonMenuItem)obj).isSelected()));
            ((JRadioButtonMenuItem)obj).invalidate();
        }

        key = Integer.toString( 11377);
        obj = ppitems.get( key);
        // Summen-Icon
        if (obj!=null) {
            ((JCheckBoxMenuItem)obj).setState( hassum);
        }
    }

    private void createpopup() {
        if (thpopup==null) {
            essdeb.traceln(9, "JTableHeader thpopup NEW");
            thpopup = new JPopupMenu();
            // ungewollte Events unterdruecken
            thpopup.addPopupMenuListener(new essPopupMenuAdapter(){
                public void popupMenuWillBecomeVisible(PopupMenuEvent e){
                    essdeb.traceln(9, "JTableHeader thpopup WillBecomeVisible");
                    ispopupvisible = true;
                }
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e){
                    essdeb.traceln(9, "JTableHeader thpopup WillBecomeInvisible");
                    ispopupvisible = false;
                }
            });
       } else {
            essdeb.traceln(9, "JTableHeader thpopup EXIST");
       }
       essFrame frm = null;
       JTable tb = getTable();
       String tmp = null;
       // ermittle Sprache und toggle lbl
       MenuElement[] els = thpopup.getSubElements();

       // Without a table that has a field and frame the method returns early; on the first call
       // this leaves thpopup created but empty.
       if (   tb instanceof essTable
           && ((essTable)tb).field!=null
           && ((essTable)tb).field.frm!=null
          ){
            frm = ((essTable)tb).field.frm;
       } else {
            return;
       }

       // check, if item has been initialized
       if (els!=null && els.length!=0) {
            String key = null;
            JMenuItem mobj = null;

            // Every key stored through createitem is a decimal integer string, so parseInt is
            // expected to succeed; a failure only leaves that item's text unchanged.
            for (Enumeration en = ppitems.keys() ; en.hasMoreElements(); ) {
                key=(String)en.nextElement();
                mobj = (JMenuItem)ppitems.get( key);
                mobj.setEnabled( true);

                try {
                    mobj.setText( frm.getStringForKeyS( Integer.parseInt(key), mobj.getText()));
                } catch (NumberFormatException nfe) {
                    essdeb.traceln(9, "createpopup EXCEPTION:"+nfe);
                }
            }
            return;
       }

        final ButtonGroup group = new ButtonGroup();

        // One action serves every item; the item's name, set by createitem to its key, tells the
        // action which command was chosen.
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                Object src = e.getSource();
                String key = ((java.awt.Component)src).getName();

                essTable tb = (essTable)getTable();
                // lastcolumn is negative until a menu has been shown for a valid column, and again
                // after the menu was closed by toggling.
                if (   key==null
                    || tb==null
                    || tb.field==null
                    || lastcolumn<0) {
                        essdeb.traceln(3, "JTableHeader action BREAK INVALID_STATE");
                        return;
                }
                JComponent jc = null;

                essdeb.traceln(3, "JTableHeader action lastcolumn="+lastcolumn);
                if (lme!=null){
                    jc = (JComponent)lme.getSource();
                } else {
                    jc = (JComponent)tb;
                }

                essdeb.traceln(3, "JTableHeader action jc:"+essdeb.clname(jc));
                essdeb.traceln(3, "JTableHeader action: "+key);
                // The sort and sum requests send an int triple made of a selector, the model
                // column and a value (direction, checkbox state, or -1 and 0 for the reset).
                if (key.equals( Integer.toString(11375))) {
                    tb.field.sendSurvpos( jc, new int[]{2, lastcolumn, 1});
                } else if (key.equals( "4711")) {
                    tb.field.sendSurvpos( jc, null);
                } else if (key.equals( Integer.toString(11376))) {
                    tb.field.sendSurvpos( jc, new int[]{2, lastcolumn, -1});
                } else if (key.equals( Integer.toString(11377))) {
                    int state = ((JCheckBoxMenuItem)src).getState()?1:0;
                    tb.field.sendSurvpos( jc, new int[]{1, lastcolumn, state});
                } else if (key.equals( Integer.toString(11379))) {
                    tb.field.sendSurvpos( jc, new int[]{2, -1, 0});
                } else if (key.equals( Integer.toString(11378))) {
                    // Spalte nach hinten Verschieben
                    if (jc instanceof essFTree) {
                        ((essFTree)jc).moveColumnToBack();
                        return;
                    }
                    int ccount = tb.getColumnCount();
                    int mind = lastcolumn;
                    int vind = tb.convertColumnIndexToView( mind);
                    int srow = tb.getSelectedRow();

                    essdeb.traceln(9, "JTableHeader action MOVE_COL_TO_BACK colcount="+ccount+", mind="+mind+", vind="+vind);

                    // A column already in the last view position is left as it is.
                    if (vind<ccount-1) {
                        TableColumn tc = null;

                        // The selection is cleared at the old view index before the move, in the
                        // table and, if present, in ftab, whose column at that same index is also
                        // narrowed to 10 pixels.
                        tb.removeColumnSelectionInterval( vind, vind);
                        essdeb.traceln(9, "JTableHeader action MOVE_COL from="+vind+", to="+(ccount-1));
                        if (tb.ftab!=null) {
                            essdeb.traceln(9, "JTableHeader action MOVE_COL ftab");
                            tb.ftab.removeColumnSelectionInterval( vind, vind);

                            tc = tb.ftab.getColumnModel().getColumn( vind);
                            tc.setPreferredWidth(10);
                        }

                        // The TableColumn is fetched before moveColumn because after the move the
                        // index vind refers to another column.
                        tc = tb.getColumnModel().getColumn( vind);

                        tb.moveColumn( vind, ccount-1);

                        tc.setPreferredWidth(10);

                        // The focus update is queued after the move has been processed; it goes to
                        // the previously selected row, or row 0 when none was selected, at the
                        // view index the column left.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                tb.setFocusedCell( (srow<0)? 0:srow, vind, false);
                            }
                        });

                    }

                }

            }
        };

        JMenuItem mi = null;

        // The JMenu is itself stored as key 11374, so toggleHPEnablState can disable the whole
        // sort submenu.
        JMenu mn = new JMenu();
        thpopup.add( createitem( mn, frm, group, "Spalte sortieren", 11374));

        mn.add( createitem( new JRadioButtonMenuItem(action), frm, group, "aufwärts", 11375));
        mn.add( createitem( new JRadioButtonMenuItem(action), frm, group, "abwärts", 11376));
        // The hidden radio item joins the group but not the menu; updatepopup selects it to clear
        // the visible choices when no sort order is set.
        createitem( new JRadioButtonMenuItem(), frm, group, "nothing", -1);
        // Summenzeile anzeigen
        thpopup.add( createitem( new JCheckBoxMenuItem(action), frm, group, "Summe anzeigen", 11377));
        // move column to back
        thpopup.add( createitem( new JMenuItem(action), frm, group, "Spalte nach hinten verschieben", 11378));
        // Separator
        thpopup.addSeparator();
        // Sort Reset
        thpopup.add( createitem( new JMenuItem(action), frm, group, "Sortierung zurücksetzen", 11379));
        //Saving
        thpopup.add( createitem( new JMenuItem(action), frm, group, "Sichern", 0x1267));
    }

    private JMenuItem createitem( JMenuItem mi, essFrame frm, ButtonGroup group, String text, int key) {

        // The given text is the fallback when the frame has no text for the key.
        mi.setText( frm.getStringForKeyS( key, text));
        if (mi instanceof JRadioButtonMenuItem) {
            group.add( mi);
        }
        // ppitems and the item's name both use the key as a decimal string; the action and
        // updatepopup rely on this to find items.
        ppitems.put( Integer.toString(key), mi);
        mi.setName( Integer.toString(key));

        return mi;
    }

    void toggleHPEnablState( essFTree tree) {
        essdeb.traceln(3, "essFTree toggleHPEnablState __START");

        boolean toenable = true;
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
        int childcount = root.getChildCount();
        // Only the root's direct non-leaf children are checked; the first expanded one disables
        // the sort items.
        for (int i=0; i<childcount; i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)root.getChildAt( i);
            if (child.isLeaf()) {
                continue;
            }
            TreePath path = new TreePath( child.getPath());
            essdeb.traceln(3, "essFTree toggleHPEnablState Expanded="+tree.isExpanded(path)+" path:"+path);
            if (tree.isExpanded( path)) {
                toenable = false;
                break;
            }

        }

        essdeb.traceln(3, "essFTree toggleHPEnablState toenable="+toenable);
        String key = null;
        JMenuItem mobj = null;

        for (Enumeration en = ppitems.keys() ; en.hasMoreElements(); ) {
            key=(String)en.nextElement();
            mobj = (JMenuItem)ppitems.get( key);
            // Only the sort items follow toenable; all other items stay enabled.
            if (   key.equals( Integer.toString(11374))
                || key.equals( Integer.toString(11376))
                || key.equals( Integer.toString(11375))
                || key.equals( Integer.toString(11379))) {
                    mobj.setEnabled( toenable);
                    essdeb.traceln(9, "essFTree toggleHPEnablState TOGGLE_ITEM:"+mobj.getText());
            } else if (key.equals( Integer.toString(11378))) {
                mobj.setEnabled( true);
            } else {
                mobj.setEnabled( true);
                essdeb.traceln(9, "essFTree toggleHPEnablState OTHER_ITEM:"+mobj.getText());
            }
        }
    }


    /**
     ** ActionListener interface
     **/

    public void actionPerformed( ActionEvent e) {
    }


    /**
     ** MouseMotionListener interface
     **/

    public void mouseDragged(MouseEvent e) {

        essdeb.traceln(9, "JTableHeader mouseDragged ___START e: " + e);
        essdeb.traceln(9, "JTableHeader mouseDragged ___START e: " + e.paramString());

        Rectangle vprec = null;
        Rectangle scrollrec = null;
        JTable tb = null;

        // Only drags with the left button held are handled; other drags pass through untouched.
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            essdeb.traceln(9, "essTableHeader mouseDragged ___e.getX=" + e.getX());
            tb = getTable();
            // The button 1 is down while dragging: the user is
            // resizing or moving the TableColumn
            if (!(getParent() instanceof JViewport)) {
                essdeb.traceln(9, "essTableHeader mouseDragged ___EXIT source.Parent=>Defectiv");
                return;
            }

            // precautionally
            vprec = (((JViewport)getParent()).getViewRect());
            essdeb.traceln(9, "essTableHeader mouseDragged ___vprec: " + vprec);
            // With no dragged column the drag is a resize or a drag that moves no column.
            if (getDraggedColumn() == null) {
                essdeb.traceln(9, "essTableHeader mouseDragged NONE_DraggedColumn");
                // The scroll step runs while a column is being resized, or once after a column
                // drag because islastscroll is then still true; it is then cleared, so later drags
                // with no resizing column skip it.
                if (islastscroll || getResizingColumn() != null) {
                    islastscroll = false;

                    essdeb.traceln(5, "essTableHeader mouseDragged __RESIZING");
                    TableColumnModel tcm = getColumnModel();
                    int indexAtX = tcm.getColumnIndexAtX(e.getX());
                    essdeb.traceln(9, "essTableHeader mouseDragged __RESIZING indexAtX=" + indexAtX+", ColumnName=" + tb.getColumnName(indexAtX));
                    // Scrolling happens only when the pointer is left of a view already scrolled
                    // away from 0, or right of the view's end, and is over a column.
                    if (   (   e.getX() < vprec.x     && vprec.x > 0
                            || e.getX() > vprec.x + vprec.width
                           )
                        && indexAtX != -1) {

                        scrollrec = tb.getCellRect(-1, indexAtX, true);
                        essdeb.traceln(9, "essTableHeader mouseDragged ___RESIZING_CellRect: " + scrollrec);
                        // A cell rectangle with x 0 or width 0 is skipped, so the first column
                        // never triggers a scroll here.
                        if (scrollrec.x != 0 && scrollrec.width != 0) {
                            essdeb.traceln(5, "essTableHeader mouseDragged ___RESIZING_SCROLL_Cell_ToVisible");
                            tb.scrollRectToVisible(scrollrec);
                        }
                    }
                }
            } else {
                essdeb.traceln(5, "essTableHeader mouseDragged __RESIZING");
                // islastscroll is set so the next drag without a dragged column runs the scroll
                // step once.
                islastscroll = true;

                // A 1x1 rectangle at the pointer's x asks the table to scroll just far enough to
                // show the drag point.
                scrollrec = new Rectangle(e.getX(), vprec.y, 1, 1);
                tb.scrollRectToVisible(scrollrec);
                int jump = 0;
                int algsign = 1;
                // The scroll direction comes from the pointer's side of the visible area; a
                // pointer inside the view ends the drag handling here.
                if (e.getX() < vprec.x     && vprec.x > 0) {
                    // To the left must scroll to make this visible
                    essdeb.traceln(9, "essTableHeader mouseDragged ___SCROLL_To_the_LEFT");
                    jump = vprec.x - e.getX();
                    algsign = -1;
                } else if (e.getX() > vprec.x + vprec.width
                           && vprec.x + vprec.width < getWidth()) {
                    // To the right must scroll to make this visible
                    essdeb.traceln(9, "essTableHeader mouseDragged ___SCROLL_To_the_RIGHT");
                    jump = e.getX() - (vprec.x + vprec.width);
                } else {
                    essdeb.traceln(9, "essTableHeader mouseDragged ___EXIT VISIBLE_POSITION");
                    return;
                }
                // The distance past the view edge is clamped to 50 to 100 pixels and given the
                // scroll direction; for example vprec.x 200 and x 180 gives 20, raised to 50,
                // negated to -50.
                jump = (jump > 100 ? 100 : jump < 50 ? 50 : jump) * algsign;
                essdeb.traceln(9, "essTableHeader mouseDragged ___SCROLL_jump="+jump);

                jump = 1;
                // A copy of the drag event with its x shifted by jump and this header as source is
                // queued via invokeLater for MouseDraggRunnable, so dragging can continue while
                // the mouse is held outside the view.
                MouseEvent ne = new MouseEvent( this, e.getID(), e.getWhen(), e.getModifiers(), e. getX()+jump, e.getY(), e. getClickCount(), e. isPopupTrigger());
                SwingUtilities.invokeLater( new MouseDraggRunnable(ne));
            }
        }

        essdeb.traceln(9, "essTableHeader mouseDragged ___END\n");
    }

    public void mouseMoved(MouseEvent e) {
    }

}
