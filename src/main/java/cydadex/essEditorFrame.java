/*
 * A browser window for help pages. A read-only JEditorPane sits in a scroll pane below a URL field
 * and a search button. Enter in the URL field loads that address, the button opens an
 * essSearchFrame bound to the pane, and activated hyperlinks navigate, with frame links handled by
 * the HTMLDocument. A shared caret listener reports each selection start to the search frame. It
 * is attached to or detached from editor panes nested inside the main pane through container
 * events. Closing hides the search frame and disposes the window.
 */
package cydadex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

class essEditorFrame extends JFrame implements HyperlinkListener,WindowListener,ActionListener, ContainerListener {
    private static String ident = new String("$RCSfile: essFrame.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.43 $"); 

	essFrame frm = null;
	Container cp = null;
	JEditorPane ep = null;
	JTextField tf = null;
	JLabel lb = new JLabel(" URL: ");

	essSearchFrame searchfrm = null;
	JButton seachbtn = new JButton("Suchen");

	CaretListener cali = null;
	
	//-----------------------------------------------
    public essEditorFrame(essFrame f) {
    	super();
    	frm = f;
    	
    	cp = getContentPane();
    	
    	cp.setLayout(new BorderLayout());

		setSize(frm.mpan.getSize());
	
		setlocation();
		
		// Reports the selection start. With mark 12 and dot 5, 5 is passed. It reads searchfrm
		// only when an event fires, after construction is done.
		cali = new CaretListener() {
			public void caretUpdate(CaretEvent e)	{
				essdeb.traceln(4, "essEditorFrame caretUpdate e.mark="+e.getMark()+" e.dot="+e.getDot()+" src("+e.getSource().hashCode()+"):"+essdeb.clname(e.getSource()));
				searchfrm.resetPos((JEditorPane)e.getSource(),Math.min(e.getMark(),e.getDot()));
			}
		};

    	ep = new JEditorPane();
    	ep.setEditable(false);
    	ep.addHyperlinkListener(this);
    	// Container events drive handleCarLis, so nested editor panes from HTML frames get the
    	// caret listener.
    	ep.addContainerListener(this);

        cp.add(new JScrollPane(ep),BorderLayout.CENTER);
    	
        tf = new JTextField();
        tf.addActionListener(this);
        
        // Built after ep so the search frame can work on this pane.
        searchfrm = new essSearchFrame(frm,this,ep);
        
    	JPanel p = new JPanel();
    	p.setLayout(new BorderLayout());

    	p.add(lb,BorderLayout.WEST);
    	p.add(tf,BorderLayout.CENTER);
    	p.add(seachbtn,BorderLayout.EAST);
    	seachbtn.addActionListener(this);   
    	
    	
    	cp.add(p,BorderLayout.NORTH);
    	
    	addWindowListener(this);
    	// Runs once searchfrm exists, so the search frame's strings are set too.
    	initStrings();
     }

    //-----------------------------------------------
    public void actionPerformed(ActionEvent e) {
    	Object src = e.getSource();

    	try {
    		// Load errors and bad URLs are caught and traced, and the current page stays.
    		if(src == tf) 
    			ep.setPage(tf.getText());
    		else 
    			if( src == seachbtn)
    				searchfrm.setvisible(true);

    	} catch(Exception ex) {
    		essdeb.traceln(3, "essEditorFrame actionPerformed EXCEPTION:"+ex);
    		essdeb.exceptionstack(3,ex);
    	}
    }

    //-----------------------------------------------
    public void windowClosing(WindowEvent e) {
		// firsttime is set again so the next opening of the search frame behaves like a first one.
		searchfrm.setvisible(false);
		searchfrm.firsttime = true;
    	dispose();
    }
    //-----------------------------------------------
    public void windowActivated(WindowEvent e) {
 		// Lets the owning frame track this window as the active one.
 		frm.setActivWindow(this);
    }
    //-----------------------------------------------
    public void windowOpened(WindowEvent e) {
    }
    public void windowClosed(WindowEvent e) {
    }
    public void windowDeactivated(WindowEvent e) {
    }
    public void windowIconified(WindowEvent e) {
    }
    public void windowDeiconified(WindowEvent e) {
    }
    //-----------------------------------------------

	public void hyperlinkUpdate(HyperlinkEvent e) {
			
		essdeb.traceln(4, "essEditorFrame HyperlinkListener __START");

		// Check the type of event
	    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
	    	
			// Clears the search position before the page changes under it.
			searchfrm.resetPos(null,0);

	        // Get the source of this event
	        JEditorPane ep = (JEditorPane) e.getSource();

	        // Is this a frame hyperlink event?
	        if (e instanceof HTMLFrameHyperlinkEvent) {
	          HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent)e;
	          HTMLDocument doc = (HTMLDocument)ep.getDocument();
	          // The document replaces only the target frame's content, and the URL field shows the
	          // link.
	          doc.processHTMLFrameHyperlinkEvent((HTMLFrameHyperlinkEvent)e);
	          tf.setText(e.getURL().toString());
	        } else {
	          // No?  Just set the page and forget about it.
	          try {
	            ep.setPage(e.getURL());
	          } catch(Throwable t) {
	    		essdeb.traceln(3, "essEditorFrame HyperlinkListener EXCEPTION:"+t);
	          }
	        }
	    }
	}
	
	//-----------------------------------------------

	public void showhilfe(URL url,String title) {
		essdeb.traceln(5, "essEditorFrame showhilfe _______ START");

    	try { 
    		// An iconified window is restored and raised, and a hidden one is shown, before the
    		// page loads.
    		if (isVisible()) {
    			if (getState() == Frame.ICONIFIED)  setState(Frame.NORMAL);
    			toFront();
    		} else {
    			setVisible(true);
    		}
    		
    		ep.setPage(url);
    		tf.setText(url.toString());
    		setTitle(title);

    	} catch (Exception ex) {
    		// On failure the URL field shows the URL with the exception text, and the title is
    		// left unchanged.
    		tf.setText(url.toString() + ": " + ex.toString());
    		essdeb.traceln(5, "essEditorFrame setPageString ____ !!! Exception: ");
    	}
	}

	//-----------------------------------------------
	private void setlocation()
	{
		if(frm == null) return;
		
		// Places the window 30,50 from the owning frame's origin, converted to screen coordinates.
		Point location = new Point(30,50);
		SwingUtilities.convertPointToScreen(location,frm);
		setLocation(location);
	}
	
	//-----------------------------------------------
	public void initStrings()
	{
		// The default texts are passed as the keys for getStringForKeyS.
		seachbtn.setText(frm.getStringForKeyS(0,"Suchen")); 
		lb.setText(" "+frm.getStringForKeyS(0,"URL:")+" ");

		if(searchfrm != null)
			searchfrm.initStrings();
	}

	//-----------------------------------------------
	public void componentAdded(ContainerEvent e) {
		essdeb.traceln(3, "JEditorPane componentAdded src:"+essdeb.clname(e.getContainer())+" child("+e.getChild().hashCode()+"):"+essdeb.clname(e.getChild()));
		handleCarLis(e.getChild(),true);
	}

	public void componentRemoved(ContainerEvent e) {
		essdeb.traceln(3, "JEditorPane componentRemoved src:"+essdeb.clname(e.getContainer())+" child("+e.getChild().hashCode()+"):"+essdeb.clname(e.getChild()));
		handleCarLis(e.getChild(),false);
	}
	
		
	/**
	 * Walks all descendants of c at any depth and adds or removes cali on each JEditorPane found.
	 * The component c itself is not tested.
	 */
	public void handleCarLis(Component c,boolean toadd) { 
		if(c instanceof Container ) {
			Component [] childrens = ((Container)c).getComponents();
			for(int i=0; i<childrens.length;i++) {
				if(childrens[i] instanceof JEditorPane) {
					essdeb.traceln(3, "essEditorFrame handleCarLis editor("+childrens[i].hashCode()+") "+ (toadd ? "TO_ADD" : "TO_REMOVE"));
					if(toadd)
						((JEditorPane)childrens[i]).addCaretListener(cali);
					else
						((JEditorPane)childrens[i]).removeCaretListener(cali);
				}
				handleCarLis(childrens[i],toadd);
			}
		}
	}

}
