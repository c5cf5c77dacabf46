/*
 * Hosts an essTable with its row header and turns off its own scroll bars. An outside vertical
 * scroll bar and a footer scroll pane are laid out next to it inside setBounds. initEssScrollPane
 * must run first, because setBounds does nothing until spfield and its frm are set, and destruct
 * clears spfield again. A viewport listener copies the horizontal scroll position to the table's
 * footer table. setVisible passes its state on to the footer pane and to the table's page
 * elements.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class essScrollPane extends JScrollPane implements Destructor
{
/**
 * Whether the last layout had a sum row, so the scroll bar's visible amount is changed only when
 * this flips.
 */
private boolean oldhassumrow=false;
private essField spfield=null;
private JScrollBar sb=null;
private JScrollPane fsp=null;
private JButton jb=null;
subPanel span=null;

public void initEssScrollPane(essField f,essTable tbl,JScrollBar sb_,JScrollPane fsp_,subPanel span_)
{
  setRowHeaderView(tbl.rhtab);
  setViewportView(tbl);
  setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
  setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

  JPanel jp=null;
  sb=sb_; spfield=f; fsp=fsp_; span=span_;
  span.add(this);

  addMouseWheelListener(new essMouseWheelListener(f));

  jb=new JButton("SD"); // Sort reset
  jb.setToolTipText("Sortierung zurücksetzen");
  jb.setForeground(Color.blue);
  jb.setBorder(javax.swing.BorderFactory.createRaisedBevelBorder());
  // After destruct the button still exists, but a click does nothing because spfield is null.
  jb.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { if(spfield!=null) spfield.resetOrder(); } });
  this.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,jb);

  jp=new JPanel();
  jp.setBorder(BorderFactory.createMatteBorder(0,1,0,0,Color.gray));
  this.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER,jp);

  getViewport().setBackground(Color.white);
  getViewport().addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e) 
      {
        essdeb.traceln(9,"essScrollPane ChangeListener stateChanged __START");

        Component v=null;
        JViewport vp=(JViewport)e.getSource(); 
        v=vp.getView();

        // Only an essTable view that has a footer table (ftab) needs syncing; anything else is
        // ignored.
        if(!(v instanceof essTable)) return;

        if(((essTable)v).ftab==null) return;

        // keep the footer table horizontally in sync with this viewport
        Rectangle vpr=vp.getViewRect();
        Rectangle vr=((essTable)v).ftab.getVisibleRect();

        // Only x is copied. For example, viewport x=120 with the footer at x=0 scrolls the
        // footer's visible rect to x=120.
        if(vpr.x!=vr.x)
        {
          vr.x=vpr.x;
          ((essTable)v).ftab.scrollRectToVisible(vr);
        } }
    });

  essTypes.resetScrInputMaps(this);
}
public void setFont(Font font) { super.setFont(font); if(jb!=null) jb.setFont(font); }
public void setBounds(int x,int y,int width,int height)
{
  essdeb.traceln(8,"essScrollPane MY_setBounds ");

  // Layout is skipped until the field and its frame exist, and again after destruct.
  if(spfield==null || spfield.frm==null) return;

 if(span!=null) span.setBounds(x,y,width,height);

 // span takes the outer x and y, so this pane is placed at span's origin.
 x=y=0;

int sbwidth=UIManager.getInt("ScrollBar.width");

int fsph=0;
int va=0;
boolean hassumrow=false;

if(fsp!=null)
{
 essTable tab=(essTable)((essTable)getViewport().getView());

 // Footer height is one scroll bar width plus one row height when there is a sum row, otherwise
 // plus one pixel. With width 17, row height 20 and height 400, fsph=37 and the footer sits at
 // y=363.
 fsph=sbwidth;

 hassumrow=tab.hasSumRow();

 if(hassumrow)
   fsph+=tab.getRowHeight();
 else
   fsph++;

 height-=fsph;

 fsp.setBounds(x,y+height,width,fsph);
}

if(sb!=null)
{
 essdeb.traceln(8,"essScrollPane MY_setBounds ___SBar_PW="+sb.getPreferredSize());

 // Keeps a strip at the right for the outside bar. With width 300 and bar width 17, the pane gets
 // 283 and the bar sits at x=283.
 width-=sbwidth;

 sb.setBounds(x+width,y,sbwidth,height);

 // The sum row takes up one table row, so the visible amount drops by one when it appears (20
 // becomes 19) and rises by one when it goes away.
 if((oldhassumrow!=hassumrow))
 {
  va=sb.getVisibleAmount();
  essdeb.traceln(9,"essScrollPane MY_setBounds sb.VisibleAmount="+va);

  if(hassumrow)   va-=1;
  else            va+=1;

  essdeb.traceln(9,"essScrollPane MY_setBounds new_VisibleAmount="+va);

  sb.setVisibleAmount(va);
 }
} 

super.setBounds(x,y,width,height);

oldhassumrow=hassumrow;
}
public void destruct() { spfield=null; }
public void setVisible(boolean state)
{
 essdeb.traceln(9,"essScrollPane setVisible __START("+state+") fsp="+(fsp!=null));

 super.setVisible(state);
 // The footer pane is shown and hidden together with this pane.
 if(fsp!=null) fsp.setVisible(state);

 if(getViewport()!=null)
 {
  essTable tab=(essTable)((essTable)this.getViewport().getView());

  // Lets the table update its page elements for the new visibility.
  if(tab!=null) tab.updatePageElems(state); }
}
}
