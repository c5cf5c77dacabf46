/*
 * A non-modal find dialog for an editor frame. searchAction collects the JEditorPanes nested in
 * the editor. offsetFromView searches each pane view by view, using matchRegion, which turns the
 * wildcard pattern into a regular expression. The hit is then selected and scrolled into view.
 * State is kept between searches in lasttext, lastoffset, lasteditor, match and searched, so each
 * press continues from the last hit, and resetPos lets callers move that start point.
 */
package cydadex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.View;

class essSearchFrame extends JDialog implements ActionListener
{
public static int gtl=0;
essFrame efrm=null;
essEditorFrame pfrm=null;
JEditorPane editor=null;
JTextField stf=new JTextField(20);
JLabel slb=new JLabel();
JCheckBox icchb=new JCheckBox();
JCheckBox uwchb=new JCheckBox();
JCheckBox ncchb=new JCheckBox();
JButton srbtn=new JButton();
JButton clbtn=new JButton();
/**
 * match is true once the current text has been found; searched is true after a full pass found
 * nothing; lastoffset -1 means search from the start.
 */
boolean match=false;
boolean searched=false;
boolean firsttime=true;
int lastoffset=0;
String lasttext="";
JEditorPane lasteditor=null;
JEditorPane cureditor=null;

public essSearchFrame(essFrame frm,essEditorFrame pr,JEditorPane ed)
{
super(pr,"Auf dieser Seite Suchen",false);
efrm=frm; pfrm=pr;
editor=ed;

Container cp=getContentPane();
cp.setLayout(new BorderLayout(2,2));
JPanel p=new JPanel(new GridLayout(3,1));
p.add(slb); p.add(new JPanel()); p.add(new JPanel());
cp.add(p,BorderLayout.WEST);
p=new JPanel(new GridLayout(4,1));
p.add(stf); p.add(icchb); p.add(uwchb); p.add(ncchb);
cp.add(p,BorderLayout.CENTER);

p=new JPanel();
p.setPreferredSize(new Dimension(5,50));
cp.add(p,BorderLayout.EAST);

p=new JPanel(new FlowLayout());
p.add(srbtn); p.add(clbtn);
cp.add(p,BorderLayout.SOUTH);

p=new JPanel(new BorderLayout(2,2)); 
p.setPreferredSize(new Dimension(50,10));
cp.add(p,BorderLayout.NORTH);

stf.addActionListener(this);
srbtn.addActionListener(this);
clbtn.addActionListener(this);
}
/**
 * The close button hides the dialog. Enter in the field or the search button searches, and after
 * Enter the focus goes back to the field.
 */
public void actionPerformed(ActionEvent e)
{
Object src=e.getSource();
if(src==clbtn) setvisible(false);
else { searchAction(); if(src==stf) stf.requestFocus(); }
}
/**
 * Direction and case mode of the previous search. A change clears searched, so the no-wrap warning
 * is not shown at once.
 */
boolean glupw=false;
boolean gligc=false;
public void searchAction() 
{
essdeb.traceln(3,"-------------------------------------------------------------");
essdeb.traceln(3,"essSearchFrame searchAction __START");

int offset=0;
int startind=-1;
int passes=0;
Vector editors=null;
Rectangle r=null;
Rectangle vis=null;
String text=stf.getText();

essdeb.traceln(3,"essSearchFrame searchAction text="+text);
essdeb.traceln(3,"essSearchFrame searchAction lastoffset="+lastoffset+" lasttext["+lasttext+"]");

// An empty pattern returns before the wait cursor is set.
if(text.length()==0) { essdeb.traceln(3,"essSearchFrame searchAction BREAK EMPTY pattern"); return; }

boolean upw=uwchb.isSelected();
// igc is true when the case-sensitive box is not ticked.
boolean igc=!(icchb.isSelected());
boolean nic=ncchb.isSelected();

if(glupw!=upw || gligc!=igc) searched=false;

glupw=upw;
gligc=igc;

essdeb.traceln(3,"essSearchFrame searchAction nic="+nic+" searched="+searched);

// A new text starts over: no earlier match, no pass made.
if(!text.equals(lasttext)) 
{
  lasttext=text;
  match=false;
  searched=false;
}

// The wait cursor and the visible glass panes stay on during the search. Every path after this,
// including the warning break, reaches the reset below.
switchGP(Cursor.WAIT_CURSOR,true);

// search only within the editor this dialog belongs to
editors=getEditors(editor,null);

// getEditors collects only descendants, so an editor with no nested JEditorPane is searched by
// itself.
if(editors.size()==0) editors.add(editor);

essdeb.traceln(3,"essSearchFrame searchAction editors.size="+editors.size());

searchloop:
do
{
essdeb.traceln(3,"essSearchFrame searchAction DO_START");

 // searched becomes true only when a whole pass finds nothing, because a hit leaves through break
 // searchloop. With no-wrap ticked, the next press shows the beginning/end warning.
 if(nic && searched)
 {
  essdeb.traceln(3,"essSearchFrame searchAction nic && searched");

  String msg=upw?"Der Anfang":"Das Ende";
  msg+=" der Seite ist erreicht.";
  efrm.showEssConfirmDialog(this,msg,efrm.getStringForKeyS(0,"Warnung"),JOptionPane.DEFAULT_OPTION);
  break;
 }

 startind=-1;

 // The search resumes in the editor of the last hit. If there is none, or it is not in the list,
 // it starts at index 0 with lastoffset -1.
 if(lasteditor!=null) 
 {
  essdeb.traceln(3,"essSearchFrame searchAction lasteditor="+lasteditor.hashCode());
  startind=editors.indexOf(lasteditor);
  essdeb.traceln(3,"essSearchFrame searchAction startind="+startind);
 }

 if(startind<0) 
 { 
  essdeb.traceln(3,"essSearchFrame searchAction reset startind=>0");
  startind=0; lastoffset=-1; 
 }

int size,iter;

 // Upward, a start at index 0 jumps to the last editor and counts down to 0; downward it counts up
 // to size.
 if(upw)
 {
  if(startind==0) startind=editors.size()-1;
  size=0;
  iter=-1;
 }
 else
 {
  size=editors.size();
  iter=1;
 }

 essdeb.traceln(3,"essSearchFrame searchAction startind="+startind+" size="+size+" iter="+iter);
 essdeb.traceln(3,"essSearchFrame searchAction CARET.pos="+editor.getCaretPosition());

 for(int i=startind;upw?i>=size:i<size;i+=iter)
 {
  essdeb.traceln(3,"essSearchFrame searchAction cureditor["+i+"] match="+match);

  // Cleared so an editor with no hit is not resumed. A miss also sets lastoffset to -1, so the
  // next editor is searched from its start downward or from its end upward.
  lasteditor=null;
  cureditor=(JEditorPane)editors.get(i);

  try
  {
   offset=offsetFromView(cureditor,text,lastoffset,upw,igc);

   if(offset<0) { essdeb.traceln(3,"essSearchFrame searchAction("+i+"): NOT_scroll"); lastoffset=-1; continue; }

   try
   {
    r=cureditor.modelToView(offset);
    essdeb.traceln(3,"essSearchFrame searchAction("+i+"): TO_scroll r="+r);

    if(r!=null)
    {
     vis=cureditor.getVisibleRect();
     // Giving the rect the full view height scrolls so the hit lies near the top of the view.
     r.height=vis.height;
     cureditor.scrollRectToVisible(r);
    }
  } 
  catch(BadLocationException ble) 
  { essdeb.traceln(0,"essSearchFrame searchAction("+i+"): EXC:"+ble); }

  // On a hit the position is recorded and both loops are left.
  lastoffset=offset;
  lasteditor=cureditor;
  match=true;
  break searchloop;
 }
 catch(Exception ex) { essdeb.traceln(3,"essSearchFrame searchAction("+i+"): EXCEPTION: "+ex); essdeb.exceptionstack(3,ex); }
 }

 // After one pass without a hit, the loop repeats once, so the search wraps, only while an earlier
 // match exists; a text that is not found again therefore cannot loop forever.
 searched=true;
} while(match && ++passes<2);

switchGP(Cursor.DEFAULT_CURSOR,false);
}
/**
 * Sets cursor type c on the dialog and its parent and shows or hides both glass panes.
 */
private void switchGP(int c,boolean state) 
{
 pfrm.setCursor(Cursor.getPredefinedCursor(c));
 setCursor(Cursor.getPredefinedCursor(c));

 pfrm.getGlassPane().setVisible(state);
 getGlassPane().setVisible(state);
}
public void resetPos(JEditorPane ep,int offset)
{
 essdeb.traceln(3,"essSearchFrame resetPos __START ep("+(ep!=null?ep.hashCode():-1)+") offset="+offset);

 lasteditor=ep;
 lastoffset=offset; 

 // A null editor also clears lasttext, so the next search counts as a new text.
 if(ep==null)
   lasttext="";
}
/**
 * Walks the component tree depth-first and adds every nested JEditorPane, but not c itself, to one
 * shared Vector.
 */
private Vector getEditors(Component c,Vector v)
{
Component comp=null;

Component[] comps=null;

 if(v==null) v=new Vector();

 if(c instanceof Container)
 {
  comps=((Container)c).getComponents();

  for(int i=0;i<comps.length;i++)
  {                         
   comp=comps[i];

   if(comp instanceof JEditorPane) v.add(comp);

   getEditors(comp,v);
  }
 }

return v;
}
/**
 * Searches the text of each child of the root view with the same start offset. The first child
 * with a hit gets the range from matchRegion selected and returns its start; the result is -1 if
 * no child has a hit.
 */
public int offsetFromView(JEditorPane editor, String regex, int startoff, boolean upward, boolean ignoreCase)
{
  View parent=editor.getUI().getRootView(editor);
  essdeb.traceln(3,"essSearchFrame offsetFromView __START (regex["+regex+"] startoff="+startoff+" upward="+upward+" ignoreCase="+ignoreCase+")");

  View child=null;
  String text=null;
  int pos=-1,n=0;
  Point p=null;

          n=parent.getViewCount();
 
          essdeb.traceln(4,"essSearchFrame offsetFromView RootView:"+essdeb.clname(parent)); 
          essdeb.traceln(4,"essSearchFrame offsetFromView RootView.ViewCount="+n); 
 
  for(int i=0;i<n;i++)
  {                                                            
   child=parent.getView(i);
 
   int so=child.getStartOffset();
   int eo=child.getEndOffset();

   text=getVText(child);
         essdeb.traceln(3,"essSearchFrame offsetFromView ["+i+"] child("+so+","+eo+")");

   essdeb.traceln(4,"essSearchFrame offsetFromView ["+i+"] child("+so+","+eo+")["+essdeb.clname(child)+"]");

   essdeb.traceln(4,"essSearchFrame offsetFromView ["+i+"] text[\n"+text+"\n]");

   p=matchRegion(text,regex,startoff,upward, ignoreCase);

   if(p==null) 
   {
    // The selection is hidden for children without a hit.
    editor.getCaret().setSelectionVisible(false);
    continue;
   }

   essdeb.traceln(3,"essSearchFrame offsetFromView CARET pos="+editor.getCaretPosition()+
                             " SelectionVisible="+editor.getCaret().isSelectionVisible());

   editor.getCaret().setSelectionVisible(true);
   editor.select(p.x,p.y);

   essdeb.traceln(3,"essSearchFrame offsetFromView SELECTION["+editor.getSelectedText()+"]"+
                                                         "("+editor.getSelectionStart()+","+editor.getSelectionEnd()+")");
 
   pos=p.x; 
   break;
  }

  essdeb.traceln(4,"essSearchFrame offsetFromView return="+pos);
          
 return pos;
}
/**
 * Returns a Point whose x is the match start and whose y is its end in text, or null. For example
 * "a*b?" becomes "a.*b.{1}", then "^a.*b.{1}.*".
 */
public Point matchRegion(String text, String regex,int startoff,boolean upward,boolean ignoreCase)
{
essdeb.traceln(3,"essSearchFrame matchRegion __START (regex<"+regex+"> startoff="+startoff+" upward="+upward+" ignoreCase="+ignoreCase+")");

              Point p=null;
String newregex="",tmp=null,substr=null;
boolean lastesc=false;
int j=0,i=0,wordcount=1;
char[] cha=null;
char[] escchars={'{','}','[',']','(',')',':','^','$','+','.','|'};
int iter,endcrit;
boolean isbegin=true;
 
 // Case is ignored by lowercasing both the text and the pattern.
 if(ignoreCase) { text=text.toLowerCase(); regex=regex.toLowerCase(); }

 cha=regex.toCharArray();

 // convert the wildcard pattern (*, ?, \-escapes) into a regular expression
 for(i=0;i<cha.length;i++) 
 { 
   if(cha[i]!='*') isbegin=false;

   // A backslash escapes the next character unless it is the last one.
   if(cha[i]=='\\' && !lastesc && i!=cha.length-1) { lastesc=true; continue; }

   // Whitespace matches any run of whitespace. A leading '*' is dropped, and so is a trailing '*',
   // since the final ".*" already covers it.
   if(Character.isWhitespace(cha[i]))  { newregex+="[\\s]+"; if(i<cha.length-1) wordcount++; }
   else if(cha[i]=='*') { if(isbegin) continue; else if(lastesc) newregex+="\\*"; else if(i<cha.length-1) newregex+=".*"; }
   else if(cha[i]=='?') { if(lastesc) newregex+="\\?"; else newregex+=".{1}"; }
   else 
   { 
     // Regex metacharacters in the list are escaped so they match literally.
     for(j=0;j<escchars.length;j++) { if(escchars[j]==cha[i]) { newregex+="\\"; break; } }

     newregex+=Character.toString(cha[i]); 
   }

   if(lastesc) lastesc=false; 
 }

 regex=newregex;

 newregex="^";

 newregex+=regex;
 newregex+=".*";

 // Starting one character after the last hit, or skipping it when searching upward, prevents the same
 // match being found again; upward from offset 0 or less wraps to the end of the text.
 if(upward) { iter=-1; endcrit=0; if(startoff<=0) startoff=text.length(); }
 else       { iter=1; endcrit=text.length(); startoff=Math.min(startoff+1,text.length()-1); }

 // Downward, a last hit at 10 in a 50-character text starts the scan at 11, and -1 starts it at 0.
 essdeb.traceln(3,"essSearchFrame matchRegion newregex<"+newregex+">");
 essdeb.traceln(3,"essSearchFrame matchRegion iter="+iter+" endcrit="+endcrit+" new_startoff="+startoff);

 essdeb.traceln(3,"essSearchFrame matchRegion MATCHES_START regex["+newregex+"]");

 // Replacing newlines with spaces keeps the length and offsets the same, and lets ".*" run across
 // lines.
 text=text.replace('\n',' ');

 // The scan stops if the dialog is hidden.
 for(i=startoff;(upward?i>=endcrit:i<endcrit) && isVisible();i+=iter) 
 {
   essdeb.traceln(4,"essSearchFrame matchRegion ["+i+"] text\n["+tmp+"\n]");
   essdeb.traceln(4,"essSearchFrame matchRegion ["+i+"] text\n["+tmp+"\n]");

   // With "^" and the trailing ".*", this tests whether a match begins exactly at i.
   if(!text.substring(i).matches(newregex)) continue;

   essdeb.traceln(3,"essSearchFrame matchRegion MATCHES_OK <"+newregex+">");

   // Upward, the start position itself is skipped, so the scan begins before the last hit.
   if(upward && i>=startoff) { essdeb.traceln(3,"essSearchFrame matchRegion upward AND i==startoff =>["+i+"]"); continue; }

   // find the shortest prefix that matches, to get the end of the selection
   tmp=text.substring(i);

   essdeb.traceln(3,"essSearchFrame matchRegion FOUND ["+i+"]");
   essdeb.traceln(4,"essSearchFrame matchRegion FOUND ["+i+"] tmp_text[\n"+tmp+"\n]");

   p=new Point(i,0);

   // The trailing ".*" lets the shortest matching prefix end where the pattern's fixed part ends.
   // For text "xab cd" and pattern "ab", i=1 and "ab" matches at j=2, giving (1,3). If no shorter
   // prefix matches, j reaches tmp's length and the selection runs to the end.
   for(j=0;j<tmp.length();j++)
   {
     substr=tmp.substring(0,j);

     if(substr.matches(newregex)) 
     { essdeb.traceln(3,"essSearchFrame matchRegion ["+j+"] MIN_matches substr\n["+substr+"\n]"); break; }
	
   }             

   p.y=p.x+j;
	
   break;
 }                                   

 essdeb.traceln(3,"essSearchFrame matchRegion RETURN="+(p!=null?""+p.x+","+p.y:"NULL")+" isVisible="+isVisible());

 return p;
}
/**
 * Returns the document text covered by the view's offset range, or "" for a null view or a bad
 * location.
 */
public String getVText(View v)
{
 if(v==null) return "";

 String text="";

 Element el=v.getElement();
 try              { text=el.getDocument().getText(v.getStartOffset(),v.getEndOffset()-v.getStartOffset()); }
 catch(BadLocationException ble) { essdeb.traceln(0,"Test getVText ble:"+ble); text=""; }

 return text;
}
public void setvisible(boolean state)
{
essdeb.traceln(3,"essSearchFrame setvisible __START("+state+")");

 if(state)
 {
  pack(); 
  Dimension sdim=getPreferredSize();
  // On the first show the dialog sits 50 pixels below the parent's top, with its right edge 10
  // pixels inside. With the parent at x=100, width 800 and the dialog 300 wide, x=590.
  if(firsttime) 
  {
   firsttime=false;
   Rectangle prec=pfrm.getBounds(); 
   prec.y+=50; prec.x=prec.x+prec.width-sdim.width-10; setLocation(prec.x,prec.y);
  }
 }

 // An already visible dialog is only brought to the front.
 if(isVisible() && state)
 {
  toFront();
 }
 else setVisible(state);
}
/**
 * Sets the title and every label from efrm.getStringForKeyS, each given a number and a German
 * text.
 */
public void initStrings()   
{
setTitle(efrm.getStringForKeyS(0,"Auf dieser Seite Suchen"));
slb.setText(" "+efrm.getStringForKeyS(0,"Text finden:"));
icchb.setText(efrm.getStringForKeyS(0,"Gro\u00df-/Kleinschreibung beachten"));
uwchb.setText(efrm.getStringForKeyS(0,"Aufw\u00e4rts suchen"));
ncchb.setText(efrm.getStringForKeyS(0,"Nicht im Kreis suchen"));
srbtn.setText(efrm.getStringForKeyS(0,"Suchen"));
clbtn.setText(efrm.getStringForKeyS(11255,"Abbrechen"));
}
}
