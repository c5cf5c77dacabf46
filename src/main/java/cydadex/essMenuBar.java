/*
 * Builds and runs the frame's menu bar: a program menu with file transfer, downloads, calculator,
 * calendar, go-to, new-session, info and finish entries, and a view menu with path, tree and list
 * toggles, a screen-mode submenu and edit-mode controls. Most handlers pass the click on to the
 * owning essFrame held in frm. Before acting, several handlers call menudosyncer, which puts a
 * copy of the event on frm.eq while the frame is synchronising; a click fired through
 * doClickForItem sets isdoclick so that this one click is let through. Entering edit mode creates
 * the editing components on first use, shows the grid and disables every menu but view; leaving it
 * needs a successful save of the field changes. openProgMenu and closeProgMenu work as a pair
 * around the caller's client-list items, and both depend on progcount for how many trailing
 * components belong to that list.
 */
package cydadex;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * the class essMenuBar manage the complete menubar
 * Program Menu Item            <BR/>
 * View Menu Item               <BR/>
 * Edit Menu Item               <BR/>
 * Fields reset Menu Item       <BR/>
 * <BR/>
 *
 */
class essMenuBar extends JMenuBar
{
    private static String ident = new String( "$RCSfile: essFrame.java,v $\n" +
                                              "$Date: 2012/07/25 07:08:31 $\n" +
                                              "$Revision: 1.43 $" );
    /**
     * Owning frame; set first in the constructor, because the listeners and setSelectedStep read
     * its fields.
     */
    essFrame frm = null;


    /**
     * Set once initDLMenuItems has run, including the early return for missing write permission,
     * so later calls do nothing.
     */
    boolean dlmenuinited = false;
    /**
     * Snap steps offered in the positioning submenu; each value becomes both the text and the name
     * of one item, and setSelectedStep matches on the name.
     */
    final int steps[] = { 0, 10, 20, 30, 40, 50 };

    public JMenu mprogr = null;
    public JMenu mview = null;
    public JMenu mfields = null;
    public JMenuItem medit = null;
    public JMenuItem mifinish = null;
    public JMenuItem mitree = null;
    public JMenuItem milist = null;
    public JMenuItem mipath = null;
    public JMenuItem miallreset = null;
    public JMenuItem miinfo = null;
    public JMenu  mescrmod = null;
    public JMenuItem miscrmodenm  = null;
    public JMenuItem miscrmodeau  = null;
    public JMenuItem miscrmodefw  = null;
    public JMenuItem miscrmodefs  = null;
    public JMenuItem miscrmodeds  = null;
    public JMenuItem gotomask = null;
    public JMenuItem gotomaskw = null;
    public JMenuItem gotosession = null;
    public JMenuItem ulfile = null;
    public JMenuItem ulfileto = null;
    public JMenuItem dlfilein = null;
    public JMenuItem cpfile = null;

    public JMenu  snapassist = null;
    public JMenuItem lastsnapitem = null;

    public JMenu  dloads = null;
    public JMenuItem micalc = null;
    public JMenuItem micldr = null;

    /**
     * Download items built by initDLMenuItems, in the same order as they were added to dloads.
     */
    public Vector dloadsitems = null;
	
    /**
     * Shortcut suffix shown after the go-to label, such as ", " plus the modifier text of
     * frm.codeMod and the key text; initStrings appends it again after the localized label.
     */
    private String strgotomask = null;
    private String strgotomaskw = null;
    private String strgotosession = null;

    /**
     * Popup listener created in initEditstatusComponents; resetPopupMenusListener attaches it to
     * every top menu in edit mode and removes it afterwards.
     */
    essPopupMenuListener pml;
  /**
   * Transparent panel added after the menus at the end of the constructor, so anything put into it
   * sits to the right of them.
   */
  JPanel wp;
    /**
     * Holds only the four screen-mode radio items, so selecting one deselects the others;
     * miscrmodeds stays outside the group.
     */
    private ButtonGroup scrmodegroup = null;

	/**
	 * Set by doClickForItem just before doClick and cleared by the next menudosyncer call, so the
	 * programmatic click is not queued again.
	 */
	private boolean isdoclick = false;	

    /**
     * constructor
     * create the menu with corresponding menuitems
     *
     * @param f
     *  calling essFrame
     */
    public essMenuBar( essFrame f )
    {
        super();

        frm = f;
        ActionListener sal = null;
        // Menu labels start empty and get their localized text in initStrings.
        mprogr = new JMenu("");
        mprogr.setFont( new Font("default", Font.BOLD, 12));
        mprogr.addKeyListener( new mppKeyListener(frm));

        mview = new JMenu("");
        mview.addKeyListener( new mppKeyListener(frm));

        mifinish = new JMenuItem("");
	mifinish.setName("finish");
        miallreset = new JMenuItem("");
	// The reset item stays hidden until setMenuEditState(false) shows it in edit mode.
	miallreset.setVisible( false);

        mfields = new JMenu("");

        miinfo = new JMenuItem("");
	miinfo.setName("info");

        mitree = new JCheckBoxMenuItem();
	mitree.setName("tree");
        ((JCheckBoxMenuItem)mitree).setState( false);

        milist = new JCheckBoxMenuItem();
	milist.setName("list");
        ((JCheckBoxMenuItem)milist).setState( false);

        mipath = new JCheckBoxMenuItem();
	mipath.setName("path");

        // Screen MODE Menu
        mescrmod = new JMenu();
        miscrmodeau = new JRadioButtonMenuItem();
        miscrmodenm = new JRadioButtonMenuItem();
        miscrmodefw = new JRadioButtonMenuItem();
        miscrmodefs = new JRadioButtonMenuItem();
        // A plain item rather than a radio item; it resets to normal mode at 100 percent scale and
        // then selects the normal radio item itself.
        miscrmodeds = new JMenuItem();
        // Shared screen-mode handler: it maps the clicked item to a mode code, asks frm.mpan to
        // switch, and on success sends the user defaults and records the mode in par.scrmodus.
        sal = new ActionListener()
             {
                 public void actionPerformed( ActionEvent e )
                 {
                     essdeb.traceln( 9, "essMenuBar scrmode actionPerformed __START");
                     if( frm != null)
                     {
                         // 11369 automatic, 11370 normal, 11371 full width, 11372 full size
                         int newstate = 11369;
                         Object src = e.getSource();

                         // Automatic mode also sets frm.blockSMSReset; the other branches leave
                         // that flag unchanged.
                         if( src == miscrmodeau)
                         {
                             newstate = 11369;
                             frm.blockSMSReset = true;
                         }
                         else if( src == miscrmodenm)
                         {
                             // Normal mode keeps the current panel scale, for example a cscale of
                             // 80 becomes resscale 80, and falls back to 100 when there is no par.
                             newstate = 11370;
                             if( frm.mpan.par != null)
                                 frm.resscale = frm.mpan.par.cscale;
                             else
                                 frm.resscale = 100;
                         }
                         else if( src == miscrmodeds)
                         {
                             // The standard-size item ends in normal mode like miscrmodenm, but
                             // always with scale 100.
                             newstate = 11370;
                             frm.resscale = 100;
                             miscrmodenm.setSelected( true);
                         }
                         else if( src == miscrmodefw)
                         {
                             newstate = 11371;
                         }
                         else if( src == miscrmodefs)
                         {
                             newstate = 11372;
                         }
                         essdeb.traceln( 3, "essMenuBar scrmode actionPerformed newstate=" + essTypes.scrmode( newstate) + " blockSMSReset=" + frm.blockSMSReset);
                         // The user defaults are sent and the mode stored only when changeScrMode
                         // reports success; otherwise the radio item stays selected and the stored
                         // mode stays as it was.
                         if( frm.mpan.changeScrMode(newstate, false))
                         {
                             frm.sendUserdefs(null);
                             if( frm.mpan.par != null)
                                 frm.mpan.par.scrmodus = newstate;
                         }
                     }
                 }
             };
        // One listener serves all five items and tells them apart by the event source.
        miscrmodeau.addActionListener( sal);
        miscrmodenm.addActionListener( sal);
        miscrmodefw.addActionListener( sal);
        miscrmodefs.addActionListener( sal);
        miscrmodeds.addActionListener( sal);

        scrmodegroup = new ButtonGroup();
        scrmodegroup.add( miscrmodeau);
        scrmodegroup.add( miscrmodenm);
        scrmodegroup.add( miscrmodefw);
        scrmodegroup.add( miscrmodefs);
        mescrmod.add( miscrmodeau);
        mescrmod.add( miscrmodenm);
        mescrmod.add( miscrmodefw);
        mescrmod.add( miscrmodefs);
        mescrmod.addSeparator();
        // The separator keeps the standard-size action apart from the four radio choices.
        mescrmod.add( miscrmodeds);
	

        medit = new JCheckBoxMenuItem( "", false);
        snapassist = new JMenu( "");
	snapassist.setVisible( false);
        // Toggles edit mode. Entering can be refused by a queued sync or by the mask type; leaving
        // needs saveFieldsChanges to report success.
        medit.addActionListener( new ActionListener()
             {
                public void actionPerformed( ActionEvent event )
                {
                    essdeb.traceln( 4, "essMenuBar mioff.actionPerformed ___START");
                    // Swing has already flipped the checkbox when this runs, so the branch is
                    // chosen by frm.editStatus, not by the checkbox state.
                    if (! frm.editStatus)
                    {
                        // The event has been queued for later, so the toggle Swing just applied is
                        // undone, and the replayed click will flip it again.
                        if (menudosyncer( event))
                        {
                            ((JCheckBoxMenuItem) medit).setState( ! ((JCheckBoxMenuItem) medit).getState());
                            return;
                        }

                        // masks of these types cannot be edited
                        if( (frm.mpan.mpar != null) &&
                            ((frm.mpan.mpar.masknum & 0x7c000000) != 0))
                        {
                            // The checkbox is unchecked again, so the menu does not show an edit
                            // mode that was never entered.
                            essdeb.traceln( 4, "essMenuBar mioff.actionPerformed ___BREAK FALSE_MAKS_TYP");
                            ((JCheckBoxMenuItem) medit).setState( false);
                            return;
                        }

                        // The parameters are duplicated before edit mode starts.
                        frm.duplicateAllParams();
                        // Creates the editing components only on the first entry, then edit mode
                        // is switched on and everything repainted.
                        initEditstatusComponents();

                        changeEditmodus( true);
                        frm.repaintAllComponent( false);

                        essdeb.traceln( 7, "essMenuBar mioff.actionPerformed ___1");
                    }
                    else
                    {
                        // er[0] is the success flag; on failure the checkbox is set back on so the
                        // menu keeps showing edit mode.
                        boolean[] er = frm.saveFieldsChanges( true, true);
                        if( er[0]) //ok
                        {
                            essdeb.traceln( 7, "essMenuBar mioff.actionPerformed _1_Ok");
                            // Leaving edit mode: the modify popup is disposed, focus and update
                            // flags reset, and runafteredit is set before the dummy jump is sent.
                            frm.popup.dispose();
                            changeEditmodus( false);

                            frm.setFocObj( null);
                            frm.setAllForUpdate();
                            essdeb.traceln( 4, "essMenuBar mioff __sendDummyJump");
                            frm.runafteredit = true;
                            frm.sendDummyJump();
                        }
                        else
                        {
                            ((JCheckBoxMenuItem)medit).setState( true);
                        }
                    }
                }
            });

        // Dispatches on the component name set for each item; names that are not handled earlier
        // reach the final branch, which treats the source as a checkbox and shows or hides the
        // named view.
        ActionListener treelistal = new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    final Component c = (Component) e.getSource();
                    String name = c.getName();
                    essdeb.traceln( 3, "essMenuBar ___actionPerformed name["+name+"]");

                    if( name.equals( "cpfile"))
                    {
                        essdeb.traceln( 3, "essMenuBar ___actionPerformed MenuItem_Copy_File");

                        // The copy action is deferred with invokeLater, so it runs after the menu
                        // event has finished; the item text is passed along.
                        SwingUtilities.invokeLater( new Runnable()
                        {
                            public void run()
                            {
                                frm.copyFileAction( ((JMenuItem) c).getText());
                            }
                        });

                        return;
                    }
                    if( name.equals( "ulfile"))
                    {
                        essdeb.traceln( 3, "essMenuBar ___actionPerformed MenuItem_Upload_File");
                        // Upload gets the item text, a localized title with its built-in fallback,
                        // and true.
                        frm.uploadFileAction( ((JMenuItem) c).getText(),
                                              frm.getStringForKeyS( 0, "Hochladen"),
                                              true);
                        return;
                    }
                    if( name.equals( "path"))
                    {
                        essdeb.traceln( 4, "essMenuBar ___actionPerformed MenuItem_Path");

                        frm.mpan.setMaskTitel( ((JCheckBoxMenuItem)c).getState());
                        return;
                    }

                    if( name.equals( "info"))
                    {
                        essdeb.traceln( 3, "essMenuBar ___actionPerformed info:" + frm.apl.getInfo( true));
                        // The info dialog shows the applet info text in the mask font size.
                        multMessDialog imd = new multMessDialog( frm, "Programm-Info", 12, "", 2);
                        imd.update( frm.apl.getInfo( true), "", frm.maskFont.getSize());
                        return;
                    }

                    if( name.equals("finish"))
                    {
                        essdeb.traceln( 9, "essMenuBar ___actionPerformed MenuItem_Finish");
                        // Finish stops the frame with code 3 only after the field changes were
                        // saved; if the save fails, the frame stays open.
                        boolean[] er = frm.saveFieldsChanges( true, true);
                        if( er[0]) //ok
                        {
                            essdeb.traceln( 3, "essMenuBar ___actionPerformed MenuItem_Finish _STOP");
                            frm.stop( null, 3);
                        }
                        return;
                    }

                    // When menudosyncer queued the click, the checkbox toggle is undone so the
                    // replay starts from the old state.
                    if( menudosyncer( e))
                    {
                        essdeb.traceln( 4, "essMenuBar ___actionPerformed menudosyncer");
                        if( ! name.equals("scrmode"))
                        {
                            essdeb.traceln( 4, "essMenuBar ___actionPerformed View 1_state="+((JCheckBoxMenuItem)c).getState());
                            ((JCheckBoxMenuItem)c).setState( ! ((JCheckBoxMenuItem)c).getState());
                            essdeb.traceln( 4, "essMenuBar ___actionPerformed View menudosyncer 2_state="+((JCheckBoxMenuItem)c).getState());
                        }
                        essdeb.traceln( 4, "essMenuBar ___actionPerformed View menudosyncer_2");
                        return;
                    }
                    essdeb.traceln( 4, "essMenuBar ___actionPerformed View 3_state="+((JCheckBoxMenuItem)c).getState());
                    // The new checkbox state decides whether the view named like the item is shown
                    // or hidden.
                    frm.setViewVisible( ((JCheckBoxMenuItem)c).getState(), name);
                }
            };

        // TREE Select
        mitree.addActionListener( treelistal);
        milist.addActionListener(treelistal);
        mipath.addActionListener(treelistal);
        mifinish.addActionListener(treelistal);
        miinfo.addActionListener(treelistal);

        // FIELDS Menu
        miallreset.addActionListener(new ActionListener()
            {
                String message = "";
                int response = -1;

                public void actionPerformed( ActionEvent event )
                {
                    // Without a text for key 11252 no dialog appears and nothing is reset.
                    if( (message = frm.getStringForKey( 11252)) != null)
                    {
                        response = frm.showEssConfirmDialog( message,
                                                          miallreset.getText(),
                                                          JOptionPane.YES_NO_OPTION);
                        if (response == JOptionPane.YES_OPTION)
                        {
                            essdeb.traceln( 5, "essMenuBar miallreset__4.0 YES_OPTION");
                            // On YES the clipboard list is replaced, the fields are removed from
                            // the edit popup menu, and message 29 is sent. contpop exists here
                            // because this item is only shown by setMenuEditState(false), which
                            // changeEditmodus calls after initEditstatusComponents.
                            frm.clboard = new ArrayList( 10);
                            frm.contpop.removeFields();
                            byte msg[] = frm.apl.ecom.createMsg( frm, null, null, -1, 29, -1, null, null);
                            frm.apl.ecom.sndmsg( frm, msg, 29, 0, 0);
                        }
                    }
                }
            });


        JMenuItem tmpmi = null;
        // Handler for the snap step items: it clears the old highlight, parses the clicked item's
        // text into frm.snapinstep, then highlights the matching item.
        sal = new ActionListener()
            {
                public void actionPerformed( ActionEvent e)
                {
                    JMenuItem mi = (JMenuItem) e.getSource();
                    String s = null;
                    if( lastsnapitem != null)
                    {
                        s = lastsnapitem.getText();
                        // The previous item gets the submenu's background back before the new one
                        // is marked.
                        lastsnapitem.setBackground( snapassist.getBackground());
                    }

                    try
                    {
                        // The texts are the numbers from steps, so they parse; text that does not
                        // parse leaves the step at 0.
                        frm.snapinstep = Integer.parseInt( mi.getText());
                    }
                    catch( NumberFormatException ex)
                    {
                        essdeb.traceln( 5, "essMenuBar <init> sal EXCEPTION ex" + ex);
                        essdeb.exceptionstack( 5, ex);
                        frm.snapinstep = 0;
                    }

                    lastsnapitem = mi;
                    // setSelectedStep finds the item whose name equals the new step, e.g. 20, and
                    // makes it lastsnapitem.
                    setSelectedStep();
                }
            };
        // Builds one item per step; the order of steps sets the order in the submenu.
        for( int j = 0; j < steps.length; j++)
        {
            tmpmi = new JMenuItem();
            snapassist.add( tmpmi);
            tmpmi.setText( String.valueOf( steps[j]));
            tmpmi.setName( String.valueOf( steps[j]));
            tmpmi.addActionListener( sal);
        }
        // Highlights the item for the frame's current step right away; if no step matches, such as
        // 15, nothing is highlighted.
        setSelectedStep();


        ulfile = new JMenuItem("upload file");
        ulfile.setName("ulfile");
        ulfile.addActionListener(treelistal);

        ulfileto = new JMenuItem("upload file to");
        ulfileto.setName("ulfileto");
        ulfileto.addActionListener(treelistal);

        dlfilein = new JMenuItem("download file");
        dlfilein.setName("dlfilein");
        dlfilein.addActionListener(treelistal);

        cpfile = new JMenuItem("copy file");
        cpfile.setName("cpfile");
        cpfile.addActionListener(treelistal);

        dloads = new JMenu("downloads");
        dloads.setName("dloads");
        // Without write permission the downloads, upload and copy items start disabled;
        // setItemsEnabled or initDLMenuItems can change this later.
        if( frm.apl.writeperm == 0)
        {
            dloads.setEnabled( false);
            ulfile.setEnabled( false);
            cpfile.setEnabled( false);
        }

        // Shared handler for calculator, calendar, the two go-to items and new session; it also
        // serves the keyboard shortcuts registered below, where the source is the same item.
        ActionListener ccgt = new ActionListener()
        {
            public void actionPerformed( ActionEvent e)
            {
                essdeb.traceln( 3, "essMenuBar gotomask actionPerformed");
                int sd = 0;
                Object src = e.getSource();
                final String title = ((JMenuItem) src).getText();

                if( src == micalc)
                {
                    frm.showCalculator( micalc.getText());
                    return;
                }
                if( src == micldr)
                {
                    frm.showCalendar();
                    return;
                }

                // sd is the message code handed to the go-to dialog: 44 for the current window, 45
                // for a new window.
                if( src == gotomask)
                    sd = 44;
                else if( src == gotomaskw)
                    sd = 45;
                else if( src == gotosession)
                {
                    // A new session sends message 22 for frm.cgid and opens no dialog.
                    byte msg[] = frm.apl.ecom.createMsg( null, null, "6.0.12.16", -1, 22, 0, null, null);
                    frm.apl.ecom.sndmsg( new int[] { frm.cgid, 0}, msg, 22, 0, 0);
                    return;
                }

                // The go-to dialog is created once and reused on the frame.
                if( frm.gotodi == null)
                {
                    frm.gotodi = new essGoToDialog( frm);
                }

                final essGoToDialog gtd = frm.gotodi;
                final int rsd = sd;
                // Opening is deferred with invokeLater so it runs after the menu has closed; title
                // is the item text, shortcut suffix included.
                SwingUtilities.invokeLater( new Runnable()
                {
                    public void run()
                    {
                        essdeb.traceln( 3, "essMenuBar gotomask actionPerformed Runnable");
                        gtd.open( title, rsd);
                    }
                });
            }
        };

	// Each suffix pairs frm.codeMod with G, N or W, the same keys registered as shortcuts below.
	strgotomask = ", " + KeyEvent.getKeyModifiersText( frm.codeMod) + " " + KeyEvent.getKeyText( KeyEvent.VK_G);
	strgotomaskw = ", " + KeyEvent.getKeyModifiersText( frm.codeMod) + " " + KeyEvent.getKeyText( KeyEvent.VK_N);
	strgotosession = ", " + KeyEvent.getKeyModifiersText( frm.codeMod) + " " + KeyEvent.getKeyText( KeyEvent.VK_W);

        gotomask = new JMenuItem("Zur Maske gehen" + strgotomask);
        gotomask.addActionListener( ccgt);

        gotomaskw = new JMenuItem("Zur Maske im neuen Fenster" + strgotomaskw);
        gotomaskw.addActionListener( ccgt);

        gotosession = new JMenuItem("Neue Sitzung" + strgotosession);
        gotosession.addActionListener( ccgt);

        // WHEN_IN_FOCUSED_WINDOW makes the shortcut fire whenever the window has focus, even with
        // the menu closed.
        gotomask.registerKeyboardAction( ccgt, 
					KeyStroke.getKeyStroke( KeyEvent.VK_G, frm.codeMod),
					JComponent.WHEN_IN_FOCUSED_WINDOW);
        gotomaskw.registerKeyboardAction( ccgt, 
					KeyStroke.getKeyStroke( KeyEvent.VK_N, frm.codeMod),
					JComponent.WHEN_IN_FOCUSED_WINDOW);
        gotosession.registerKeyboardAction( ccgt, 
					KeyStroke.getKeyStroke( KeyEvent.VK_W, frm.codeMod),
					JComponent.WHEN_IN_FOCUSED_WINDOW);

        micalc = new JMenuItem("Taschenrechner...");
        micalc.addActionListener( ccgt);

        micldr = new JMenuItem("Kalender...");
        micldr.addActionListener( ccgt);

        this.add( mprogr);
	
        // Frames with a prfrm get no downloads, upload or copy entries, and no tree or list
        // toggles.
        if( frm.prfrm == null) // not offered for prfrm
        {
            mprogr.add( dloads);
            mprogr.add( ulfile);
            mprogr.add( cpfile);
            mprogr.addSeparator();
        }
        mprogr.add( micalc);
        mprogr.add( micldr);
        mprogr.addSeparator();
        mprogr.add( gotomask);
        mprogr.add( gotomaskw);
        mprogr.add( gotosession);
        mprogr.addSeparator();
        mprogr.add( miinfo);
        mprogr.addSeparator();
        mprogr.add( mifinish);

        this.add( mview);
	
        mview.add( mipath);
        if( frm.prfrm == null) // not offered for prfrm
        {
            mview.add( mitree);
            mview.add( milist);
        }
        mview.addSeparator();
        mview.add( mescrmod);
        // In offline mode the edit, reset and snap entries are never added, so setMenuEditState
        // finds no parent for miallreset.
        if (! frm.apl.esock.isoffline)
        {
            mview.addSeparator();
            mview.add( medit);
            mview.add( miallreset);
            mview.add( snapassist);
        }
        // No gaps between components and zero vertical gap keep the panel no taller than the
        // menus.
        wp = new JPanel( new FlowLayout( FlowLayout.CENTER, 2, 0));
 	wp.setOpaque( false);
  	this.add( wp);
    }

    ArrayList proglist = new ArrayList();
    /**
     * Number of components the client list added last time: newlistsize plus one separator, or 0
     * when the list was empty.
     */
    int progcount = 0;
    int startind;
    /**
     * Kept so openProgMenu can call destruct on it once a different or null object replaces it.
     */
    essFPar lastprogpdpar = null;

    /**
     * opens the Program Menu Item with  Items for active client list
     *
     * @param newlistsize
     *  max index of client object list
     * @param progpdpar
     *  essFPar Object of new Progpdinterface()
     * @return
     *  the program menu
     */

    JMenu openProgMenu( int newlistsize, essFPar progpdpar)
    {
        // Removes the trailing info and finish block and the old client items, then adds a
        // separator if new items follow; the caller adds the items, and closeProgMenu restores the
        // trailing block.
        int i, elcount;
        i = 0;

        elcount = mprogr.getMenuComponentCount();
        essdeb.traceln( 5, "openProgMenu __START newlistsize=" + newlistsize + " progcount=" + progcount + " elcount=" + elcount);

        // With no old and no new items nothing is removed, which matches closeProgMenu not adding
        // the block again.
        if( (progcount > 0) || (newlistsize > 0))
        {
            // Removes progcount + 4 components from the end: the four are separator, info,
            // separator and finish. Example: elcount 18 and progcount 4 remove indices 17 down to
            // 10.
            for( i = elcount-1; i > (elcount-progcount-4-1); i--)
                mprogr.remove( i);
            if( newlistsize > 0)
                mprogr.addSeparator();
            essdeb.traceln( 3, "openProgMenu i=" + i);
        }

        // The old object is kept when the same one is passed again, and destructed otherwise.
        if( (lastprogpdpar != null) &&
            (  (progpdpar == null) ||
               (progpdpar != lastprogpdpar) ))
        {
            lastprogpdpar.destruct();
        }
        lastprogpdpar = progpdpar;

        return mprogr;
    }

    /**
     * closes the Program Menu Item with  Items for active client list
     *
     * @param newlistsize
     *  max index of client object list
     */

    void closeProgMenu( int newlistsize)
    {
        essdeb.traceln( 5, "essMenuBar closeProgMenu __START newlistsize=" + newlistsize + " progcount=" + progcount);
        essdeb.traceln( 5, "essMenuBar closeProgMenu ComCount=" + mprogr.getMenuComponentCount());
        // The info and finish block is added again only when openProgMenu removed it under the
        // same condition.
        if( (progcount > 0) || (newlistsize > 0) )
        {
            mprogr.addSeparator();
            mprogr.add( miinfo);
            mprogr.addSeparator();
            mprogr.add( mifinish);
        }
        // Example: newlistsize 3 gives progcount 4, so the next openProgMenu removes 8 components;
        // this count is right only if exactly newlistsize items were added in between.
        progcount = (newlistsize) + (newlistsize > 0 ? 1 : 0);
        essdeb.traceln( 5, "essMenuBar closeProgMenu __END progcount=" + progcount);
    }

    void initEditstatusComponents()
    {
        essdeb.traceln( 9, "essMenuBar initEditstatusComponents __START");
        // frm.eml marks that the editing components exist, so they are built once per frame.
        if( frm.eml == null)
        {
            pml = new essPopupMenuListener( frm);
            frm.popup = new essModifyFrame( frm);
            frm.contpop = new editPopupMenu( frm);
            frm.eml = new editMouseListener( frm);

            frm.gp.addMouseListener( frm.eml);
            frm.gp.addMouseMotionListener( frm.eml);

            frm.editfield = new editField( frm);

            frm.editfield.setVisible( false);
            // The edit field starts hidden on the modal layer of frm.lp, above the mask contents.
            frm.lp.add( frm.editfield, JLayeredPane.MODAL_LAYER);
        }
    }

    /**
     * enables or disables the download, upload, copy and goto menu items;
     * the downloads menu stays disabled while it is empty
     */
    public void setItemsEnabled( boolean newstate)
    {
        if( dloads.getMenuComponentCount() == 0)
            dloads.setEnabled( false);
        else
            dloads.setEnabled( newstate);
        gotomask.setEnabled( newstate);
        gotomaskw.setEnabled( newstate);
        gotosession.setEnabled( newstate);
        ulfile.setEnabled( newstate);
        ulfileto.setEnabled( newstate);
        dlfilein.setEnabled( newstate);
        cpfile.setEnabled( newstate);
    }

    /**
     * create all download menuitems specified in application dlfiles[]
     */
    public void initDLMenuItems()
    {
        // Builds the downloads submenu once from frm.apl.dlfiles, one item per non-null name; each
        // item requests its file path under docroot.
        essdeb.traceln( 9, "essMenuBar initDLMenuItems __START");
        int i = 0;
        JMenuItem mi = null;

        // The flag is set even on this early return, so a frame without write permission never
        // builds the list.
        if( (frm.apl.writeperm == 0) ||
            dlmenuinited)
        {
            essdeb.traceln( 3, "essMenuBar initDLMenuItems BREAK (" + (frm.apl.writeperm == 0) + ")||(" + dlmenuinited + ")");
            dlmenuinited = true;
            return;
        }

        dloadsitems = new Vector( frm.apl.dlfiles.length);

        ActionListener sal = new ActionListener()
        {
            public void actionPerformed( ActionEvent e)
            {
                JMenuItem s = (JMenuItem) e.getSource();
                // The item name is the dlfiles entry, so the request path is docroot/ followed by
                // that entry.
                String str = "docroot/" + s.getName();
                // The sent flag and the visibility change happen under frm.mayssyncher, then the
                // cursor is changed and message 38 is sent.
                synchronized( frm.mayssyncher) //sync
                {
                    frm.MaySended( false);
                    frm.setGPVisible( true);
                }
                frm.setcursortype( 3);

                byte msg[] = frm.apl.ecom.createMsg( frm, null, str, -1, 38, 0, null, null);
                frm.apl.ecom.sndmsg( frm, msg, 38, 0, 0);
            }
        };

        for( i = 0; i < frm.apl.dlfiles.length; i++)
        {
            // Null entries are skipped, so dloadsitems can hold fewer items than dlfiles has
            // entries.
            if( frm.apl.dlfiles[i] == null)
            {
                essdeb.traceln( 3, "essMenuBar initDLMenuItems invalid[" + i + "]");
                continue;
            }
            mi = new JMenuItem( frm.apl.dlfiles[i]);
            mi.setName( frm.apl.dlfiles[i]);
            mi.addActionListener( sal);
            dloads.add( mi);
            dloadsitems.add( mi);
            essdeb.traceln( 4, "essMenuBar initDLMenuItems add[" + frm.apl.dlfiles[i] + "]");
        }
        dlmenuinited = true;

        // The submenu is disabled when there are no files or olduid is negative; otherwise it is
        // enabled only for a positive writeperm.
        if( (frm.apl.dlfiles.length == 0) ||
            (frm.mpan.olduid < 0))
            dloads.setEnabled( false);
        else
        {
            if( frm.apl.writeperm > 0)
                dloads.setEnabled( true);
        }
    }

    public void initStrings()
    {
        String tmp = null;
        essdeb.traceln( 7, "setMenuTitel ___START");
        essdeb.traceln( 7, "setMenuTitel essconst.SK_PROGR=" + frm.getStringForKey( 11219));
        // Go-to labels use their localized text, or the fallback, followed by the shortcut suffix;
        // the session label has no key.
        gotomask.setText( frm.getStringForKeyS( 11380, "Gehe zu Maske") + strgotomask);
        gotomaskw.setText( frm.getStringForKeyS( 11381, "Gehe zu Maske in neuem Fenster") + strgotomaskw);
        gotosession.setText( "Neue Sitzung" + strgotosession);

        mprogr.setText( frm.getStringForKey( 11219));
        mview.setText( frm.getStringForKey( 11220));
        mifinish.setText( frm.getStringForKey( 11221));
        miinfo.setText( frm.getStringForKeyS( 0, "Info"));

        miallreset.setText( frm.getStringForKey( 11260));
        mfields.setText( frm.getStringForKey( 11256));

	dloads.setText( frm.getStringForKeyS( 0, "Applet herunterladen"));
	micalc.setText( frm.getStringForKeyS( 11382, "Taschenrechner") + "...");
	micldr.setText( frm.getStringForKeyS( 11384, "Kalender") + "...");

        tmp = frm.getStringForKey( 11217);
        essdeb.traceln( 7, "____setMenuTitel String tree: " + tmp);
        mitree.setText( tmp);
        // The tree and list panels, if present, get the same titles as their toggle items, and the
        // tree root gets the key-10100 text as mask name.
        if( frm.TreePanel != null)
        {
            frm.TreePanel.setText( tmp);
            if( frm.TreePanel.tree.rootnode != null)
                 frm.TreePanel.tree.rootnode.maskname = frm.getStringForKey( 10100);
        }

        tmp = frm.getStringForKey( 11218);
        essdeb.traceln( 7, "____setMenuTitel String list: " + tmp);
        milist.setText( tmp);
        if( frm.ListPanel != null)
            frm.ListPanel.setText( tmp);

        mipath.setText( frm.getStringForKey( 11222));
        medit.setText( frm.getStringForKey( 11233));
        snapassist.setText( frm.getStringForKeyS( 0, "Positionierung auf"));

        mescrmod.setText( frm.getStringForKeyS( 11383, "Fenstergr\u00f6\u00dfe"));
        miscrmodeau.setText( frm.getStringForKeyS( 11369, "Automatisch"));
        miscrmodenm.setText( frm.getStringForKeyS( 11370, "Normal"));
        miscrmodefw.setText( frm.getStringForKeyS( 11371, "Volle Breite"));
        miscrmodefs.setText( frm.getStringForKeyS( 11372, "Volle Gr\u00f6\u00dfe"));
        miscrmodeds.setText( frm.getStringForKeyS( 0, "Standard Gr\u00f6\u00dfe"));

	ulfile.setText(frm.getStringForKeyS( 0, "Datei ins Archiv hochladen"));
        ulfileto.setText(frm.getStringForKeyS( 0, "Datei hochladen nach ..."));
        dlfilein.setText(frm.getStringForKeyS( 0, "Datei herunterladen"));
        cpfile.setText(frm.getStringForKeyS( 0, "Datei kopieren"));
    }

    /**
     * Selects the radio item and also sends the user defaults.
     */
    public void setScreenMenusState( int state)
    {
        setScreenMenusState( state, true);
    }

    /**
     * setSelected does not fire action events, so the screen-mode handler and changeScrMode are
     * not run here.
     */
    public void setScreenMenusState( int state, boolean withUserdefs)
    {
        essdeb.traceln( 3, "essMenuBar setScreenMenusState __START("+essTypes.scrmode( state) + " withUserdefs=" + withUserdefs);
        switch( state)
        {
        case 11370:
            miscrmodenm.setSelected( true);
            break;
        case 11371:
            miscrmodefw.setSelected( true);
            break;
        case 11372:
            miscrmodefs.setSelected( true);
            break;
        // Any code other than normal, full width or full size selects automatic.
        default:
            miscrmodeau.setSelected( true);
            break;
        }
        // Callers pass false when the user defaults must not be sent yet.
        if( withUserdefs)
            frm.sendUserdefs( null);
    }

    /**
     * Reads the selected radio item back as a mode code; with none selected it reports automatic
     * 11369.
     */
    public int getScreenMenusState()
    {
        int ret = 0;

        if( miscrmodefs.isSelected())
            ret = 11372;
        else if( miscrmodefw.isSelected())
            ret = 11371;
        else if( miscrmodenm.isSelected())
            ret = 11370;
        else
            ret = 11369;

        essdeb.traceln( 9, "essMenuBar getScreenMenuState return=" + essTypes.scrmode( ret));
        return( ret);
    }

    private void setSelectedStep()
    {
        essdeb.traceln( 9, "essMenuBar setSelectedStep __START");
        // The step is compared as a decimal string against item names, e.g. 30 matches the item
        // named "30".
        String step = String.valueOf( frm.snapinstep);
        int i = 0;
        int count = snapassist.getItemCount();
        String name = null;
        JMenuItem mi = null;

        essdeb.traceln( 9, "essMenuBar setSelectedStep ItemCount=" + count);
        for( ; i < count; i++)
        {
            mi = snapassist.getItem( i);
            essdeb.traceln( 9, "essMenuBar setSelectedStep [" + i + "] mi: " + mi);
            if( mi != null)
            {
                name = mi.getName();
                if( (name != null) &&
                    (name.length() != 0))
                {
                    if( step.equals( name))
                    {
                        // Only the first matching item is highlighted and stored; when none
                        // matches, lastsnapitem stays as it was.
                        mi.setBackground( essTypes.titel_bgcolor);
                        lastsnapitem = mi;
                        return;
                    }
                }
            }
        }
    }

    /**
     * if the frame is currently synchronising, a copy of the event
     * is added at the end of the event queue to be handled later
     *
     * @param e
     *  the event of the menubar item that calls this
     * @return
     *  true if the event was queued
     */
    private boolean menudosyncer( ActionEvent e)
    {
        essdeb.traceln( 8, "essMenuBar menudosyncer ___START");
        // During edit mode or a programmatic doClick the event is never queued; isdoclick is
        // cleared here, so it applies to a single click.
        if( frm.editStatus || isdoclick )
        {
            essdeb.traceln( 4, "essMenuBar menudosyncer ___BREAK editStatus=" + frm.editStatus + ", isdoclick=" + isdoclick);
	    isdoclick = false;
            return( false);
        }
        boolean ret = false;
        // The focused field is sent before the sync state is read.
        frm.sendFocusField();
        // syncval and frm.eq are read under frm.syncer, so the decision and the queue size match.
        synchronized( frm.syncer)
        {
            essdeb.traceln( 8, "essMenuBar menudosyncer syncval=" + frm.syncval + "; size=" + frm.eq.size() + "; maySended=" + frm.maySended );
            switch( frm.syncval)
            {
            // With syncval 0 the event is queued only when other events are already waiting, by
            // falling through to case 2; any other syncval means no queuing.
            case 0:
                essdeb.traceln( 8, "essMenuBar menudosyncer ___0");
                if( frm.eq.size() <= 0)
                    break;
            case 2:
                essdeb.traceln( 8, "essMenuBar menudosyncer ___2");
                ret = true;
                break;
            }
        }

        if(  ret)
        {
            essdeb.traceln( 8, "essMenuBar menudosyncer ___3 Create_essActionEvent");
            // The queued event carries the original source, so the later replay can find the same
            // menu item.
            AWTEvent newe = new essActionEvent( e.getSource(), 0,0, -20, 0, 0, "");
            frm.eq.add( newe);
        }

        essdeb.traceln( 4, "essMenuBar menudosyncer ___return=" + ret);
        return( ret);
    }

    /**
     * Looks for obj in every enabled top-level menu and clicks it if enabled, setting isdoclick
     * first so menudosyncer passes the click on.
     */
    public void doClickForItem( Object obj)
    {
        Component mc = null;
        MenuElement[] me = getSubElements();
        for( int j = 0; j < me.length; j++)
        {
            // Disabled menus are skipped, so items inside them are never clicked this way.
            if( (me[j] instanceof JMenu) &&
                ((Component) me[j]).isEnabled())
            {
                mc = searchMenuItem( (Component) me[j], obj);
                if( (mc != null)  &&  (mc instanceof JMenuItem))
                {
                    essdeb.traceln( 4, "essMenuBar doClickForItem ___Founded: " + mc);
                    if( ((JMenuItem) mc).isEnabled())
                    {
                        essdeb.traceln( 4, "essMenuBar doClickForItem ___doClick");
			isdoclick = true;
                        ((JMenuItem) mc).doClick();
                    }
                    else
                    {
                        essdeb.traceln( 4, "essMenuBar doClickForItem ___DISABLED");
		    }
                }
            }
        }
    }

    /**
     * Depth-first search: children of an enabled JMenu come first, then the component itself is
     * compared with obj; a disabled submenu is not searched inside.
     */
    private Component searchMenuItem( Component c, Object obj)
    {
        Component mc = null;
        if( (c instanceof JMenu) &&
             c.isEnabled() )
        {
            Component[] coms = ((JMenu) c).getMenuComponents();
            for( int i = 0; i < coms.length; i++)
            {
                mc = searchMenuItem( coms[i], obj);
                if( mc != null)
                    return mc;
            }
        }
        if( c == obj)
        {
            essdeb.traceln( 9, "essMenuBar searchMenuItem ___return: " + c);
            return c;
        }
        essdeb.traceln( 9, "essMenuBar searchMenuItem ___return => NULL");
        return null;
    }

    /**
     * Entering edit mode first closes the pull-downs of the focused object, then the edit flag,
     * grid, popup listeners, grid panel and menu states are switched together.
     */
    private void changeEditmodus( boolean state)
    {
        if( state && (frm.mpan.par.focusedObj != null))
        {
	    essdeb.traceln( 1, "closeAllPD");
            frm.mpan.par.focusedObj.closeAllPD( false);
        }

        frm.editStatus = state;
        frm.mpan.setGridVisible( state);
        resetPopupMenusListener( state);
        essdeb.traceln( 5, "essMenuBar changeEditmodus frm.gp.setVisible(" + state + ")");
        frm.gp.setVisible( state);            // show or hide gridpanel
        setMenuEditState( ! state);           // disable the main menus except view while editing
    }

    /**
     * Adds pml on entering and removes it on leaving, so calls alternate and the listener is
     * attached at most once per edit session.
     */
    public void resetPopupMenusListener( boolean set)
    {
        MenuElement[] me = getSubElements();
        for( int j = 0; j < me.length; j++)
        {
            if( (me[j] instanceof JMenu))
            {
                if( set)
                    ((JMenu) me[j]).getPopupMenu().addPopupMenuListener( pml);
                else if( pml != null)
                    ((JMenu) me[j]).getPopupMenu().removePopupMenuListener( pml);
            }
        }
    }

    /**
     * Enables or disables every top menu but mview; when editing (state false) the reset and snap
     * entries are also shown.
     */
    public void setMenuEditState( boolean state)
    {
        essdeb.traceln( 8, "essMenuBar setMenuEditState _______state=" + state);
        Container c = null;
        for( int i = 0; i < getMenuCount(); i++)
        {
            c = getMenu( i);
            if( (c instanceof JMenu) &&
                (c != mview))
                ((JMenu) c).setEnabled( state);
        }
        if( ! state)
        {
            miallreset.setVisible( true);
	    snapassist.setVisible( true);
	}
        else
        {
            // miallreset has no parent in offline mode, and then both entries are left as they
            // are.
            if( miallreset.getParent() != null)
            {
		 miallreset.setVisible( false);
		 snapassist.setVisible( false);
	    }
	}
    }

    /**
     * set Font to complete MenuBar and all MenuComponents
     *
     * @param f
     *  the font, used in bold style
     */

    public void setFontForAll( Font f)
    {
        // Only a bold version of the given font is applied to the bar and its menus.
        f = f.deriveFont( Font.BOLD);
        essdeb.traceln( 7, "essMenuBar setFontForAll FONT: " + f);
        setFont( f);
        essTypes.setMenusFont( frm.menubar.getSubElements(), f);
    }

    /**
     * A negative size is an offset from the current size: -2 on a 12 point font gives 10.
     */
    public Font deriveFont( int style, int size)
    {
        if( size < 0)
           size = getFont().getSize() + size;
        // A zero size, or an offset that leaves nothing, such as -14 on 12, falls back to the
        // current size.
        if( size <= 0)
           size = getFont().getSize();

       return getFont().deriveFont( style, size);
    }

   /**
    * Returns true as soon as one top menu reports that essTypes.closePopupsRecursive closed
    * something; the remaining menus are then not checked.
    */
   boolean closePopups()
   {
       essdeb.traceln( 3, "closePopups __START");
       MenuElement[] me = getSubElements();
       for( int j = 0; j < me.length; j++)
       {
           essdeb.traceln( 3, "closePopups me[" + j + "]:" + essdeb.clname( me[j]));
           if( (me[j] instanceof JMenu) &&
               essTypes.closePopupsRecursive( (JMenu) me[j]))
           {
               essdeb.traceln( 3, "closePopups return=TRUE");
           	return true;
           }
       }
       essdeb.traceln( 3, "closePopups return=FALSE");
       return false;
   }


}
