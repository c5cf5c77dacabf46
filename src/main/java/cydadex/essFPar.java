package cydadex;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public final class essFPar extends essAPar implements essColPar {

    private static String ident = new String ("$RCSfile: essFPar.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.40 $");

    public Header tabHeader = null;
    public ArrayList tabData = null;
    public Vector menuItems = null;
    public Row selectedRow = null;
    public String selection = "";
    public Vector children = null;

    boolean cutout = false;

    public int pnX, pnY, pnH, pnW;
    public int pBorder = 0;
    public int lbX, lbY, lbH, lbW;
    public int tfX, tfY, tfH, tfW;
    public int btX, btY, btH, btW;

    public int havebutton = 0;

    essAPar orgpar = null; 
    public essMPar place = null;
    public essField obj = null;
    public essFPar oldpar = null;

    public boolean nofocus = true;

    essFPar [] focelems = {null, null, null, null, null, null};

    Rectangle [] recs = new Rectangle [2];
    boolean todestruct = true;
    boolean rowtomerge = false;

    ganttDefs gdefs = null;

    /**
     * Construct the essFPar object 
     * @param frm reference to essFrame
     * @param elid element id of the statement
     * @param mpar reference to parental essMPar
     */
    public essFPar (essFrame frm, int elid, essMPar mpar) {
        super (frm, elid, mpar, "essFPar");
        essdeb.traceln (8, "<init> __START(elid="+elid+")");
        place = mpar;
        oldscreen = mpar!=null?mpar.screennum:0;
        orgpar = new essAPar (frm, mpar);
        tabData = new ArrayList();
    }

    void printtabdata (String label) {
        System.err.println("printtabdata: "+label);
        for (int i=0; i<tabData.size(); i++) {
            final Row xrow = (Row)tabData.get(i);
            System.err.println(""+i+": "+xrow.toString());
        }
    }

    /**
     * Analyse a statement from Stream
     * @param bin reference to DataInputStream
     * @param bcount the size of statement
     */
    public void streamAnalyse (final DataInputStream bin, final int bcount) {
        essdeb.traceln (4, "streamAnalyse bcount: "+bcount);
        int i=0, tmp=0, pos=4, xcom=0, avail=0;

        try {
            avail = bin.available();
            essdeb.traceln (4, "streamAnalyse avail: "+avail);
            if ((bcount - pos) > avail) {
                essdeb.trace (0, "streamAnalyse ERROR bcount %d, avail %d\n",
                        bcount, avail);
                final byte [] b = new byte[avail];
                bin.readFully (b);
                return;
            }
            this.fieldnum = bin.readInt ();
            pos += 4;
            this.key_num = new Integer (this.fieldnum);
            essdeb.trace (4, "streamAnalyse fieldnum: %d\n", this.fieldnum);

            this.action = bin.readByte (); pos++;
            essdeb.traceln (5, "streamAnalyse 1.Int action:   "+this.action);

            tmp = bin.readInt (); pos += 4;
            this.titlenum = tmp & 0x0fffffff;
            essdeb.trace (4, "streamAnalyse titlenum: %d\n", this.titlenum);
            this.dbinfo = (tmp >>> 30) & 0x0f;

            tmp = bin.readInt (); pos += 4;
            this.ftype = (tmp >>> 16) & 0x0ffff;
            this.faccess = (tmp >>> 8) & 0x07;
            this.isact = (tmp >>> 8) & 0xf0;
            this.titlepos = tmp & 0x0ff;

            this.ttype = essTypes.getFieldTyp (this.ftype);

            this.dtype = bin.readByte (); pos++;
            this.faccess &= 6;
            essdeb.traceln (5, "streamAnalyse 3.Int fieldnum/ftype/action: "+this.fieldnum +
                    "/ "+this.ftype+"/ "+this.action);

            this.distpan = bin.readByte (); pos ++;
            essdeb.traceln (8, "streamAnalyse distpan="+this.distpan+
                    "("+essTypes.distToStr(this.distpan)+")");

            this.fieldxpos = bin.readShort (); pos += 2;
            this.fieldypos = bin.readShort (); pos += 2;

            this.frmname = getStringFromIn (bin); pos += globPos;
            this.oldfrmname = this.frmname;
            essdeb.traceln (5, "streamAnalyse ______frmname:" + this.frmname);

            this.feditlen = bin.readShort (); pos += 2;
            this.textcolumns = bin.readShort (); pos += 2;

            if (this.ttype == 10016) {
                this.frtype = (this.feditlen >>> 8) & 0x0ff;
                this.frsites = (this.feditlen >>> 4) & 0x0f;
                this.frlw = this.feditlen & 0x0f;
                essdeb.traceln (5, "streamAnalyse frlw="+this.frlw+" frtype="+this.frtype+
                        " frsites="+this.frsites);
            }

            this.fvislen = bin.readShort ();pos += 2;

            tmp = bin.readInt (); pos += 4;
            this.fieldheight = (tmp >>> 16) & 0x0ffff;
            this.ftitlelen = tmp & 0x0ffff;

            this.titleheight = bin.readInt (); pos += 4;

            if (this.fieldheight < 0) this.fieldheight = 0;
            else if ((this.fvislen <= 0) && (this.ftitlelen <= 0)) {
                this.ftitlelen = 0;
                this.fvislen = 0;
            }

            this.flags = bin.readInt (); pos += 4;
            essdeb.traceln (5, "streamAnalyse 6.Int flags: "+this.flags);
            this.filljavatime = ((bin.readInt () & 0x80000000) != 0);
            pos += 4;
            essdeb.traceln (5, "streamAnalyse filljavatime: "+this.filljavatime);

            this.fgcolor = bin.readInt (); pos += 4;
            essdeb.traceln (5, "streamAnalyse 7.Int fgcolor: "+this.fgcolor);
            this.robgcolor = bin.readInt (); pos += 4;
            essdeb.traceln (5, "streamAnalyse 8.Int bgcolor: "+this.robgcolor);
            this.bgcolor = bin.readInt (); pos += 4;
            essdeb.traceln (5, "streamAnalyse 8.Int bgcolor: "+this.bgcolor);

            this.tlcolor = bin.readInt (); pos += 4;
            essdeb.traceln (5, "streamAnalyse 9.Int tlcolor: "+this.tlcolor);
            this.tlbgcolor = bin.readInt (); pos += 4;
            essdeb.traceln (5, "streamAnalyse 9.Int tlbgcolor: "+this.tlbgcolor);
            tmp = bin.readInt (); pos += 4;
            this.fontheight = tmp & 0x0ffff;
            this.falign = (tmp >>> 16) & 0x0ff;
            this.talign = (tmp >>> 24) & 0x0ff;
            essdeb.traceln (5, "read fontheight "+fontheight+" falign="+this.falign+" talign="+this.talign);
            this.isproport = ((falign & 0x01e) != 0x01e) || (falign == 0);

            if (this.textcolumns != 0) {
                if (this.ttype == 10001) {
                    this.ttype = 10002;
                    essdeb.traceln (4, "streamAnalyse __textcolumns: "+this.textcolumns);
                } else if (isSubmask ()) {
                    this.fontheight = this.fieldheight/(this.textcolumns + 1);
                    essdeb.traceln (3, "streamAnalyse isSubmask fontheight="+fontheight);
                }
            } else if (isSubmask ()) {
                this.fontheight = (this.frm!=null?this.frm.rowhei:22);
            }
            tmp = bin.readInt (); pos += 4;
            this.spos = (tmp >>> 16) & 0x0ffff;
            this.usfaccess = (tmp >>> 8) & 0x0ff;
            this.lcflag = tmp & 0x0ff;

            this.orient = bin.readByte (); pos ++;

            this.minvalue = bin.readInt (); pos += 4;
            this.maxvalue = bin.readInt (); pos += 4;
            this.step = bin.readInt (); pos += 4;
            essdeb.traceln (5, "streamAnalyse orient="+essTypes.printOrientation(this.orient)+
                    " minvalue="+this.minvalue+" maxvalue="+this.maxvalue+" step="+this.step);

            this.refnum = bin.readInt (); pos += 4;

            this.hassum = bin.readByte (); pos ++;
            this.sum = getStringFromIn (bin); pos += globPos;
            essdeb.traceln (8, "streamAnalyse hassum="+this.hassum+", sum["+this.sum+"]");
            this.submpos = bin.readInt (); pos += 4;

            this.fonttype = bin.readByte (); pos ++;
            essdeb.traceln (8, "streamAnalyse fonttype="+this.fonttype);
            this.tfonttype = bin.readByte (); pos ++;
            essdeb.traceln (8, "streamAnalyse tfonttype="+this.tfonttype);
            this.ffontname = getStringFromIn (bin); pos += globPos;
            essdeb.traceln (8, "streamAnalyse ffontname="+this.ffontname+";");
            this.tfontname = getStringFromIn (bin); pos += globPos;
            essdeb.traceln (8, "streamAnalyse tfontname="+this.tfontname+";\n");

            if (this.place != null) {
                if (this.ttype == 10011) {
                    essdeb.traceln (3, "streamAnalyse essconst.T_ERROR org tfontname="+
                            this.tfontname+" fonttype="+this.fonttype);
                    this.fonttype = this.tfonttype = this.place.eftype;
                    if (this.place.efont != null) {
                        this.ffontname = this.tfontname = this.place.efont;
                    }
                    essdeb.traceln (3, "streamAnalyse essconst.T_ERROR new tfontname="+
                            this.tfontname+" fonttype="+this.fonttype);
                } else if (this.ttype == 10015) {
                    essdeb.traceln (3, "streamAnalyse essconst.T_TABPD org tfontname="+
                            this.tfontname+" fonttype="+this.fonttype);
                    this.fonttype = this.tfonttype = this.place.tftype;
                    if (this.place.tfont != null) {
                        this.ffontname = this.tfontname = this.place.tfont;
                    }
                    essdeb.traceln (3, "streamAnalyse essconst.T_TABPD new tfontname="+
                            this.tfontname+" fonttype="+this.fonttype);
                }
            }
            this.contents = getStringFromIn (bin); pos += globPos;
            if (this.ftype == 58) this.contents = essTypes.escape (this.contents, new String[][] {{"\n", "\\n"}});

            this.audio = getStringFromIn (bin);	pos += globPos;
            this.fieldname = getStringFromIn (bin);	pos += globPos;

            tmp = bin.readInt (); pos += 4;
            tmp += pos;
            for (; pos < tmp;) {
                final String key = getStringFromIn (bin);
                if (key.length () > 0) {
                    if (this.accells == null) this.accells = new Hashtable ();
                    this.accells.put (key, new essAccell (key));
                }
                pos += globPos;
                essdeb.traceln (5, "streamAnalyse 13 key="+key);
            }
            this.title = getStringFromIn (bin); pos += globPos;
            essdeb.traceln (5, "streamAnalyse 14 title="+this.title);
            this.imnam = getStringFromIn (bin); essdeb.traceln (5, "streamAnalyse imnam="+this.imnam);
            pos += globPos;
            if (this.imnam.length () > 0) {
                essTypes.getIconFromHash (this.frm, this.imnam, null, false);
                if (this.ttype == 10005) {
                    essTypes.requestROImage (this.frm, this.imnam, this.action, this.faccess);
                }
            }
            this.globPos = 0;
            this.otooltip = getStringFromIn (bin); pos += globPos;
            this.tooltip = this.otooltip;
            if (this.tooltip.length () == 0) {
                if (this.ttype == 10011) this.tooltip = this.contents; else this.tooltip = this.title;
            }
            essdeb.traceln (5, "streamAnalyse tooltip: "+this.tooltip);

            this.brdtype = bin.readInt (); pos += 4;
            this.brdcolor = bin.readInt (); pos += 4;
            this.brdth = bin.readByte (); pos ++;
            this.cansubsel = bin.readByte (); pos ++;

            this.isdroparea = bin.readInt (); pos +=4;
            essdeb.traceln (5, "streamAnalyse isdroparea: "+this.isdroparea);

            this.inlinelen = bin.readInt (); pos += 4;

            essdeb.traceln (3, "streamAnalyse brdtype="+this.brdtype+" brdth="+this.brdth+
                    " brdcolor=0x"+Integer.toHexString(this.brdcolor)+
                ") transp="+((this.brdcolor & 0x40000000) != 0));

            tmp = bin.readInt (); pos +=4;
            essdeb.traceln (5, "streamAnalyse tmp: "+tmp);

            this.datastart = 0;
            xcom = bin.readInt (); pos += 4; tmp -= 4;		
            essdeb.traceln (5, "streamAnalyse xcom: "+xcom);
            if (tmp != 0) {
                this.tabtype = bin.readByte () & 0xff;
                essdeb.trace (5, "tabtype 0x%x\n", this.tabtype);
                pos ++;
                pos = xreadTable (bin, tmp, pos);
            }
            essdeb.traceln (3, "streamAnalyse datastart="+this.datastart);
        }
        catch (IOException e) {essdeb.traceln (0, "streamAnalyse EXCEPTION: "+e); e.printStackTrace (System.err);}
        if (this.fvislen == 0) this.flags &= ~0x0010;

        if ((this.ttype == 10003) || (this.ttype == 10011) || 
                (this.ttype == 10005) || (this.ttype == 10016) ||
                (this.ftitlelen == 0)) this.have_title = false;

        if (this.filljavatime) {
            try {
                this.frm.altimer.setDateFormat (this.contents);
            } catch (Exception foex) {
                essdeb.traceln (0, "streamAnalyse EXCEPTION: "+foex);
                foex.printStackTrace ();
            }
            this.contents = "";
        }
        if (pos != bcount) {
            essdeb.traceln (0, "essFPar: pos!=bcount ("+pos+"/"+bcount+") field:" + this);
        }
        duplicateParams ();
        if ((this.ttype == 10016) && (this.frm != null)) parRecalc (this.frm.curscale);
    }

    /**
     * Analyse a short statement from Stream
     * @param bin reference to DataInputStream
     * @param bcount the size of statement
     */
    public void shortStreamAnalyse (DataInputStream bin, int bcount) {
        shortStreamAnalyse (bin, bcount, null);
    }
    public void shortStreamAnalyse (DataInputStream bin, int bcount, essFPar op) {
        int i=0, tmp=0, pos=4, xcom=0, avail=0;

        try {
            avail = bin.available ();
            essdeb.traceln (4, "shortstreamAnalyse avail: "+avail);
            if ((bcount - pos) > avail) {
                essdeb.trace (0, "shortstreamAnalyse ERROR bcount %d, avail %d\n",
                        bcount, avail);
                final byte [] b = new byte[avail];
                bin.readFully (b);
                return;
            }

            this.fieldnum = bin.readInt (); pos += 4;
            tmp = bin.readByte (); this.faccess = tmp & 0x07; this.isact = (tmp & 0xf0); pos++;
            essdeb.traceln (8, "shortStreamAnalyse fieldnum="+this.fieldnum+", faccess="+this.faccess+", isact="+this.isact);
            this.faccess &= 6;
            this.orgpar.faccess = this.faccess;
            this.key_num = new Integer (this.fieldnum);

            this.flags = bin.readInt (); pos += 4;
            this.fgcolor = bin.readInt (); pos += 4;

            this.selcolumn = ((this.fgcolor & 0x10000000) != 0)?1:0;
            this.fgcolor &= 0x00ffffff;

            if ((op == null) && (place != null)){
                op = (essFPar)place.hels.get (this.key_num);
                if ((op == null) && (place.elemId == 2) && (frm != null)) {
                    for (int k=0; k<this.frm.traflist.size (); k++) {
                      if (((essFPar)frm.traflist.get(k)).fieldnum == this.fieldnum) {
                         op = (essFPar)frm.traflist.get(k);
                         essdeb.traceln (4, "shortStreamAnalyse opar from traflist");
                         break;
                      }
                    }
                }
            }
            if (op != null) {
                this.ftype = op.ftype;
                this.ttype = op.ttype;
                this.fieldxpos = op.fieldxpos;
                this.contents = getStringFromIn (bin);
            } else {
                essdeb.traceln (3, "shortStreamAnalyse OPAR_IS_NULL bei fieldnum="+this.fieldnum);
                contents = getStringFromIn (bin);
            }
            essdeb.traceln (8, "shortStreamAnalyse fieldnum="+this.fieldnum+", title="+this.title+"contents"+" --START--\n"+this.contents+"\n--END--");
            pos += globPos;
            if (this.ftype == 58) this.contents = essTypes.escape (this.contents, new String[][] {{"\n", "\\n"}});

            this.imnam = getStringFromIn (bin);	pos += globPos;
            if (this.imnam.length () > 0) {
                essTypes.getIconFromHash (this.frm, this.imnam, null, false);
                if (this.ttype == 10005) {
                    essTypes.requestROImage (this.frm, this.imnam, this.action, this.faccess);
                }
            }
            this.tooltip = getStringFromIn (bin);
            this.otooltip = this.tooltip;
            pos += globPos;

            this.isdroparea = bin.readInt (); pos +=4;

            this.inlinelen = bin.readInt (); pos += 4;

            tmp = bin.readInt (); pos += 4;
            essdeb.traceln (8, "shortStreamAnalyse 16.1 tmp="+tmp+"; pos="+pos);
            essdeb.traceln (8, "shortStreamAnalyse BEFOR readTable len="+tmp);

            this.datastart = 0;
            xcom = bin.readInt (); pos += 4; tmp -= 4;
            if (tmp != 0) {
                this.tabtype = bin.readByte () & 0xff;
                essdeb.trace (5, "tabtype 0x%x\n", this.tabtype);
                pos ++;
                pos = xreadTable (bin, tmp, pos);
            }
            this.orgpar.contents = this.contents;
        }
        catch (IOException e) {System.err.println("shortStreamAnalyse EXEPTION: " +e); e.printStackTrace (); }

        if (pos != bcount) {
            essdeb.traceln (0, "essFPar: shortStreamAnalyse ACHTUNG field: " + this);
            essdeb.traceln (0, "essFPar: shortStreamAnalyse pos!=bcount !!! "+pos+"/"+bcount);
        }
    }

    /**
    * the read table methode
    * @param bin reference to input stream
    * @param tbllen the table len
    * @param pos the actual position
    * @return the new position
    */
    private int xreadTable  (DataInputStream bin, int tbllen, int pos) {
        this.isedit = ((this.tabtype & 1) != 0);
        essdeb.traceln (3, "readTable 17 tabtype("+this.tabtype+"[0x"+Integer.toHexString(this.tabtype)+
                "])="+tabtypetostr()+"; isedit="+this.isedit);
        essdeb.trace (4, "tabtype 0x%x, tbllen %d, pos %d\n", this.tabtype, tbllen, pos);

        this.rowtomerge = false;
        tbllen -= 1;
        if (!this.isedit)
            pos = readTableStream (bin, pos, tbllen);
        else 
            pos = readEditTableStream (bin, pos, tbllen);

        if (isdatavalid ()) this.datastart = ((Row)this.tabData.get(0)).rowNummer;
        return pos;
    }
    private int readTableStream (DataInputStream bin, int pos, int tmp) {
        int intmp=0;
        Column column = null;
        Cell cell = null;
        Row row = null;

        this.hassr = false;
        try {
            tmp += pos;
            if (pos < tmp) {
                intmp = bin.readInt (); pos += 4;

                intmp += pos;

                if (pos < intmp) {
                    if (this.tabHeader == null) this.tabHeader = new Header ();
                    this.tabHeader.maskNummer = bin.readInt (); pos += 4;
                    this.datalen = bin.readInt (); pos += 4;
                    essdeb.traceln (3, "readTableStream HEADER datalen="+this.datalen);

                    pos = readTablePopupMenu (bin, pos);
                }
                while (pos < intmp) { // column header
                    essdeb.traceln (8, "readTableStream 16.11 pos: "+pos);
                    column = new Column ();

                    column.colW = bin.readInt (); pos += 4;
                    column.colTitel = getStringFromIn (bin);    pos += globPos;	
                    column.colColor = bin.readInt (); pos += 4;
                    column.colAl = (column.colColor >>> 24) & 0x0ff;
                    column.colColor &= 0x00ffffff;

                    column.colNum = bin.readInt (); pos += 4;
                    column.fType = bin.readInt (); pos += 4;
                    column.dType = bin.readByte (); pos ++;
                    column.flags = bin.readInt (); pos += 4;
                    column.order = bin.readByte (); pos ++;

                    column.hassum = bin.readByte (); pos ++;
                    column.sum = getStringFromIn (bin); pos += globPos;
                    column.acc = bin.readByte (); pos ++;

                    column.tType = essTypes.getFieldTyp (column.fType);

                    essdeb.traceln(8, "readTableStream 16.14 ++++++ COLLUMN_NUM/W: "+column.colNum+"/"+column.colW);

                    essdeb.traceln(8, "readTableStream 16.15 ++++++ COLLUMN_COL/AL: "+column.colColor+"/"+column.colAl);

                    essdeb.traceln(8, "readTableStream 16.16 ++++++ COLLUMN_fType/tType: "+
                    essTypes.getParTypes (column.fType, column.tType));
                    if (column.tType == 10009) column.colAl = 1; // checkboxes centered
                    essdeb.traceln (4, "readTableStream "+column.print ());
                    this.tabHeader.add (column);
                    if (!this.hassr) if (column.hassum ()) this.hassr = true;
                }
            }
            essdeb.traceln (8, "readTableStream ++++++ TAB_KOPF_ENDE");
            essdeb.traceln (8, "readTableStream 16.17_tabHeader="+this.tabHeader);
            // row data
            int head_size = (this.tabHeader != null)?this.tabHeader.size ():-1;
            int currCell = 0;

            this.selectedRow = null;

            while (pos < tmp) {
                currCell = 0;
                intmp = bin.readInt (); pos += 4; // row length
                intmp += pos;

                if (pos < intmp) {
                    row = new Row ();

                    row.rowNummer = bin.readInt (); pos += 4;
                    if ((this.ttype != 10012) && (this.ttype != 10009) &&
                            ((row.rowNummer & 0x40000000) != 0)) { // selected row flag
                        row.rowNummer &= 0xbfffffff;
                        this.selectedRow = row;
                    }

                    row.rowImage = getStringFromIn (bin);
                    pos += globPos;
                    essdeb.traceln(8, "readTableStream 16.22 : +++ NEW "+
                            "rowNummer="+row.rowNummer);
                }
                essdeb.traceln(8, "readTableStream 16.22 : +++++ pos/intmp "+pos+"/"+intmp);
                while (pos < intmp) { 
                    essdeb.traceln(8, "readTableStream 16.22 : +++++++ ZELLE");

                    cell = new Cell (getStringFromIn (bin));
                    essdeb.traceln(8, "readTableStream 16.22 globPos="+globPos+", text.length="+cell.text.length ());
                    essdeb.traceln(8, "readTableStream 16.23 cell.text="+cell.text);
                    pos += globPos;

                    cell.cfgcolor = bin.readInt ();
                    essdeb.traceln(3, "readTableStream cfgcolor="+cell.cfgcolor);
                    pos += 4;
                    cell.cbgcolor = bin.readInt ();
                    essdeb.traceln(3, "readTableStream cbgcolor="+cell.cbgcolor);
                    pos += 4;
                    row.ctlcolor = bin.readInt ();
                    essdeb.traceln(3, "readTableStream ctlcolor="+row.ctlcolor);
                    pos += 4;

                    cell.align = cell.cfgcolor;
                        if ((currCell < head_size)) {
                            column = (Column)this.tabHeader.get (currCell);
                            if ((column.tType == 10013) && (cell.text.length () > 0)) essTypes.getIconFromHash (this.frm, cell.text, null, false);
                            cell.flags = column.flags;
                            cell.fieldnum = column.colNum;
                            cell.width = column.colW;
                            cell.align = column.colAl;
                            cell.ftype = column.fType;
                            cell.ttype = column.tType;
                            cell.dtype = column.dType;
                            cell.acc = column.acc;
                        }
                        row.add (cell);
                    currCell ++;
                }
                this.tabData.add (row);
            }
            if (this.selectedRow != null) essdeb.traceln (1, "tablestream selectedRow: " + this.selectedRow);
            return pos;
        }
        catch (IOException e) {System.err.println("readTableStream EXEPTION: " +e); e.printStackTrace (); return pos;}
    }

    private int readEditTableStream (DataInputStream bin, int pos, int tmp) {
        essdeb.traceln (8, "readEditTableStream ____START");
        long rt = System.currentTimeMillis ();
        int intmp=0, rnum=0;
        Column column = null;
        essFPar fpar = null, op = null;
        Row row = null;
        this.hassr = false;

        essdeb.traceln (4, "readEditTableStream pos "+pos);
        try {
            essdeb.traceln (4, "readEditTableStream tab_len "+tmp);
            tmp += pos;
            if (pos < tmp) {
                intmp = bin.readInt (); pos += 4;
                essdeb.traceln (8, "readEditTableStream HEADER_START len="+intmp);
                intmp += pos;
                if (pos < intmp) {
                    if (this.tabHeader == null) this.tabHeader = new Header ();
                    this.tabHeader.maskNummer = bin.readInt (); pos += 4;
                    essdeb.traceln (5, "readEditTableStream HEADER maskNummer="+this.tabHeader.maskNummer);

                    this.datalen = bin.readInt (); essdeb.traceln (3, "readEditTableStream HEADER datalen="+this.datalen); pos += 4;
                    pos = readTablePopupMenu (bin, pos);
                }
                while (pos < intmp) { // column header

                    int parlen = bin.readInt (); pos += 4;
                    essdeb.traceln (8, "readEditTableStream HEADER parlen="+parlen);
                    int elemId = bin.readInt ();


                    fpar = new essFPar (this.frm, elemId, this.place);
                    essdeb.traceln (8, "readEditTableStream HEADER new essFPar.elemId="+elemId);
                    switch (elemId) {
                        case 3:
                          essdeb.traceln (8, "readEditTableStream HEADER SDN_FIELD_CASE");
                          fpar.streamAnalyse (bin, parlen);
                          break;
                        default:
                          essdeb.traceln (8, "readEditTableStream HEADER DEFAULT_CASE: "+elemId);
                          if ((parlen < 4) || ((parlen - 4) > bin.available ())) {
                              throw new IOException ("readEditTableStream invalid parlen "+parlen);
                          }
                          byte [] arr = new byte[parlen-4];
                          bin.readFully (arr);
                          break;
                    }

                    essdeb.traceln (4, "readEditTableStream HEADER fpar: "+fpar.toString ());

                    essdeb.traceln(4, "readEditTableStream HEADER fpar: "+fpar.sprint ());
                    essdeb.traceln(4, "readEditTableStream COLUMN ("+Integer.toHexString(fpar.hassum)+")hassum="+
                        fpar.hassum ()+", sum["+fpar.sum+"] order="+
                        fpar.refnum+" deford="+fpar.isdeforder ()+" faccess="+fpar.faccess);
                    if (!this.hassr) if (fpar.hassum ()) this.hassr = true;
                    if (fpar.ttype == 10009) fpar.falign = 1; // checkboxes centered
                    this.tabHeader.add (fpar); pos += parlen;
                }
            }

            intmp = bin.readInt (); pos += 4;
            essdeb.traceln (8, "readEditTableStream DATA_START len="+intmp+" pos="+pos+" tmp="+tmp);

            int head_size = (this.tabHeader != null)?this.tabHeader.size ():-1;
            int currCell = 0;
            this.selectedRow = null;
            while (pos < tmp) { // rows
                currCell = 0;
                intmp += pos;

                if (pos < intmp) {
                    int rowlen = bin.readInt (); pos += 4;
                    essdeb.trace (4, "readEditTableStream essconst.DATA rowlen %d, pos %d", rowlen, pos);
                    rowlen += pos;
                    row = new Row ();
                    essdeb.traceln (8, "readEditTableStream essconst.DATA new_row");

                    row.rowFlags = bin.readInt (); pos += 4; 
                    row.rowNummer = bin.readInt (); pos += 4;
                    if ((row.rowFlags & 1) != 0) {
                      row.rowFlags &= ~1;
                      selectedRow = row;
                    }
                    if ((row.rowFlags & 8) != 0) this.rowtomerge = true; 
 
                    while (pos < rowlen) { // cells of the row
                        int parlen = bin.readInt (); pos += 4;

                        int elemId = bin.readInt ();
                        fpar = new essFPar (this.frm, elemId, this.place);
                        switch (elemId) {
                          case 12:
                            if (currCell < head_size) op = (essFPar)this.tabHeader.get (currCell); else op = fpar;
                            fpar.shortStreamAnalyse (bin, parlen, op);
                            if (fpar.selcolumn > 0) {selcolumn = fpar.fieldnum; fpar.selcolumn = 0;}

                            fpar.frm = frm;
                            fpar.place = op.place;
                            fpar.elemId = op.elemId;
                            fpar.completeParams (fpar, op);
                            essdeb.traceln (4, "readEditTableStream essconst.DATA cont["+fpar.contents+"] fp.flags=0x"+
                              Integer.toHexString (fpar.flags)+" cp.flags=0x"+
                              Integer.toHexString (op.flags)
                            );
                          break;
                          default:
                          break;
                        }
                        row.add (fpar);
                        pos += parlen;
                        currCell ++;
                    }
                    this.tabData.add (row);
                }
            }
            if (this.selectedRow != null) essdeb.traceln(1, "edittablestrem selectedRow: " + this.selectedRow);
            essdeb.traceln (5, "readEditTableStream DATA_END");
        }
        catch (IOException e) {
                System.err.println ("readEditTableStream EXEPTION"+e); e.printStackTrace (); return pos;
        }
        rt = System.currentTimeMillis () - rt;
        essdeb.traceln (3, "readEditTableStream runtime="+rt);
        return pos;
    }

    public int rhscale () {
        return (this.fontheight * 100) / (this.frm!=null?this.frm.rowhei:22);
    }

    /**
     * Is tabData valid?
     * @return boolean
     */
    public boolean isdatavalid () {return ((this.tabData != null) && (this.tabData.size () > 0));}

    /**
     * Return the datacount (row count)
     * @return int datacount (row count)
     */
    public int getDataCount () {return this.datalen;}

    /**
     * Return the data row count
     * @return int data row count
     */
    public int getDataSize () {return (isdatavalid ())?this.tabData.size ():0;}

    /**
     * Return the number of the first row
     * @return the number of the first row of the received data
     */
    public int getDataStart () {return this.datastart;}

    /**
     * Return the number of the last row
     * @return the number of the last row of the received data
     */
    public int getDataEnd () {return (isdatavalid ())?Math.max (0, (getDataStart ()+this.tabData.size () - 1)):0;}

    /**
     * Find the index of the specified row
     * @param row reference to essFPar.Row
     * @return the index of the row or -1 if not found
     */
    public int dataRowToPos (Row row) {
        int dpos = -1;
        essdeb.traceln (1,"dataRowToPos: "+row);
        essdeb.called (1);
        if ((row != null) && isdatavalid ()) {
            Row ir = null;
            for (dpos = 0; dpos < this.tabData.size (); dpos++) {
                ir = (Row)this.tabData.get (dpos);
                if (row.rowNummer == ir.rowNummer) {
                    essdeb.trace (1, "sould select %d\n", dpos);
                    break;
                }
            }
            if (dpos >= this.tabData.size ()) {
                dpos = -1; 

                essdeb.trace (1, "no selection %d\n", dpos);
            }
        }
        essdeb.trace (1, "dataRowToPos return %d\n", dpos);
        return dpos;
    }

    /**
     * Convert a data index to the absolute row position
     * @param dataIndex index of row in data
     * @return the absolute row position or -1
     */
    public int dataIndToPos (int dataIndex) {
        return (dataIndex != -1)?(getDataStart ()+dataIndex):-1;
    }

    /**
     * Related to the given row index the row number returned.
     * @param dataIndex row index
     * @return the row number or -1 if not found
     */
    public int dataIndToNum (int dataIndex) {
        Row row = dataIndToRow (dataIndex);
        return (row != null)?(row.rowNummer):-1;
    }

    /**
     * Related to the given row index the Row returned.
     * @param dataIndex row index
     * @return the Row object or null if not found
     */
    public Row dataIndToRow (int dataIndex) {
        int dsize = getDataSize ();
        if ((dsize > 0) && (dataIndex >= 0) && (dataIndex < dsize))
            return (Row)this.tabData.get (dataIndex);
        return null;
    }

    /**
     * Related to the given row number the Row returned  
     * @param rowNum row number
     * @return the Row object or null if not found
     */
    public Row dataNumToRow (int rowNum) {
        for (int i = 0, dsize = getDataSize (); i < dsize; i++) {
            if (((Row)this.tabData.get (i)).rowNummer == rowNum) {
                return (Row)this.tabData.get (i);
            }
        }
        return null;
    }

    /**
     * Related to the given row number its index in data 
     * @param rowNum the row number
     * @return the Row index or -1 if not found
     */
    public int dataNumToInd (int rowNum) {
        Row row = dataNumToRow (rowNum);
        return (row != null)?this.tabData.indexOf (row):-1;
    }

    /**
     * Return the index of the column to be selected
     * @return the index of the selected column or -1
     */
    public int getSelColIndex () {
        int ret = -1, i = 0;
        Object column = null;
        essdeb.called (5);
        essdeb.traceln (5, "getSelColIndex selcolumn "+this.selcolumn);
        essdeb.traceln (5, "getSelColIndex tabHeader "+this.tabHeader);
        if ((this.selcolumn > 0) && (this.tabHeader != null)) {
            if (this.selcolumn < this.tabHeader.size ()) ret = this.selcolumn;
            for (i = 0; i < this.tabHeader.size (); i++) {
                column = this.tabHeader.get (i);
                if (column instanceof Column) {
                    essdeb.traceln (5, "getSelColIndex column "+((Column)column).colNum);
                    if (((Column)column).colNum == this.selcolumn) {
                        ret = i; break;
                    }
                }
                else if (column instanceof essFPar) {
                    essdeb.traceln (5, "getSelColIndex fpar "+((essFPar)column).fieldnum);
                    if (((essFPar)column).fieldnum == this.selcolumn) {
                        ret = i; break;
                    }
                }
                else {
                    essdeb.traceln (5, "getSelColIndex nothing ");
                    break;
                }
            }
        }
        essdeb.traceln (5, "getSelColIndex "+ret);
        return ret;
    }

    /**
     * Return formated information about the data 
     * @return human readable information about the data 
     * of the field 
     */
    public String datainfo () {
        String ret = "data [s/e(";
        if (isdatavalid ()) {
            ret += getDataStart ()+";";
            ret += getDataEnd ()+")";
            ret += " dc="+getDataSize ();
            ret += " gc="+getDataCount ();
            ret += "]";
        } else {
            ret = "[(-1;-1)"+getDataSize ()+"]";
        }
        return ret;
    }

    /**
     * Return the read tabtype
     * @return the read tabtype as human readable string
     */
    public String tabtypetostr () {
        if ((this.tabtype & 0x40) != 0) return "ESS_CAL";
        if ((this.tabtype & 0x80) != 0) return "ESS_GANTT";
        if ((this.tabtype & 0x20) != 0) return "ESS_TREE";
        return "ess_SURV";
    }

    public boolean hassum () {return (this.hassum & 0x0f) > 0;}
    public boolean isdeforder () {return ((this.hassum >>> 4) & 0x0f) == 0;}

    /**
     * read the table popup menu if any
     * @param bin reference to input stream
     * @param pos the actual position
     * @return the new position
     */ 
    private int readTablePopupMenu (DataInputStream bin, int pos)
     throws IOException {
        int menulen = bin.readInt (); pos += 4;
        menulen += pos;
        essMenuItem mit = null;
        if (this.menuItems == null) this.menuItems = new Vector ();
        while (pos < menulen) {
            mit = new essMenuItem (bin.readInt ()); pos += 4;
            mit.access = bin.readInt (); pos += 4;
            mit.title = getStringFromIn (bin); pos += globPos;
            mit.imname = getStringFromIn (bin); pos += globPos;
            if (mit.imname.length () > 0) {
                essTypes.getIconFromHash (this.frm, mit.imname, null, false);
                essTypes.requestROImage (this.frm, mit.imname, mit.action, mit.access);
            }
            this.menuItems.add (mit);
            essdeb.traceln (4, "readTablePopupMenu: "+mit.print ());
        }
        return pos;
    }

    /**
     * Is the specified action provided writable by this essFPar in the menu?
     * @return boolean state
     */
    public boolean hasSubAction (int act) {
        boolean ret = false;
        essMenuItem emi = null;
        if (this.menuItems != null) {
            for (int i = 0; i < this.menuItems.size (); i++) {
                emi = (essMenuItem)(essMenuItem)this.menuItems.get (i);
                if (emi.action == act) {
                    essdeb.traceln (3, "hasSubAction found WRITE="+((emi.access & 2) != 0));
                    if ((emi.access&2) != 0) ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    public void destruct () {
        if ((this.obj != null) && (this.ttype != 10011)) {
            this.obj.destruct (); 
            this.obj.par = null;
        }
        clear ();
        this.menuItems = null;
        this.tfont = null;

        this.place = null;

        this.obj = null;

        super.destruct ();
    }
    public void clear () {
        super.clear ();

        this.tabHeader = null;
        this.tabData = null;
        this.children = null;
        this.contents = "";

        this.todestruct = true;
        this.focelems = new essFPar [6];
        this.selectedRow = null;
        this.selection = "";

        this.fieldname = "";
        this.frmname = this.oldfrmname = "";

        this.refnum = 0;
        this.submpos = 0;
        this.sum = "";
        this.hassum = 0;
        this.hassr = false;

        if (this.oldpar != null) {
            if (this.oldpar != this) this.oldpar.destruct ();
            this.oldpar = null;
        }
        if (this.orgpar != null) {
          if (this.orgpar != this) this.orgpar.destruct ();
          if (this.orgpar != this) this.orgpar.clear ();
          this.orgpar = null;
        }
        if (this.obj != null) {
            this.obj.clear ();
            this.obj.frm = null;
        }
    }
    public void shortclear () {
        essdeb.traceln (4, "shortclear __START");
        if (this.obj != null) this.obj.shortclear ();
    }
    public void printObjs (String prefix) {
        super.printObjs (prefix);

        System.err.println (prefix+"tabHeader:"+(this.tabHeader!=null));
        System.err.println (prefix+"tabData:"+(this.tabData!=null));
        System.err.println (prefix+"menuItems:"+(this.menuItems!=null));
        System.err.println (prefix+"selectedRow:"+(this.selectedRow!=null));
        System.err.println (prefix+"children:"+(this.children!=null));
        System.err.println (prefix+"orgpar:"+(this.orgpar!=null));

        System.err.println (prefix+"place:"+(this.place!=null));

        System.err.println (prefix+"obj:"+(this.obj!=null));

        System.err.println (prefix+"oldpar:"+(this.oldpar!=null));
        System.err.println (prefix+"focelems:"+(this.focelems!=null));
    }
    public void setFocusState () {
        this.isFocusable = true;

        if (
        ((this.faccess & 2) == 0) ||
        (this.ttype == 10016) ||
        ((this.flags & 0x40000) != 0)
        ) this.isFocusable = false;
        essdeb.traceln (5, "setFocusState ___END fieldname="+this.fieldname+"["+this.isFocusable+"]");
    }

    public void completeParams (essFPar sp, essFPar op) {
        this.oldpar = op;
        copyParameters ();
        // values taken from sp
        this.fieldnum = sp.fieldnum;
        this.faccess = sp.faccess;
        this.isact = sp.isact;
        this.flags = sp.flags;

        this.isFocusable = sp.isFocusable;
        this.key_num = sp.key_num;
        this.contents = sp.contents;

        this.fgcolor = sp.fgcolor;
        this.tabData = op.tabData;
        this.datastart = op.datastart;

        this.imnam = sp.imnam;
        this.oldpar = null;
    }

    public void copyParameters () {
        // copy the parameters of oldpar into this parameter
        if (this.oldpar == null) {
            essdeb.traceln (5, "copyParameters __FEHLER ___NO_OLDPAR");
            return;
        }

        copyPartParamsExtra (oldpar, this);

        this.ftype = oldpar.ftype;
        this.ttype = oldpar.ttype;
        this.dtype = oldpar.dtype;
        this.action = oldpar.action;
        this.titlenum = oldpar.titlenum;
        this.textcolumns = oldpar.textcolumns;
        this.dbinfo = oldpar.dbinfo;
        this.feditlen = oldpar.feditlen;
        this.filljavatime = oldpar.filljavatime;
        this.usfaccess = oldpar.usfaccess;
        this.isproport = oldpar.isproport;
        this.audio = oldpar.audio;
        this.fieldname = oldpar.fieldname;
        this.oldfrmname = oldpar.oldfrmname;
        this.oldscreen = oldpar.oldscreen;

        if (oldpar.children != null) this.children = (Vector)oldpar.children.clone ();
        this.have_title = oldpar.have_title;
        setdirty (oldpar.isdirty ());
        this.nofocus = oldpar.nofocus;
    }

    public void setPositions (int lbVertAlig, int scale) {
        essdeb.traceln (6, "setPositions START: have_title:" + this.have_title);

        int tfx = 0, tfy = 0, lbx = 0, lby = 0;
        int btx = 0, bty = 0, btw = 0, bth = 0;

        int tfw = this.fvislen;

        this.tfW = this.fvislen;
        this.btH = this.btW = this.btY = this.btX = 0;
        this.tfX = this.tfY = this.pBorder;

        if (!((this.frm == null) || (this.frm.apl == null) || (this.place == null))) {
            int pny = this.fieldypos;

            if (this.ttype == 10011) scale = this.frm.getScale (20);
            else if (this.ttype == 10015) scale = this.frm.getScale (17);

           //===============
           // LABEL
           //===============
           int lbh, lbw;
           if ((this.ttype != 10005) && (this.ttype != 10016) && (this.ftitlelen != 0) && 
               (this.ttype != 10003) && (this.ttype != 10011))
           {
               this.have_title = true;
               this.lbX = this.lbY = this.pBorder;
               this.lbW = this.ftitlelen * scale / 100;
               this.lbH = this.titleheight * scale / 100;
               lbw = this.ftitlelen;
               lbh = this.titleheight;
           }
           else {
               this.have_title = false;
               lbh = lbw = this.lbH = this.lbW = this.lbY = this.lbX = 0;
           }

           //===============
           // TEXT FIELD
           //===============
           if (
                (this.ttype == 10009) &&
                (this.tfW <= this.frm.colwidth)
           ){				// checkboxes wider
               this.tfW += this.frm.colwidth;
           }
           if ((this.obj != null) && this.obj.iscell) {
                this.tfH = this.fieldheight;
           }
           else {  
                   this.tfH = this.fieldheight * scale / 100;
                   this.tfW = this.tfW * scale / 100; 
           }

            if ((this.ttype == 10015))
                this.pnY = this.frm.frinset;
            else this.pnY = this.fieldypos;
            this.pnY = this.pnY * scale / 100 - this.pBorder;

            this.pnX = 5 - ((this.distpan==0)?2:0) + this.fieldxpos * scale / 100 - this.pBorder;

            if (
				(this.frm.editStatus) &&
                (this.ttype != 10016) &&
				(this.frmname != null) &&
				!this.frmname.equals ("")
			) {
                final essFPar frmpar = (essFPar)this.place.frames.get (this.frmname);
                if (frmpar != null) {
                    this.pnX -= frmpar.pnX;
                    this.pnY -= frmpar.pnY;
                }
			}

            //===============
            //  LAYOUT
            //===============
            if (this.have_title) {
                switch (lbVertAlig) {
                case 1:
                  this.lbX += this.tfW; lbx += tfw; 
                  break;
                case 2:
                  this.tfY += this.lbH; this.pnY -= this.lbH; tfy += lbh; pny -= lbh;
                  break;
                case 3:
                  this.lbY += this.tfH; lby += this.fieldheight; 
                  break;
                default:
                  this.tfX += this.lbW; tfx += lbw;
                  break;
                }

            }

            switch (lbVertAlig) {
            case 2:
            case 3:
                this.pnW = ((this.lbW > this.tfW)?this.lbW:this.tfW) + 2*this.pBorder;
                this.pnH = this.tfH + this.lbH + 2*this.pBorder;
                break;
            default:
                this.pnW = this.lbW + this.tfW + 2*this.pBorder;
                this.pnH = ((this.tfH>this.lbH)?this.tfH:this.lbH) + ((this.fieldypos < 0)?0:2*this.pBorder);
                break;
            }

            //=========================
            // BUTTONS
            //=========================

        if (
            ((this.flags & 0x10) != 0) ||
            (this.ftype == 47) ||
            (this.ftype == 4) ||
            (this.ftype == 5) ||
            (this.ftype == 59)
        ) {
            this.btH = this.tfH;
            this.btW = this.btH * 4/5;
            if (this.btW < 12) this.btW = 12;

            this.tfW -= this.btW;
            this.btX = this.tfX + this.tfW;
            this.btY = this.tfY;

            bth = this.fieldheight;
            btw = bth * 4/5;
            if (btw < 12) btw = 12;
            tfw -= btw;
            btx = tfx + tfw;
            bty = tfy;
        }

            // ==============================
            // ERROR FIELD ICON BUTTON
            // ===============================
            switch (this.ttype) {
            case 10011:
                if (this.imnam.length () > 0) {
                    this.btX = 0;
                    this.btY = this.tfY;
                    this.btW = this.btH = this.tfH;
                    this.tfX = this.btX + this.btW + this.pBorder;
                    this.tfW -= this.btW;

                    // relative component coordinates
                    btx = 0;
                    bty = tfy;
                    btw = bth = this.fieldheight;
                    tfx = btx + btw;
                    tfx -= btw;
                    tfw -= btw;
                }
                break;
            default:
                break;
            }

            this.recs[0] = new Rectangle (this.fieldxpos + tfx, pny + tfy,
                      tfw + btw, this.fieldheight);
            this.recs[1] = new Rectangle (this.fieldxpos + lbx, pny + lby,
                      lbw, lbh);
       }
       else {
            essdeb.traceln (3, "setPositions INVALID_STATE frm="+(this.frm != null)+
            " apl="+(this.frm != null && this.frm.apl != null)+" place="+(this.place != null)+" par:"+toString ());
        }
    }

    /**
     * Recalculate positions, fonts and focus state for the given scale
     * @param scale the scale in percent
     */
    public void parRecalc (int scale) {
        setPositions (this.titlepos, scale);
        setfonts ();
        setFocusState ();
    }

    public void setfonts () {
        if (this.frm == null) {
            this.font = this.tfont = new Font ("default", Font.PLAIN, 12);
            return;
        }
        int tmpfonth; // field font height
        int scl = 100;

        if (this.ttype == 10013) tmpfonth = (this.frm!=null?this.frm.rowhei:22);
        else if (this.fontheight < 4) tmpfonth = this.fieldheight;
        else if (((this.ttype == 10008) || (this.ttype == 10009)) && (this.orient == 1)) {
            tmpfonth = (this.fieldheight / Math.max (1, getDataSize ())) - 2*this.frm.frinset;
            essdeb.traceln (3, "setfont TOGGLE fieldheight="+this.fieldheight+" getDataCount="+getDataCount ()+" tmpfonth="+tmpfonth+
                    " fontheight="+this.fontheight);
        }
        else tmpfonth = this.fontheight;

        if (this.ttype == 10011) scl = this.frm.getScale (20);
        else if (this.ttype == 10015) scl = this.frm.getScale (17);
        else scl = this.frm.curscale;

        String fn; int ft;
        if (this.ffontname != null && !this.ffontname.equals ("")) {
            fn = this.ffontname;
            ft = this.fonttype;
        }
        else if (this.place != null) {
            fn = this.place.mfont;
            ft = this.place.fonttype;
        }
        else {
            fn = "Helvetica";
            ft = 1;
        }

        Font newfont = computeFont (this.frm.maskFont, tmpfonth, ft, fn, scl);
        essdeb.traceln (3, "setfont newfont: "+newfont);
        if (this.font != null && this.font.equals (newfont)) this.stateFlag &= 0xf7ffffff;
        else { this.font = newfont; this.stateFlag |= 0x08000000;}

        essdeb.traceln (7, "setfont TITLE_FOND height="+this.titleheight+" typ="+this.tfonttype+" name="+this.tfontname);

        if (this.tfontname != null && !this.tfontname.equals ("")) {
          fn = this.tfontname;
          ft = this.tfonttype;
        }
        else if (this.place != null) {
            fn = this.place.mfont;
            ft = this.place.fonttype;
        }
        else {
            fn = "Helvetica";
            ft = 1;
        }

        newfont = computeFont (this.frm.maskFont, this.titleheight, ft, fn, scl);

        if (this.tfont != null && this.tfont.equals (newfont)) this.stateFlag &= 0xefffffff;
        else { this.tfont = newfont; this.stateFlag |= 0x10000000;}
        essdeb.traceln (6, "setfont FIELD__FONT: "+this.font);
        essdeb.traceln (6, "setfont TITLE__FONT: "+this.tfont);
    }

    public void duplicateParams () {
        essdeb.traceln (8, "duplicateParams _____START");
        copyPartParams (this, this.orgpar);
    }

    private void copyPartParams (essAPar src, essAPar dst) {
        if ((src == null) || (dst == null)) {
            essdeb.traceln (4, "copyPartParams ____BREAK [src|dst]==null");
            return;
        }

        dst.faccess = src.faccess;
        dst.fgcolor = src.fgcolor;
        dst.imnam = src.imnam;
        dst.flags = src.flags;
        dst.isedit = src.isedit;
        dst.tabtype = src.tabtype;
        dst.hassr = src.hassr;

        copyPartParamsExtra (src, dst);
    }

    static void copyPartParamsExtra (essAPar src, essAPar dst) {
        if ((src == null) || (dst == null)) {
            essdeb.traceln (4, "copyPartParamsExtra __BREAK [src|dst]==null");
            return;
        }
        dst.title = src.title;
        dst.accells = cloneAccells (src.accells);
        dst.fieldxpos = src.fieldxpos;
        dst.fieldypos = src.fieldypos;
        dst.distpan = src.distpan;
        dst.spos = src.spos;
        dst.lcflag = src.lcflag;
        dst.ftitlelen = src.ftitlelen;
        dst.fvislen = src.fvislen;
        dst.fieldheight = src.fieldheight;
        dst.titleheight = src.titleheight;
        dst.falign = src.falign;
        dst.talign = src.talign;
        dst.fontheight = src.fontheight;
        dst.titlepos = src.titlepos;
        dst.frmname = src.frmname;
        dst.frtype = src.frtype;
        dst.frlw = src.frlw;
        dst.frsites = src.frsites;
        dst.bgcolor = src.bgcolor;
        dst.robgcolor = src.robgcolor;
        dst.tlcolor = src.tlcolor;
        dst.tlbgcolor = src.tlbgcolor;
        dst.ffontname = src.ffontname;
        dst.tfontname = src.tfontname;
        dst.fonttype = src.fonttype;
        dst.tfonttype = src.tfonttype;
        dst.refnum = src.refnum;
        dst.submpos = src.submpos;
        dst.hassum = src.hassum;
        dst.sum = src.sum;
        dst.orient = src.orient;
        dst.minvalue = src.minvalue;
        dst.maxvalue = src.maxvalue;
        dst.step = src.step;
        dst.brdtype = src.brdtype;
        dst.brdth = src.brdth;
        dst.brdcolor = src.brdcolor;
        dst.cansubsel = src.cansubsel;
    }

    public boolean equals (Object obj) {
        if (obj != null) {
            if (obj instanceof String) return this.contents.equals ((String) obj); 
            else if (!(obj instanceof Object[])) return super.equals (obj); 
            else {
                if (((Object [])(Object [])obj).length == 1) {
                    obj = ((Object [])(Object [])obj)[0];
                    if (obj instanceof essFPar) {
                        return 
                        this.contents.equals (((essFPar) obj).contents) &&
                        this.imnam.equals (((essFPar) obj).imnam) &&
                        this.fieldnum == ((essFPar) obj).fieldnum &&
                        this.fgcolor == ((essFPar) obj).fgcolor &&
                        this.faccess == ((essFPar) obj).faccess &&
                        this.isact == ((essFPar) obj).isact &&
                        this.flags == ((essFPar) obj).flags;
                    }
                } else {
                    obj = ((Object [])(Object [])obj)[1];
                    if (obj instanceof essFPar) {
                        return this.fieldnum == ((essFPar) obj).fieldnum && this.hassum == ((essFPar) obj).hassum;
                    }
                }
            }
        }
        return false;
    }

    public boolean equColPars (Object obj) {
        return ((obj instanceof essFPar) &&
                (this.fvislen == ((essFPar)obj).fvislen) &&
                (this.title != null && this.title.equals (((essFPar)obj).title)) &&
                (this.refnum == ((essFPar)obj).refnum) &&
                (this.sum != null && this.sum.equals (((essFPar)obj).sum)));
    }

    public essFPar parclone (essMPar mpar) {
        if (mpar == null) mpar = this.place;
        final essFPar ret = new essFPar (this.frm, this.elemId, mpar);
        ret.completeParams (this, this);
        return ret;
    }

    public void resetParams () {
        resetParams (this);
    }

    public void resetParams (essFPar opar) {
        essdeb.traceln (8, "essField  resetParams _____________START");
        this.stateFlag = 2147483646;
        copyPartParams (opar.orgpar, this);
        if (this.ttype == 10001) {
            if ((this.faccess < 4) && ((this.faccess & 2) != 0)) {
                if ((this.obj != null) && (this.obj.tf != null)){
                    this.obj.remove (this.obj.tf);
                    this.obj.tf = null;
                }
            } else if ((this.faccess > 4) && (this.obj != null) && (this.obj.tf != null) && (this.obj.tf instanceof JPasswordField)) {
                this.obj.remove (this.obj.tf);
                this.obj.tf = null;
            }
        }
        setdirty (false);
    }

    public void setdirty (boolean state) {
        essdeb.traceln (3, "setdirty ("+((state)?"TRUE":"FALSE")+") for: "+sprint ());
        essdeb.called (3);
        this.isdirty = state;
    }
    public boolean isdirty () {
        essdeb.traceln (3, "isditty ("+this.isdirty+") for: "+sprint ());
        essdeb.called (3);
        return this.isdirty;
    }

    static Hashtable cloneAccells (Hashtable source) {
        Object key = null, obj = null;
        Hashtable taget = null;
        if (source != null) {
            taget = new Hashtable (); 
            final Enumeration en = source.keys ();	
            while (en.hasMoreElements ()) {
                key = en.nextElement ();
                taget.put (key, source.get (key));
            }
        }
        return taget;
    }
    static boolean compareAccells (Hashtable oldacc, Hashtable newacc) {
        if (oldacc == null && newacc == null) return true;
        else if (oldacc == null || newacc == null) return false;
        else if (oldacc.size () != newacc.size ()) return false;
        else {
            final Enumeration en = oldacc.keys ();
            while (en.hasMoreElements ()) {
                if (newacc.get (en.nextElement ()) == null) return false;
            }
        }
        return true;
    }
    public essField getFocusElem (int dist) {
        essdeb.traceln (4, "getFocusElem ___START (dist="+dist+")");
        final essFPar ret = getfocuselem (dist);
        return (ret != null)?(ret.obj):null;
    }
    public essFPar getfocuselem (int dist) {
        essdeb.traceln (4, "getfocuselem ___START (dist="+dist+")");
        essFPar ret = null;
        if (this.focelems[dist] != null) {
            ret = this.focelems[dist]; 
            // skip elements whose object is missing or hidden
            if (ret != null && (ret.obj == null || !ret.obj.isVisible ())) ret = ret.getfocuselem (dist);
        }
        return ret;
    }
    public String selectionToString (int [] ind) {
        String text = "";
        if (isdatavalid () && (ind != null) && (ind.length > 0)) {
            Row row = null;
            for (int i = 0; i < ind.length; i++) {
                row = (Row)this.tabData.get (ind[i]);
                essdeb.traceln (8, "selectionToString ROW.Nr:" + row.rowNummer);
                if (row != null) {
                    if (i != 0) text += '\u0001';
                    text += Integer.toString (row.rowNummer & 0xbfffffff);
                }
            }
        }
        return text;
    }
    public String getSelectedRowString () {
        final int num = essTypes.getInt (this.contents, -1);
        if (!isdatavalid ()) return null;
        final int size = this.tabData.size ();
        if ((num < 0) || (size == 0)) return null;
        Row row = null;
        for (int i = 0; i < size; i++) {
            row = (Row)this.tabData.get (i);
            if (row.rowNummer == num) {
                if (row.size () == 0) return null;
                return ((Cell)row.get (0)).text;
            }
        }
        return null;
    }
    public boolean isSubmask () {return (this.ttype == 10006);}

    public void noticeaction () {noticeaction (this);}
    public void noticeaction (essFPar p) {
        int act = -1;
        if (this.frm != null) {
            if (
            p != null && 
                (
                p.action == 1 || 
                p.action == 17
                )
            )
                act = p.action;
            else if (
                this.frm.hasSurvbit () &&
                p.action == 11 &&
                !this.frm.isTermVisible () &&
                !this.frm.isDiagVisible ()
            ) act = p.action;
            this.frm.lastaction = act;
        }
    }

    /**
    * a methode to send Statement
    * @param feldnummer the field number
    * @param haveNMButton send as user request without field contents
    * @param object may be Boolean (force) or the triggering event
    * @param sendFlag lock the frame while sending
    * @param line the line related to this command
    * @param arrToRet send even if the frame is locked
    * @return Boolean(TRUE) if the message was sent, otherwise null
    */  
    public Object sendField (
       int feldnummer, boolean haveNMButton,
       Object object, boolean sendFlag, int line, boolean arrToRet
     ) {
      Row row = null;
      String text = null, timetext = null;
      int command = 0, mescom = 8;
      essFPar fpar = this;
      int [] arr = null;
      boolean force = false;
      AWTEvent event = null;

      essdeb.traceln (2, "sendField: "+fieldname);
      essdeb.called (2);

      if (this.frm != null) {
        this.frm.foclist.cankeyboard = !haveNMButton;
        if (this.ftype == 7 && this.action == 2) {
          this.frm.xxlastaction = 2;
        }
        this.frm.xxlastaction = this.action;
      }

      if (object != null) {
        if (object instanceof Boolean) force = ((Boolean)object).booleanValue ();
        else if (object instanceof AWTEvent) event = (AWTEvent)object;
      }

      if ((this.obj != null) && (this.frm != null)) {
          if ((this.obj.tar == null) && (this.obj.tf == null)) return null;
          essdeb.traceln (4, "closeAllPD");
          this.obj.closeAllPD (false, false, -1);

          if (haveNMButton) {
              command = 5;
              mescom = 0;
              text = "";
          }
          else {
            // without write access nothing is sent (except buttons, forced and submasks)
            if (
                !this.isSubmask () && ((((this.faccess & 2) == 0) && (this.ttype != 10005) && !force) ||
                (this.ttype == 10017))
            ) {
                essdeb.traceln (3, "sendField faccess_is_NO_OS_WRITE return");
                return null;
            }

              switch (this.ttype) {
              case 10001:
                  text = ((JTextComponent)this.obj.tf).getText ();
                  essdeb.traceln(5, "sendField Text/Cont:"+text+"/"+this.contents);
                  if ((this.contents != null) && this.contents.equals (text)) text = null;
                  else if (this.ftype == 56 && (this.flags & 0x10000000) != 0) {
                     essTypes.launchApplication (this.obj, false);
                  }
                  else if (this.ftype == 5) {
                      timetext = text;
                      text = essTypes.correctToTime (this.frm, text);
                  }
                  if (text != null) {
                      if ((this.ftype == 45) && this.place.hasSurvbit ()) {
                        command = 15;
                        int srow = 0;

                        final int s = this.frm.mpan.par.mfieldvec.size ();
                        essFPar tp = null;
                        for (int i = 0; i < s; i++) {
                            tp = (essFPar)this.frm.mpan.par.mfieldvec.get (i);
                            if (tp.isSubmask ()) {
                                essdeb.traceln (6, "sendField t_text os_edit tp: "+tp);
                                break;
                            }
                            tp = null;
                        }

                        if (tp != null && tp.obj != null) {
                            srow = tp.obj.getsrow ();
                            essdeb.traceln (6, "sendField t_text os_edit srow="+srow);
                            if (srow < 0 || !tp.isdatavalid ()) srow = 0;
                            fpar = tp;
                            feldnummer = this.fieldnum; arr = new int[1]; arr[0] = srow;                                
                         } else {
                            text = null;
                         }
                        } else command = 4;
                  }
                  break;
              case 10002: {
                     command = 4;
                     text = null;
                     if (
                        (this.obj.tar != null) && (force || (
                        this.obj.iseditor?
                        (this.faccess & 2) != 0:
                        ((JTextComponent)this.obj.tar).isEditable ()
                     )) ) {
                        if (this.obj.tar instanceof essTextPane) {
                            text = ((essTextPane)this.obj.tar).gettext ();
                        }
                        else {
                            text = ((JTextComponent)this.obj.tar).getText ();
                        }
                     }
                     String cont = "", txt = "";

                     essdeb.traceln (4, "sendField __t_tarea text["+text+"]");
                     if (contents != null) cont = contents.replaceAll ("\r", "");
                     if (text != null) txt = text.replaceAll ("\r", "");
                     essdeb.traceln (4, "sendField __t_tarea cont.len="+cont.length ()+", cont["+cont+"]");
                     essdeb.traceln (4, "sendField __t_tarea txt.len="+txt.length ()+", txt["+txt+"]");
                     if ((cont == null) || (txt == null) || cont.equals (txt)) {
                        essdeb.traceln (4, "sendField __t_tarea contents EQUALS text");
                        text = null;
                     }
                     break;
              }
              case 10003:
              case 10015:
                  essdeb.traceln(3, "sendField __t_tabpd contents="+contents);
                  command = 4;
                  mescom = 0;
                  text = contents;
                  break;
              case 10004:
                  if (this.obj.pdlist == null) break;
                  command = 4; 
                  if (
                    (this.ftype != 39) && 
                      (this.ftype != 38) &&
                      (this.ftype != 57) &&
                      (this.ftype != 60) &&
                      (this.ftype != 65)
                ) {
                      int index = this.obj.pdlist.list.getSelectedIndex ();
                      essdeb.traceln (6, "sendField ===== pdcontents SEL_INDEX: "+index);
                      row = dataIndToRow (index);  
                      if (row != null && (row != this.selectedRow)) {
                           text = String.valueOf (row.rowNummer);
                           essdeb.traceln (6, "sendField === ITEM_TEXT: "+text);
                      }
                  } else {
                    text = ((JTextField)this.obj.tf).getText ();
                    essdeb.traceln (6, "sendField === PDLABEL_ text/contents= "+text+"/"+this.contents);
                    if (this.contents.equals (text)) text = null;
                  }
                  break;
              case 10005: {
                int selectrow = -1;
                int size = 0;
                boolean hasterm = false, likenormal = true;
                essField ff = null;
                essFPar p = null;
                command = 4; mescom = 0;
                essdeb.traceln (3, "sendField ___t_button contents[" + this.contents + "]");
                essdeb.traceln (3, "sendField ___t_button action="+essTypes.acttostr(this.action));
                essdeb.traceln (3, "sendField ___t_button SURVBIT="+this.frm.hasSurvbit ());
                essdeb.traceln (4, "sendField ___t_button mpan.par="+((this.frm.mpan.par != null)?"OK":"NULL"));

                if (this.frm.hasSurvbit ()) {
                    essdeb.traceln (3, "sendField ___t_button SURVBIT");
                    size = this.frm.mpan.par.mfieldvec.size ();
                    for (int i = 0; i < size; i++) {
                        p = (essFPar)this.frm.mpan.par.mfieldvec.get (i);
                        if (p.isSubmask ()) {
                            essdeb.traceln (6, "sendField ___t_button table.par: "+p);
                            break;
                        }
                        p = null;
                    }
                    if ((p != null) && (p.obj != null) && (p.obj.tar != null)) {
                        ff = p.obj;
                        essdeb.traceln (3, "sendField ___t_button isedit="+ff.par.isedit);
                        essdeb.traceln (3, "sendField ___t_button focusedObj: "+ff.shortString ());
                        final essTable t = (essTable)ff.tar;
                        essTypes.savingTableSetting (this.frm);
                        if ( ff.par.isedit && (
                            (this.action == 49) ||
                            (this.action == 7) ||
                            (this.action == 11) ||
                            (this.action == 25)
                        )) {
                            essdeb.traceln (3, "sendField ___t_button SDN_SUBACTION");

                            if ((this.faccess & 2) == 0) {
                              essdeb.traceln (3, "sendField ___t_button SDN_SUBACTION BREAK NO_OS_WRITE");
                              text = null; 
                              break;
                            }

                            selectrow = -1;
                            if (this.frm.isTermVisible () && this.frm.termpanel.getParent () != null && this.frm.termpanel.selection.length () > 0) {
                                essdeb.traceln (3, "sendField ___t_button SDN_SUBACTION termpanel.selection="+this.frm.termpanel.selection);
                                try {selectrow = Integer.parseInt (this.frm.termpanel.selection);} 
                                catch (NumberFormatException nfe1) {
                                    essdeb.traceln (3, "sendField ___t_button SDN_SUBACTION termpanel["+this.frm.termpanel.selection+"]: "+nfe1);
                                    selectrow = -1;
                                }
                            } else if (this.frm.isDiagVisible () && this.frm.diagpanel.getParent () != null && this.frm.diagpanel.selection.length () > 0) {
                                essdeb.traceln (3, "sendField ___t_button SDN_SUBACTION diagpanel.selection="+this.frm.diagpanel.selection);
                                try {selectrow = Integer.parseInt (this.frm.diagpanel.selection);} 
                                catch (NumberFormatException nfe1) {
                                    essdeb.traceln (3, "sendField ___t_button SDN_SUBACTION diagpanel["+this.frm.diagpanel.selection+"]: "+nfe1);
                                    selectrow = -1;
                                }
                            } else {
                                selectrow = (line < 0)?t.currow:line;
                                essdeb.traceln (3, "sendField ___t_button SDN_SUBACTION t.currow="+t.currow);
                                if ((selectrow < 0) || !ff.par.isdatavalid () || (ff.par.tabData.size () < selectrow)) {
                                  essdeb.traceln (3, "sendField ___t_button SDN_SUBACTION FALSE_selectrow");
                                  return null;
                                }
                               selectrow = ff.par.dataIndToPos (selectrow);
                               essdeb.traceln (5, "sendField ___t_button SDN_SUBACTION selectrow="+selectrow);
                               if (this.action == 7) {
                                  essdeb.traceln (3, "sendField ___t_button SDN_SUBACTION set modline="+selectrow);
                                  t.modline = selectrow;
                               } 
                            }
                          text = null;
                          }
                          
                          else if (this.action == 53) {
                              essdeb.traceln (3, "sendField BUTTON CONT_is_LEER GANTT");
                              text = null;
                                if (this.frm.isTermVisible ()) {
                                      essdeb.traceln (3, "sendField BUTTON CONT_is_LEER GANTTSELECT_1 Span from termpanel");
                                      text = this.frm.termpanel.getCurrentSpan ();
                                }
                                else if (this.frm.isDiagVisible ()) {
                                      essdeb.traceln (3, "sendField BUTTON CONT_is_LEER GANTTSELECT_2 Span from contents");
                                      text = this.contents;
                                }
                                else {
                                  essdeb.traceln (3, "sendField BUTTON CONT_is_LEER GANTTSELECT_3 Span from lastspan");
                                    text = this.frm.lastspan;
                                }
                                this.frm.lastspan = text;
                            }
                          
                          else if (this.action == 52) {
                              essdeb.traceln (3, "sendField BUTTON CONT_is_LEER CAL");
                              text = null;
                              if (this.frm.isDiagVisible ()) {
                                  essdeb.traceln (3, "sendField BUTTON CONT_is_LEER APPSELECT_1 Span from diagpanel");
                                  text = this.frm.diagpanel.getCurrentSpan ();
                              }
                              else if (this.frm.isTermVisible ()) {
                                  essdeb.traceln (3, "sendField BUTTON CONT_is_LEER APPSELECT_2 Span from contents");
                                  text = this.contents;
                              } else {
                                  essdeb.traceln (3, "sendField BUTTON CONT_is_LEER APPSELECT_3 Span from lastspan");
                                  text = this.frm.lastspan;
                                  selectrow = t.getSelectedRow ();
                                  if (selectrow < 0) selectrow = 0;
                                  final Row lr = ff.par.dataIndToRow (selectrow);
                                  this.frm.selectcal = essTypes.getCalFromRow (this.frm, ff.par.tabHeader, lr);
                                  essdeb.traceln (3, "sendField BUTTON CONT_is_LEER APPSELECT_3 Span selectrow="+selectrow+
                                      " frm.selectcal:"+essTypes.caltostr (this.frm.selectcal));
                              }
                              this.frm.lastspan = text;
                            }
                            else if (this.contents.equals ("")) {
                              essdeb.traceln (3, "sendField BUTTON CONT_is_LEER");
                              if (handlePageAction (p, this.action)) {
                                  essdeb.traceln (3, "sendField BUTTON CONT_is_LEER handlePageAction==TRUE");
                                  text = null; 
                                  break;
                              }

                              if ((this.faccess & 2) == 0) {
                                  essdeb.traceln (3, "sendField BUTTON CONT_is_LEER BREAK NO_WRITE");
                                  text = null; break;
                              }
                              essdeb.traceln (3, "sendField BUTTON SURVBIT OTHER");
                              selectrow = -1;
                              text = null;
                              if ((this.frm.isTermVisible ()) &&
                                    this.frm.termpanel.getParent () != null &&
                                    this.frm.termpanel.selection.length () > 0) {
                                  essdeb.traceln (3, "sendField BUTTON SURVBIT OTHER TermVisible");
                                  text = this.frm.termpanel.selection;
                              }
                              else if ((this.frm.isDiagVisible ()) &&
                                    this.frm.diagpanel.getParent () != null &&
                                    this.frm.diagpanel.selection.length () > 0) {
                                  essdeb.traceln (3, "sendField BUTTON SURVBIT OTHER DiagVisible");
                                  text = this.frm.diagpanel.selection;
                              }
                              // no panel selection: take the table selection
                              if (text == null) {
                                 essdeb.traceln (3, "sendField BUTTON SURVBIT OTHER tabData.size: "+ p.tabData.size ()+";");
                                 if (t.getRowCount () != 0) {
                                      selectrow = t.getSelectedRow ();
                                      essdeb.traceln (3, "sendField BUTTON SURVBIT OTHER selectrow="+selectrow);
                                      selectrow = p.dataIndToNum (selectrow);
                                      essdeb.traceln (3, "sendField BUTTON SURVBIT OTHER dataIndToNum="+selectrow);
                                }
                                else selectrow = -1;
                              } else {
                                      try {selectrow = Integer.parseInt (text);
                                          essdeb.traceln (3, "sendField BUTTON SURVBIT OTHER panel.selection_to_selectrow");
                                      } 
                                      catch (NumberFormatException nfe1) {
                                          essdeb.traceln (3, "sendField BUTTON SURVBIT OTHER selection["+this.frm.diagpanel.selection+"]: "+nfe1);
                                          selectrow = -1;
                                      }
                                      text = null;
                                    }
                          } else {
                              if ((this.faccess & 2) == 0) {
                                  essdeb.traceln (3, "sendField BUTTON ELSE SURVBIT BREAK NO_WRITE");
                                  text = null; break;
                              }
                              essdeb.traceln (3, "sendField TEXT: " + text);
                              text = this.contents;
                          }
                          if (p.hasSubAction (this.action)) {
                              essdeb.traceln (3, "sendField BUTTON SURVBIT hasSubAction");
                              ff.sendSubAction (this.action, selectrow, text);
                              essdeb.traceln (3, "sendField BUTTON SURVBIT after sendSubAction");
                              return null;
                          }

                          essdeb.traceln (3, "sendField BUTTON SURVBIT likenormal");
                          likenormal = true;

                          if (text != null) {
                             essdeb.traceln (3, "sendField BUTTON SURVBIT likenormal from text["+text+"]");
                             this.contents = text;
                          } else if (selectrow >= 0) {
                             essdeb.traceln (3, "sendField BUTTON SURVBIT likenormal from selectrow="+selectrow);
                             this.contents = ""+selectrow;
                          } else {
                             essdeb.traceln (3, "sendField BUTTON SURVBIT likenormal set 0");
                             this.contents = "0";
                          }
                    }
                }

                if (likenormal) {
                   essTypes.savingTableSetting (this.frm);
                   essdeb.traceln(3, "sendField BUTTON_5 contents["+this.contents+"]");
                   if (!this.frm.hasSurvbit () && ((this.action == 53) || (this.action == 52))) {
                       essdeb.traceln (3, "sendField BUTTON_5 NUM_FFUNC_*_SELECT");
                       hasterm = essTypes.hasTerminFields (this.frm.mpan.par);
                       if (!hasterm) text = this.frm.lastspan;
                       else if (this.action == 53) text = essTypes.getFullTimeSpan (this.frm, 1, 2);
                       else text = essTypes.getTimeSpan (this.frm, null);
                       this.frm.lastspan = text;
                       essdeb.traceln (3, "sendField BUTTON_5 NUM_FFUNC_*SELECT_&_hasterm ["+text+"]");
                   }
                   else if ((this.faccess & 2) == 0) {
                       essdeb.traceln (3, "sendField BUTTON_5 ELSE BREAK NO_WRITE faccess="+this.faccess);
                       text = null;
                   } else {
                       essdeb.traceln (3, "sendField BUTTON_5 SIMPLE");
                       text = this.contents;
                   }
                }
                essdeb.traceln (3, "sendField BUTTON END text["+text+"] contents["+this.contents+"]");
                break;
              }
              case 10006: {
                  essdeb.traceln (3,"sendField __t_submask");
                  if (this.obj.tar == null) return null;
                  essTypes.savingTableSetting (this.frm);
                  if (event instanceof essActionEvent) {
                      essdeb.traceln (3, "sendField __t_submask __essActionEvent_____");
                      final essActionEvent aev = (essActionEvent)event;
                      essdeb.traceln (3, "sendField __t_submask action: " + 
                            essTypes.acttostr (aev.action));
                      command = aev.command;
                      if (aev.eid == 3) {
                          essdeb.traceln (3, "sendField __t_submask SUBMASK_essActionEvent");
                          this.obj.setsrow (aev.line);
                          text = aev.contents;
                          arr = new int [2];
                          arr [0] = aev.action;
                          arr [1] = -2;
                      } else if (handlePageAction (this, aev.action)) {
                          break;
                      } else if (command == 14) {
                          essdeb.traceln (3, "sendField __t_submask essActionEvent SDN_SUBNEXTMASK");
                          if (
                            (place != null) && 
                            (place.masknum != aev.eid)
                          ) {
                            essdeb.traceln (3, "sendField SDN_SUBNEXTMASK BREAK invalid masknum");
                            return null;
                          }
                          feldnummer = aev.fnum;
                          arr = new int[1]; arr[0] = aev.line;
                          text = "";
                      }
                      else if (command == 15) {
                          essdeb.traceln (3, "sendField __t_submask essActionEvent SDN_SUBFIELDRES");
                          feldnummer = aev.fnum;
                          arr = new int [1];
                          arr[0] = aev.line;
                          text = aev.contents;
                      } else {
                        essdeb.traceln (3, "sendField __t_submask _essActionEvent SDN_SUBACTION");
                        arr = new int [2];
                        arr[0] = aev.action;
                        if ((aev.line >= 0) || 
                            (aev.action == 52 || 
                            aev.action == 53  || 
                            aev.action == 13)
                        )  text = "";           

                        arr[1] = aev.line;
                        if (aev.action == 7) {
                            essdeb.traceln (3, "sendField __t_submask __essActionEvent SDN_SUBACTION set modline="+aev.line);
                            ((essTable)this.obj.tar).modline = aev.line;
                        }
                      }
                  } else if (this.cansubsel != 0) {
                      essdeb.traceln (3, "sendField __t_submask __NORMAL");
                      mescom = 0;
                      command = 6;
                      text = contents;
                  }
                  break;
              }
              case 10008:
                  essdeb.traceln (3, "sendField __t_radio contents["+this.contents+"] selectedRow"+
                        ((this.selectedRow != null)?".rowNummer="+this.selectedRow.rowNummer:"=NULL;"));
                  command = 4;
                  if ((this.selectedRow != null) &&
                        (this.selectedRow.rowNummer == essTypes.getInt (this.contents, this.selectedRow.rowNummer))) break;
                  text = this.contents;
                  break;
              case 10009:
							command = 4;
							if (!this.isdatavalid ()){
								essdeb.traceln(6, "sendField t_chbox obj:"+(this.obj != null));
								essdeb.traceln(6, "sendField t_chbox  tf:"+(this.obj.tf != null));
                  if (((JCheckBox)obj.tf).isEnabled ()) {
                     if (ftype == 22) {
                       int tmp = ((essTreeStateCheckBox)this.obj.tf).getState ();
                       text = "";
                       if (tmp != 2) text = String.valueOf (tmp);
                       } else text = ((JCheckBox)this.obj.tf).isSelected ()?"1":"0";
                     if (this.contents.equals (text)) text = null;
                      } 
							}
							else {
									text = obj.checkBoxesSelection (1);
									essdeb.traceln(6, "sendField ==1 Multi_Checkbox t/s="+text+"/"+this.selection+";");
                  if (text.equals (this.selection)) text = null;
									essdeb.traceln(6, "sendField ==2 Multi_Checkbox="+text+";");
							}
                  break;
              case 10012:
                     essdeb.traceln (6, "sendField ====== t_multselect:");
                  if (this.obj != null && this.obj.pdlist != null) {
                   command = 4;
                   if (this.obj.pdlist.list.isSelectionEmpty ()) {
                           text = "";
                   } else {
                           int[] newindices = this.obj.pdlist.list.getSelectedIndices ();
                           text = selectionToString (newindices);
                       }
                     essdeb.traceln(6, "sendField __t_multselect text="+text+";");
                     essdeb.traceln(6, "sendField __t_multselect contents="+this.contents+";");
                   if (text.equals (this.selection)) text = null;
                   if (text != null) this.selection = text;
                  }
                         break;
              case 10018:
                            command = 4;
                            text = "" + ((JSlider)this.obj.tf).getValue ();
                            essdeb.traceln (3, "sendField __t_slider value["+text+"] contents["+this.contents+"]");
                            if (text.equals (this.contents)) text = null;
                            break;
              default:
                            break;
              }
          }

          if (this.obj != null && this.obj.iscell) {
              essdeb.traceln (4,"sendField ___ISCELL SET_CONTENTS:  text="+text+";");
              if (text != null) this.contents = text;
              return null;
          }
        
          if ((text != null) && (command != 0)) {
               synchronized (this.frm.mayssyncher) {
                try {
                  essdeb.traceln (3, "sendField ======= frm["+this.frm.childmasknum+"]");
                  if (this.frm.maySended || arrToRet) {
                    essdeb.traceln (3, "sendField ======= FREE_To_SEND =======");

                    essdeb.traceln(3, "sendField place.frm place place.mfieldvec");
                    if (this.obj == null) return null;

                    if (
                      (line == -1) && 
                      !(event instanceof essActionEvent) && 
                      !this.obj.iscell && 
                      (feldnummer != -100) && 
                      (this.fieldxpos >= 0) &&
                      (this.ftype != 64)
                    ) {
                      if (!essTypes.isValidSendField (place.mfieldvec, this.fieldnum, this.frm)) {
                        return null;
                      }
                      if (
                        (this.fieldnum != feldnummer) && 
                        !essTypes.isValidSendField (this.frm.mpan.par.mfieldvec, feldnummer, this.frm)
                      ){
                          feldnummer = this.fieldnum;
                      }
                    }

                    boolean rfiw = this.frm.fbt.requestFocusInWindow ();
                    essdeb.traceln (3, "sendField fbt.requestFocusInWindow="+rfiw);

                    if (sendFlag) {
                      this.frm.MaySended (false);
                      this.frm.setGPVisible (true);
                      essdeb.traceln (6,"sendField --------- SPERREN --------");
                    }

                    synchronized (this.frm.syncer) {
                        essdeb.traceln (6, "__________________syncval=>2");
                        this.frm.syncval = 2;
                    }
                    switch (this.ttype) {
                    case 10004:
                        if ((this.ftype != 39) && (this.ftype != 38) && (this.ftype != 57) && (this.ftype != 60) && (this.ftype != 65)) {
                            if (row != null && row != this.selectedRow) {
                                this.selectedRow = row;
                            }
                            break;
                        }
                        // fall through
                    case 10006:
                    case 10014:
                        if (command == 16) {
                            if (event != null && event instanceof essActionEvent
                                    && ((essActionEvent)event).action != 7) {
                                essdeb.traceln (3, "sendField SUBMASK reset modline");
                                ((essTable)this.obj.tar).modline = -1;
                            } else {
                                essdeb.traceln (3, "sendField SUBMASK not reset modline="+
                                        ((essTable)this.obj.tar).modline);
                            }
                        }
                        // fall through
                    default:
                        if (this.ftype == 5) this.contents = timetext;
                        else this.contents = text;
                        break;
                    case 10005: {
                        essdeb.traceln (5, "sendField __T_BUTTON");
                        essField ff = this.frm.mpan.par.focusedObj;
                        if (ff != null && ff.tar != null && ff.tar instanceof essTable) {
                            essTable t = (essTable)ff.tar;
                            if (this.action != 7) {
                                essdeb.traceln (3, "sendField __T_BUTTON reset modline");
                                t.modline = -1;
                            } else {
                                essdeb.traceln (3, "sendField __T_BUTTON no reset modline="+t.modline);
                            }
                            ff.setscol (t.getSelectedColumn ());
                            essdeb.traceln (5, "sendField __srow "+ff.getsrow ()+" t.currow "+t.currow+
                                    " scol "+ff.getscol ()+"");
                        }
                        if (this.fieldxpos >= 0) this.contents = "";
                        break;
                    }
                    }
                    noticeaction ();
                    this.frm.setcursortype (3);
                    essdeb.traceln (3, "sendField ========== SEND ==========");
                    essTypes.initErrorField (this.frm, null, -1);
                    if (!arrToRet) this.frm.wasBackButton = (this.action == 2);
                    byte [] data = this.frm.apl.ecom.createMsg (this.frm, fpar, text, command, mescom, feldnummer, arr, null);
                    this.frm.apl.ecom.sndmsg (this.frm, data, mescom, 0, 0);
                    return new Boolean (true);
                  }

            // frame is locked: queue an event to repeat the action later
            essdeb.traceln(3, "sendField ######### LOCKED #########");
            AWTEvent awte = null;
            String accommand = "";
            if (event != null) {
                if (event instanceof essActionEvent) {
                    essdeb.traceln (4, "sendField ########## LOCKED ESS_ACT_EVENT");
                    awte = event;
                } else if (event instanceof ActionEvent) {
                    essdeb.traceln (4, "sendField ########## LOCKED ACT_EVENT");
                    KeyStroke ks = null;
                    if ((this.flags & 0x10) != 0) {
                      essdeb.traceln (4, "sendField ########## LOCKED __NEXTKEY:"+this.frm.nextkey);
                      ks = this.frm.nextkey;
                    }

                    if (this.ttype == 10005) {
                        essdeb.traceln (4, "sendField ########## LOCKED __T_BUTTON");
                        if (this.obj.tf == null) return null;
                        int clcount = 100;
                        final Dimension dim = this.obj.tf.getSize ();
                        Point p = new Point (dim.width/2, dim.height/2);
                        if (this.obj.getParent () instanceof essMaskPanel) {
                            clcount = 100;
                            p = SwingUtilities.convertPoint (this.obj.tf, p, this.frm.mpan);
                            p.x -= 5;
                        } else {
                            clcount = 110;	
                            p = SwingUtilities.convertPoint (this.obj.tf, p, this.frm.menuPan);
                            p.x -= 10;
                        }
                        p.x = p.x * 100 / this.frm.curscale;
                        p.y = p.y * 100 / this.frm.curscale;
                            awte = new MouseEvent (
                                this.obj.tf,
                                MouseEvent.MOUSE_PRESSED,
                                System.currentTimeMillis (),
                                MouseEvent.BUTTON1_MASK,
                                p.x, p.y, clcount, false
                            );
                        essdeb.traceln(8, "sendField ########## LOCKED __T_BUTTON 2_awte: "+awte);
                    } else if (this.ttype == 10009) {
                        essdeb.traceln (4, "sendField ######## LOCKED __CHB_EVENT");
                        awte = event;
                     } else if (this.ttype == 10003) {
                         essdeb.traceln (4, "sendField ######## LOCKED __T_PDACTION_EVENT");
                         awte = new essActionEvent (
                                  this.obj,
                                  0,
                                  this.fieldnum,
                                  this.ttype,
                                  0, 0,
                                  this.contents
                         );
                     } else if (this.ttype == 10015) {
                         essdeb.traceln (4, "sendField ######## LOCKED __TPD_EVENT");
                         awte = new essActionEvent (
                                  this.obj,
                                  0,
                                  this.fieldnum,
                                  this.ttype,
                                  0, 0,
                                  this.contents
                         );
                     } else {
                        if (ks != null) {
                            essdeb.traceln (4, "sendField ########## LOCKED __WITH_COMMAND");
                            awte = new KeyEvent (
                                    (Component)event.getSource(),
                                    KeyEvent.KEY_PRESSED,
                                    System.currentTimeMillis (),
                                    ks.getModifiers (),
                                    ks.getKeyCode (),
                                    KeyEvent.CHAR_UNDEFINED
                            );
                        } else {
                            essdeb.traceln (4, "sendField ########## LOCKED __NO_KeyStr");
                        }
                    }
                } else if (event instanceof ItemEvent) {
                  awte = new KeyEvent (
                        (Component)event.getSource(),
                        KeyEvent.KEY_PRESSED,
                        System.currentTimeMillis (),
                        0,
                        KeyEvent.VK_SPACE,
                        ' '
                    );
                    essdeb.traceln(4, "sendField ########## LOCKED __ITEM_EVENT"); 
                }
            }
            if (awte == null) {
                Component src = null;
                if (event != null) src = (Component)event.getSource ();
                else if (obj != null) {
                    if (obj.tar != null) src = obj.tar;
                    else if (obj.tf != null) {
                      if (obj.tf instanceof JButton && frm!=null) {
                        final Dimension dim = obj.tf.getSize ();
                        Point p = new Point (dim.width/2, dim.height/2);
                            p = SwingUtilities.convertPoint (obj.tf, p, frm.mpan);
                            p.x = p.x * 100 / frm.curscale - 10;
                            p.y = p.y * 100 / frm.curscale;
                            obj.tf.setName (contents);
                            awte = new MouseEvent (
                                obj.tf,
                                MouseEvent.MOUSE_PRESSED,
                                System.currentTimeMillis (),
                            MouseEvent.BUTTON1_MASK,
                            p.x, p.y, 100, false
                            );
                      } else src = obj.tf;
                    } else src = obj;
                }
                if (src != null) {
                  awte = new KeyEvent (src, KeyEvent.KEY_PRESSED, System.currentTimeMillis (), 0, KeyEvent.VK_ENTER, '\n');
                  essdeb.traceln (3, "sendField ########## LOCKED __STANDARD src: "+
                  essdeb.clname (src));
                } else essdeb.traceln(3, "sendField ########## LOCKED SRC is NULL");

            }
            synchronized (this.frm.syncer) {
                if (awte != null) {
                   essdeb.traceln(3, "sendField ########### LOCKED ADD AWTEvent:"+
                          ((awte!=null)?essdeb.clname (awte):"NULL")+", src:" +
                          essdeb.clname (awte.getSource ()));
                   essdeb.traceln(5, "sendField ########### LOCKED ADD AWTEvent:"+awte);
                   this.frm.eq.add (awte);
                }
             }
            } catch (Exception e) {
                essdeb.traceln (5, " sendField Exception:" + e.toString ());
                essdeb.exceptionstack (5,e);
            }
           }
          }
          essdeb.traceln (3,"sendField xxxxxxxxxxxxxxxxxxxxxxxxxxxxxx END\n");
          return null;
      }
      System.err.println ("sendField FRM/OBJ_is_NULL "+toString ());
      return null;
    }

    private boolean handlePageAction (essFPar p, int action) {
        essdeb.traceln (3, "handlePageAction __START(action="+essTypes.acttostr (action)+")");
        if (
            (action != 35) && 
            (action != 36) && 
            (action != 34) && 
            (action != 33)
        ) {
            essdeb.traceln (3, "handlePageAction retrun=FALSE");
            return false;
        }
        int newvalue = 0, newsrow = 0;
            essdeb.traceln (3, "handlePageAction "+p.obj.sbinfo ());
            if (p.obj.sb == null) {
                essdeb.traceln (3, "handlePageAction BREAK (sb==NULL)");
                return true;
            }
            int viam = p.obj.sb.getVisibleAmount ();
            if (action == 35) {
                newvalue = newsrow = 
                Math.min (p.obj.sb.getMaximum () - viam + (this.isedit?1:0), p.obj.sb.getValue () + viam);
            } else if (action == 36) {
                newvalue = newsrow = Math.max (1, p.obj.sb.getValue () - viam);
            } else if (action == 33) {
                newsrow = 1;
                newvalue = 1;
            } else if (action == 34) {
                newsrow = p.obj.sb.getMaximum ();
                newsrow = newvalue = Math.max (1, newsrow - viam + (this.isedit?1:0));
            }
            newsrow = Math.max (1, newsrow);
            essdeb.traceln (3, "handlePageAction ToSet newvalue="+newvalue+", newsrow="+newsrow);
            p.obj.sb.setValue (newvalue);
            p.obj.setsrow (newsrow);
        return true;
    }

    /**
     * Recalculate the parameters and update the object
     */
    public void update () {
        essdeb.traceln (3, "update ___START par:"+sprint ());
        parRecalc (this.frm.curscale);
        if (this.obj != null) {
            essdeb.traceln (3, "update ___WITH_OBJ");
            this.obj.update ();
        }
    }

    // ============================
    // printing informations
    // ============================
    /**
     * This methode prints the most important informations about this object
     * @return human readable short string information
     */
    public String sprint () {
        String ret = "\n\tessFPar():";
        ret += " fieldnum="+this.fieldnum;
        ret += " (" + essTypes.getParFType (this.ftype) + "/" + essTypes.getParTType (this.ttype) + ")";
        ret += " title["+this.title+"]";
        ret += " frmname["+this.frmname+"]";
        if (this.action > 0) ret += " action="+essTypes.acttostr (this.action);
        ret += " distpan="+this.distpan+"("+essTypes.distToStr (this.distpan)+")";
        return ret;
    }

    /**
     * This methode prints all relevant informations about the object
     * @see #print
     * @return human readable long string information
     */
    public String toString () {return print ();}
    /**
     * This methode prints the most important informations about the object
     * @see #sprint
     * @return human readable short string information
     */
    public String shortString () {return sprint ();}
    /**
     * This methode prints all relevant informations about the object
     * @return human readable long string information
     */
    public String print () {
        String ret = "\nCLASS: "+this.className+"()";

        ret += "\n X="+this.fieldxpos+" Y="+this.fieldypos;
        ret += " pnX="+this.pnX+" pnY="+this.pnY+" pnW="+this.pnW+" pnH="+this.pnH+";";
        ret += "\n "+essTypes.getParTypes (this.ftype, this.ttype);
        ret += " distpan="+this.distpan+"("+essTypes.distToStr (this.distpan);
        ret += "\n title["+this.title+"]";
        ret += "\n contents["+this.contents+"]";
        ret += "\n fieldname["+this.fieldname+"]";
        ret += " fieldnum="+this.fieldnum;
        ret += " key_num="+this.key_num;
        ret += " frmname["+this.frmname+"]";
        ret += "\n faccess="+this.faccess;
        ret += " usfaccess="+this.usfaccess;
        ret += " refnum="+this.refnum;
        ret += " action="+essTypes.acttostr (this.action);
        ret += "\n feditlen="+this.feditlen;
        ret += " fvislen="+this.fvislen;
        ret += " fieldheight="+this.fieldheight;
        ret += "\n titleheight="+this.titleheight;
        ret += " ftitlelen="+this.ftitlelen;
        ret += " titlepos="+this.titlepos;
        ret += " titlenum="+this.titlenum;
        if (this.ttype == 10016) {
            ret += "\n frtype="+this.frtype+" frsites="+this.frsites+" frlw="+this.frlw;
        }
        ret += "\n order="+this.refnum;
        ret += " deford="+this.isdeforder ();
        ret += " hassum="+this.hassum ();
        ret += " sum["+this.sum+"]";
        ret += " submpos="+this.submpos;
        ret += "\n fontheight="+this.fontheight;
        ret += " textcolumns="+this.textcolumns;
        ret += " falign="+this.falign+essTypes.printHorizAlign (this.falign);
        ret += " talign="+this.talign+essTypes.printHorizAlign (this.talign);
        ret += "\n orient="+essTypes.printOrientation (this.orient)+
            " minvalue="+this.minvalue+" maxvalue="+this.maxvalue+
        " step="+this.step;
        ret += "\n ffontname["+this.ffontname+"] fonttype="+this.fonttype;
        ret += "\n tfontname["+this.tfontname+"] tfonttype="+this.tfonttype;
        ret += "\n flags="+this.flags+"(0x"+Integer.toHexString(this.flags)+")";
        ret += " filljavatime="+this.filljavatime;
        ret += " spos="+this.spos;
        ret += " isact="+this.isact;
        ret += " lcflag="+this.lcflag;
        ret += "\n fgcolor="+this.fgcolor+"(0x"+Integer.toHexString(this.fgcolor)+")";
        ret += " bgcolor="+this.bgcolor+"(0x"+Integer.toHexString(this.bgcolor)+")";
        ret += " robgcolor="+this.robgcolor+"(0x"+Integer.toHexString(this.robgcolor)+")";
        ret += "\n tlcolor="+this.tlcolor+"(0x"+Integer.toHexString(this.tlcolor)+")";
        ret += " tlbgcolor="+this.tlbgcolor+"(0x"+Integer.toHexString(this.tlbgcolor)+")";
        ret += "\n brdtype="+this.brdtype+" brdth="+this.brdth+" brdcolor=(0x"+Integer.toHexString(this.brdcolor)+")";
        ret += "\n cansubsel="+this.cansubsel;
        ret += "\n imnam["+this.imnam+"]";
        ret += " audio["+this.audio+"]";
        ret += " isproport="+this.isproport;
        ret += " OS_NOCACHE="+((this.flags&0x40000000) != 0);
        ret += "\n os_ondemand="+(((this.flags&0x08000000) != 0)?"YES":"NO");
        ret += " os_autoexec="+(((this.flags&0x10000000) != 0)?"YES":"NO");
        if ((this.accells != null) && (this.accells.size () > 0)) {
            ret += "\n accells["+essTypes.accellstostr (this)+"]";
        } else ret += " accells=0";
        ret += "\n tooltip["+this.tooltip+"]";
        ret += "\n otooltip["+this.otooltip+"]";
        ret += "\n place="+((this.place != null)?"OK":"NULL");
        if (this.place != null && this.place.mfieldvec != null)
            ret += " vels.indexOf="+this.place.mfieldvec.indexOf (this);
        ret += " obj["+((this.obj != null)?("OK(hC="+this.obj.hashCode ()+")"):"NULL")+"]";
        ret += " parent="+((this.obj!=null && this.obj.getParent ()!=null)?"OK":"NULL");
        ret += "\n tabHeader="+((this.tabHeader != null)?(""+tabHeader.size ()):"NULL");
        ret += " tabData="+datainfo ();
        ret += "\n isedit="+this.isedit+", tabtype("+this.tabtype+")="+this.tabtype;
        ret += " frm="+((this.frm != null)?(""+this.frm.childmasknum):"NULL");
        return ret;
    }
}
