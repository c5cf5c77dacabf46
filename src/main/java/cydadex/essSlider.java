/*
 * Extends a Swing slider so that its tooltip shows the current value snapped to the nearest minor
 * tick, and pops up on its own whenever the value changes or is being dragged. The constructor
 * installs the custom UI, a placeholder tooltip text and a tooltip controller that listens to the
 * mouse and is also driven from stateChanged. setFont caps the size at 12 points, passes the font
 * to every JLabel in the label table, then has the UI recompute its geometry. The inner UI class
 * paints plain black minor and major ticks, and destruct and clear hide the tip window.
 */
package cydadex;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Dictionary;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.MetalSliderUI;

/** alphaTooltip for sliders */
class essSlider extends JSlider implements ChangeListener,Destructor,Cleaner
 {  essField sfield;
    essMetalSliderUI ui;
    essToolTipController ttc;
    /** essSlider constructor
     * @param f reference to essField
    */
    public essSlider(essField f)
     {  ui=new essMetalSliderUI();
        if (ui!=null) setUI(ui);
        sfield=f;
        // A non-null tooltip text registers the slider with Swing's ToolTipManager; the text shown
        // on hover comes from the getToolTipText(MouseEvent) override below.
        setToolTipText("dummy");
        ttc=new essToolTipController(this);
        addMouseListener(ttc);
        addChangeListener(this);
     }

    /** set font (size limited to 12), also on the slider labels */
    public void setFont(Font f)
     {  if (f==null) return;
        essdeb.traceln(9,"essSlider setFont __START f:"+f);
        // Larger fonts are replaced by a 12-point copy; a font of 12 points or less is used
        // unchanged.
        if (f.getSize()>12) f=f.deriveFont(12.0f);
        /* update font of the labels */
        if (getFont()!=f)
         {  super.setFont(f);
            Dictionary labels=getLabelTable();
            if (labels!=null)
             {  Enumeration els=labels.elements();
                while(els.hasMoreElements())
                 {  Object obj=els.nextElement();
                    if (obj instanceof JLabel)
                     {  essdeb.traceln(9,"essSlider setFont Label["+((JLabel)obj).getText()+"]");
                        ((JLabel)obj).setFont(f);
                     }
                 }
             }
         }
        // Label sizes may have changed, so the tick and label areas are recomputed; the null check
        // covers a call made before ui is assigned.
        if (ui!=null) ui.calculategeometry();
     }

    /** overrides <code>JComponents</code> getToolTipText method
       @param e insignificant
    */
    public String getToolTipText(MouseEvent e)
     {  essdeb.traceln(9,"essSlider getToolTipText __START");
        // A minor spacing of 0 means no snapping, and the raw value is returned.
        int tSpacing=getMinorTickSpacing();
        int snappedValue=getValue();
        if (tSpacing!=0)
         {  int sValue=snappedValue;
            int sMinimum=getMinimum();
            essdeb.traceln(9,"essSlider getToolTipText sValue="+sValue+" sMinimum="+sMinimum+" tSpacing="+tSpacing);
            // Example: minimum 0, spacing 5, value 7 gives 1.4 ticks, rounded to 1, shown as 5;
            // value 8 gives 1.6, rounded to 2, shown as 10. A value already on a tick skips this
            // step.
            if ((sValue-sMinimum)%tSpacing != 0)   // Compute new value
             {  float temp = (float)(sValue-sMinimum) / tSpacing;  // position in ticks
                snappedValue = sMinimum + Math.round(temp)*tSpacing;
                essdeb.traceln(9,"essSlider getToolTipText temp="+temp+" whichTick="+Math.round(temp)+" snappedValue="+snappedValue);
             }
         }
        return snappedValue+"";
     }


    class essMetalSliderUI extends MetalSliderUI
     {  /** recalculate geometry */
        /**
         * Lets setFont reach the protected calculateGeometry; a NullPointerException thrown there
         * is discarded, leaving the previous geometry in place.
         */
        void calculategeometry()
         {  try{calculateGeometry();}catch(NullPointerException ne){};
          }

        /**
         * Draws minor ticks at every minor spacing and then major ticks at every major spacing,
         * each from the minimum up to and including the maximum, in black over the background when
         * the slider is opaque. A spacing of 0 or less skips that kind of tick.
         */
        public void paintTicks(Graphics g)
         {  Rectangle tickBounds = tickRect;
            if (slider.isOpaque()) {  g.setColor(slider.getBackground());    // Fill in the background
                                      g.fillRect(tickBounds.x, tickBounds.y,tickBounds.width, tickBounds.height);
                                   }
            g.setColor(Color.black);
            int value;
            int maj=slider.getMajorTickSpacing();  //get the spacing
            int min=slider.getMinorTickSpacing();
            value=slider.getMinimum();
            int maxvalue=slider.getMaximum();
            if (slider.getOrientation() == JSlider.HORIZONTAL)    // Paint ticks for horizontal slider.
             {  g.translate(0, tickBounds.y); // Translated to slider bottom
                int xPos=0;
                if (min > 0)
                 {  while (value<=maxvalue)
                     {  xPos = xPositionForValue(value);
                        paintMinorTickForHorizSlider(g, tickBounds, xPos);
                        value += min;
                     }
                  }
                if (maj > 0)
                 {  value=slider.getMinimum();
                    while (value<=maxvalue)
                     {  xPos = xPositionForValue(value);
                        paintMajorTickForHorizSlider(g, tickBounds, xPos);
                        value +=  maj;
                     }
                  }
                g.translate(0, -tickBounds.y);// Restore original translation.
             }
            else // Paint ticks for vertical slider.
             {  g.translate(tickBounds.x, 0);
                int yPos=0;
                if (min > 0)
                 {  int offset = 0;
                    while (value<=maxvalue)
                     {  yPos = yPositionForValue(value);
                        paintMinorTickForVertSlider(g, tickBounds, yPos);
                        value += min;
                     }
                  }
                if (maj > 0)
                 {  for (value=slider.getMinimum(); value<=maxvalue; value += maj)
                     {  yPos = yPositionForValue(value);
                        paintMajorTickForVertSlider(g, tickBounds, yPos);
                     }
                  }
                g.translate(-tickBounds.x, 0); // Restore original translation.
             }
          }
     }

    /**
     * Value seen at the previous change event; it is -1 before any event, so the first event with
     * any other value shows the tip.
     */
    int oldvalue=-1;
    int newval=-1;
    /** <code>ChangeEvent</code> operation;
        if ValueIsAdj or value changed -> show tip window
    */
    public void stateChanged(ChangeEvent e)
     {  newval=getValue();
        essdeb.traceln(3,"JSlider stateChanged ValueIsAdjusting="+getValueIsAdjusting()+" value="+newval+" oldvalue="+oldvalue);
        // While dragging, the tip is refreshed on every event; otherwise only when the value
        // differs from the last event, so repeated events with an unchanged value do not reopen
        // it.
        if (getValueIsAdjusting() || oldvalue!=newval) ttc.showTipWindow(null);
        oldvalue=newval;
     }

    /**
     * Both teardown interfaces end in hiding the tooltip window.
     */
    public void destruct()  {  clear();  }

    public void clear()  { ttc.hidetipwindow();  }

 }
;
