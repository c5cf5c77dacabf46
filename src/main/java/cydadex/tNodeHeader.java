/*
 * Holds the columns of one node header built from a Header list, with one renderer per column, the
 * selected column and the largest depth reported. Columns with width above zero count as visible:
 * setvalues selects the first of them and getviscolind steps between them.
 */
package cydadex;

import javax.swing.table.TableCellRenderer;

class tNodeHeader
{
    int selColumn = -1;
    int maxDepth = 0;
    tColumn [] cols;
    TableCellRenderer[] rends;
    Header hvalue;

    public tNodeHeader(Header hv) { setvalues(hv); }
    public void setMaxDepth(int val)
    {
        essdeb.traceln(9,"tNodeHeader setMaxDepth ["+toString()+"] val="+val);
        // maxDepth only grows; smaller values leave it unchanged.
        maxDepth = Math.max(val,maxDepth);
    }
    public int getMaxDepth()
    {
        return maxDepth;
    }
    public Object getColumnValue(int ind)
    {
        essdeb.traceln(9,"tNodeHeader getColumnValue"+
                        " __START"+
                        "(ind="+ind+")");
        tColumn c= checkBound(ind);
        // An index out of range or a column without a value yields the string invalid.
        return (c != null && c.val!= null)? c.val : "invalid";
    }
    void setvalues(Header hv)
    {
        essdeb.traceln(3,"tNodeHeader setvalues __START");
        hvalue = hv;
        selColumn= -1;
        essCellObj co=null;
        cols = new tColumn[hvalue.size()];
        rends = new TableCellRenderer[cols.length];
        for(int i=0;i<cols.length;i++)
        {
            co = (essCellObj) hvalue.get(i);
            cols[i] = new tColumn(i,co);
            rends[i] = new essCellRenderer();
            // If no column has a positive width, selColumn stays -1.
            if (selColumn < 0 && cols[i].w > 0)
                selColumn = i;
        }
    }
    private tColumn checkBound(int ind)
    {
        return (ind >= 0 && ind < cols.length)? cols[ind] : null;
    }
    /**
     * Returns the nearest column with positive width strictly after curcol when dist is 1, or
     * strictly before it for any other dist, and -1 if none. Widths 0, 30, 0, 40 with curcol 1
     * give 3 forward and -1 backward.
     */
    int getviscolind(int curcol,int dist)
    {
        essdeb.traceln(3,"tNodeHeader getviscolind"+
                                      " __START"+
                                      "(curcol="+curcol+
                                      " dist="+dist+
                                     ")"); 
        int ret=-1;
        if ( cols == null)
            return ret;
        int size=cols.length;
        if( dist == 1)
        {
            for( int i= curcol+1;i< size;i++)
            {
                if( cols[i].w > 0)
                {
                    ret = i;
                    break;
                }
            }
        }
        else 
        {
            for( int i= curcol-1;i>=0;i--)
            {
                if( cols[i].w > 0)
                {
                    ret = i;
                    break;
                }
            }
        }
        return ret;
    }
}
