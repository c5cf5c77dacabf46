/*
 * Defines the package-wide constant table for cydadex: integer codes in numbered ranges,
 * single-bit flags meant to be combined with | and tested with &, small index sets that count up
 * from 0 or 1, time lengths in a shared unit, and string keys, file names and paths. It has no
 * methods and holds no changing state. Every field is static final with package access, so code
 * outside package cydadex cannot read them. Nearly all are constant expressions that Java copies
 * into each class reading them, so after a value changes every such class must be recompiled too.
 */
package cydadex;

public final class essconst {
  /**
   * Covers exactly the five bits 0x04000000 through 0x40000000, so SPBIT and NLBIT further down
   * fall inside it while PBBIT and NPBIT do not.
   */
  static final int XTRA_MASK=0x7C000000;
  static final int CESS_EXT=0xE0;
  static final int HEADERLEN=24;
  /**
   * Unlike its neighbours this is a boxed object, not a compile-time constant. Each new Integer
   * call makes a separate instance, so comparing another Integer of value 1 to it with == gives
   * false and equals must be used.
   */
  static final Integer ESSPALETTE=new Integer(1);
  /**
   * String literals are interned, so == happens to work between two literals, but strings built or
   * read at run time must be compared with equals.
   */
  static final String TERMIN="Termin";
  static final String WIEDERVORLAGE="Wiedervorlage";
  static final String TODO="ToDo";
  static final String NIDB="NotInDB";
  static final int RS_SHOW=2;
  static final int RS_OK=3;
  /**
   * Four distinct codes from 1 to 4; 0 is not among them.
   */
  static final int CA_FGC=1,CA_BGC=2,CA_PBC=3,CA_CBC=4;
  static final int CB_TLINE         = 0x00100;
  static final int CB_BLINE         = 0X02000;
  static final int CB_RLINE         = 0X04000;
  static final int CB_LLINE         = 0X08000;
  /**
   * OR of the four cell-line bits: 0x8000 | 0x4000 | 0x2000 | 0x0100 gives 0xE100, so (flags &
   * CB_ALINE) == CB_ALINE holds only when all four are set.
   */
  static final int CB_ALINE         = (CB_LLINE | CB_BLINE | CB_RLINE | CB_TLINE);
  static final int PB_TLINE         = 0x10000;
  static final int PB_BLINE         = 0x20000;
  static final int PB_RLINE         = 0x40000;
  static final int PB_LLINE         = 0x80000;
  /**
   * The four bits fill one hex digit, giving 0xF0000, which does not overlap any CB_ bit, so cell
   * and page line bits can share one int.
   */
  static final int PB_ALINE         = (PB_LLINE | PB_BLINE | PB_RLINE | PB_TLINE);
  static final int C_THOUSAND=1000;
  static final int C_HUNDRED=100;
  /**
   * An alias of C_HUNDRED; changing C_HUNDRED also changes this value.
   */
  static final int C_FCT=C_HUNDRED;
  static final int SK_NOTDEF=0;
  static final int SK_PATH=11222;
  static final int SK_TREE=11217,SK_LIST=11218,	SK_PROGR=11219,	SK_VIEW=11220,SK_CLOSE=11221;
  static final int SK_GOTOM=11380,SK_GOTOMIF=11381,SK_CALC=11382,SK_CALEN=11384;
  static final int SK_WISTSI=11383;
  static final int SK_WSAUTO=11369,SK_WSNORM=11370,SK_WSFWID=11371,SK_WSFSIZ=11372;
  static final int SK_POS=11244,SK_ACCESS=11203,SK_LEN=11204,SK_FLEN=11205,SK_CASE=11206;
  static final int SK_DPOS=11207,SK_ACCELL=11208,SK_SET=11209,SK_SAVE=11210,SK_STOP=11211;
  static final int SK_FTITLE=11212,SK_MEBAR=11213,SK_FHEIGHT=11214,SK_MTITLE=11215;
  static final int SK_TOOLTIP=11240,SK_ACCREAD=11238,SK_ACCWRITE=11239,SK_INVISFIELDS=11237;
  static final int SK_TALIGN=11241,SK_FALIGN=11242;
  static final int SK_FFHEIGHT=11274,SK_THEIGHT=11279;
  static final int SK_RESET=11245,SK_TITPOS=11251,SK_DTEXT=11252;
  static final int SK_IVFIELDS=11256,SK_IMNAME=11257,SK_EDITERR1=11258,SK_EDITERR2=11259;
  static final int SK_LEFT=11246,SK_RIGHT=11247,SK_CENTER=11248,SK_TOP=11249,SK_BOTTOM=11250;
  static final int SK_FFONTNAME=11275,SK_TFONTNAME=11276,SK_FFONTSTYLE=11277,SK_TFONTSTYLE=11278;
  static final int SK_EDIT=11233,SK_ON=11234,SK_OFF=11235,SK_ALLRESET=11260;
  static final int SK_YES=11253,SK_OK=11261,SK_NO=11254,SK_CANCEL=11255;
  /**
   * SK_HSB is 0, the same as SK_NOTDEF, so a lookup cannot tell the two apart by value.
   */
  static final int SK_PREVIEW=11266,SK_RGB=11262,SK_HSB=0,SK_GREEN=11264,SK_BLUE=11265,SK_RED=11263;
  static final int SK_RECENT=11294,SK_SWATCH=11292;
  static final int SK_SAMPLE=11267;
  static final int SK_FILE=11268;
  static final int SK_ACCES=11269;
  static final int SK_TYPE=11270;
  static final int SK_SIZE=11271;
  static final int SK_USER=11272;
  static final int SK_GROUP=11273;
  static final int SK_DIR=11303;
  static final int SK_CUT=11287;
  static final int SK_PASTE=11288;
  static final int SK_REMALL=11301;
  static final int SK_COPY=11302;
  static final int SK_CHANGED=11284;
  static final int SK_PROPERT=11286;
  static final int SK_BTYPE=11280;
  static final int SK_LINETHICK=11281;
  static final int SK_BSIDE=11282;
  static final int SK_FFGC=11290;
  static final int SK_TFGC=11289;
  /**
   * Shares 11284 with SK_CHANGED; a switch cannot list both as separate cases, since Java rejects
   * duplicate case labels.
   */
  static final int SK_TBGC=11284;
  static final int SK_BGC=11283;
  static final int SK_FRMBGC=11285;
  static final int SK_TNYEAR=11305;
  static final int SK_TNMONTH=11306;
  static final int SK_TNWEEK=11307;              /* scroll types             */
  static final int SK_TPYEAR=11308;
  static final int SK_TPMONTH=11309;
  static final int SK_TPWEEK=11310;
  static final int SK_TODAY=11311;
  static final int SK_NDMODE=11312;
  static final int SK_NCWMODE=11313;
  static final int SK_NWWMODE=11314;
  static final int SK_NMMODE=11315;
  static final int SK_NHMODE=11316;
  /**
   * Shares 11316 with SK_NHMODE; the same duplicate-label rule applies.
   */
  static final int SK_THMODE=11316;
  static final int SK_MSEC=11317;
  static final int SK_SEC=11318;
  static final int SK_MIN=11319;
  static final int SK_HR=11321;
  static final int SK_DAY=11322;
  static final int SK_WEEK=11323;
  static final int SK_MONTH=11324;
  static final int SK_YEAR=11325;
  static final int SK_FIX=11326,SK_VAR=11327,SK_CPON=11328,SK_CPOFF=11329;
  static final int SK_TIINT=11330;
  static final int SK_FROMD=11331;
  static final int SK_TIME=11332;
  static final int SK_SEMS=11333;
  static final int SK_WIDTH=11334;
  static final int SK_ELHG=11335,SK_ROHG=11336,SK_RASTER=11337;
  static final int SK_COLWIDTH=11338;
  static final int SK_IMDT=11339;
  static final int SK_GRUPD=11340,SK_DTUPD=11341;
  /**
   * These three sit in the 72213 range, well apart from the 11xxx codes around them, so no range
   * check on 11000 to 11999 would accept them.
   */
  static final int SK_ALL=72213,SK_OUS=72214,SK_USR=72215;
  static final int SK_FSTYLE=11342;
  static final int SK_PJUST=11344,SK_COLORS=11346;
  static final int SK_STUNDL=11343,SK_JSTD=11345;
  static final int SK_FOSI=11349,SK_FONTS=11350,SK_PROPS=11351,SK_BORD=11352;
  static final int SK_PARAG=11353,SK_WORD=11354,SK_STATE=11355;
  static final int SK_COL=11356;
  /**
   * SK_WBORD and SK_PBORD both equal 11358 and are interchangeable wherever only the value is
   * compared.
   */
  static final int SK_NAME=11357,SK_WBORD=11358,SK_PBORD=11358;
  static final int SK_JUST=11359;
  static final int SK_MSG10=11360,SK_MSG11=11361,SK_MSG12=11362,SK_MSG13=11363;
  static final int SK_MSG14=11364,SK_MSG15=11365,SK_MSG16=11366,SK_MSG17=11367;
  static final int SK_MSG18=11368;
  static final int SK_DLS=11304;
  static final int SK_MORDER=11374;
  static final int SK_MIOUW=11375;
  static final int SK_MIODW=11376;
  /**
   * The only negative SK_ code, so it can never match an entry from the positive ranges.
   */
  static final int SK_MIONH=-1;
  static final int SK_MISUM=11377;
  static final int SK_MISDO=11379;
  static final int SK_MVCOL=11378;
  static final int SM_UNDEF=0;
  static final int SM_RES=1;
  static final int SM_NORM=2;
  static final int SCL_TOMINSCL=0;
  static final int SCL_TOWIDTH=1;
  static final int SCR_UNDEF=0;
  /**
   * Component type codes run without gaps from 10001 to 10018, so code - T_TEXT gives an index
   * from 0 to 17.
   */
  static final int T_TEXT=10001;
  static final int T_TAREA=10002;
  static final int T_PDACTION=10003;
  static final int T_PDCONTENT=10004;
  static final int T_BUTTON=10005;
  static final int T_SUBMASK=10006;
  static final int T_SURVEY=10007;
  static final int T_RADIO=10008;
  static final int T_CHBOX=10009;
  static final int T_LABEL=10010;
  static final int T_ERROR=10011;
  static final int T_MSELECT=10012;
  static final int T_GIF=10013;
  static final int T_ESUBMASK=10014;
  static final int T_TABPD=10015;
  static final int T_FRAME=10016;
  static final int T_IFPD=10017;
  static final int T_SLIDER=10018;
  /**
   * Each STM_ flag is a distinct single bit, so any set of them ORs into one int without loss.
   */
  static final int STM_DELETE=0x1;
  static final int STM_FOCUS=0x2;
  static final int STM_TITLE=0x4;
  static final int STM_BGCOLOR=0x8;
  static final int STM_SCALE=0x10;
  static final int STM_ACCHELP=0x20;
  static final int STM_ACCNM=0x40;
  static final int STM_BGIMAGE=0x80;
  static final int STM_MFONT=0x100;
  static final int STM_CONTRYSIGN=0x200;
  static final int STM_MSKSTACK=0x400;
  static final int STM_MODCUR=0x800;
  static final int STM_FORMS=0x1000;
  static final int STM_TREE=0x2000;
  static final int STM_PATH=0x4000;
  static final int STM_BUFF=0x8000; 
  static final int STM_SCREEN=0x10000;
  static final int STM_ACCTAB=0x20000;
  static final int STM_BREAKSTR=0x40000;
  static final int STM_USRID=0x100000;
  static final int STM_SCRMOD=0x200000;
  static final int STM_NEW=0x10000000;
  /**
   * Every bit except bit 0, so it selects all flags except STM_DELETE.
   */
  static final int STM_ALL=0xFFFFFFFE; 
  /**
   * Equals STM_ALL with bit 0x10000000 (STM_NEW) also cleared, so it selects every flag except
   * STM_DELETE and STM_NEW.
   */
  static final int STM_UPDATE=0XEFFFFFFE;
  static final int ST_DELETE=0x1;
  static final int ST_CONTENTS=0x2;
  static final int ST_TITLE=0x4;
  static final int ST_TYPE=0x8;
  /**
   * One bit shared by the five geometry aliases below; setting any of them sets BOUNDS, and a test
   * on any of them matches a change of any other.
   */
  static final int BOUNDS=0x10;
  static final int ST_VISLEN=BOUNDS;
  static final int ST_HEIGHT=BOUNDS;
  static final int ST_TITLEN=BOUNDS;
  static final int ST_TITPOS=BOUNDS;
  static final int ST_POS=BOUNDS;
  static final int ST_FLAGS=0x20;
  static final int ST_ACCESS=0x40;
  static final int ST_POPUP=0x80;
  static final int ST_MYERR=0x100;
  static final int ST_BRD=0x200;
  static final int ST_SPOS=0x1000;
  static final int ST_ICON=0x2000;
  static final int ST_ACCELLS=0x4000;
  static final int ST_ISTACT=0x8000;
  static final int ST_ISTSEL=0x10000;
  static final int ST_AUDIO=0x20000;
  static final int ST_FGCOLOR=0x40000;
  static final int ST_BGCOLOR=0x80000;
  static final int ST_NHEADER=0x100000;
  static final int ST_NDATA=0x200000;
  static final int ST_TOOLTIP=0x400000;
  static final int ST_FALIGN=0x800000;
  static final int ST_TALIGN=0x1000000;
  static final int ST_TLCOLOR=0x2000000;
  static final int ST_ISEDIT=0x4000000;
  static final int ST_FFONT=0x8000000;
  static final int ST_TFONT=0x10000000;
  static final int ST_BORDER=0x20000000;
  static final int ST_RESIC=0x40000000;
  /**
   * This is the sign bit, so ST_NEW is negative (Integer.MIN_VALUE); test it with (flags & ST_NEW)
   * != 0, never with > 0.
   */
  static final int ST_NEW=0x80000000;
  /**
   * Every bit but ST_DELETE, including ST_NEW.
   */
  static final int ST_ALL=0xFFFFFFFE; 
  /**
   * 0x7FFFFFFE clears both the sign bit (ST_NEW) and bit 0 (ST_DELETE), the ST_ counterpart of
   * STM_UPDATE.
   */
  static final int ST_UPDATE=0x7FFFFFFE;
  static final int MSG_NOTHING=0;
  static final int MSG_ERROR=1;
  static final int MSG_WARN=2;
  /**
   * LGNUM and HPNUM share 10100 and cannot be told apart by value.
   */
  static final int LGNUM=10100,HPNUM=10100,HELPSTR=11236;
  static final int VIEWS_INITWIDTH=200;
  static final int FVIEW_HEIGHT=100;
  static final int MASK_TITHEIGHT=26;
  static final int MASK_BOTTOMGAP=4;
  static final int MASK_LEFTGAP=10;
  static final int VCSM_NEVER=0,VCSM_ONSTART=1,VCSM_ALWAYS=2;
  static final int TMPF_IDELONEX=0,TMPF_IDELINMOM=1,TMPF_IDELNEV=2;
  /**
   * Four negative codes spaced ten apart, from -10 to -40, none of which clashes with the positive
   * codes in this class.
   */
  static final int NONE_RELEVANCY=-10;
  static final int EXTRA_MENU=-20;
  static final int MENU_BUTTON=-30;
  static final int SEND_FIELD=-40;
  /**
   * Corner bits 1, 2, 4 and 8 combine freely; a value of 15 means all four are set.
   */
  static final int FB_LC=1,FB_AC=2,FB_RC=4,FB_BC=8;
  /**
   * Consecutive positions 0 to 8; reordering them shifts every position that follows.
   */
  static final int LEN=0,RCOM=1,RDUMMY=2,RCID=3,ROCID=4,RRES=5,ENI=6,CGID=7,DLEN=8;
  /**
   * STRING and STRLEN are both 0, so they name the same position.
   */
  static final int STRING=0,STRLEN=0,NEWPOS=1;
  static final int INTS=0,DATA=1,INSTR=2;
  static final int INIT_MENUHIGHT=26;
  static final int PAN_MASK=1,LIST=2,TREE=3;
  static final int SCR_DOWN=1,SCR_UP=2,TC_MINWIDTH=10;
  static final int PINSET=2;
  static final int ISDIRTY=1,RESET=2,DUPLICATE=3;
  static final int TR_OAGAP=17;
  static final int TR_CWGAP=5;
  static final int IMIC_BW=3;
  /**
   * RADIO and CHBOX reuse 1 and 2, the values of FDB and FDL, so they belong to a separate code
   * set.
   */
  static final int FDA=0,FDB=1,FDL=2,FDR=3,FDP=4,FDN=5,RADIO=1,CHBOX=2;
  /**
   * Positions run 0 to 14 without gaps across this line and the next.
   */
  static final int COLNO=0,ROWNO=1,ALIGN=2,CFONT=3,VSP=4,HSP=5,CELLH=6,CELLW=7;
  static final int FGCOL=8,BGCOL=9,BCOL=10,LNW=11,PROP=12,PGBR=13,CONT=14;
  /**
   * Four adjacent high bits, 0x1000000 to 0x8000000, above TBBIT at 0x100000, so all five can
   * share one int with values held in the lower bits.
   */
  static final int PBBIT=0x1000000,NPBIT=0x2000000,SPBIT=0x4000000,NLBIT=0x8000000;
  static final int TBBIT=0x100000;
  static final int SM_DAY=0,SM_CWEEK=1,SM_WWEEK=2,SM_MONTH=3,SM_3DAY=4,HM_WORK=0,HM_ALL=1;
  /**
   * ACT_EMPTY is 0 and the others are single bits, so a resize corner is the OR of two edges, for
   * example ACT_ERESIZE | ACT_SRESIZE gives 6.
   */
  static final int ACT_EMPTY=0,ACT_MOVE=1,ACT_ERESIZE=2,ACT_SRESIZE=4,ACT_NRESIZE=8,ACT_WRESIZE=16;
  static final int HRW=5,DRW=4;
  static final int MAX_TTLEN=64;
  /**
   * Positions 0 to 9 on this line and the next; T_DATALEN is 10, one past TPICON.
   */
  static final int T_NUMB=0,TYPE=1,TF_DAY=2,TT_DAY=3,TF_TIME=4,TT_TIME=5;
  static final int NOTET=6,TICON=7,TCOLOR=8,TPICON=9;
  /**
   * TF_SEC reuses 10, so these four indexes take 10 to 13 and D_DATALEN is 14, one past TT_MSEC;
   * an array sized T_DATALEN has no room for them.
   */
  static final int T_DATALEN=10,TF_SEC=10,TT_SEC=11,TF_MSEC=12,TT_MSEC=13,D_DATALEN=14;
  static final int TOREMOVE=1,TOCOUNT=2;
  /**
   * Lengths in units of MIL: DAY is 24 × 3,600,000 = 86,400,000 and WEK is 7 × 86,400,000 =
   * 604,800,000. Both fit in an int, whose maximum is 2,147,483,647, but four weeks
   * (2,419,200,000) would not.
   */
  static final int MIL=1,SEC=1000,MIN=60000,HOR=3600000,DAY=24*HOR,WEK=7*DAY;
  /**
   * MON and YEA are not products of HOR like the lengths above; both exceed WEK, so neither equals
   * any of those fixed lengths.
   */
  static final int MON=700000001,YEA=700000002;
  static final int INT=0,FLOAT=1,FSTART=0,FEND=1;
  static final int COLWID=0,RASTER=1,RASTUNIT=2,ROWH=3;
  static final int FIX_WID=0,VAR_WID=1,FIX_ELM=0,FIX_ROW=1;
  static final int STY_ALL=0,STY_OUS=1,STY_USR=2;
  static final int DL_ROLL=1,OL_ROLL=2,DR_ROLL=3,OR_ROLL=4,MIN_RASTER=2,MIN_ROWH=24;
  static final int ERR=1,MSG=2,INF=3,TO_UL=1,TO_MV=2,TO_DL=3,TO_CH=4;
  /**
   * Operator codes are 11 to 15 and 19 to 23, none shared with the FuSqr to FuAbs codes, which run
   * from 1 to 6.
   */
  static final int OpMinus=11,OpMultiply=12,OpPlus=13,OpEquals=14,OpDivide=15;
  static final int OpMPlus=19,OpMClear=20,OpMR=21;
  static final int OpPercent=22,OpPower=23;
  static final int FuSqr=1,FuSqrRoot=2,FuOneOverX=3,FuFactorial=4,FuRound=5,FuAbs=6;
  static final int CFIRST=1,CERROR=2,CVALID=3;
  static final int A_SUM=1,A_ORD=2,AP_SW=0,AP_CI=1,AP_VL=2;
  /**
   * Equals RESET_LASTCOLUMN (-1000), so the two cannot be distinguished by value alone.
   */
  static final int INT_UNDEF=-1000;
  static final int SB_VAGAP=0,WRITE_DEF=0,GET_ARRAY=2,WRITE_ARRAY=3;
  static final int PY_DEF=0,PY_REMO_CGI=1,PY_CGI_CDBASE=2,PY_REMO_ESS=3;
  static final int PY_DEFT_MIME=4,PY_REMO_MIME=5,PY_COML_MIME=6,PY_COML=7;
  /**
   * PY_MAX_DEF is 9, one past PY_CLOAD, matching the nine codes from PY_DEF (0) to PY_CLOAD (8).
   */
  static final int PY_CLOAD=8,PY_MAX_DEF=9;
  static final int TAB_REACENTER=1;
  static final int TAB_TODETAILV=2;
  static final int RM_TYPE=0, RM_MIME=1, RM_NAME=2, RM_VAL=3, RM_OFF=4;
  static final int MT_IMAGE=1, MT_AUDIO=2, MT_VIDEO=3, MT_MULTI=4;
  static final int RP_WATCH=1,RP_NOTIC=2,RP_DEAD=3;
  static final int HT_FIX=1,HT_VAR=2;
  static final int IHD_EMPTY=0,IHD_ADD=1,IHD_DEL=2,IHD_DELALL=3,IHD_DELFIX=4,IHD_DELALG=5;
  static final int IC_WID=1,IC_ALI=2,IC_ACC=3,IC_FLA=4,IC_NUM=5,IC_CON=6,IC_FGC=7,IC_BGC=8;
  static final int IC_TIT=9,IC_TTY=10,IC_FTY=11,IC_ORD=12,IC_DTY=13;
  static final int TP_HD=1,TP_RW=2,DCD=250;
  static final int COL_FI=1,COL_PR=2,COL_NE=3,COL_LA=4;
  static final int SURVPOS_HASHOBJ_FIELD=0,SURVPOS_HASHOBJ_JCOMP=1,SURVPOS_HASHOBJ_HEADER=2;
  static final int SPLE_NUM=0,SPLE_IND=1,SPLE_WID=2,SPLE_ORD=3,SPLE_SUM=4;
  static final int COLUMN_MARGIN=2,ROW_MARGIN=1,REACTION_ON_ENTER=1,GO_TO_DETAIL_VIEW=2;
  static final int MASKSPBH=4;
  static final int MP_TSCALE=0x01;
  static final int MP_MSCALE=0x02;
  static final int MP_ESCALE=0x04;
  static final int MP_SSCALE=0x08;
  static final int MP_RSCALE=0x10;
  /**
   * Built with + but, since MP_RSCALE and the scale bits are disjoint, this equals an OR: 0x10 +
   * 0x01 gives 0x11.
   */
  static final int MP_GTSCALE=MP_RSCALE+MP_TSCALE;
  static final int MP_GMSCALE=MP_RSCALE+MP_MSCALE;
  static final int MP_GESCALE=MP_RSCALE+MP_ESCALE;
  static final int PD_SHOW_CONT = 1;
  static final int PD_SEND_CONT = 2;
  static final int HV_INT=0x1;
  static final int HV_STR=0x2;
  /**
   * HV_LST is 3, which is HV_INT | HV_STR, so an & test for either of those two bits also succeeds
   * for HV_LST; compare with == to tell it apart.
   */
  static final int HV_LST=0x3;
  static final int SFW=300,SFH=120;
  static final int JARNAME=0,FONTSJARNAME=1,CURRPATH=2;
  static final int FC_FILENAME=140,FC_ACCESS=100,FC_SIZE=80;
  static final int FC_DATE=140,FC_USER=80,FC_GROUP=80,FC_GAP=4;
  static final int ML_DIR=4,ML_FILE=8;
  /**
   * Codes run from 1 to 4, so 0 is left free for none of these.
   */
  static final int FILENULL=1,FILERODIR=2,FILEEXIST=3,FILEEXISTNEW=4;
  static final int DEFAULT_ATTEMPTDELAY=1000;
  static final int DEFAULT_MAXATTEMPTCOUNT=10;
  /**
   * Shares -1000 with INT_UNDEF.
   */
  static final int RESET_LASTCOLUMN=-1000;
  static final int TTC_DEFDELAY=1000,CTFT_DEFDELAY=1000,CTFT_INITDELAY=0;
  /**
   * IUB_TRUE is 0, so this is a three-way code, not a boolean where 0 means false.
   */
  static final int IUB_TRUE=0,IUB_FALSE=1,IUB_ERROR=2;
  /**
   * Two codes, 0 and 1, the first being the default.
   */
  static final int FBRD_DEFAULT=0,FBRD_CORNER=1;
  /**
   * String keys and file names from here to the end are plain literals; text keys are matched as
   * written, so case changes break lookups that use equals.
   */
  static final String C_BR="<BR>";
  static final String C_HT_EASTER="easter";
  static final String C_APPLET_TESTBUFFERLENGTH="APPLET_TESTBUFFERLENGTH";
  static final String C_APPLET_GANTTSCROLLONLY="APPLET_GANTTSCROLLONLY";
  static final String C_HELPERS="HELPERS";
  static final String C_DIAGRAM="DIAGRAM";
  static final String C_PROGRAMM="PATH";
  static final String C_PROGSEPESC="SEP_ESC_CHARS";
  static final String C_DEFAULT="default";
  static final String C_ULDIR="UPLOADDIR";
  static final String C_MVDIR="MOVEDIR";
  static final String C_EDITOR="EDITOR";
  static final String C_EDITDELAY="EDITORDELAY";
  static final String C_CHECKDELAY="CHECKDELAY";
  static final String C_PORT="LPORT";
  static final String C_VCSMODE="VCSMODE";
  static final String C_JAVAFONTNAME="JAVAFONTNAME";
  static final String C_HDCOUNT="HDCOUNT";
  static final String C_HOLIDAY="HOLIDAY";
  static final String C_CONNSCOUNT="CONNSCOUNT";
  static final String C_CONNSDELAY="CONNSDELAY";
  static final String C_MIMETYPES="MIMETYPES";
  static final String C_LOGIN="LOGIN";
  static final String C_TMPF_SDELONEX="delonexit";
  static final String C_TMPF_SDELINMOM="delinmoment";
  static final String C_TMPF_SDELNEV="delnever";
  static final String C_LOCPORT="127.0.0.1";
  static final String C_DEF_PSFONT="NimbusSanL-Regu";
  static final String C_ITEM_NUM="itemnumber";
  static final String C_STR_NUM="stringnumber";
  static final String C_ITEM_STR="itemstr";
  static final String C_BUTT_ACT="button";
  static final String C_REMOTE="remote";
  /**
   * Ends with a slash, so a file name can be appended directly.
   */
  static final String C_DOCROOT="docroot/";
  static final String C_MIMEFILE="mimeconfig";
  static final String C_ESSLODER="ess.jar";
  static final String C_ESSARCH="essall.jar";
  static final String C_FONTARCH="essfonts.jar";
  static final String C_OFFLARCH="offl.jar";
  /**
   * Relative image paths; each date and time image has a partner with the i_ prefix in the same
   * folder.
   */
  static final String C_DATEIMG="images/dateimg.png";
  static final String C_I_DATEIMG="images/i_dateimg.png";
  static final String C_TIMEIMG="images/timeimg.png";
  static final String C_I_TIMEIMG="images/i_timeimg.png";
}
