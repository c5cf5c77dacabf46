/*
 * Loads files into the application from the system clipboard when Ctrl+V is pressed in a table.
 * essj6dnd.bestmatch picks the clipboard flavor to use. A file list is loaded entry by entry;
 * other content is read as text, split into lines and tab-separated fields, and each field naming
 * an existing file is loaded. Every item examined and every successful load are counted, and the
 * two counts decide whether a failure, success or partial-success message goes to the frame's
 * error field.
 */
package cydadex;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

class pastelistener implements ActionListener
{
    /**
     * Scratch fields for the current pasted line and field, overwritten on each paste.
     */
    private String rowstring, value;
    private Clipboard system;
    private JTable jTable1;
    essFrame    frame   = null;

    public pastelistener(JTable myJTable, essFrame f)
    {
        jTable1 = myJTable;
    	frame = f;
        // With no table or no frame, nothing is registered and the clipboard is not fetched, so
        // the listener is wired up only when both are set.
        if (myJTable == null || f == null) return;
        //Trap Paste events so we can paste from the system clipboard to
        //JTable
        KeyStroke    paste   = KeyStroke.getKeyStroke(KeyEvent.VK_V,
    						InputEvent.CTRL_MASK,
    						false);
        // Ctrl+V while the table has focus sends this listener an action with the command "Paste".
        jTable1 . registerKeyboardAction(this, "Paste", paste, JComponent.WHEN_FOCUSED);
        system = Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    /**
     * Returns the part after the last separator, so "/x" gives "x".
     */
    String basenameof(String fn, String fs)
    {
        int lastsep = fn.lastIndexOf(fs);
        String bn = fn;
        // Without a separator the whole name is kept, so "a.txt" stays "a.txt".
        if (lastsep >= 0)
        {
            bn = fn.substring(lastsep+1);
        }
        return bn;
    }
	
    public void actionPerformed(ActionEvent e)
    {       
       //If this is Paste, then handle this
       if ((e.getActionCommand().compareTo("Paste")) == 0)
       {
          // Try to Paste
          essdeb.traceln(1,"Trying to Paste");
          
          String     filesep   = System.getProperty("file.separator");

          Transferable tr      = null;
          String       trstring= null;
          DataFlavor   flav    = DataFlavor.stringFlavor;
          boolean      rc      = false;
          // allcnt counts the items examined and curcnt those that loadup accepted.
          int          allcnt  = 0;
          int          curcnt  = 0;
          String       text;

          // The cursor is reset after the try, so it is restored both on success and after an
          // exception.
          frame.setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
             
          try {
            DataFlavor[] flavors = null;
            tr = system.getContents(this);
            flavors = tr.getTransferDataFlavors();
            DataFlavor best = essj6dnd . bestmatch (flavors);
            essdeb.traceln(1,"best: "+best);
            String sub = best . getSubType();
            essdeb.traceln(1,"sub: "+sub);
            
            // A file list flavor yields File objects directly; any other best flavor is read as
            // text from a ByteBuffer.
            if (sub.equals("x-java-file-list"))
            {
                essdeb.traceln(1,"list");
                List list = (List)tr.getTransferData(best);
                Object[] obj     = list . toArray();
        	for (int i=0;i<obj.length;i++) {
        		allcnt++;
        		essdeb.traceln(1,"["+i+"] "+obj[i]);
        		essdeb.traceln(1,obj[i].getClass().getName());
        		// Non-File entries still count in allcnt, so they appear in the partial-success
        		// count.
        		if (! (obj[i] instanceof java.io.File)) {
        			essdeb.traceln(1,"skip index: "+i);
        			continue;
        	        }
        		String filename = ((File)(obj[i])).getCanonicalPath();
        		essdeb.traceln(1,"filename: "+filename);
        		String basename = basenameof(filename,filesep);
                        // Each file is loaded through essTypes.loadup with its full canonical path
                        // and, as its name, the part after the last separator.
                        rc = essTypes.loadup(
                                    frame.apl,
                                    frame,
                                    filename,
                                    basename,
                                    2,
                                    false,
                                    null,
                                    true,
                                    ""
                                );
                        if (rc)
                        {
               		    curcnt++;
               	        }
       		}
            }
            else
            {
                best.getRepresentationClass().toString();

                ByteBuffer     bb        = (ByteBuffer)tr.getTransferData(best);
        	InputStreamReader rs      = 
        		new InputStreamReader(essj6dnd.newInputStream(bb));
        	char[]    buf       = new char[8192];
        	// A single read of up to 8192 chars supplies the text. On an empty stream read returns
        	// -1, the String constructor throws, and the catch reports failure.
        	int       len       = rs.read(buf);
        	trstring = new String(buf,0,len);
        	essdeb.trace(1,"String is: <%s>\n", trstring);

       		if (trstring != null)
       		{
    		    // Lines are split on newline and fields on tab; StringTokenizer skips empty
    		    // tokens, so blank lines and doubled tabs produce no items.
    		    StringTokenizer st1 = new StringTokenizer(trstring,"\n");
    		    for(int i=0; st1.hasMoreTokens();i++)
    		    {                
                    	// get row from paste string 
                    	rowstring = st1.nextToken();
                        StringTokenizer st2 = new StringTokenizer(rowstring,"\t");
                        for(int j=0; st2.hasMoreTokens();j++)
                        {
                        	allcnt++;
                        	value = (String)st2.nextToken();
                        	essdeb.traceln(1,"Putting " + value);
        	    		File f = new File(value);
        	    		// Fields that do not name an existing regular file count as items but are
        	    		// not loaded.
        	    		if (f.isFile()) {
        	    			String filename = f.getCanonicalPath();
        	    			essdeb.traceln(1,"have file <"+filename+">");
        	    			String basename = basenameof(filename,filesep);
                                        rc = essTypes.loadup(
                                            frame.apl,
                                            frame,
                                            filename,
                                            basename,
                                            2,
                                            false,
                                            null,
                                            true,
                                            ""
                                          );
                                        if (rc)
                                        {
               				    curcnt++;
               			}
        	    		}
                        }
                    }
    		    essdeb.trace(1,"allcnt: %d, curcnt %d\n"
                        ,allcnt,curcnt);
        	}
            }
             
             // Failure is reported when nothing was found or nothing loaded; for example, 3 items
             // with 0 loaded gives the failure text.
             if (allcnt == 0 || curcnt == 0)
             {
                text = frame.getStringForKey(72238);
                if (text == null)
                {
                    text = "upload failed";
                }
                
                essTypes.initErrorField(frame, text, 1);
             }
          else
          {
                text = frame.getStringForKey(72237);
                if (text == null)
                {
                    text = "upload done";
                }
            	essdeb.trace(1,"text <%s>\n", text);

                essTypes.initErrorField(frame, text, 2);
                
                // A partial load adds the counts to the message: 2 of 3 with the fallback text
                // gives "upload done: 2 von 3", and the field is then set a second time with this
                // longer text.
                if (allcnt != curcnt)
                {
                    text = text+": "+curcnt+" von "+allcnt;
                }
                essTypes.initErrorField(frame, text, 2);
            }
                
          } catch (Exception ex){
              ex.printStackTrace();
              text = frame.getStringForKey(72238);
              if (text == null)
              {
                  text = "upload failed";
              }
              essTypes.initErrorField(frame, text, 1);
          }
          frame.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
      }
   }
}
