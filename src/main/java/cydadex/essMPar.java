/*
 * Holds the parameters of one mask: header data read by streamAnalyse, user display settings read
 * by readUserdef, the field parameters (kept both in the mfieldvec list and in the hels map keyed
 * by key_num), the frames and the stack of parent masks. Both readers take a DataInputStream and
 * an expected byte count, add up the bytes they consume in pos, and only trace a warning when the
 * two differ. readUserdef ends by applying a look and feel through setplaf, which takes effect
 * once per application because of frm.apl.haveplaf. setParameter rebuilds the frame's mask font
 * from mfont, fonttype and the frame's scale, while clear resets the collections before the next
 * read. cutFrameElems and copyFrameElems return clones of the field parameters that belong to one
 * frame.
 */
package cydadex;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.UIManager;

/**
 * Mask parameter
 * 
 * @see essPar
 */
public class essMPar extends essPar
{
  private String ident = new String
    (
     "$RCSfile: essMPar.java,v $\n" +
     "$Date: 2012/05/25 06:52:40 $\n" +
     "$Revision: 1.8 $"
    );

  /**
   * Fallback point size that setParameter uses when computeFont yields no font.
   */
  public int
    fontsize = 12;
  
  public String
    maskname = null;
  /**
   * masknum comes from the constructor and also carries the flag bits tested by hasFlag; c_uid is
   * filled by readUserdef, and the remaining fields by streamAnalyse.
   */
  public int
    masknum, screennum, c_uid, mtype, mflag,
    cols, mskh, menh, errh,
    tabh, stah, mtitlelen;

  /**
   * Raw colour value from readUserdef; toString prints it in hex.
   */
  public int
    mbgcolor;
  /**
   * Both default to 100 until readUserdef overwrites them with stream values, which are not
   * range-checked.
   */
  public int
    cscale  = 100,
    csstep  = 100;
  public int
    mfsize  = 12,    // maskparameter: font size
    fehlerpopup;
  public boolean
    pwd_achg = false,
    pwd_forms = false,
    pwd_path  = false,
    pwd_tree  = false;
  /**
   * Default screen mode, replaced unconditionally by readUserdef.
   */
  public int
    scrmodus  = 0x2C69;
  public int mtimestep;
  public boolean
    mtimemod  = false;
  public boolean
    autoedit  = false;  // TableHead fokussierbar
  
  /**
   * Out-of-range stream values are clamped into these bounds by readUserdef.
   */
  int
    horsplit     = 0,     // 0<=horsplit<=50
    versplit     = 0;     // 0<=versplit<=100

  /**
   * Read by streamAnalyse and only stored here.
   */
  public int datacount;

  public int showttip = 0; // showtooltiptime: 0/500-10000

  public String
    /** HOTMENU-string mprt */
    breakstr    = new String(),
    pwd_plaf    = new String(),
    pwd_acchp   = new String(),
    pwd_accnm   = new String(),
    pwd_modcur  = new String(),
    pwd_modtab  = new String(),
    backimage   = new String(),
    mfont       = new String("default"), // maskparameter: font name
    countrysign = new String(),
    mtitle      = new String(); // mask title
  
  /** stack of parent-masks */
  public Vector
    mskstack    = null;

  /** userdefs.txfont */
  String 
    tfont       = new String("default");
  /**
   * readUserdef replaces a non-positive size with 12 and an empty name with "default"; the type is
   * kept as read.
   */
  int
    /** userdefs.txfsize */
    tfsize      = 12,
    /** userdefs.txftype */
    tftype      = 0;
  /**
   * Gets the same defaulting as tfont in readUserdef.
   */
  String 
    efont       = new String("default");        // userdefs.efont.name
  int
    efsize      = 12,
    eftype      = 0;
  
  /** mask frame-border-style */
  int
    fbtype      = 0x418e,
    fbwidth     = 2,
    fbcolor     = 0xc0c0c0;

  /**
   * FDefs vector
   */
  public final ArrayList
    mfieldvec = new ArrayList<>(30); // array - all fields (Flds, Tabs, Menus)

  /**
   * Fields of this mask; key - field id  (kind of mapping of
   * field's elements)
   */
  public Hashtable
    hels = null;

  /** all frames (for this mask) */
  public Hashtable
    frames = new Hashtable<>();

  /**
   * focused obj.
   */
  public essField
    focusedObj = null; // last essField (current field)

  /**
   * Boxed copy of masknum, created once in the constructor.
   */
  Integer
    key_num;
  
  /**
   * constructor
   */
  public essMPar(essFrame frm, int elid, int mn)
  { 
    super(frm, elid, "essMPar");
    masknum = mn;
    key_num = new Integer(masknum);
    // Each instance gets its own collections; frames is created again here even though its
    // declaration already initialises it.
    mskstack = new Vector<>();
    frames   = new Hashtable<>();
    hels     = new Hashtable<>();
    // Assigned after the super call, so toString reports this class name.
    className = "essMPar";
  } // essMPar(essFrame frm, int elid, int mn)

  /**
   * liest die Maskinformation aus dem Stream
   */
  public void streamAnalyse(final DataInputStream bin, final int bcount)
  {
    essdeb.traceln(3,"streamAnalyse __START");
    // pos starts at 8 rather than 0, so the final check expects bcount to include 8 bytes more
    // than this method itself reads.
    int tmp=0, pos=8;
    essNode node=null;

    try
    {
      // masknum is not read from the stream; the value traced is the one set in the constructor.
      essdeb.traceln(3,"streamAnalyse masknum: "+masknum); // MASK_MASKNR
      screennum = bin.readInt();
      pos+=4;
      essdeb.traceln(3,"streamAnalyse screennum: "+screennum);
      tmp = bin.readInt();
      pos+=4;
      // One int packs two unsigned 16-bit values: 0x00030015 gives mtype 3 and mtitlelen 21; the
      // >>> and the masks keep both halves non-negative.
      mtype    = (tmp>>>16) & 0x0000FFFF;
      mtitlelen=  tmp       & 0x0000FFFF;
      // c_uid is filled by readUserdef, so this trace shows 0 unless that method ran first.
      essdeb.traceln(7,"streamAnalyse masknum/c_uid/mtype: "+
		     masknum+"/"+c_uid+"/"+mtype);
      essdeb.traceln(7,"streamAnalyse mtitlelen: "+mtitlelen);
      mflag    = bin.readInt();
      pos+=4;

      // readShort sign-extends, so a stored value above 32767 arrives negative.
      cols = bin.readShort();
      pos+=2;
      
      mskh = bin.readShort();
      pos+=2;
      
      menh = bin.readShort();
      pos+=2;
      
      errh = bin.readShort();
      pos+=2;
      
      // readByte is signed, so tabh and stah range from -128 to 127.
      tabh = bin.readByte();
      pos++;
      
      stah = bin.readByte();
      pos++;
      
      essdeb.traceln(3,"streamAnalyse cols="+cols+" mskh="+mskh+
                     " menh="+menh+" errh="+errh+" tabh="+tabh+" stah="+stah);

      datacount = bin.readInt();
      pos+=4;
      essdeb.traceln(7,"streamAnalyse datacount:"+datacount);
      
      // After each getStringFromIn call, globPos is added to pos as the byte count of the string
      // just read.
      backimage = getStringFromIn(bin);
      pos +=globPos;
      essdeb.traceln(7,"streamAnalyse backimage["+backimage+"]");
      // The image is only loaded into the icon cache here and the result is discarded; without a
      // mask image, the APPLET_BGIMG parameter is preloaded instead, but only when the applet has
      // no bgimage yet.
      if(backimage.length()>0)
	essTypes.getIconFromHash(frm, backimage, null, false);
      else if(frm != null && frm.apl != null && frm.apl.bgimage == null)
	essTypes.getIconFromHash(frm,frm.fhelp.getStrPar("APPLET_BGIMG"),
				 null, false);

      mtitle = getStringFromIn(bin);
      pos +=globPos;
      essdeb.traceln(7,"streamAnalyse 13.: globPos="+globPos+"/mtitle: "+
		     mtitle.length()+"/pos: "+pos);
      essdeb.traceln(7,"streamAnalyse mtitle: "+mtitle);
      
      maskname = getStringFromIn(bin);
      pos +=globPos;
      
      tmp = bin.readInt(); // strans_mstack size in bytes
      essdeb.traceln(7,"streamAnalyse tmp1: "+tmp);
      pos +=4;
      // tmp becomes the end position of the stack block: with pos 40 after the size field and a
      // size of 14, reading stops once pos reaches 54; a size of 0 adds no nodes.
      tmp += pos;
      while(pos < tmp)
	{
	  node = new essNode();
	  node.masknum = bin.readInt();
	  pos +=4;
	  
	  node.maskname = getStringFromIn(bin);
	  pos +=globPos;

	  // Parent masks are appended in stream order.
	  mskstack.add(node);
	  essdeb.traceln(7,"streamAnalyse node: "+node.printInfo());
	}
    } 
    catch (IOException e) 
    {
      // An IOException stops parsing: fields read so far keep their new values, the rest keep
      // their old ones, and pos shows where reading stopped.
      System.err.println("streamAnalyse.["+pos+"] EXEPTION: "+
			 e.toString());
      e.printStackTrace();
    }

    essdeb.traceln(7,"streamAnalyse END: pos/bcount -> "+pos+"/"+bcount);
    // A mismatch is only traced; no field is reset.
    if(pos != bcount)
      essdeb.traceln(3,"streamAnalyse: ####### ACHTUNG !!! pos!="+
		     "bcount");
  
  } // streamAnalyse(final DataInputStream bin, final int bcount)

  /**
   * Setzt einmalig das L&F mit dem Namen plaf.
   * "Penta" wird als MetalLookAndFeel registriert; scheitert
   * setLookAndFeel, wird das System-L&F verwendet.
   *
   * installLookAndFeel ist "successful" wenn Klasse nicht geladen werden kann,
   * jedoch wird Exception im setLookAndFeel ausgeloest.
   * currentLookAndFeel bleibt unveraendert durch setLookAndFeel-Exceptions.
   */
  void setplaf(String plaf)
  { 
    essdeb.traceln(1,"setplaf: "+plaf);
    // The flag is set before any attempt, so a failed switch is not retried on later calls.
    if(frm.apl.haveplaf)
      return;

    frm.apl.haveplaf = true;
    
    UIManager.LookAndFeelInfo[] lafi = null;

    // Registers the name "Penta" for the Metal look and feel, so that name can match in the search
    // below.
    UIManager.installLookAndFeel("Penta", "javax.swing.plaf.metal.MetalLookAndFeel");
    
    lafi = UIManager.getInstalledLookAndFeels();

    // Reset first, so it is true only when "Penta" was matched and applied without an exception.
    frm.ispentalaf = false;
    for(int i=0; i<lafi.length; i++)
      {
	// Exact name match and the first hit wins; if no installed name matches, the current look and
	// feel stays and ispentalaf stays false.
	if(plaf.equals(lafi[i].getName()))
	  {
	    String cname = lafi[i].getClassName();
            essdeb.traceln(1,"got it: "+cname);
	    try 
	      {
		UIManager.setLookAndFeel(cname);
		if(plaf.equals("Penta"))
		  frm.ispentalaf = true;
		essdeb.traceln(1,"setplaf done");
	      }
	    catch(Exception ue)
	      {
		System.err.println("Exception: "+ue);
		ue.printStackTrace();
		// Fallback to the system look and feel; a failure there is swallowed and the previous look
		// and feel remains.
		try 
		  { 
                    String dplaf = UIManager.getSystemLookAndFeelClassName();
                    essdeb.traceln(1,"default plaf: "+dplaf);
		    UIManager.setLookAndFeel(dplaf);
		  }
		catch(Exception x) { }
	      } 
	    break;
	  }
      }

    essdeb.traceln(1,"ispentalaf: "+frm.ispentalaf);
    essdeb.traceln(1,"current lookandfeel: "+UIManager.getLookAndFeel());
  } // setplaf(String plaf)


  /**
   * liest die Userdef Information aus dem Stream
   */
  public void readUserdef(final DataInputStream bin, final int bcount)
  {
    // Counting starts at 0 here, unlike streamAnalyse, so bcount must equal exactly the bytes of
    // the userdef block.
    int pos=0;

    essdeb.traceln(3,"readUserdef __START(bcount="+bcount+")");

    try
      { 
	// Fields are read in a fixed order; reordering or dropping any read shifts every value after
	// it.
	c_uid    = bin.readInt();
	pos      += 4;
	essdeb.traceln(7,"readUserdef c_uid="+c_uid);
	
	
	mbgcolor = bin.readInt();
	essdeb.trace(1,"readuserdefs from maskdefg 0x%x\n", mbgcolor);
	pos      += 4;
	essdeb.traceln(7,"readUserdef mbgcolor="+
		       Integer.toHexString(mbgcolor));

	countrysign = getStringFromIn(bin);
	pos +=globPos;
	essdeb.traceln(7,"readUserdef countrysign="+countrysign);

	mfont    = getStringFromIn(bin);
	pos +=globPos;

	mfsize = bin.readInt();
	essdeb.traceln(3,"readUserdef mfont.scale="+mfsize);
	pos += 4;	
	// fonttype is inherited; setParameter compares it with the frame's font type to decide whether
	// to rebuild the font.
	fonttype = bin.readInt();
	pos += 4;
	essdeb.traceln(3,"readUserdef mfont["+mfont+"] mfsize="+mfsize+
		       " fonttype="+fonttype);

	
	tfont    = getStringFromIn(bin);
	pos +=globPos;

	tfsize = bin.readInt();
	essdeb.traceln(3,"readUserdef tfont.scale="+tfsize);
	pos += 4;
	tftype = bin.readInt();
	pos += 4;
	essdeb.traceln(3,"readUserdef tfont["+tfont+"] tfsize="+tfsize+
		       " tftype="+tftype);
	if(tfont.length()==0)	{ tfont  = "default"; }
	if(tfsize<=0)		{ tfsize = 12;	      }

	efont = getStringFromIn(bin);
	pos +=globPos;

	efsize = bin.readInt();
	essdeb.traceln(3,"readUserdef efont.scale="+efsize);
	pos += 4;
	eftype = bin.readInt();
	pos += 4;	
	essdeb.traceln(3,"readUserdef efont["+efont+"] efsize="+efsize+
		       " eftype="+eftype);
	if(efont.length()==0)	{ efont  = "default"; }
	if(efsize<=0)		{ efsize = 12;	      }

	fbtype = bin.readInt();
	pos += 4;
	
	fbwidth = bin.readInt();
	pos += 4;
	
	fbcolor = bin.readInt();
	pos += 4;
	essdeb.traceln(7,"readUserdef fbtype="+fbtype+" fbwidth="+
		       fbwidth+" fbcolor="+Integer.toHexString(fbcolor));
	// A negative type becomes 0x418f and a non-positive width becomes 2; fbcolor is kept as read.
	if(fbtype<0)  { fbtype  = 0x418f;  }
	if(fbwidth<=0){ fbwidth = 2;       }

	fehlerpopup = bin.readInt();
	pos += 4;
	essdeb.traceln(7,"readUserdef fehlerpopup="+fehlerpopup);
	
	// Each of these flags is one byte, and any non-zero value means true.
	pwd_achg = (bin.readByte() != 0);
	pos++;
	essdeb.traceln(7,"readUserdef pwd_achg="+pwd_achg);
	
	pwd_path = (bin.readByte() != 0);
	pos++;
	essdeb.traceln(3,"readUserdef pwd_path="+pwd_path);

	mtimemod = (bin.readByte() != 0);
	pos++;
	essdeb.traceln(7,"readUserdef mtimemod="+mtimemod);
	
	// Masking reads the byte as unsigned: 0xC8 becomes 200 instead of -56.
	mtimestep = (bin.readByte() & 0x00FF);
	pos++;
	essdeb.traceln(7,"readUserdef mtimestep="+mtimestep);
	
	scrmodus = bin.readInt();
	pos += 4;
	essdeb.traceln(3,"readUserdef scrmodus="+essTypes.scrmode(scrmodus));

	showttip = bin.readInt();
	pos += 4;
	essdeb.traceln(7,"readUserdef showttip="+showttip);
	
	breakstr = getStringFromIn(bin);
	pos +=globPos;
	essdeb.traceln(7,"readUserdef breakstr="+breakstr);

	pwd_plaf   = getStringFromIn(bin);
	pos += globPos;
	essdeb.traceln(2,"readUserdef pwd_plaf="+pwd_plaf);
	pwd_acchp  = getStringFromIn(bin);
	pos += globPos;
	essdeb.traceln(7,"readUserdef pwd_acchp="+pwd_acchp);
	pwd_accnm  = getStringFromIn(bin);
	pos += globPos;
	essdeb.traceln(7,"readUserdef pwd_accnm="+pwd_accnm);
	pwd_modcur = getStringFromIn(bin);
	pos += globPos;
	essdeb.traceln(7,"readUserdef pwd_modcur="+pwd_modcur);
	pwd_modtab = getStringFromIn(bin);
	pos += globPos;
	essdeb.traceln(7,"readUserdef pwd_modtab="+pwd_modtab);

	autoedit = (bin.readByte() != 0);
	pos++;
	essdeb.traceln(3,"readUserdef autoedit="+autoedit);
	
	horsplit = bin.readShort();
	pos += 2;
	versplit = bin.readShort();
	pos += 2;
	essdeb.traceln(3,"readUserdef org horsplit="+horsplit+" versplit="+
		       versplit);
	// Clamping example: a horsplit of 75 becomes 50, and -3 becomes 0.
	horsplit = (horsplit<0)?0: ((horsplit>50)? 50:horsplit);
	versplit = (versplit<0)?0: ((versplit>100)?100:versplit);
	essdeb.traceln(3,"readUserdef new horsplit="+horsplit+" versplit="+
		       versplit);

	cscale = bin.readInt();
	pos += 4;
	essdeb.traceln(3,"readUserdef cscale="+cscale);
	csstep = bin.readInt();
	pos += 4;
	essdeb.traceln(3,"readUserdef csstep="+csstep);

        // user name for the essPanel
        frm.mpan.essUserName = getStringFromIn(bin);
        pos += globPos;
        essdeb.traceln(3,"readUserdef essUserName="+frm.mpan.essUserName);

        // workplace for the essPanel
        frm.mpan.essWorkPlace = getStringFromIn(bin);
        pos += globPos;
        essdeb.traceln(3,"readUserdef essWorkPlace="+frm.mpan.essWorkPlace);

      } 
    catch (IOException e) 
      {
	System.err.println("streamAnalyse.["+pos+"] EXEPTION: "+
			   e.toString());
	e.printStackTrace();
      }

    if(pos!=bcount)
      essdeb.traceln(3,"readUserdef ####### ACHTUNG !!! pos("+pos+
		     ")!=bcount("+bcount+")");

    // Runs even after a read failure, using whatever pwd_plaf holds then; only the first call per
    // application has any effect.
    setplaf(pwd_plaf);
  } // readUserdef(final DataInputStream bin, final int bcount)

  /**
   * destruct()
   */
  public void destruct()
  {
    essdeb.traceln(4,"destruct __START: "+shortString());
    // The collections are reset before the superclass tears down its own state.
    clear();
    super.destruct();
  } // destruct()

  /**
   * als Clear (Methode von essPar) vor dem naechsten Einlesen der
   * Master-Daten
   */
  public void clear()
  {
    essdeb.traceln(3,"clear __START frm vels  vels");
    
    // The map and vector are replaced rather than emptied, so references handed out earlier keep
    // their old contents, while the final mfieldvec is emptied in place.
    super.clear();
    mskstack = new Vector<>();
    mfieldvec.clear();
    hels     = new Hashtable<>();
    frames   = new Hashtable<>();
    focusedObj = null;
    
  } // clear()

  public void setfocobj(essField newfo)
  {
    essdeb.traceln(3,"MPAR_setFocObj __START("+((newfo!=null)?"OK":"NULL")+")");

    focusedObj = newfo;
  } // setfocobj


  /**
   * berechnet den Maskenfont des Frames neu, falls noetig
   */
  public void setParameter(essFrame frm)
  {
    essdeb.traceln(7,"setParameter ___START");
    if(frm==null)
      return;

    // Usable font height from row height, insets and percent scale, in integer math: rowhei 20,
    // frinset 2, curscale 150 gives (20-4)*150/100 = 24.
    int fheight = (frm.rowhei-2*frm.frinset)*frm.curscale/100;
    essdeb.traceln(4,"setParameter fheight/fontheight="+
		   fheight+"/"+frm.fontheight);
    essdeb.traceln(4,"setParameter curscale="+
		   frm.curscale+" essconst.MP_GMSCALE="+
		   frm.getScale(18));
    // The font is rebuilt only when it is missing or when its height, name or type differs from
    // the frame's recorded values, so repeated calls are cheap.
    if(frm.maskFont == null || frm.fontheight != fheight || (! mfont.equals(frm.maskFont.getName())) || frm.fonttype != fonttype)
      { 
	frm.maskFont = computeFont(frm.deffont, frm.rowhei, fonttype, mfont, frm.curscale);
	frm.fontheight = fheight;
	frm.fonttype = fonttype;
      }
    // If computeFont returned null, the frame's default font is used at fontsize points.
    if(frm.maskFont == null)
      frm.maskFont = frm.deffont.deriveFont((float)fontsize);

    essdeb.traceln(4,"setParameter maskFont: "+frm.maskFont);

  } // setParameter

  public boolean hasSurvbit()
  {
    // The bit is tested on masknum: masknum 0x40000005 gives true.
    return (hasFlag(0x40000000));
  }

  public boolean hasFlag(int bit)
  {
    // Tests masknum, not mflag; true when any of the given bits is set.
    return ((masknum & bit) != 0);
  } // hasFlag

  /**
   * kopiert die Elemente des Frames und entfernt sie aus der Maske
   */
  public Vector cutFrameElems(essFPar frmpar)
  {
    essdeb.traceln(4,"cutFrameElems _______START");
    // The originals are found in hels by each clone's key_num; a clone with no hels entry is
    // skipped and its original stays in mfieldvec.
    Vector	ret = copyFrameElems(frmpar);
    essFPar 	tmppar = null;
    int size = ret.size();
    int i;
    for(i=0; i<size; i++)
      {
	tmppar = (essFPar) hels.get(((essFPar)ret.get(i)).key_num);
	if(tmppar!=null)
	  {
	    // List removal drops the first element equal to tmppar.
	    mfieldvec.remove(tmppar);
	    hels.remove(tmppar.key_num);
	  }
	// else keine weitere fehlerbehandlung
      }
    // i ends at the number of copies, skipped ones included, not at the number actually removed.
    essdeb.traceln(4,"cutFrameElems _______removed="+i);
    return (ret);
  } // cutFrameElems

  /**
   * liefert Kopien aller Elemente des Frames (ohne Menues)
   */
  public Vector copyFrameElems(essFPar frmpar)
  {
    essdeb.traceln(7,"copyFrameElems _______START");
    essFPar 	tmppar = null;
    Vector	dist   = new Vector();
    int 	size   = mfieldvec.size();
    for(int i=0; i<size; i++)
      {
	// Every entry is cast to essFPar, so an entry of any other type throws ClassCastException
	// here.
	tmppar = (essFPar) mfieldvec.get(i);
	// Entries match by frame name; entries with ttype 10016 are left out.
	if (tmppar.frmname.equals(frmpar.frmname) 
	    && tmppar.ttype             != 10016
	    ) 
	  {
	    // Callers get clones, and the originals in mfieldvec stay untouched.
	    tmppar = (essFPar) tmppar.parclone(null);
	    dist.add(tmppar);
	  }
	// else keine weitere fehlerbehandlung
      }
    essdeb.traceln(4,"copyFrameElems _____copied="+dist.size());
    return (dist);
  } // copyFrameElems


  public String toString()
  {
    return (toString(false));
  } // toString

  public String toString(boolean isshort)
  {
    // elemId 2 is labelled MENU; any other value is labelled MASK.
    String ret = "\n"+className+"() "+((elemId==2)?"MENU":"MASK");
    
    ret += " masknum="+masknum;
    ret += " screennum="+screennum;
    ret += "\nmtitle="+mtitle;
    ret += " mtype="+mtype;
    ret += " c_uid="+c_uid;
    ret += " frm="+(frm!=null);

    // The short form ends after the identifying fields and is what shortString returns.
    if(isshort)
      return (ret);

    ret += "\nmbgcolor="+Integer.toHexString(mbgcolor);
    ret += " countrysign="+countrysign;
    ret += " mtitlelen="+mtitlelen;
    ret += " backimage="+backimage;

    ret += "\npwd_plaf="+pwd_plaf;    
    ret += "\npwd_acchp="+pwd_acchp;
    ret += " pwd_accnm="+pwd_accnm;
    ret += " pwd_modcur="+pwd_modcur;
    ret += " pwd_modtab="+pwd_modtab;    

    ret += "\nmtimemod="+mtimemod;
    ret += " mtimestep="+mtimestep;
    ret += " fehlerpopup="+fehlerpopup;    

    ret += "\nfbtype="+fbtype;
    ret += " fbwidth="+fbwidth;
    ret += " fbcolor="+fbcolor;    

    ret += "\npwd_path="+pwd_path+" mskstack="+mskstack;
    
    ret += "\nmfsize="+mfsize+" fonttype="+fonttype+" mfont["+mfont+"]";    
    ret += "\ntfsize="+tfsize+" tftype="+tftype+" tfont["+tfont+"]";    
    ret += "\nefsize="+efsize+" eftype="+eftype+" efont["+efont+"]";    

    ret += "\ncols="+cols+" mskh="+mskh+" menh="+menh+" errh="+errh+
      " tabh="+tabh+" stah="+stah;
    ret += "\nvels="+((mfieldvec !=null)?(mfieldvec.size()+""):"NULL");
    ret += " hels="+((hels   !=null)?(hels.size()   +""):"NULL");
    ret += "\n"+super.toString();
    return (ret);
  } // toString()

  public String shortString()
  {
    return (toString(true));
  } // shortString

} // essMPar
