/*
 * Shows a tooltip for one component at the mouse position on press and hides it one second after
 * release. The class is itself a non-repeating one-second Swing timer whose firing calls
 * hidetipwindow. hideTipWindow only starts or restarts that timer. showTipWindow stops it,
 * discards any current popup and shows a new one 20 pixels below the press point, kept inside the
 * screen bounds.
 */
package cydadex;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

class essToolTipController extends Timer implements ActionListener,MouseListener
{
  JComponent insCom = null;
  Popup tipWindow = null;
  Window window = null;
  JToolTip tip = null;
  Point mlocation = null;

  public essToolTipController(JComponent jc)
   {
    super(1000,null);
    insCom = jc;
    addActionListener(this);
    setRepeats(false);
   }

  void showTipWindow(MouseEvent mouseEvent)
   {
    essdeb.traceln(3,"TTC showTipWindow __START src:"+(insCom!=null?insCom.getClass().getName():"NULL"));
    if (insCom == null || !insCom.isShowing())
     {
      essdeb.traceln(3,"TTC showTipWindow BREAK insCom.isShowing="+(insCom != null && insCom.isShowing()));
      return;
     };
    // Called with a null event, so an override of getToolTipText receives no pointer position.
    String toolTipText = insCom.getToolTipText(null);

    // Stop any previously scheduled hide
    if (isRunning()) { stop(); };
    // With a null event the last press location is reused; if there is none, nothing is shown.
    if (mouseEvent != null) { mlocation = mouseEvent.getPoint(); };

    // Create a new tip
    if (mlocation != null)
     {
      ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
      Point preferredLocation = null;
      Point screenLocation = insCom.getLocationOnScreen();
      Point location = new Point();
      Rectangle sBounds = insCom.getGraphicsConfiguration().getBounds();
      Dimension size;

      essdeb.traceln(3,"TTC showTipWindow toolTipText["+toolTipText+"]");
      essdeb.traceln(3,"TTC showTipWindow screenLocation:"+screenLocation);
      essdeb.traceln(3,"TTC showTipWindow insCom.Bounds:"+sBounds);

      boolean leftToRight = true;

      // hidetipwindow clears mlocation, so the location is saved and restored around the call.
      Point tmplocation = mlocation;
      hidetipwindow();
      mlocation = tmplocation;

      tip = insCom.createToolTip();
      tip.setTipText(toolTipText);

      size = tip.getPreferredSize();

      location.x = screenLocation.x + mlocation.x;
      location.y = screenLocation.y + mlocation.y + 20;
      if (!leftToRight && location.x - size.width >= 0)
       { location.x -= size.width; };

      // Make sure the tooltip is fully on the screen
      if (location.x < sBounds.x)
       { location.x = sBounds.x; }
      else if (location.x - sBounds.x + size.width > sBounds.width)
       { location.x = sBounds.x + Math.max(0, sBounds.width - size.width); };
      // E.g. screen y 0, height 1080, tip height 30 and location.y 1070: 1070+30 exceeds 1080, so
      // y becomes 1050.
      if (location.y < sBounds.y)
       { location.y = sBounds.y; }
      else if (location.y - sBounds.y + size.height > sBounds.height)
       { location.y = sBounds.y + Math.max(0, sBounds.height - size.height); };

      PopupFactory popupFactory = PopupFactory.getSharedInstance();
      tipWindow = popupFactory.getPopup(insCom,tip,location.x,location.y);

      // Show it
      tipWindow.show();
	 };
   };

  /**
   * Only schedules the hide. The timer fires after one second and actionPerformed hides the popup.
   * restart pushes an already running delay back, so repeated releases extend it.
   */
  void hideTipWindow()
   {
    if (isRunning()) { restart(); }
    else { start(); };
   };

  /**
   * Stops any pending timer, then hides and drops the popup and uninstalls the tip's UI; with no
   * popup showing it only traces.
   */
  void hidetipwindow()
   {
    essdeb.traceln(3,"TTC hideTipWindow __START");
    if (isRunning()) { stop(); };
    if (tipWindow != null)
    {
      essdeb.traceln(3,"TTC hideTipWindow hide");
      tipWindow.hide();
      tipWindow = null;               // = garbage collect
      tip.getUI().uninstallUI(tip);
      tip = null;               // = garbage collect
      mlocation = null;
     }
    else
     {
      essdeb.traceln(3,"TTC hideTipWindow already hided");
     };
   };

  public void actionPerformed(ActionEvent e)
   {
    essdeb.traceln(3,"TTC actionPerformed __START");
    hidetipwindow();
   };

  public void mousePressed(MouseEvent e)
   {
	essdeb.traceln(3,"essSlider MouseListener mousePressed CALL showTipWindow");
    showTipWindow(e);
   };

  public void mouseReleased(MouseEvent e)
   {
	essdeb.traceln(3,"essSlider MouseListener mouseReleased CALL hideTipWindow");
    hideTipWindow();
   };

  public void mouseExited(MouseEvent e) { };
  public void mouseClicked(MouseEvent e) { };
  public void mouseEntered(MouseEvent e) { };
};
