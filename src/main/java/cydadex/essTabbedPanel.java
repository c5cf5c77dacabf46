/*
 * Builds a scrolling, top-placed tab pane from the field's tabData rows, adding one tab per
 * non-empty row, titled by that row's first cell, so tab indexes skip empty rows. A mouse press,
 * Enter or Space maps the selected tab index back to its row through rowForTab and sends that row
 * number as the field's contents. Outside edit mode, the focused object's field is sent first.
 * setSelection maps the other way, from a row number to a tab index. The shared row field is
 * overwritten by each of these paths.
 */
package cydadex;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SingleSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class essTabbedPanel extends JTabbedPane  {

    essField field = null;
    essFrame frm = null;
    /**
     * reqfocus gives this component focus when set; essTabButton.send compares against it and
     * updates it.
     */
    public JComponent selcomp = null;
    /**
     * essTabButton looks up its own position here; reqfocus falls back to entry 0.
     */
    Vector tabs = null;
    /**
     * Default border applied to each essTabButton.
     */
    Border tpdefbrd = null;
    ArrayList data = null;

    private KeyStroke enter;
    private Action enteraction;

    /**
     * Scratch row shared by setSelection and the listeners; each of them overwrites it.
     */
    Row row;


public void setFocused(int i) {
    essdeb.traceln(2,"setFocused: "+i);    
}

/**
 * t counts only non-null, non-empty rows, matching the tabs setTabs builds; for example, rows [A,
 * empty, B] with srow B select tab 1. A null srow selects nothing.
 */
public void setSelection(Row srow)
{
	int t = 0;
	for (int i = 0; i < data.size(); i++)
	{
	    row = (Row) data.get(i);
	    if (row == null) 
	        continue;
	    if (srow == null) 
	        continue;
	    if (row.size() == 0) 
	        continue;
	    // Rows match by rowNummer, not by identity.
	    if (row.rowNummer == srow.rowNummer)
	    {
	        setSelectedIndex(t);	        
	        break;
	    }	 
	    t++;
    }
}

/**
 * Focus goes to selcomp if set, otherwise to the first tabs entry when there are at least two; the
 * pane itself then requests focus as well.
 */
public void reqfocus() {
    essdeb.traceln(2,"essTabbedPanel reqfocus __START");
    if( selcomp != null ) {
        essdeb.traceln(2,"essTabbedPanel reqfocus selcomp:" + essdeb.clname(selcomp));
       selcomp.requestFocus();
    }
    else {    	
    	if (tabs.size() > 1) ((JComponent)tabs.get(0)).requestFocus();
    }
    
    super.requestFocus();
}


// ----- CONSTRUCTOR --------------------------------------------

    @SuppressWarnings("serial")
    public essTabbedPanel( essField f ) {
        // Tabs stay in one scrollable row along the top instead of wrapping.
        super( TOP,SCROLL_TAB_LAYOUT );
        field = f;
        data = field.par.tabData;
        
        tabs=new Vector();
        
        // Tabs are built at once from tabData.
        setTabs();
        
        // listener is created but never registered
        new ChangeListener()
        {
            public void stateChanged( ChangeEvent e )
            {
                SingleSelectionModel mod = ( SingleSelectionModel ) e.getSource();
                int i = mod.getSelectedIndex();
                essdeb.traceln(2,"essTabbedPanel: "+i);
                
                if ( i >= 0 && i < data.size() ) {
                    row = (Row) data.get( i );
                    essdeb.traceln(2,"essTabbedPanel row: "+row.rowNummer);
                    send(row.rowNummer);
                }
            }
        };
        
        // Reads the selected index at press time, so a press anywhere on the pane sends the row of
        // whichever tab is selected then.
        addMouseListener(new MouseAdapter(){
        	public void mousePressed(MouseEvent e) {
                int i = getSelectedIndex();
                essdeb.traceln(2,"mousePressed: "+e);
                
                if ( i >= 0 && (row = rowForTab( i )) != null ) {
                    essdeb.traceln(2,"Mouse essTabbedPanel row: "+row.rowNummer);
                    send(row.rowNummer);
                }
            }  

        });
        
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                int code = e.getKeyCode();
                essdeb.traceln(2,"keyPressed: "+code);
                // Only Enter and Space send the selected tab's row.
                if (code != KeyEvent.VK_ENTER && code != KeyEvent.VK_SPACE) {
                    return;
                }
                int i = getSelectedIndex();
                essdeb.traceln(2,"keyPressed: "+i);
                if ( i >= 0 && (row = rowForTab( i )) != null ) {
                    essdeb.traceln(2,"key essTabbedPanel row: "+row.rowNummer);
                    send(row.rowNummer);
                }
            }
        });
    }

    /**
     * Unlike essTabButton.send, there is no save step in edit mode; the field is sent at the end
     * in every case.
     */
    private void send(int num) {       
        if( !field.frm.editStatus && field.frm.mpan.par != null )
        {
            essdeb.traceln(2,"essTabButton send");
            if (field.frm.mpan.par.focusedObj != null)
            {
                if( essTypes.isFocusFreeForSend( field.frm.mpan.par.focusedObj.par ) )
                {
                    essdeb.traceln(2,"essTabButton send==TRUE" );
                    field.frm.mpan.par.focusedObj.par.sendField( field.par.fieldnum,false,null,true,-1,false );
                }
            }    
        }
        // The field itself is the event source.
        ActionEvent ae = new ActionEvent(field,ActionEvent.ACTION_PERFORMED,"");
        // For example, row number 7 becomes contents "7".
        field.par.contents = String.valueOf(num);
        essdeb.traceln(2,"essTabButton send __contents: " + field.par.contents);
        field.par.sendField( field.par.fieldnum,false,ae,true,-1,false );
    }

    /**
     * Returns the data row shown by the tab at index t, or null if there is none.
     */
    private Row rowForTab(int t) {
        for (int k = 0; k < data.size(); k++) {
            Row r = (Row) data.get(k);
            // t counts down only on rows that carry tabs; for rows [A, empty, B] and t=1, A takes
            // t to 0, the empty row is skipped, and B is returned. An index past the last tab
            // yields null.
            if (r != null && r.size() != 0 && t-- == 0) return r;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public void setTabs(){
        Row row = null;
        Cell cell = null;
        data = field.par.tabData;
        essdeb.traceln(2,"settabs: " + data);
        // With no tabData, nothing changes; an empty list hides the pane instead.
        if(data == null) return;
        int size = data.size();
        if( data == null || size == 0 ) {
            essdeb.traceln(5,"essTabbedPanel setTabs ______BREACKED" );
            setVisible( false );
            return;
        }
        essdeb.traceln(5,"essTabbedPanel setTabs size=" + size );
        // Clearing first makes repeated calls rebuild the tabs rather than append to them.
        removeAll();
        essdeb.traceln(2,"essTabbedPanel setTabs BEFORE AddTab");
        for( int i = 0; i < size; i++ ) {
            essdeb.traceln(2,"essTabbedPanel setTabs i=" + i);
            row = (Row) data.get( i );
            if( row.size() != 0 ) {
                // The first cell's text is both title and tooltip; the tab content is an empty
                // label.
                cell = (Cell) row.get( 0 );
                essdeb.traceln(2,"essTabbedPanel setTabs:rowNummer= " + row.rowNummer + "; text=" + cell.text);
                JLabel lab = new JLabel();
                addTab(cell.text, null, lab, cell.text);
            }
        }
        // Selection follows the field's selectedRow, matched by row number.
        setSelection(field.par.selectedRow);
        essdeb.traceln(2,"essTabbedPanel setTabs AFTER addTab");
    }
    
    public void setFont(Font f) {
        essdeb.traceln(2,"setFont: "+f);    
    	super.setFont(f);
    }
    
    public void setBounds(int x, int y, int w, int h) {
    	essdeb.trace(2,"setbounds: x %d, y %d, w %d, h %d\n",x,y,w,h);
    	super.setBounds(x, y, w, h);
    }

}
