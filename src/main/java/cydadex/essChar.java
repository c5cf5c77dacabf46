/*
 * One glyph: code c, name n, advances wx and wy, and box b as lower x, lower y, upper x, upper y;
 * width and height need b set.
 */
package cydadex;

class essChar {
    public int c = 0;
    public String n = "";
    public int wx = 0;
    public int wy = 0;
    public int b[] = null;

    public int width() { return b[2] - b[0];}
    public int height() { return b[3] - b[1];}
    @Override
    public String toString() {return "essChar:[c=" + c + ",wx=" + wx + ", b(lx,ly,ux,uy)=("
                +(b != null ? (b[0] + "," + b[1] + "," + b[2] + "," + b[3]+")"): "NULL")+"]";}
}
