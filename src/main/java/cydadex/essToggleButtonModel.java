package cydadex;

import javax.swing.JToggleButton;

final class essToggleButtonModel extends JToggleButton.ToggleButtonModel
{
  /**
   * Always armed, so a press toggles the button even if the pointer leaves it before release.
   */
  public boolean isArmed()
   {
    // Konstanter Toggle-Button unabhaengig von der armed-Situation
    return true;
   }
};
