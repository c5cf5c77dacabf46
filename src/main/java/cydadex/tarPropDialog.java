/*
 * Shows a modal, fixed-size "Properties" dialog that places a tarPropPane inside a JOptionPane
 * with OK and Cancel buttons, for the selection of an essTextPane. The constructor builds the
 * pane, binds the text pane through setField and installs window, component and property
 * listeners. showDialog refreshes the pane, places the dialog near the text pane and shows it. A
 * property listener on the option pane hides the dialog on a button choice, and any choice other
 * than OK writes the pane's saved attributes back over the selection.
 */
package cydadex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyledDocument;

// this class implements a simple ui for attribute design

//-----------------------------------------------------------
//  tarPropDialog: 
final class tarPropDialog extends JDialog
{
   essFrame frm = null;
   essTextPane tpane = null;
   ////////// data members
   public tarPropPane ppane = null;
   JOptionPane op = null;
////////////////////////////////////////////////////// 
   public tarPropDialog(essFrame f, essTextPane tp)
   {
     super(f, "Properties", true);
     
     frm = f;
     ppane = new tarPropPane(f, tp);
   
     setResizable(false);
     
     // Setup content, and buttons
     Container contentPane = getContentPane();
     contentPane.setLayout(new java.awt.BorderLayout());
     setField(tp);

     op = new JOptionPane
        (ppane, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
      op.selectInitialValue();
 
  contentPane.add(op, BorderLayout.CENTER);
   //---------------------------------------------------------------------
    addWindowListener(new WindowAdapter() 
    {
        // Kept per dialog instance, so the initial value is selected again only on the first focus
        // gain, not on later ones.
        private boolean gotFocus = false;
        // A null value fails the property listener's checks, so this call neither hides the dialog
        // through that listener nor restores attributes.
        public void windowClosing(WindowEvent we) {
        essdeb.traceln(5,"tarPropDialog WindowAdapter _____windowClosing" );
    // instead of directly closing the window, "setvalue" is required: 

        op.setValue(null);
        }

        public void windowGainedFocus(WindowEvent we) {
        essdeb.traceln(5,"tarPropDialog WindowAdapter ____windowGainedFocus");
          if (!gotFocus) {
          // set initial value only after we've got the focus: 
            op.selectInitialValue();
            gotFocus = true; }
        }
    });
    //---------------------------------------------------------------------

    addComponentListener(new tarComponentListener());
    
op.addPropertyChangeListener(new tarPropertyChangeListener());

    }

   public void setField(essTextPane tp) 
   { tpane = tp;
     ppane.setField(tp);
   }
   
    public boolean showDialog()
    {
       essdeb.traceln(5,"tarPropDialog showDialog ___START");
       // The pane is refreshed before pack so the packed size matches its current state.
       ppane.updateState();
       setlocation(tpane);

        pack();
        // On a modal dialog show blocks until it is hidden, so showDialog returns only after the
        // dialog closes, and it always returns true.
        show(); 

        return true;
    }

    public void setlocation(Component anchor) 
    {
        if(anchor == null) 
         { return; }
        // The point (20, 20) is in the anchor's coordinates; an anchor at screen (300, 200) puts
        // the dialog at (320, 220).
        Point location = new Point(20, 20);
        SwingUtilities.convertPointToScreen(location, anchor);
        essdeb.traceln(9,"tarPropDialog setlocation ____location: " + location);
        setLocation(location);
    }
   
    class tarComponentListener extends ComponentAdapter 
    {
        /**
         * A property change fires only when the value changes, so without this reset picking the
         * same button on a later showing would not reach the listener.
         */
        public void componentShown(ComponentEvent ce) {
                // reset value to ensure closing works properly
            op.setValue(JOptionPane.UNINITIALIZED_VALUE);
        }
    }//end class tarComponentListener extends ComponentAdapter ________________________
   
    class tarPropertyChangeListener implements PropertyChangeListener 
    {
        public void propertyChange(PropertyChangeEvent event) {
        essdeb.traceln(5,"tarPropDialog op.PropertyChangeListener __propertyChange" );
         // Acts only on a real button choice while the dialog is showing, which ignores the null
         // set on window closing and the reset done on show.
         if(isVisible() && event.getSource() == op 
           && event.getPropertyName().equals(op.VALUE_PROPERTY) 
           && event.getNewValue() != null && event.getNewValue() != JOptionPane.UNINITIALIZED_VALUE)
          {
             // OK yields 0 (OK_OPTION); Cancel yields 2 and takes the restore branch.
             if(event.getNewValue().equals(new Integer(0)))
                { essdeb.traceln(3,"tarPropDialog op.PropertyChangeListener propertyChange __OK_OPTION" );
                  setVisible(false); }
             else {
                    essdeb.traceln(5,"tarPropDialog op.PropertyChangeListener propertyChange __SET_INVISIBLE" );
                        setVisible(false);
           // any other option: restore the original attributes of the selection
           StyledDocument doc = (StyledDocument)tpane.getDocument();
           
           int p0 = tpane.getSelectionStart();
           int p1 = tpane.getSelectionEnd();
           essdeb.traceln(3,"tarPropDialog op.PropertyChangeListener propertyChange p0=" + p0 + ", p1=" + p1);
           essdeb.traceln(3,"tarPropDialog op.PropertyChangeListener propertyChange oldleafattr=" +( ppane.oldleafattr != null)+
                " oldparattr=" +( ppane.oldparattr != null));

                // With replace false the saved attributes are merged in, and a collapsed selection
                // still reaches the paragraph holding p0, while character attributes are restored
                // only over a non-empty range.
                doc.setParagraphAttributes(p0, p1-p0, ppane.oldparattr, false);
                  if(p0!=p1)
                      doc.setCharacterAttributes(p0, p1-p0, ppane.oldleafattr,false);    

           ppane.requestFocus();

          }
         }
        }
     }//class tarPropertyChangeListener implements PropertyChangeListener
}
