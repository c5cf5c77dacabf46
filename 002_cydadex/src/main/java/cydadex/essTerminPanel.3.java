package cydadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.UIManager;

/**
 *  TerminPanel Class
 */
public class essTerminPanel
    extends essTimePanel
{
    ////////////////////////////// data members //////////////////////////
    int scl = 100;
    /**
     * Split pane holding the to-do area and the days grid; its width and height drive all grid
     * sizing in updateDP, and its divider is pinned to one pixel in month view.
     */
    public JSplitPane sppn = null;
    public DaysPanel dpn = null;
    public ToDoPanel todopn = null;
    /**
     * Current view mode, matching the showmodcb index: 0 day, 1 calendar week, 2 work week, 3
     * month.
     */
    public int showmod = 1;
    public int oldshowmod = 1;
    /**
     * 0 shows only the working hours whstart to whend, 1 shows hourstart to hourend; month view
     * forces 1 through changeMod.
     */
    public int hourmod = 0;

    /**
     * Navigation and mode controls; every action is forwarded to the enclosing essTerminPanel
     * passed as tpan.
     */
    class ControlPanel
        extends JPanel
    {
        private String ident = 
            new String( "$RCSfile: essTerminPanel.java,v $\n" + 
                    "$Date: 2012/07/25 07:08:31 $\n$Revision: 1.10 $" );

        essTerminPanel tpn = null;
        JLabel yearlb = null;
        JButton yupb = null;
        JButton ydownb = null;
        JButton mupb = null;
        JButton mdownb = null;
        JButton wupb = null;
        JButton wdownb = null;

        JButton daybt = null;
        JButton cweekbt = null;
        JButton wweekbt = null;
        JButton monthbt = null;
        JButton hourmodbt = null;
        JComboBox showmodcb = null;
        JComboBox hourmodcb = null;
        /**
         * Labels for the show-mode combo, whose index is used directly as showmod; initStrings
         * replaces them with localized texts.
         */
        String[] smitems = new String[]{ "Tag", "Kalenderwoche", 
                                            "Arbeitswoche", "Monat" };
        JButton lastbt = null;
        ActionListener modSwitcher = null;
        public JButton todaybt = null;

        /**
         * Remembers whether calendar week (1) or work week (2) was last chosen, so the week arrows
         * return to that kind of week view.
         */
        int lastweekmod = 1;
        /**
         * hourmod saved when entering month view and restored when leaving it.
         */
        int lasthourmod = 0;
        /**
         * Last mode passed through changeMod or setsmode; -1 until setsmode copies tpn.showmod,
         * and a request for the same mode is ignored.
         */
        int lastshowmod = -1;

        public ControlPanel( essTerminPanel tpan )
        {
            super( new BorderLayout( 2, 2 ) );
            essdeb.traceln( 3, "ControlPanel <init> __START" );

            Icon icon = null;
            JPanel tmppn = null;
            tpn = tpan;

            // First entry shows the working-hours range, e.g. "8-17h" with the DaysPanel defaults,
            // second is the full day; index equals hourmod.
            String[] hmitems = new String[]{ 
                   String.valueOf( this.tpn.dpn.whstart ) + "-" 
                   + String.valueOf( this.tpn.dpn.whend ) + "h", "24h" };

            yearlb = new JLabel();
            yearlb.setHorizontalAlignment( JLabel.CENTER );
            // Shared by all arrow buttons and the today button; the source decides which date step
            // the outer panel takes.
            ActionListener sbl = new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        int tmpmod = 0;
                        Object src = e.getSource();
                        if( src == mupb )
                            tpn.addmonth( 1 );
                        else if( src == mdownb )
                            tpn.addmonth( -1 );
                        else if( src == yupb )
                            tpn.addyear( 1 );
                        else if( src == ydownb )
                            tpn.addyear( -1 );
                        else if( src == todaybt )
                            tpn.settoday();
                        else
                        {
                            // Week stepping only makes sense in a week view, so day or month view
                            // is switched to the last used week kind first, e.g. lastweekmod 2
                            // from month view gives the work week. No repaint is asked for here;
                            // the date step that follows triggers the update.
                            if( lastweekmod == 2 )
                                tmpmod = 2;
                            else
                                tmpmod = 1;
                            // Does nothing when already in that week mode, because changeMod
                            // compares with lastshowmod.
                            changeMod( tmpmod, false );
                            if( src == wupb )
                                tpn.addweek( 1 );
                            else
                                tpn.addweek( -1 );
                        }
                    }
                };
            wupb = new essControlButton( 
                    new ArrowIcon( null, true, 1 ), sbl, tpan.flist );
            wdownb = new essControlButton( 
                    new ArrowIcon( null, false, 1 ), sbl, tpan.flist );
            mupb = new essControlButton( 
                    new ArrowIcon( null, true, 2 ), sbl, tpan.flist );
            mdownb = new essControlButton( 
                    new ArrowIcon( null, false, 2 ), sbl, tpan.flist );
            yupb = new essControlButton( 
                    new ArrowIcon( null, true, 3 ), sbl, tpan.flist );
            ydownb = new essControlButton( 
                    new ArrowIcon( null, false, 3 ), sbl, tpan.flist );
            this.todaybt = new essControlButton( null, sbl, tpan.flist );
            todaybt.setText( "heute" );

            JPanel southpn = new JPanel( new BorderLayout( 1, 1 ) );
            tmppn = new JPanel( new BorderLayout( 1, 1 ) );
            tmppn.add( ydownb, BorderLayout.WEST );
            tmppn.add( mdownb, BorderLayout.CENTER );
            tmppn.add( wdownb, BorderLayout.EAST );
            southpn.add( tmppn, BorderLayout.WEST );
            tmppn = new JPanel( new BorderLayout( 1, 1 ) );
            tmppn.setLayout( new BorderLayout( 1, 1 ) );
            tmppn.add( wupb, BorderLayout.WEST );
            tmppn.add( mupb, BorderLayout.CENTER );
            tmppn.add( yupb, BorderLayout.EAST );
            southpn.add( tmppn, BorderLayout.EAST );
            southpn.add( todaybt, BorderLayout.CENTER );
            add( southpn, BorderLayout.SOUTH );

            tmppn = new JPanel( new BorderLayout( 3, 3 ) );
            // Handles the hour-mode combo separately; any other source is treated as a show-mode
            // change and reads the index selected in showmodcb.
            modSwitcher = new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        essdeb.traceln( 3, "ControlPanel actionPerformed daybt" );
                        Object src = e.getSource();
                        if( src == hourmodcb )
                        {
                            tpn.setHourMod( hourmodcb.getSelectedIndex(), true );
                            // Stored so that leaving month view later restores the hour mode
                            // chosen here.
                            lasthourmod = tpn.hourmod;
                        }
                        else
                            changeMod( showmodcb.getSelectedIndex(), true );
                    }
                };

            daybt = new NoneMarginButton( "T" );
            cweekbt = new NoneMarginButton( "KW" );
            wweekbt = new NoneMarginButton( "AW" );
            monthbt = new NoneMarginButton( "M" );
            hourmodbt = new NoneMarginButton( "SM" );
            this.showmodcb = new JComboBox( smitems );
            // Must run after showmodcb exists; it syncs lastshowmod so the initial selection does
            // not count as a mode change.
            this.setsmode();

            hourmodcb = new JComboBox( hmitems );
            // Negative modes are clamped to the first entry, since setSelectedIndex needs a valid
            // index.
            hourmodcb.setSelectedIndex( Math.max( 0, tpn.hourmod ) );
            hourmodcb.addActionListener( modSwitcher );
            daybt.addActionListener( modSwitcher );
            cweekbt.addActionListener( modSwitcher );
            wweekbt.addActionListener( modSwitcher );
            monthbt.addActionListener( modSwitcher );
            hourmodbt.addActionListener( modSwitcher );

            tmppn.add( showmodcb, BorderLayout.WEST );
            tmppn.add( hourmodcb, BorderLayout.CENTER );
            add( tmppn, BorderLayout.NORTH );
            // Month view always runs with the full-day hour mode, so the hour choice is locked
            // while it is shown.
            if( tpn.showmod == 3 )
                this.hourmodcb.setEnabled( false );
            this.initStrings();
        }

        /**
         * Aligns the combo and lastshowmod with the outer panel's mode without triggering
         * changeMod, e.g. after the mode was set from elsewhere.
         */
        public void setsmode()
        {
            this.lastshowmod = tpn.showmod;
            this.showmodcb.setSelectedIndex( Math.max( 0, tpn.showmod ) );
        }

        /**
         *  set all all initial strings
         */
        public void initStrings()
        {
            // Without the frame no localized texts exist, so the German defaults set in the
            // constructor stay.
            if( tpn.frm == null )
                return;

            // Each text is looked up by key in the frame, with the shown German text as fallback.
            this.todaybt.setText( 
                    tpn.frm.getStringForKeyS( 11311, "heute" ) );
            this.todaybt.setToolTipText( 
                    tpn.frm.getStringForKeyS( 11311, "heute" ) );

            this.wupb.setToolTipText( 
                    tpn.frm.getStringForKeyS( 11307, "nächste Woche" ) );

            this.wdownb.setToolTipText( 
                    tpn.frm.getStringForKeyS( 11310, "vorherige Woche" ) );

            this.mupb.setToolTipText( 
                    tpn.frm.getStringForKeyS( 11306, "nächster Monat" ) );

            this.mdownb.setToolTipText( 
                    tpn.frm.getStringForKeyS( 11309, "vorheriger Monat" ) );

            this.yupb.setToolTipText( 
                    tpn.frm.getStringForKeyS( 11305, "nächstes Jahr" ) );

            this.ydownb.setToolTipText( 
                    tpn.frm.getStringForKeyS( 11308, "vorheriges Jahr" ) );

            // The array is refilled in place and then pushed into the combo by setItems, which
            // keeps the current selection.
            this.smitems[0] = 
                tpn.frm.getStringForKeyS( 11312, "Tag" );
            this.smitems[1] = 
                tpn.frm.getStringForKeyS( 11313, "Kalenderwoche" );
            this.smitems[2] = 
                tpn.frm.getStringForKeyS( 11314, "Arbeitswoche" );
            this.smitems[3] = 
                tpn.frm.getStringForKeyS( 11315, "Monat" );
            this.setItems( this.showmodcb, smitems );

            this.hourmodcb.setToolTipText( 
                tpn.frm.getStringForKeyS( 11316, "Stundenmodus" ) );
        }

        /**
         * The listener is detached while items are rebuilt, because removing, adding and
         * reselecting entries fire action events that would otherwise reach changeMod. The old
         * index is restored after refilling, clamped to 0 when nothing was selected.
         */
        private void setItems( JComboBox cb, Object[] items )
        {
            int oldsel = cb.getSelectedIndex();

            cb.removeActionListener( modSwitcher );
            if( cb.getItemCount() > 0 )
                cb.removeAllItems();
            for( int i = 0; i < items.length; i++ )
                cb.addItem( items[i] );
            cb.setSelectedIndex( Math.max( 0, oldsel ) );
            cb.addActionListener( modSwitcher );
        }

        /**
         * Switches the outer panel to a new show mode and keeps the hour mode consistent with it;
         * torepaint is passed on to setShowMod.
         */
        private void changeMod( int mod, boolean torepaint )
        {
            essdeb.traceln( 3, "ControlPanel changeMod __START" + 
                    "(mod=" + mod + ", torepaint=" + torepaint + ")" );

            if( this.lastshowmod == mod )
            {
                essdeb.traceln( 3, "ControlPanel changeMod same modus" );
                return; 
            }
            this.lastshowmod = mod;

            // Entering month view saves the current hour mode, forces full-day mode without
            // repaint and locks the hour combo.
            if( mod == 3 ) // month view
            {
                mod = 3;
                this.lasthourmod = this.tpn.hourmod;
                this.tpn.setHourMod( 1, false );
                this.hourmodcb.setEnabled( false );
            }
            else
            {
                this.hourmodcb.setEnabled( true );
                // Leaving month view (or changing between other views) restores the saved hour
                // mode before the show mode changes.
                this.tpn.setHourMod( this.lasthourmod, false );
                if( mod == 1 )
                    this.lastweekmod = mod;
                else if( mod == 2 )
                    this.lastweekmod = mod;
            }
            // Called last, so the hour mode is already in place when the new view is built.
            this.tpn.setShowMod( mod, torepaint );
        }

        /**
         * Applies one font to every control, including the arrow buttons, so the panel stays
         * uniform after a font change.
         */
        void setfontCP( Font f )
        {
            essdeb.traceln( 3, "ControlPanel setfontCP __START" );
            this.yearlb.setFont( f );
            this.daybt.setFont( f );
            this.cweekbt.setFont( f );
            this.wweekbt.setFont( f );
            this.monthbt.setFont( f );
            this.hourmodbt.setFont( f );
            this.todaybt.setFont( f );

            this.yupb.setFont( f );
            this.ydownb.setFont( f );
            this.mupb.setFont( f );
            this.mdownb.setFont( f );
            this.wupb.setFont( f );
            this.wdownb.setFont( f );

            this.hourmodcb.setFont( f );
            this.showmodcb.setFont( f );
        }
    }

    /**
     *  painter of the days view
     */
    class DaysPanel
        extends JPanel
    {

        // intersection groups
        class IntersectionGroups extends Vector
        {
            /**
             * Vector of InterGroup entries, one per column; clear empties each inner group before
             * dropping it.
             */
            DaysPanel dpn = null;
            public IntersectionGroups( DaysPanel dp )
            {
                super();
                this.dpn = dp;
            }

            /**
             * Replaces all contents with len fresh, empty groups; len 0 leaves the list empty.
             */
            public void setsize( int len )
            {
                this.clear();
                for( int i = 0; i < len; i++ )
                {
                    this.add( new InterGroup( this ) );
                }
            }

            /**
             * Each entry is cast to Vector and cleared first, so its contents are released along
             * with the outer list.
             */
            public void clear()
            {
                for( int i = 0; i < this.size(); i++ )
                {
                    ( ( Vector )this.get( i ) ).clear();
                }
                super.clear();
            }
        }
        JScrollPane sp = null;
        essTerminPanel tpn = null;
        columnHeaderPanel colheader = null;
        public rowHeaderPanel rowheader = null;
        /**
         * Visible grid size; updateDP takes it from the scroll pane, then narrows the width and
         * sets the height to the total grid height.
         */
        Dimension currd = new Dimension( 10, 10 );
        SimpleDateFormat dformat = null;
        ArrayList terms = null;
        IntersectionGroups groups = null;
        IntersectionGroups todos = null;
        int colorindex = 0;
        /**
         * Fixed palette of fourteen colours; colorindex selects from it.
         */
        Color[] colors = new Color[]{ Color.red, Color.green, Color.blue.darker(), 
                                        Color.cyan, Color.magenta, Color.orange,
                                        Color.red.darker(), Color.green.darker(), 
                                        Color.cyan.darker(), Color.magenta.darker(), 
                                        Color.orange.darker(), 
                                        Color.red.darker().darker(), 
                                        Color.blue.darker().darker(), 
                                        Color.green.darker().darker() };

        /**
         * Pixel height of one hour at scale 100; hourh is derived from it and may be stretched to
         * fill the view.
         */
        final int orghourh = 30;
        float hourh = orghourh;
        int hourw = 50;
        int dayh = 20;
        int daycount = 1;
        int daywidth = 30;
        int hourstart = 0;
        int hourend = 24;
        public int whstart = 8;
        public int whend = 17;
        int hourcount = 24;
        int fonth = 20;
        /**
         * Fraction of the split pane given to the to-do area in the non-month views; setSplitSize
         * only stores it back while the divider is above one pixel.
         */
        public double divlocation = 0.15;

        /**
         * Wires the grid into the scroll pane: column header as the column header view, rowheader
         * as the hour scale, plus a black border on both the panel and the pane.
         */
        public DaysPanel( essTerminPanel tpan, JScrollPane span )
        {
            super();
            essdeb.traceln( 3, "DaysPanel <init>" );
            this.tpn = tpan;
            this.sp = span;
            terms = new ArrayList( 50 );
            groups = new IntersectionGroups( this );
            todos = new IntersectionGroups( this );
            // Uses the outer panel's date pattern, so strdformat must be set before this panel is
            // built.
            this.dformat = new SimpleDateFormat(
                this.tpn.strdformat );
            // Null layout; children are placed by explicit bounds.
            this.setLayout( null );
            this.setBorder( 
                BorderFactory.createLineBorder( Color.black ) );
            this.sp.setBorder( 
                BorderFactory.createLineBorder( Color.black ) );
            colheader = new columnHeaderPanel( this );
            rowheader = new rowHeaderPanel( this );
            JViewport vp = new JViewport();
            vp.setView( this.colheader );
            sp.setColumnHeader( vp );
            vp = new JViewport();
            vp.setView( rowheader );
            sp.setRowHeader( vp );
            this.setfontDP( new Font( "Helvetica", Font.BOLD, 12 ) );
            this.addMouseListener( new tpartMouseListener( tpn, null ) );
            this.addFocusListener( tpan.flist );
        }

        public void setfontDP( Font f )
        {
            this.setFont( f );
            this.colheader.setFont( f );
            this.rowheader.setFont( f );
        }

        /**
         * Recomputes all grid sizes from the split pane, the scroll pane and scl, then repaints
         * and redraws the appointments. Example with scl 100, split pane 600 high and scroll pane
         * 500 high: header 30, free height 500-2-30=468; working hours 8 to 17 give 9 rows and 270
         * px, less than 468, so each hour is stretched to 52 px.
         */
        public void updateDP()
        {
            essdeb.traceln( 3, "DaysPanel updateDP __START" + 
                              "[scl=" + scl + "]" );
            int totalh = 1;
            int rheaderw = 0;
            // Column header height is one twentieth of the split pane, e.g. 30 for 600 px.
            int headerh = tpn.sppn.getHeight() / 20;

            // Month view shrinks the to-do area to one pixel; otherwise its minimum height is
            // scl/1000 of the split pane, e.g. 600*100/1000=60.
            if( essTerminPanel.this.showmod == 3 )
                tpn.todopn.setMinimumSize( new Dimension( 
                        tpn.sppn.getWidth() - 2 , 1 ) );
            else
                tpn.todopn.setMinimumSize( new Dimension( 
                        tpn.sppn.getWidth() - 2 , 
                        tpn.sppn.getHeight() * scl / 1000 ) );
            tpn.todopn.updateTD();

            this.currd = sp.getSize();
            essdeb.traceln( 3, "DaysPanel updateDP currd:" + currd );
            if( tpn.showmod == 3 ) 
            {
                // Month view uses six rows and leaves totalh at 1, so it always goes to the
                // stretch branch below.
                this.hourcount = 6;
            }
            else if( tpn.hourmod == 1 )
            {
                this.hourcount = this.hourend - this.hourstart;
                totalh = orghourh * hourcount * scl / 100;
            }
            else
            {
                this.hourcount = this.whend - this.whstart;
                totalh = orghourh * hourcount * scl / 100;
            }
            // If the hours do not fit, the fixed scaled hour height is kept and the view scrolls,
            // e.g. 24 rows give 720 > 468, so hourh stays 30.
            if( ( tpn.showmod != 3 ) 
                && ( totalh > ( currd.height - 2 - headerh ) ) )
            {
                this.hourh = orghourh * scl / 100;
            }
            else
            {
                // Otherwise the rows are stretched to fill exactly the free height.
                totalh = currd.height - 2 - headerh;
                this.hourh = 
                    ( ( ( float )( currd.height - 2.f - headerh ) ) 
                            / hourcount );
            }
            // Row header width scales with scl, e.g. 50 px at 100.
            rheaderw = this.hourw * scl / 100;
            this.rowheader.setPreferredSize( 
                new Dimension( rheaderw, totalh ) );
            this.rowheader.setSize( rheaderw, totalh );
            essdeb.traceln( 3, "DaysPanel updateDP " + 
                "headerh=" + headerh + ", " + 
                "totalh=" + totalh + ", " + 
                "hourh(" + orghourh + ")=" + hourh );

            // When the grid is taller than the view a vertical scrollbar appears, so its width,
            // the row header and 2 border pixels are taken off the grid width, and the to-do area
            // is narrowed by the scrollbar too.
            if( totalh > ( currd.height - 2 - headerh ) )
            {
                int sbw = UIManager.getInt("ScrollBar.width");
                tpn.todopn.setPreferredSize( 
                        new Dimension( currd.width - sbw, 
                            tpn.todopn.getHeight() ) );
                currd.width -= rheaderw + sbw + 2;
            }
            else
            {
                tpn.todopn.setPreferredSize( 
                        new Dimension( currd.width , 
                            tpn.todopn.getHeight() ) );
                currd.width -= rheaderw; 
            }
            // The grid height is the full content height, not the visible one; the scroll pane
            // scrolls over the rest.
            currd.height = totalh;

            this.setPreferredSize( currd );
            this.setSize( currd.width, currd.height );
            essdeb.traceln( 3, "DaysPanel updateDP setSize(currd):" + currd );
            colheader.setPreferredSize( 
                    new Dimension( currd.width, headerh ) );
            colheader.setSize( currd.width, headerh );
            // Must follow setSize, because the day width is derived from the new currd width.
            this.setDayCount();
            this.repaint();
            colheader.repaint();
            rowheader.repaint();
            // Appointments are only laid out while the outer panel is visible; the grid and
            // headers are repainted in either case.
            if( tpn.isVisible() )
            {
                drawTermins();
                tpn.sppn.repaint( 0 );
            }
            else
                essdeb.traceln( 3, "DaysPanel updateDP NO_CALL drawTermins" );
        }

        /**
         * Places the split pane and sets its divider: in month view at pixel 1, which hides the
         * to-do area, otherwise at the remembered fraction. It then forces a size update through
         * setSplitSize.
         */
        public void setboundsDP( int x, int y, int w, int h )
        {
            essdeb.traceln( 3, "DaysPanel setboundsDP __START" );
            
            tpn.sppn.setBounds( x, y, w, h );
            if( essTerminPanel.this.showmod == 3 ) // only months
                tpn.sppn.setDividerLocation( 1 );
            else
                tpn.sppn.setDividerLocation( divlocation );

            this.setSplitSize( divlocation, true );
        }

        /**
         * Re-lays out the grid when the divider fraction changed or ignore is true.
         */
        public void setSplitSize( double divloc, boolean ignore )
        {
            essdeb.traceln( 3, "DaysPanel setSplitSize __START" + 
                    "(divloc=" + divloc + "[divlocation==" + divlocation + "]" +
                    ", ignore=" + ignore + ")" );
            if( ( divloc != divlocation ) || ignore )
            {
                int dl = tpn.sppn.getDividerLocation();
                essdeb.traceln( 3, "DaysPanel setSplitSize OK " + 
                        "dl[" + dl + "] " +
                        "1[" + (divloc != divlocation) + "] " +
                        "[" + 
                            ( essTerminPanel.this.showmod != essTerminPanel.this.oldshowmod ) + "&&" + 
                            ( essTerminPanel.this.oldshowmod == 3 ) + 
                        "]" );
                // A divider at one pixel or less is the collapsed month state, so it does not
                // overwrite the remembered fraction.
                if( dl > 1 )
                    divlocation = divloc;

                // A positive msgcount on the outer panel suppresses the update.
                if( tpn.msgcount <= 0 )
                {
                    updateDP();
                    tpn.todopn.updateTD();
                }
            }
        }

        /**
         * Scrolls so the row at hour whstart is at the top, e.g. 8*30=240 px with unstretched
         * hours; with whstart 0 it scrolls to the top.
         */
        public void scrollDP()
        {
            Rectangle rec = new Rectangle( 0, 0, 1, 1 );
            if( whstart != 0 )
                rec.y = ( int )( whstart * hourh );
            essdeb.traceln( 9, "DaysPanel scroll rec: " + rec );
            this.scrollRectToVisible( rec );
        }

        /**
         * Recomputes the text line height and the column count and width for the current mode.
         */
        private void setDayCount()
        {
            FontMetrics fm = this.getFontMetrics( this.getFont() );
            int fonddesc = fm.getDescent();
            // Line height includes the descent twice more as padding, e.g. height 15 and descent 3
            // give 21.
            this.fonth = fm.getHeight() + ( 2 * fonddesc );

            // Month view always has seven weekday columns; other views count the days between the
            // outer panel's start and end dates.
            if( tpn.showmod == 3 )            // month view
                this.daycount = 7;
            else
                this.daycount = 
                    this.recalcDaysSpan( tpn.stacal, tpn.endcal );
            // Integer division, so leftover pixels stay at the right edge, e.g. 700/3 gives 233
            // per day.
            this.daywidth = ( ( int )currd.width ) / daycount;
            essdeb.traceln( 3, "DaysPanel setDayCount daywidth=" + this.daywidth );
        }

        /**
         * Returns the column of a date within its week, counted from the outer panel's first day
         * of week, in 0 to 6. With Monday first, Wednesday gives 4-2=2 and Sunday gives 1-2=-1,
         * wrapped to 6.
         */
        public int getDayWeekOffs( Calendar c )
        {
            int firstDay = c.get( Calendar.DAY_OF_WEEK ) 
                            - tpn.firstdayofweek;
            if( firstDay < 0 )
                firstDay += 7;
            return firstDay;
        }

        public int recalcWeeksSpan( Calendar sc, Calendar ec )
        {
            return recalcSpan( sc, ec, Calendar.WEEK_OF_YEAR );
        }

        public int recalcDaysSpan( Calendar sc, Calendar ec )
        {
            return recalcSpan( sc, ec, Calendar.DAY_OF_YEAR );
        }

        /**
         * Counts the steps of the given field (day or week of year) from sc to ec. A null end
         * gives 0. Within one year it is the plain difference of the field.
         */
        public int recalcSpan( Calendar sc, Calendar ec, int mod )
        {
            essdeb.traceln( 9, "DaysPanel recalcSpan __START" + 
                    "(mod=" + ( ( mod == Calendar.DAY_OF_YEAR )?"DAY_OF_YEAR":"WEEK_OF_YEAR" ) + ")" );
            int span = 1;

            if( ec == null )
                span = 0;
            else
            {
                if( ec.get( Calendar.YEAR ) 
                    == sc.get( Calendar.YEAR ) )
                    span = ec.get( mod ) -
                                sc.get( mod );
                else
                {
                    // Across a year boundary, the rest of sc's year is added to ec's position,
                    // e.g. day 364 of a 365-day year to 2 January gives (365-364)+2=3.
                    int max = sc.getActualMaximum( mod );
                    essdeb.traceln( 9, "DaysPanel recalcSpan max=" + max );
                    span = ( max - sc.get( mod ) )
                                + ec.get( mod );
                }
            }
            essdeb.traceln( 9, "DaysPanel recalcSpan sc:" + 
                        essTypes.caltostr( sc ) );
            return span;
        }

        /**
         * Fills the visible grid with the month or the week background colour and then hands the
         * drawing to the month or the week painter.
         */
        public void paintComponent( Graphics g )
        {
            super.paintComponent( g );
            essdeb.traceln( 9, "DaysPanel paintComponent currd: " + currd );
            if( tpn.showmod == 3 ) // only months
                g.setColor( tpn.atbgc );
            else
                g.setColor( tpn.sabgc );
            g.fillRect( 0, 0, currd.width, currd.height );
            if( tpn.showmod == 3 )    // only months
                paintMonth( g );
            else
                paintWeekly( g );
            // Leaves the graphics colour at black after the mode-specific painting.
            g.setColor( Color.black );
        }
    }

} //  essTerminPanel
