/*
 * Keeps a frame's split layout in step with divider moves. Moving the horizontal divider resizes
 * the whole frame by the distance moved, so the right side keeps its width, and stores the divider
 * as a percentage of the frame's inner width in hDivWidth. The vertical divider stores its
 * position as a percentage of the split's height in vDivWidth. From these two percentages it
 * decides whether the tree and list panels are shown and remembers the last percentages at which
 * both sides were visible. For accepted changes it also updates the screen menus or sends the user
 * settings. All of this state lives in the frame passed to the constructor.
 */
package cydadex;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JSplitPane;

class essSplitPane extends JSplitPane
 {  essFrame sfrm;
    Dimension xsize=new Dimension(0,0);

    public essSplitPane(essFrame frm, int newOrientation)
     {  super(newOrientation);
        sfrm=frm;
        setUI(new essMetalSplitPaneUI());
     }

    /**
     * A move by the user (a drag, the one-touch buttons, the View menu) is saved; the frame's
     * layout calls the two-argument form with false.
     */
    public void setDividerLocation(int location)
     {  setDividerLocation(location,true);  
     }
   
    /** @param location divider location in pixels
      * @param acceptChange if true, new state is also saved to variables
        updates the tree/list panel states
      */
    public void setDividerLocation(int location, boolean acceptChange)
     {  boolean isHorSplit=getOrientation()==JSplitPane.HORIZONTAL_SPLIT;
        essdeb.traceln(3,"essSplitPane setDividerLocation ["+(isHorSplit?"H_SPLIT":"V_SPLIT")+"] __START location="+location+" acceptChange="+acceptChange);
        // Location before this call; it is restored as the last divider location if the move is
        // redirected below.
        int currDivLoc=getDividerLocation();
        essdeb.traceln(4,"essSplitPane setDividerLocation BEFORE super");
        super.setDividerLocation(location);
        essdeb.traceln(4,"essSplitPane setDividerLocation AFTER super");
        int lastVdl=-1;
        int divSize=getDividerSize();
        // Previous location kept by JSplitPane; a value below 0 means there is none, and then the
        // frame is not resized.
        int lastDivLoc=getLastDividerLocation();
        essdeb.traceln(4,"essSplitPane setDividerLocation currDivLoc="+currDivLoc+" lastDivLoc="+lastDivLoc);
        essdeb.traceln(4,"essSplitPane setDividerLocation hDivWidth="+sfrm.hDivWidth+" vDivWidth="+sfrm.vDivWidth);
        boolean treeSt=sfrm.treeState();
        boolean listSt=sfrm.listState();
        essdeb.traceln(4,"essSplitPane setDividerLocation treeSt="+treeSt+" listSt="+listSt);
        boolean newTreeSt=treeSt;
        boolean newListSt=listSt;     
        boolean isMaxRigthLoc=false;
         /** HORIZONTAL DIVIDER pane ******************************************************************/
       if (isHorSplit)
         { essdeb.traceln(4,"essSplitPane setDividerLocation H_SPLIT isMaxRigthLoc="+isMaxRigthLoc);
           int hsW=sfrm.hsplit.getWidth();
           isMaxRigthLoc=hsW<=location+sfrm.dividerSize;
           // The frame grows or shrinks by the divider's move so the right side keeps its width.
           if (lastDivLoc>=0 && acceptChange && lastDivLoc!=location )
            { Insets ins=sfrm.getInsets();
              Dimension dim=sfrm.getSize();
              essdeb.traceln(4,"essSplitPane setDividerLocation H_SPLIT hsW="+hsW);
              essdeb.traceln(4,"essSplitPane setDividerLocation H_SPLIT hDivWidth="+sfrm.hDivWidth);
              int widthDiff=location-lastDivLoc;
              essdeb.traceln(4,"essSplitPane setDividerLocation H_SPLIT widthDiff="+widthDiff);
              int frmw=dim.width+widthDiff;
              essdeb.traceln(4,"essSplitPane setDividerLocation H_SPLIT frmw="+frmw);
              frmw-=(ins.left+ins.right);
              // Example: frame width 820, insets 10 and 10, last location 200, new location 300.
              // This gives widthDiff 100, frmw 900 and neww 33, so no redirect happens.
              int neww=location*100/frmw;
              essdeb.traceln(4,"essSplitPane setDividerLocation H_SPLIT neww="+neww);
              // Past half of the widened frame, the divider is placed at the right pane's current
              // width instead. The width change is recomputed from that, and the last location
              // reverts to the one held before this call.
              if (neww>50) 
               { int rpanew=sfrm.rpane.getSize().width;
                 essdeb.traceln(4,"essSplitPane setDividerLocation H_SPLIT rpane.width="+frmw);
                 location=rpanew;
                 essdeb.traceln(3,"essSplitPane setDividerLocation H_SPLIT new location="+location);
                 widthDiff=location-lastDivLoc;
                 essdeb.traceln(3,"essSplitPane setDividerLocation H_SPLIT new widthDiff="+widthDiff);
                 super.setDividerLocation(location);
                 setLastDividerLocation(currDivLoc);
               }
              // Frame and split are widened by the same amount; frdim and lastfrdim each get their
              // own copy of the new size, and noscaletimer is set on the frame.
              dim.width+=widthDiff;
              sfrm.hsplit.setSize(sfrm.hsplit.getWidth()+widthDiff,sfrm.hsplit.getHeight());
              essdeb.traceln(4,"essSplitPane setDividerLocation H_SPLIT new dim:"+dim);
              sfrm.setSize(dim);
              sfrm.lastfrdim=dim.getSize();
              sfrm.frdim=dim.getSize();
              sfrm.noscaletimer=true;
              dim.width-=(ins.left+ins.right);
              // Percentage of the inner width, with Math.max guarding against a zero width.
              // Continuing the example, 300*100/900 gives 33.
              sfrm.hDivWidth=location*100/Math.max(1,dim.width);
              sfrm.lastHdw=sfrm.hDivWidth;
              lastVdl=sfrm.hDivWidth;
            }
           else essdeb.traceln(4,"essSplitPane setDividerLocation H_SPLIT Do_Nothing");   /** Do nothing */
           // hDivWidth below 1 means the left side is closed, so both panels are hidden. Otherwise
           // vDivWidth 0 hides the tree and 100 hides the list.
           if (sfrm.hDivWidth<1)  { newListSt=newTreeSt=false; }
           else 
            { newListSt=true; newTreeSt=true;
              if (sfrm.vDivWidth==0) newTreeSt=false;
              else if (sfrm.vDivWidth==100) newListSt=false;
            }
           essdeb.traceln(4,"essSplitPane setDividerLocation H_SPLIT new hDivWidth="+sfrm.hDivWidth);
           sfrm.setFocusBorderState(false);
         }
         /** VERTICAL DIVIDER pane ******************************************************************/
        else 
         { essdeb.traceln(4,"essSplitPane setDividerLocation V_SPLIT vDivWidth="+sfrm.vDivWidth);
           Dimension dim=sfrm.hsplit.getSize();
           essdeb.traceln(4,"essSplitPane setDividerLocation V_SPLIT location("+location+")+divSize("+divSize+")["+(location+divSize)+"]<dim.height["+dim.height+"]");
           // Only accepted changes update vDivWidth. Example with height 400 and divider size 10:
           // location 100 gives 25, while location 395 reaches the bottom and gives 100.
           if (acceptChange)
            { if (location+divSize<dim.height) { sfrm.vDivWidth=location*100/dim.height; }
              else sfrm.vDivWidth=100;
            }
           sfrm.lastVdw=sfrm.vDivWidth; 
           lastVdl=sfrm.vDivWidth;
           essdeb.traceln(4,"essSplitPane setDividerLocation V_SPLIT new vDivWidth="+sfrm.vDivWidth);
           // Same visibility rule as the horizontal branch, keyed on hDivWidth being above 0.
           if (sfrm.hDivWidth>0) 
            { newListSt=true; newTreeSt=true; 
              if (sfrm.vDivWidth==0) newTreeSt=false;
              else if (sfrm.vDivWidth==100) newListSt=false;
            }
           else  { newListSt=false; newTreeSt=false; }
         }
       /** SET STATE ************/
       essdeb.traceln(4,"essSplitPane setDividerLocation newTreeSt="+newTreeSt+" newListSt="+newListSt);
       // A panel is toggled only when its state actually changes and the panel exists.
       if (treeSt!=newTreeSt && sfrm.TreePanel!=null) { essdeb.traceln(4,"essSplitPane setDividerLocation SET newTreeSt="+newTreeSt); sfrm.TreePanel.setvisible(newTreeSt); }
       if (listSt!=newListSt && sfrm.ListPanel!=null) { essdeb.traceln(4,"essSplitPane setDividerLocation SET newListSt="+newListSt); sfrm.ListPanel.setvisible(newListSt); }
       /** discard unsafe values */
       if (isHorSplit)
        { lastVdl=sfrm.hDivWidth; 
          essdeb.traceln(4,"essSplitPane setDividerLocation H_SPLIT lastVdl="+lastVdl);
          // Only values strictly between 0 and 100, where both sides show, are kept as the last
          // visible split.
          if (lastVdl>0 && lastVdl<100) sfrm.lastVisHdw=lastVdl; 
          essdeb.traceln(3,"essSplitPane setDividerLocation H_SPLIT lastVisHdw="+sfrm.lastVisHdw);
          // Only accepted moves refresh the menus; the layout's calls with false leave them as
          // they are.
          if (acceptChange) sfrm.menubar.setScreenMenusState(11370);
        }
       else
        { lastVdl=sfrm.vDivWidth; 
          essdeb.traceln(4,"essSplitPane setDividerLocation V_SPLIT lastVdl="+lastVdl);
          if (lastVdl>0 && lastVdl<100) sfrm.lastVisVdw=lastVdl; 
          essdeb.traceln(3,"essSplitPane setDividerLocation V_SPLIT lastVisVdw="+sfrm.lastVisVdw);
          // The vertical branch saves the user settings instead of updating the menus.
          if (acceptChange) sfrm.sendUserdefs(null);
        }
       essdeb.traceln(4,"essSplitPane setDividerLocation __END");
     }

    /**
     * Traces the call and passes it on to JSplitPane; the horizontal redirect above uses it to
     * restore the previous location.
     */
    public void setLastDividerLocation(int newLastLocation)
      { essdeb.traceln(4,"essSplitPane setLastDividerLocation ["+((getOrientation()==JSplitPane.HORIZONTAL_SPLIT)?"H_SPLIT":"V_SPLIT")+"] __START ("+newLastLocation+")");
        super.setLastDividerLocation(newLastLocation);
      }

 };
