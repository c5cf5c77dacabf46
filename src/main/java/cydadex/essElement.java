/*
 * Holds the data for one laid-out piece of text: view offsets p0/p1, element offsets soff/eoff,
 * the text, and the bounds x, y, w, h. The first constructor uses p0/p1 for both offset pairs and
 * takes the size directly. The second reads the element offsets from an Element and the size from
 * a Rectangle.
 */
package cydadex;

import java.awt.Rectangle;

import javax.swing.text.Element;

//--------------------------------------------
class essElement {

	public int p0 = 0;				// View.getStartOffset
	public int p1 = 0;				// View.getEndOffset

	public int soff = 0;			// Element.getStartOffset
	public int eoff = 0;			// Element.getEndOffset

	public String text = null;		// text of p0 - p1
		
	public int x = 0;
	public int y = 0;
	public int w = 0;
	public int h = 0;

	//-----------------------------
	public essElement(int x,int y,int w,int h,int p0,int p1,String t)
	{
		soff = p0;
		eoff = p1;

		this.p0 = p0;
		this.p1 = p1;

		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		text = t;	
	}

	//-----------------------------
	public essElement(Element el,Rectangle r,int x,int y,int p0,int p1,String seg)
	{
		soff = el.getStartOffset();
		eoff = el.getEndOffset();

		this.p0 = p0;
		this.p1 = p1;

		this.x = x;
		this.y = y;
		this.w = r.width;
		this.h = r.height;
		text = seg.toString();
		essdeb.traceln(5, "essElementTree Constructor: "+this);
	}
	

	//----------------------------
	public boolean equals(essElement nel)
	{
		// Compares all eight numeric fields and ignores text, so two pieces at the same place and
		// offsets with different text count as equal.
		return this.p0 == nel.p0 && this.p1 == nel.p1 &&
				this.x == nel.x && this.y == nel.y &&
				this.w == nel.w && this.h == nel.h &&
				this.soff == nel.soff && this.eoff == nel.eoff; 
	}
	
	//-----------------------------
	public String toString() {
		return  "Class.essElement:[soff="+soff+",eoff="+eoff+",p0="+p0+",p1="+p1+",x="+x+",y="+y+",w="+w+",h="+h+", text=["+text+"])";
	}
	
}
