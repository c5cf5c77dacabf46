/*
 * Builds a right-click formatting menu for a styled text pane. It offers a formatted-mode toggle,
 * underline, font sizes, justification, a font list, foreground and background colors, paragraph
 * and word borders, and a properties item. init() indexes the pane's actions by name and wraps the
 * ones it finds in menu items, so it must run after the constructor with a non-null pane. Just
 * before the popup shows, a listener reads the paragraph and leaf attributes at the selection
 * start and sets the radio, check and color-icon items to match. Color, border and properties
 * clicks go through actionPerformed to a property dialog, which is built only when font data is
 * present.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.MenuElement;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

final class tarPopupMenu extends JPopupMenu implements ActionListener 
{
	essFrame frm=null;
	public tarPropDialog dialog=null;
	/**
	 * Maps each pane action's Action.NAME value to the action; filled once in init, and a later
	 * action with the same name replaces the earlier entry.
	 */
	Hashtable actionTable=null;

	/** the text pane the menu works on */
	essTextPane tpane=null;

	//----- The checkable Items ----
	public JCheckBoxMenuItem bmi=null; // for formated style
	JMenu fstyle=null;
	JMenu fsize=null;
	JMenu fjust=null;
	JMenu fonts=null;
	JMenu colors=null;
	JMenu border=null;
		JMenu pbrd=null; //paragraph
		JMenu cbrd=null; //word

		/**
		 * Check items show whether the paragraph or word border is set, and the color items carry
		 * an essColorIcon showing the border color; their titles come from initStrings.
		 */
		JCheckBoxMenuItem pbrdst=null;
		JMenuItem pbrdcol=null;
		JCheckBoxMenuItem cbrdst=null;
		JMenuItem cbrdcol=null;

	JMenuItem props=null;

	/**
	 * Index i of the names, titles and keys arrays describes the same item; the keys array length
	 * must equal the built item count or initMenuComponentsStrings leaves the titles unchanged.
	 */
	String[] styleActionNames=
			{"ess-font-underline"};
	String[] styleActionTitels=
			{"underline"};
	int[] styleTitelsKeys={11343};


	String[] justifyActionNames=
			{"left-justify",
			"center-justify",
			"right-justify",
			"justified-justify"};        
	final String[] justifyActionTitels=
			{"left","center","right","justified"};
	final int[] justifyTitelsKeys={11246,11248,11247,11345};

	/**
	 * Action names are built as prefix plus title, e.g. "font-size-12", and each title also
	 * becomes the item name so setSelection can find a size by its decimal text.
	 */
	final String sizeActionNamePref="font-size-";
	final String[] sizeActionNameTitels={"8","10","12","14","16","18","20","24","28","32","36","40","48","56"};

	final String[] colorTitels={"foreground","background"};
	final int[] colorTitelsKeys={11290,11283};

	/**
	 * Parallel arrays filled in init: fontNames[x] is the shown name and fontPsNames[x] the PS
	 * name handed to the font action.
	 */
	String[] fontNames=null;
	String[] fontPsNames=null;

	public tarPopupMenu(essFrame f, essTextPane tp)
	{
		frm=f;
		setField(tp);		
		// Font data is read here only when the frame, its apl or apl.psencod is missing; init
		// reads it again in every case.
		if((frm==null)||(frm.apl==null)||(frm.apl.psencod==null))essTypes.readFonts(frm!=null?frm.apl:null); 
	}

	public void setField(essTextPane tp)
	{
		tpane=tp;
	}

	/**
	 * Before init every menu and the dialog are still null, so the method then changes nothing;
	 * after init it needs a non-null frm.
	 */
	public void initStrings()
	{
		if(fstyle!=null)
		{
			fstyle.setText(frm.getStringForKey(11342));
			 //"font style"
			initMenuComponentsStrings(fstyle,styleTitelsKeys);
		}
		if(fjust!=null)
		{
			fjust.setText(frm.getStringForKey(11344));
			 //"justification"
			initMenuComponentsStrings(fjust,justifyTitelsKeys);
		}
		if(colors!=null)
		{
			colors.setText(frm.getStringForKey(11346));
			 //"colors"
			initMenuComponentsStrings(colors,colorTitelsKeys);
		}
		if(fsize!=null)fsize.setText(frm.getStringForKeyS(11349,"font size"));
		if(fonts!=null)fonts.setText(frm.getStringForKeyS(11350,"fonts"));

		if(props!=null)props.setText(frm.getStringForKeyS(11351,"properties"));

		if(border!=null)border.setText(frm.getStringForKeyS(11352,"border"));
		if(pbrd!=null)pbrd.setText(frm.getStringForKeyS(11353,"paragraph"));
		if(cbrd!=null)cbrd.setText(frm.getStringForKeyS(11354,"word"));
		if(pbrdst!=null)pbrdst.setText(frm.getStringForKeyS(11355,"state"));
		if(cbrdst!=null)cbrdst.setText(frm.getStringForKeyS(11355,"state"));
		if(pbrdcol!=null)pbrdcol.setText(frm.getStringForKeyS(11356,"color"));
		if(cbrdcol!=null)cbrdcol.setText(frm.getStringForKeyS(11356,"color"));

		if(dialog!=null)dialog.ppane.initStrings();
	}

	/**
	 * Titles are matched to keys by position; a component that is not a button still uses up its
	 * key.
	 */
	private void initMenuComponentsStrings(JMenu menu, int[] keys)
	{
		Component[] cs = menu.getMenuComponents();
		
		if(cs.length!=keys.length)
		{
			essdeb.traceln(3,"tarPopupMenu initMenuComponentsStrings WRONG keys_Array");
			return;
		}

		for(int i=0;i<cs.length;i++)
		{
			if(cs[i] instanceof AbstractButton)
			{
				((AbstractButton)cs[i]).setText(frm.getStringForKey(keys[i]));
			}
		}
	}

	/**
	 * Only the pane reference moves to tp; actionTable and the built items keep the actions taken
	 * from the pane that init saw.
	 */
	public void Update(essTextPane tp)
	{
		setField(tp);
		
		if(dialog!=null)dialog.setField(tp);
	}

	public void init()
	{
		int i;

		actionTable=new Hashtable();
		Action[] actions = tpane.getActions();
		for(i=0;i<actions.length;i++)
		{
			actionTable.put(actions[i].getValue(Action.NAME),actions[i]);
		}

		bmi=new JCheckBoxMenuItem("formated");
		bmi.addActionListener(new ActionListener()
		 {
				// Set when a switch-on is refused, so the next action event on this item returns
				// at once and clears the flag without touching the pane.
				boolean ignore=false;
				public void actionPerformed(ActionEvent e)
				{
					if(tpane==null)return;
					JCheckBoxMenuItem m=(JCheckBoxMenuItem)e.getSource();
					if(ignore)
					{ //for disable of modus_property_changed
						ignore=false;
						return;
					}
					// Formatted mode cannot be switched on while refwid is 0; e.g. the user checks
					// the item, the state is put back to false and setFormated is not called.
					if((m.getState())&&(tpane.refwid==0))
					{
						ignore=true;
						m.setState(false);
						return;
					}
					// The other items are enabled or disabled before the pane changes mode, using
					// the same state.
					setMenuState(m.getState());
					essdeb.traceln(3,"tarPopupMenu JCheckBoxMenuItem actionPerformed State="+m.getState());
					tpane.setFormated(m.getState());
				}
		});
		add(bmi);

		addSeparator();

		//---- style section ----
		fstyle=new JMenu("font style");
		fstyle.setName("font style");
		
		// Actions missing from the pane are skipped, so the menu may hold fewer items than titles.
		for(i=0;i<styleActionNames.length;i++)
		{
			Action action=(Action)actionTable.get(styleActionNames[i]);
			if(action!=null)
			{
				JRadioButtonMenuItem item=new JRadioButtonMenuItem(action);
				item.setText(styleActionTitels[i]);
				item.setName(styleActionTitels[i]);
				fstyle.add(item);
			}
		}
		add(fstyle);

		//---- fsize section ----
		fsize=new JMenu(); 
		fsize.setName("font size");

		for(i=0;i<sizeActionNameTitels.length;i++)
		{
			Action action=(Action)actionTable.get(sizeActionNamePref+sizeActionNameTitels[i]);
			if(action!=null)
			{
				JMenuItem item=fsize.add(action);
				item.setText(sizeActionNameTitels[i]);
				item.setName(sizeActionNameTitels[i]);
			}
		}
		add(fsize);

		//---- justification section ----
		fjust=new JMenu("justification");
		fjust.setName("justification");
		// Groups the justification items so at most one of them is selected.
		ButtonGroup group=new ButtonGroup();
		for(i=0;i<justifyActionNames.length;i++)
		{
			Action action=(Action)actionTable.get(justifyActionNames[i]);
			if(action!=null)
			{
				JRadioButtonMenuItem item=new JRadioButtonMenuItem(action);
				item.setText(justifyActionTitels[i]);
				item.setName(justifyActionTitels[i]);
				group.add(item);
				fjust.add(item);
			}
		}
		add(fjust);
		
		//---- fonts section ----
		fonts=new JMenu(); 
		fonts.setName("fonts");
		JMenu tmp=null;
		JMenu subjm=fonts;
		
		int insertindex=-1;
		int mcount=0;
		String key=null;
		String value=null;
		ArrayList names=new ArrayList(30);
		ArrayList psnames=new ArrayList(30);
		Enumeration keys=null;

		essTypes.readFonts(frm!=null?frm.apl:null);

		// The font list is built only when font data is present; otherwise the fonts menu stays
		// empty.
		if((frm!=null)&&(frm.apl!=null)&&(frm.apl.nonefonts==false))
		{
			essdeb.traceln(3,"tarPopupMenu init nonefonts=FALSE");
		//initializing and ordering of the font table
			keys=frm.apl.ttfname_psfname.keys();
			essdeb.traceln(3,"tarPopupMenu init ttfname_psfname.size="+frm.apl.ttfname_psfname.size());
			while(keys.hasMoreElements())
			{
				key=(String)keys.nextElement();
				value=(String)frm.apl.ttfname_psfname.get(key);
				// addSorted gives the position where the name went, and the PS name goes to that
				// same position so both lists stay aligned; e.g. names [Arial, Times] plus Courier
				// inserts at 1 in both.
				insertindex=addSorted(names,key);
				if(insertindex!=-1)psnames.add(insertindex,value);
				else psnames.add(value);
			}
			//ADDITION of Psfonts (not found in ttf-fontnames).
			String[] psf=essTypes.getPSFonts(frm,-1);
			boolean found=false;
			for(int x=0; x < psf.length;x++)
			{
				essdeb.traceln(9,"tarPopupMenu init psfont["+psf[x]+"]");
				found=false;
				if(psf[x]==null)continue;
				for(int y=0; y < psnames.size();y++)if(psf[x].equals((String)psnames.get(y)))
				{
						found=true;
						break;
				}
				if(!found)
				{
					essdeb.traceln(9,"tarPopupMenu init NOT_FOUND psfont["+psf[x]+"]");
					insertindex=addSorted(names,psf[x]);
					if(insertindex!=-1)psnames.add(insertindex,psf[x]);
					else psnames.add(psf[x]);
				}
			}
			fontPsNames=new String[names.size()];
			fontNames=new String[names.size()];
			for(int x=0; x < names.size();x++)
			{
				fontNames[x]=(String)names.get(x);
				fontPsNames[x]=(String)psnames.get(x);
			}

			for(i=0;i<fontNames.length;i++)
			{
				Action action=new essFontAction(frm,fontPsNames[i]);
				if(action!=null)
				{
					// After each 15 items a new submenu is put at the top of the current menu and
					// later fonts go into it, so items 0 to 14 sit in fonts, 15 to 29 one level
					// down, and so on.
					if((mcount % 15)==0)if(mcount!=0)
					{
						tmp=new JMenu("     . . . .");
						subjm.add(tmp,0);
						subjm=tmp;
					}
					JMenuItem item=subjm.add(action);
					item.setText(fontNames[i]);		
					mcount++;
				}
			}
		}
		else
		{
			essdeb.traceln(3,"tarPopupMenu init nonefonts=TRUE");
		}
		add(fonts);

		//---- colors section ----
		colors=new JMenu("colors");
		colors.setName("colors");
		JMenuItem cmi=null;
		for(i=0;i<colorTitels.length;i++)
		{
			cmi=new JMenuItem(colorTitels[i]);
			cmi.setName(colorTitels[i]); 
			// The icon is a square as high as the item's preferred height.
			cmi.setIcon(new essColorIcon(cmi.getPreferredSize().height));
			cmi.addActionListener(this);
			colors.add(cmi);
		}
		add(colors);

		pbrdst=new JCheckBoxMenuItem();
		pbrdst.setName("pbrdstate");
		pbrdst.addActionListener(this);
		pbrdcol=new JMenuItem();
		pbrdcol.setIcon(new essColorIcon(pbrdcol.getPreferredSize().height));
		pbrdcol.addActionListener(this);
		pbrd=new JMenu();
		pbrd.add(pbrdst);
		pbrd.add(pbrdcol);
		cbrdst=new JCheckBoxMenuItem();
		cbrdst.setName("cbrdstate");
		cbrdst.addActionListener(this);
		cbrdcol=new JMenuItem();
		cbrdcol.setIcon(new essColorIcon(pbrdcol.getPreferredSize().height));
		cbrdcol.addActionListener(this);
		cbrd=new JMenu();
		cbrd.add(cbrdst);
		cbrd.add(cbrdcol);
		border=new JMenu();
		border.setName("border");
		border.add(pbrd);
		border.add(cbrd);
		add(border);

		addSeparator();

		props=new JMenuItem();
		props.addActionListener(this);
		add(props);

//-------------------------------------------------	     
		PopupMenuListener pml=new essPopupMenuAdapter()
	    	{
		    	// Runs on every show, so the items reflect the text at the current selection
		    	// rather than the state from the last show.
		    	public void popupMenuWillBecomeVisible(PopupMenuEvent ev)
			{
				boolean editstate=false;
				essdeb.traceln(5,"tarPopupMenu PopupMenuListener __WillBecomeVisible __START");
				essdeb.traceln(9,"tarPopupMenu PopupMenuListener __WillBecomeVisible source:"+ev.getSource());
				// Without font data the listener returns early, so the items stay disabled by the
				// setMenuState(false) call in init.
				if ((frm==null)||(frm.apl==null)||(frm.apl.nonefonts))
				{
					essdeb.traceln(3,"tarPopupMenu PopupMenuListener WillBecomeVisible FONTS_FILES_DEFECT");
					return; //ALL ITEMS ARE DEFAULT-DISABLED
				}
				editstate=tpane.isEditable();
				essStyledEditorKit ek=tpane.getEssEditorKit();
				StyledDocument doc=(StyledDocument)tpane.getDocument();
				if((ek==null)||(doc==null))return;

				bmi.setState(ek.writeFormated);
				bmi.setEnabled(editstate);

				// Non-check items are enabled only when the pane is editable and its kit writes
				// formatted text; a read-only pane stops here after the toggle is updated.
				setMenuState(ek.writeFormated&&editstate);
				if(editstate==false)return;
				
				// A negative selection start falls back to the caret position.
				int index=tpane.getSelectionStart();
				if(index<0)
				{
					essdeb.traceln(5,"tarPopupMenu PopupMenuListener index from CaretPosition");
					index=tpane.getCaretPosition();
				}
				
				Element root=doc.getDefaultRootElement();
				essdeb.traceln(5,"tarPopupMenu PopupMenuListener __WillBecomeVisible root: "+root);
				// The root's child at index is the paragraph, and the paragraph's child at index
				// is the leaf run whose attributes give the size, underline and colors.
				int elIndex=root.getElementIndex(index);
				Element parag=root.getElement(elIndex);
				essdeb.traceln(5,"tarPopupMenu PopupMenuListener __WillBecomeVisible caretIndex="+index+" elIndex="+elIndex);
				essdeb.traceln(5,"tarPopupMenu PopupMenuListener __WillBecomeVisible parag: "+parag);
				MutableAttributeSet attr=null;
				if(parag!=null)
				{
					attr=(MutableAttributeSet)parag.getAttributes();
					selectJustification(StyleConstants.getAlignment(attr));
					Element leaf=parag.getElement(parag.getElementIndex(index));
					essdeb.traceln(5,"tarPopupMenu PopupMenuListener __WillBecomeVisible leaf: "+leaf);
					if(leaf!=null)
					{
						attr=(MutableAttributeSet)leaf.getAttributes();
						essdeb.traceln(5,"tarPopupMenu PopupMenuListener __WillBecomeVisible leaf.attr: "+attr);
						essdeb.traceln(5,"tarPopupMenu PopupMenuListener __WillBecomeVisible ps_font: "
							+essStyleConstants.getPSFont(attr));
						essdeb.traceln(5,"tarPopupMenu PopupMenuListener __WillBecomeVisible StyleConstants.getFontSize="+StyleConstants.getFontSize(attr));

						selectFontSize(StyleConstants.getFontSize(attr));
						selectFontStyle(StyleConstants.isUnderline(attr));
						setColorItems(attr);
						
						//sets the parag border (if found)
						setBorder((MutableAttributeSet)parag.getAttributes(),983040);

						//sets the selection border (if found)
						setBorder(attr,57600);
					}			
				}
			}

	    	};
	    	
		addPopupMenuListener(pml);
		// The dialog is built only when font data is present; otherwise every item is disabled and
		// dialog stays null.
		if((frm==null)||(frm.apl==null)||(frm.apl.nonefonts))setMenuState(false);
		else dialog=new tarPropDialog(frm,tpane);

		initStrings();
	}

	/**
	 * Check items are tested before plain menu items because JCheckBoxMenuItem is a JMenuItem, so
	 * the border toggles would otherwise reach the color branch.
	 */
	public void actionPerformed(ActionEvent e) // colors AND props AND border
	{
		Object src=e.getSource();
		if(src==props)
		{
			dialog.showDialog();
		}
		else if(src instanceof JCheckBoxMenuItem)
		{
			essdeb.traceln(9,"tarPopupMenu actionPerformed BorderAction");
			essBorderAction ba=new essBorderAction((src==pbrdst)?983040:
					57600,((JCheckBoxMenuItem)src).getState());
			// The border action is run with the pane as the event source, so it works on that
			// pane.
			ba.actionPerformed(new ActionEvent(tpane,ActionEvent.ACTION_PERFORMED,"essBorderAction"));
		}
		else if(src instanceof JMenuItem)
		{
			int type=0;
			String name=((JMenuItem)src).getName();
			// pbrdcol and cbrdcol get no name, so they are matched by identity before name.equals
			// is called; the color chooser type is 1 foreground, 2 background, 3 paragraph border,
			// 4 word border, and 0 for anything else.
			if(src==pbrdcol)type=3;
			else if(src==cbrdcol)type=4;
			else if(name.equals(colorTitels[0]))type=1;
			else if(name.equals(colorTitels[1]))type=2;

			essdeb.traceln(9,"tarPopupMenu actionPerformed showColorChooser type="+type+" s.getName["+name+"]");

			dialog.ppane.showColorChooser(type);
		}
	}
//-------------------------------------------------	
/** Inserts obj in sorted order and returns the index where it was
 * inserted, or -1 if it was appended at the end.
*/ 
	private int addSorted(ArrayList v, String obj)
	{
		int comp=0;

		for(int i=0; i < v.size();i++)
		{
			comp=obj.compareTo((String)v.get(i));
			if(comp<=0)
			{
				v.add(i,obj);
				return i;
			}
		}
		v.add(obj);
		return -1;
	}
//-------------------------------------------------	
	public void setMenuState(boolean state)
	{
		essdeb.traceln(3,"tarPopupMenu setMenuState __START"+
		"(state="+state+", essTypes.nonefonts="
		+((frm==null)||(frm.apl==null)?"NULL":(frm.apl.nonefonts+""))+")");

		// With font data marked missing the state is forced to false and check items are disabled
		// too.
		boolean invalidfonds=(frm!=null)&&(frm.apl!=null)&&(frm.apl.nonefonts);

		state=invalidfonds?false:state;
		// getSubElements gives only the top-level entries, so the toggle is the only check item
		// reached here and the submenus are switched as wholes.
		MenuElement[] coms=getSubElements();
		for(int i=0;i<coms.length;i++)
		{
			if((coms[i] instanceof JCheckBoxMenuItem)&&(!invalidfonds))continue;
			(( Component)coms[i]).setEnabled(state);
		}
	}
//-------------------------------------------------	
	public void selectJustification(int value)
	{
		int index=-1;
		Component[] coms=fjust.getMenuComponents();
		//select justification
		if(value==StyleConstants.ALIGN_LEFT)index=0;
		else if(value==StyleConstants.ALIGN_CENTER)index=1;
		else if(value==StyleConstants.ALIGN_RIGHT)index=2;
		else if(value==StyleConstants.ALIGN_JUSTIFIED)index=3;

		if(index!=-1)((JRadioButtonMenuItem)coms[index]).setSelected(true);
	}

	/**
	 * Assumes the first style item is the underline one.
	 */
	public void selectFontStyle(boolean value)
	{
		Component[] coms=fstyle.getMenuComponents();
		((JRadioButtonMenuItem)coms[0]).setSelected(value);		
	}

	/**
	 * Matches by item name; e.g. size 12 selects the item named "12", while 13 selects nothing.
	 */
	public void selectFontSize(int value)
	{
		setSelection(fsize,value);
	}

	/**
	 * Only the icons' color fields change, and the new colors are painted the next time the items
	 * are drawn.
	 */
	public void setColorItems(MutableAttributeSet attr)
	{
		dialog.ppane.setColorFields(attr);
		JMenuItem mi=null;
		//foreground
		mi=(JMenuItem)colors.getMenuComponent(0);
		((essColorIcon)mi.getIcon()).c=StyleConstants.getForeground(attr);

		//background
		mi=(JMenuItem)colors.getMenuComponent(1);
		((essColorIcon)mi.getIcon()).c=StyleConstants.getBackground(attr);
	}

	/**
	 * Any type other than the paragraph code updates the word border items.
	 */
	public void setBorder(MutableAttributeSet attr,int type)
	{
		if(type==983040)
		{
			pbrdst.setState(essStyleConstants.hasBorder(attr,983040));
			((essColorIcon)pbrdcol.getIcon()).c=essStyleConstants.getBColor(attr,3);
		}
		else
		{
			cbrdst.setState(essStyleConstants.hasBorder(attr,57600));
			((essColorIcon)cbrdcol.getIcon()).c=essStyleConstants.getBColor(attr,4);
		}
	}

	private void setSelection(JMenu m,int value)
	{
		setSelection(m,String.valueOf(value));
	}
	/**
	 * The first item whose name equals the given text is selected and the search stops there.
	 */
	private void setSelection(JMenu m, String name)
	{
		essdeb.traceln(5,"tarPopupMenu setSelection __START(m[text="+m.getText()+"], name="+name+")");
		JMenuItem mi;
		Component[] coms=m.getMenuComponents();

		essdeb.traceln(5,"tarPopupMenu setSelection coms.length="+coms.length);
		for(int i=0;i<coms.length;i++)
		{
			essdeb.traceln(9,"tarPopupMenu   setSelection coms["+i+"]="+coms[i]);
			if(coms[i] instanceof JMenuItem)
			{
				mi=(JMenuItem)coms[i];
				essdeb.traceln(5,"tarPopupMenu   setSelection mi.name="+mi.getName());
				if(mi.getName().equals(name))
				{
					essdeb.traceln(5,"tarPopupMenu   setSelection SET_SELECTED");
					mi.setSelected(true);
					return;
				}
			}
		}
	}

	/**
	 * Square color swatch whose color is set through the public field c; it is red until the
	 * listener first sets it.
	 */
	class essColorIcon implements Icon
	{
		int w=10;
		int h=10;
		public Color c=Color.red;

		public essColorIcon(int width){w=width;h=width;}

    		/**
    		 * The outline uses the same width and height as the fill, so it reaches one pixel
    		 * further right and down; the caller's color is restored afterwards.
    		 */
    		public void paintIcon(Component com, Graphics g, int x, int y)
		{
			Color oc=g.getColor();
			g.setColor(c);
			g.fillRect(x,y,w,h);
			g.setColor(essTypes.titel_bgcolor);
			g.drawRect(x,y,w,h);
			g.setColor(oc);
		}
    		public int getIconWidth(){return w;}
    		public int getIconHeight(){return h;}
	};
}
