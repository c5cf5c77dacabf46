package cydadex;

import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A Panel containing a Bitmap. It can be modified and returns modified string.
 */
public class essBitmap extends JPanel
{

	/**
	 * Icons are cached per path in imtab and created on first use, so each image file is loaded
	 * once.
	 */
	private ImageIcon createImageIcon(String path)
	{
		ImageIcon ic=null;
		if(imtab == null)
		{
			imtab = new Hashtable();
		}
		ic = (ImageIcon)imtab.get(path);
		if(ic == null)
		{
			ic = new ImageIcon(path,"");
			imtab.put(path,ic);
		}
		return ic;
	}

	/**
	 * Array of dayfields.
	 */
	JCheckBox days[] = null;

	/**
	 * Title of dialog.
	 */
	String title = "Bitmap";

	/**
	 * Names of bits.
	 */
	String names[] = null;


	/**
	 * Images already in use.
	 */
	Hashtable imtab = null;

	/**********************************************************************************************************
	 * variables for en/decoding.
	 */

	/**
	 * result bitmap.
	 */
	byte resultmap[] = null;

	/**
	 * len of result bitmap.
	 */
	int resultlen = 0;

	/**
	 * Set bits, needed for decoding routines.
	 */
	void setbitrange(String bfrom, String bto)
	{
		// decbitmap passes a range's first number as bto. With "7-3", bstop is 7 and bstart is 3;
		// a single "5" sets both to 5.
		int bstop = -1;
		int bstart = -1;

		if(!bto.equals(""))
			bstop = Integer.parseInt(bto);
		if(!bfrom.equals(""))
			bstart = Integer.parseInt(bfrom);

		// if only a to, set from equal to.
		if((!bto.equals("")) && bfrom.equals(""))
			bstart = bstop;

		// The first range's upper bit fixes the map length, and later bits must not exceed it.
		// With empty input resultlen is -1 and the map is empty.
		if(resultmap == null)
		{
			resultlen = bstop;
			resultmap = new byte[resultlen+1];
			for(int i=0;i < resultmap.length;i++)
				resultmap[i] = (byte)'0';
		}

		if(bstop == -1 || bstart == -1)
			return;

		// Index 0 holds the highest bit, and bit b sits at resultlen-b. "7-3" fills indexes 0..4
		// of 8, giving 11111000.
		for(int i=resultlen-bstop;i <= resultlen-bstart;i++)
			resultmap[i] = (byte)'1';
	}

	/**
	 * Decode a bitmap. ','-' are used
	 * to ease config.
	 */
	private String decbitmap(String input)
	{
		// states.
		final int S_START = 1;
		final int S_FROMVAL = 2;
		final int S_TOVAL = 3;
		final int S_MINUS = 4;

		// var for states:
		int mystate = S_START;

		// from to
		String bfrom = new String();
		String bto = new String();

		boolean ismap = true; // input is a bitmap.

		// Reset so each call starts a fresh map.
		resultmap = null;
		for(int offs=0;offs < input.length();offs++)
		{
			char curchar = input.charAt(offs);
			switch(mystate)
			{
				case S_START:
					if(Character.isDigit(curchar))
					{
						mystate = S_FROMVAL;
						bfrom = new String();
						bto = new String();
						bfrom+= curchar;
					}
					else
					if(!Character.isWhitespace(curchar))
					{
						System.err.println("Syntaxerror 1");
						return null;
					}
					break;

				// get from value.
				case S_FROMVAL:
					// Whitespace inside a number is skipped, so "1 2" reads as 12.
					if(Character.isDigit(curchar))
						bfrom+= curchar;
					else
					if(Character.isWhitespace(curchar))
						break;
					else
					if(curchar == '-')
						mystate = S_MINUS;
					else
					if(curchar == ',')
					{
						mystate = S_START;
						setbitrange(bto,bfrom);
						bfrom = new String();
						bto = new String();
					}
					else
					{
						System.err.println("Syntaxerror 2");
						return null;
					}
					break;

				case S_MINUS:
					if(Character.isDigit(curchar))
					{
						mystate = S_TOVAL;
						bto = new String();
						bto+= curchar;
					}
					else
					if(!Character.isWhitespace(curchar))
					{
						System.err.println("Syntaxerror 4");
						return null;
					}
					break;

				case S_TOVAL:
					if(Character.isDigit(curchar))
						bto+= curchar;
					else
					if(Character.isWhitespace(curchar))
						break;
					else
					if(curchar == ',')
					{
						mystate = S_START;
						setbitrange(bto,bfrom);
						bfrom = new String();
						bto = new String();
					}
					else
					{
						System.err.println("Syntaxerror 3");
						return null;
					}
					break;
			}
		}

		// Flushes the last range; input ending right after '-' counts as a single bit.
		setbitrange(bto,bfrom);

		return new String(resultmap);
	}

	/**
	 * Just a quick and dirty. Here, we only need to know, what is a Zero, as we init new bits to 0.
	 */
	private String leftpad(String in, int len)
	{
		// len must be at least the input length, or the array size goes negative.
		byte m[] = new byte[len-in.length()];
		for(int i=0; i < m.length; i++)
			m[i] = '0';
		String x = new String(m);
		return x+in;
	}

	/**
	 * Reencode a bitmap to the simple form: "$number (- $number)? (, $number (- $number)?)*".
	 * @param map the bitmap as string of '0' and '1'.
	 * @param len the lenght of the bitmap.
	 * @return reencoded bitmap.
	 */
	private String encbitmap(String map, int len)
	{
		int po = 0;
		boolean instr = false;
		boolean havestr = false;
		int lastpo = 0;
		byte barr[] = null;
		String outstr = new String("");

		// pre-pad the map
		if(map.length() < len)
			map = leftpad(map,len);

		barr = map.getBytes();
		// po is the bit number of barr[i]; index 0 is bit len-1.
		po = map.length()-1;
		lastpo = -1;
		for(int i=0;i < barr.length;i++)
		{
			if(!instr)
			{
				if(barr[i] == '1')
				{
					instr = true;
					lastpo = po;
				}
			}
			else
			{
				if(barr[i] == '0')
				{
					instr = false;
					if(havestr)
						outstr+= ",";
					outstr+= lastpo;
					// A run of two is written as "2,1" and longer runs as "4-2"; a single bit
					// stands alone. For example, "0110" gives "2,1".
					if(lastpo-po == 2)
						outstr+= ","+(po+1);
					else
					if(lastpo-po > 2)
						outstr+= "-"+(po+1);
					havestr = true;
					// -1 marks that no run is open for the closing check below.
					lastpo = -1;
				}
			}
			po--;
		}
	
		// Closes a run that reaches bit 0; after the loop po is -1.
		if(lastpo >= 0)
		{
			if(havestr)
				outstr+= ",";
			outstr+= lastpo;
			if(lastpo-po == 2)
				outstr+= ","+(po+1);
			else
				if(lastpo-po > 2)
					outstr+= "-"+(po+1);
		}

		return outstr;
	}





	/**
	 * Build the checkboxes for the bits of the map.
	 */
	private void setBitmap(String btitle, String map, int nbits, int xdim, String bnames[])
	{
		// One row more than the full rows: 32 bits at 8 per row gives 5 rows. xdim must not be 0.
		setLayout(new GridLayout((nbits/xdim)+1, xdim,1,1));

		byte bitmap[] = null;
		int bitmaplen = 0;
		int namelen = 0;

		// decode map.
		map = decbitmap(map);
		if(map == null)
			map = "";
		// make len right.
		map = leftpad(map,nbits);

		bitmap = map.getBytes();
		title = btitle;
		names = bnames;
		bitmaplen = bitmap.length;
		if(names != null)
			namelen = names.length;	


		// Old boxes are removed so a repeated dialog does not stack them.
		if(days != null)
		{
			for(int i=0;i < days.length;i++)
				remove(days[i]);
			days = null;
		}

		days = new JCheckBox[nbits];

    		for(int i=0; i < nbits; i++)
		{
			if(i < namelen)
			{
				days[i] = new JCheckBox(names[i],createImageIcon("rb.gif"));
			}
			else
			{
				// Box i stands for bit nbits-1-i, matching the map order.
				days[i] = new JCheckBox("b "+(nbits-i-1),createImageIcon("rb.gif"));
			}

			days[i].setRolloverIcon(createImageIcon("rbr.gif"));
			days[i].setRolloverSelectedIcon(createImageIcon("rbrs.gif"));
			days[i].setSelectedIcon(createImageIcon("rbs.gif"));
			days[i].setMargin(new Insets(0,0,0,0));

			days[i].setFocusPainted(false);

			days[i].setVisible(true);

			if(i < bitmaplen)
			if(bitmap[i]-'0' == 1)
				days[i].setSelected(true);

			add(days[i]);
		}

        	setSize(this.getPreferredSize());
	}

	/**
	 * Get a string representing the bitmap.
	 */
	private String getBitmap()
	{
		int bmsize = days.length;
		byte bm[] = null;
		int x = 0;
		String s = null;

		bm = new byte[bmsize];

		for(int i=0;i < bmsize;i++)
		{
			// '0' plus one gives '1' for a checked box.
			x = '0';
			if(days[i].isSelected())
				x++;
			bm[i] = (byte)x;
		}
		s = new String(bm);
		s = encbitmap(s,bmsize);
		return s;
	}

	/**
	 * Show dialog.
	 */
	public String showDialog(JComponent comp, String btitle, String map, int nbits, int xdim, String bnames[])
	{
		Object message[]=new Object[1];
		String options[] = {"Ok","Cancel"};

		setBitmap(btitle, map, nbits, xdim, bnames);

		message[0]=this;
		int result = JOptionPane.showOptionDialog(
		comp,
		message,title,
		JOptionPane.DEFAULT_OPTION,
		JOptionPane.PLAIN_MESSAGE,
		null,options,options[0]);

    		// Ok is option index 0, equal to YES_OPTION; Cancel or closing the dialog returns
    		// null.
    		if(result == JOptionPane.YES_OPTION)
			return this.getBitmap();
		else
			return null;
	}

}
