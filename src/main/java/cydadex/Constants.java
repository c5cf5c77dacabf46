/*
 * Holds the shared numeric and string codes that the rest of the package reads: option bit flags,
 * enumerated type codes, message codes, parameter names and key names, grouped by the block
 * comments. The class has no methods, and every member is a package-private static final
 * compile-time constant. The compiler therefore copies each value into the classes that use it, so
 * a changed value only takes effect where those classes are recompiled. Groups reuse the same
 * numbers: os_issurvey, os_execasform and os_int are all 1, so a value only means something when
 * read against its own group. Some groups are bit sets tested with &, others are plain
 * enumerations compared with ==.
 */
package cydadex;

final public class Constants{

 /**
  * Takes bit 31, the int sign bit, so any option word that carries it is negative; test it with
  * (opts & os_parent) != 0, because a check such as opts > 0 would treat a flagged word as unset.
  */
 static final int os_parent=0x80000000;

 /**
  * Survey flags run through bits 0 to 30 in order, from 1 to 0x40000000, and with os_parent they
  * fill all 32 bits of an int, so this set has no free bit left. Several can be ORed into one
  * word, e.g. os_force|os_nofill is 0x84.
  */
 static final int os_issurvey=1; /* survey cfg */
 static final int os_defchkmask=2;
 static final int os_force=4;
 static final int os_helpgif=8;
 static final int os_survgif=0x10;
 static final int os_empty=0x20;
 static final int os_forcedefault=0x40; /* if force, default text forced too */
 static final int os_nofill=0x80;
 static final int os_nohelp=0x100;
 static final int os_autorefresh=0x200;
 static final int os_wkzinvis=0x400;
 static final int os_noperms=0x800;
 static final int os_denynmpd=0x1000;
 static final int os_varchartext=0x2000; /* text w. varchar and text are different */
 static final int os_aicmp=0x4000; /* ai-component */
 static final int os_self=0x8000; /* identifier */
 static final int os_fcreate=0x10000; /* create on field access possible (checkbox) */
 static final int os_nocheck=0x20000;
 static final int os_nofocus=0x40000;
 static final int os_noborder=0x80000;
 static final int os_noposcheck=0x100000;
 static final int os_oneline=0x200000;
 static final int os_child=0x400000;
 static final int os_stermin=0x800000;
 static final int os_etermin=0x1000000;
 static final int os_uctext=0x2000000;
 static final int os_lctext=0x4000000;
 static final int os_ondemand=0x8000000;
 static final int os_autoexec=0x10000000;
 static final int os_bgexec=0x20000000;
 static final int os_nocache=0x40000000;

 /**
  * Program flags start again at 1 and so share values with the survey flags above (os_execasform
  * equals os_issurvey); a single word holding both sets could not tell them apart. They run as
  * powers of two up to 0x400.
  */
 static final int os_execasform=1; /* program cfg */
 static final int os_titlestring=2;
 static final int os_nostatusperm=4;
 static final int os_nostrip=8;
 static final int os_statusfgc=0x10;
 static final int os_statusbgc=0x20;
 static final int os_statustlc=0x40;
 static final int os_gridfield=0x80;
 static final int os_noflipflop=0x100; /* kein alternierender f-prompt */
 static final int os_blob=0x200; /* file put z. db */
 static final int os_forcenmpd=0x400;

 /**
  * Mask types are a plain enumeration from 1 to 10, not bits: os_mtype_menubar is 3, the same as
  * os_mtype_mask|os_mtype_menu, so compare with ==.
  */
 static final int os_mtype_mask=1;       /* mask types */
 static final int os_mtype_menu=2;
 static final int os_mtype_menubar=3;
 static final int os_mtype_homepage=4;
 static final int os_mtype_printpage=5;
 static final int os_mtype_evalpage=6;
 static final int os_mtype_specmask=7;
 static final int os_mtype_table=8;
 static final int os_mtype_gridmask=9;
 static final int os_mtype_view=10;

 /**
  * Field types number 1 to 69 with no gaps, an enumeration rather than bits.
  */
 static final int os_int=1;      /* field types */
 static final int os_enumpd=2;
 static final int os_enumrb=3;
 static final int os_date=4;
 static final int os_time=5;
 static final int os_text=6;
 static final int os_button=7;
 static final int os_gif=8;
 static final int os_thumbnail=9;
 static final int os_formpdbutton=10;
 static final int os_scwin=11;
 static final int os_checkbox=12;
 static final int os_sint=13;
 static final int os_stext=14;
 static final int os_textarea=15;
 static final int os_stextarea=16;
 static final int os_enumpdbutton=17;
 static final int os_list=18;
 static final int os_html=19;
 static final int os_error=20;
 static final int os_bool=21;
 static final int os_sbool=22;
 static final int os_uid=23;
 static final int os_mail=24;
 static final int os_www=25;
 static final int os_double=26;
 static final int os_sdouble=27;
 static final int os_short=28;
 static final int os_sshort=29;
 static final int os_sdate=30;
 static final int os_stime=31;
 static final int os_label=32;
 static final int os_currency=33;
 static final int os_scurrency=34;
 static final int os_curfact=35;
 static final int os_scurfact=36;
 static final int os_submask=37;
 static final int os_diagpd=38;
 static final int os_barpd=39;
 static final int os_printpd=40;
 static final int os_countrysign=41;
 static final int os_areacode=42;
 static final int os_faxnumber=43;
 static final int os_aipd=44;
 static final int os_edit=45;
 static final int os_status=46;
 static final int os_hex=47;
 static final int os_shex=48;
 static final int os_line=49;
 static final int os_timestamp=50;
 static final int os_filename=51;
 static final int os_rwfilename=52;
 static final int os_dirname=53;
 static final int os_tabpd=54;
 static final int os_frame=55;
 static final int os_program=56;
 static final int os_dirpd=57;
 static final int os_editor=58;
 static final int os_multimedia=59;
 static final int os_pformpd=60;
 static final int os_imagebutton=61;
 static final int os_decimal=62;
 static final int os_slider=63;
 static final int os_progpdbutton=64;
 static final int os_grouppd=65;
 static final int os_bitmap=66;
 static final int os_money=67;
 static final int os_smoney=68;
 static final int os_oid=69;

 /**
  * Access rights are single bits apart from os_noaccess, which is the empty set 0; read and write
  * together give os_read|os_write = 6, and a test like (rights & os_write) != 0 picks one right
  * out of a combined value.
  */
 static final int os_noaccess=0;        /* access types */
 static final int os_exec=1;
 static final int os_write=2;
 static final int os_read=4;
 static final int os_comp=8;

 static final int o_horizontal=0;       /* orientation */
 static final int o_vertical=1;

 /**
  * Label positions 0 to 4 are exclusive choices, compared by value.
  */
 static final int os_pleft=0;            /* label position */
 static final int os_pright=1;
 static final int os_pabove=2;
 static final int os_pbelow=3;
 static final int os_pinline=4;

 /**
  * Parent types 0 to 4 are compared by value; os_pmask is 0, so an int that was never set reads as
  * os_pmask.
  */
 static final int os_pmask=0;            /* parent types */
 static final int os_pmenubar=1;
 static final int os_pstatus=2;
 static final int os_perror=3;
 static final int os_ptabpd=4;

 static final int os_inselmask=1;        /* sub types */
 static final int os_subedit=2;

 /**
  * These values are bits 5 to 9, starting at 32, so bits 0 to 4 stay free. os_ganttcheck is 0x201,
  * the os_fromeditfield bit 0x200 plus bit 0, so a masked test for os_fromeditfield is also true
  * for os_ganttcheck; only an exact comparison separates them.
  */
 static final int os_javafocus=32;	/* /ev_java only/ focus at next invocation of mask */
 static final int os_javaerrf=64;       /* /ev_java only/ focus on this field if java error occurs */
 static final int os_javactf=128;	/* /ev_java only/ popup this field after corfirm */
 static final int os_single=256;	/* /ev_java only/ invoke only for correct field */
 static final int os_fromeditfield=512;        /* /ev func/ invoked from alphabetic field editing */
 static final int os_ganttcheck=0x201;  /* /ev func/ check fired from gantt */

 /**
  * Each alignment value is a single bit except al_none = 0, so a horizontal and a vertical choice
  * fit in one value, e.g. al_right|al_bottom is 18. al_none can only be found by comparing the
  * whole value with 0.
  */
 static final int al_none=0;    /* label alignment */
 static final int al_center=1;
 static final int al_right=2;
 static final int al_left=4;
 static final int al_top=8;
 static final int al_bottom=16;

 static final int dt_errorfield=0;               /* dialog types */
 static final int dt_popup=1;
 static final int dt_remove=2;

 /**
  * These codes overlap the dt_ values above (dt_popup and gt_confirm are both 1), so each set
  * belongs to its own field.
  */
 static final int gt_mess=0;     /* dialogtypes */
 static final int gt_confirm=1;
 static final int gt_yesno=2;
 static final int gt_progress=3;
 static final int gt_input=4;
 static final int gt_options=5;

  /**
   * Database column types run from 0 to 13; os_dbnotype takes 0, so a zeroed int reads as no type.
   */
  static final int os_dbnotype=0; /* Datenbanktypen */
  static final int os_dbint=1;
  static final int os_dbchar=2;
  static final int os_dbtextarea=3;
  static final int os_dbshort=4;
  static final int os_dbdouble=5;
  static final int os_dbmoney=6;
  static final int os_dbserial=7;
  static final int os_dbtime=8;
  static final int os_dbdate=9;
  static final int os_dbtimestamp=10;
  static final int os_dbbitmap=11;
  static final int os_dbblob=12;
  static final int os_dboid=13;

 /* insert-Flags */

  static final int os_mnone=0;  /* 0 == auto */
  static final int os_popup=1;  /* (sync) */
  static final int os_insertcmp=2;      /* insert auto-component */
  static final int os_fromfile=4;
  static final int os_sysperm=8;
  static final int os_keepalive=16;
  static final int os_seluid=32;
  static final int os_hasnote=64; /* parameter f. sdn_jump... */
  static final int os_hastxt=128;
  static final int os_frombutton=256;
  static final int os_dirty=512;
  static final int os_nowarn=1024;
  static final int os_eof=2048;
  static final int os_hidden=4096;
  static final int os_maskchange=8192;
  static final int os_statusperm=16384;
  static final int os_selic=131072;
  static final int os_checkdirty=262144;
  static final int os_checkpoint=524288;
  static final int os_withstatus=1048576;
  static final int os_setstatusperm=2097152;


  /**
   * Message codes run from 0 to 56 but not densely: 1, 25, 32 to 34 and 37 are not used, so a
   * table indexed by code needs 57 entries and has holes.
   */
  static final int sd_ldata=0;    /* client<-->server */
  static final int sd_newcon=2;
  static final int sd_ok=3;
  static final int sd_parms=4;
  static final int sd_popupclose=5;
  static final int sd_highdel=6;
  static final int sd_applc=7;
  static final int sd_sfieldchk=8;
  static final int sd_sfieldres=9;
  static final int sd_jump=10;
  static final int sd_remove=11;	/* no roll back, no remark */
  static final int sd_helper=12;
  static final int sd_chksum=13;
  static final int sd_javareq=14;
  static final int sd_maxrows=15;
  static final int sd_getlic=16;
  static final int sd_rellic=17;
  static final int sd_hasfollow=18;
  static final int sd_fieldpos=19;
  static final int sd_geterr=20;  /* client->server->client */
  static final int sd_settitle=21;
  static final int sd_session=22;
  static final int sd_countlics=23;
  static final int sd_keepalive=24;
  static final int sd_submaskpos=26;
  static final int sd_proto=27;
  static final int sd_update=28;
  static final int sd_delfpos=29;
  static final int sd_getdir=30;
  static final int sd_checkfile=31;
  static final int sd_message=35;
  static final int sd_checkpw=36;
  static final int sd_image=38;
  static final int sd_upload=39;
  static final int sd_uploadend=40;
  static final int sd_delete=41;
  static final int sd_scale=42;
  static final int sd_ping=43;
  static final int sd_goto=44;
  static final int sd_gotow=45;
  static final int sd_userdefs=46;
  static final int sd_begintrans=47;
  static final int sd_commit=48;
  static final int sd_rollback=49;
  static final int sd_requestmultimedia=50;
  static final int sd_sganttcfg=51;
  static final int sd_tabstamp=52;
  static final int sd_number=53;
  static final int sd_interface=54;
  static final int sd_sinterface=55;
  static final int sd_end=56;

  /**
   * These codes number 1 to 23 without gaps; 0 is unused.
   */
  static final int sdn_mask=1;    /* client->server*/
  static final int sdn_menubar=2;
  static final int sdn_field=3;
  static final int sdn_fieldres=4;
  static final int sdn_nextmask=5;
  static final int sdn_subsel=6;
  static final int sdn_subselact=7;
  static final int sdn_survpos=8;
  static final int sdn_helper=9;
  static final int sdn_strings=10;
  static final int sdn_useoldmenubar=11;
  static final int sdn_sfield=12;
  static final int sdn_endmask=13;
  static final int sdn_subnextmask=14;
  static final int sdn_subfieldres=15;
  static final int sdn_subaction=16;
  static final int sdn_useoldmask=17;
  static final int sdn_focuslist=18;
  static final int sdn_gganttcfg=19;
  static final int sdn_editsubmask=20;
  static final int sdn_submask=21;
  static final int sdn_mcpdlist=22;
  static final int sdn_deflist=23;

  /**
   * The style values match java.awt.Font.PLAIN, BOLD and ITALIC (0, 1, 2), and ftype_bolditalic is
   * 3 = BOLD|ITALIC, so each can be passed directly as a Font style.
   */
  static final int ftype_plain=0;        /* Font */
  static final int ftype_bold=1;
  static final int ftype_italic=2;
  static final int ftype_bolditalic=3;

  /**
   * This alignment set uses a different encoding from the al_ values above: here left is 1 and
   * center 4, while there center is 1 and left 4, so a value from one set means something else in
   * the other.
   */
  static final int a_left=1;     /* alignment */
  static final int a_right=2;
  static final int a_center=4;

  /**
   * Attribute bits run from 1 to 512, one per bit, so any subset fits in the low ten bits;
   * at_tline|at_bline|at_rline|at_lline = 15 sets all four border lines.
   */
  static final int at_tline=1;    /* attribute */
  static final int at_bline=2;
  static final int at_rline=4;
  static final int at_lline=8;
  static final int at_ulstart=16;
  static final int at_ulend=32;
  static final int at_psfile=64;
  static final int at_delfile=128;
  static final int at_barcode=256;
  static final int at_fitinstring=512;

  static final int OFFLINEMAGIC=0x6e6f7236; /* 'nor6'                        */


/* request-parameters: */

 static final String OSIRISPORT="osiris_port";
 /**
  * The text is a whole header line, including the "Content-type: " field name, not only the media
  * type.
  */
 static final String ESSMIME="Content-type: application/Essnn";
 /**
  * The four values are consecutive, 0x2c69 to 0x2c6c, and differ only in their last hex digit.
  */
 static final int ASTRT_AUTO=0x2c69;
 static final int ASTRT_NORM=0x2c6a;
 static final int ASTRT_FULLWIDTH=0x2c6b;
 static final int ASTRT_FULLSIZE=0x2c6c;


/* applet-parameters: */

/* user-defined: */

 static final String APPLET_KEYMAP="applet_keymap";
 static final String APPLET_CLIENT="APPLET_CLIENT";
 static final String APPLET_USER="APPLET_USER";
 static final String APPLET_PASS="APPLET_PASS";
 static final String APPLET_MACRO="APPLET_MACRO";
 static final String APPLET_MIMECGI="APPLET_MIMECGI";
 static final String APPLET_STATLINE="APPLET_STATLINE";
 static final String APPLET_TABPD="APPLET_TABPD";
 /**
  * Constant names do not always match their string values: APPLET_CHECKINTERSECTION holds
  * "CHECKINTERSECTION", APPLET_CODEBASE holds "codebase" and APPLET_PERMANENT holds "PERMANENT".
  * When tracing where a parameter comes from, search for the string rather than the constant name.
  */
 static final String APPLET_CHECKINTERSECTION="CHECKINTERSECTION";
 static final String APPLET_CODEBASE="codebase";
 static final String APPLET_PERMANENT="PERMANENT";
 static final String APPLET_HTTPOUTS="APPLET_HTTPOUTS";
 static final String APPLET_PROXY="APPLET_PROXY";
 static final String APPLET_DCLICKDELAY="APPLET_DCLICKDELAY";
 static final String APPLET_POSADJUST="APPLET_POSADJUST";
 static final String APPLET_GEOMETRY="APPLET_GEOMETRY";
 static final String APPLET_MXPRINTUNI="APPLET_MXPRINTUNI";
 static final String APPLET_CRYPT="APPLET_CRYPT";
 static final String APPLET_KEEPALIVE="APPLET_KEEPALIVE";
 static final String APPLET_BGIMG="APPLET_BGIMG";

/* permanently set: */
 static final String APPLET_CODE="APPLET_CODE";
 static final String APPLET_APPLICATION="APPLET_APPLICATION";
 static final String APPLET_ARCH="APPLET_ARCH";
 static final String APPLET_SECARCH="APPLET_SECARCH";
 static final String APPLET_IMAGEPATH="APPLET_IMAGEPATH";
 static final String APPLET_CACHEDURATION="APPLET_CACHEDURATION";
 static final String APPLET_FONTARCH="APPLET_FONTARCH";

/* defaults (user-defined!) */

 static final String APPLET_ROWS="applet_rows";
 static final String APPLET_MENUROWS="applet_menurows";
 static final String APPLET_ERRORROWS="applet_errorrows";
 static final String APPLET_COLUMNS="applet_columns";
 static final String APPLET_TRACE="applet_trace";
 static final String APPLET_BG="applet_bg";
 static final String APPLET_FORCE="applet_force";
 static final String APPLET_FOCUS="applet_focus";
 static final String APPLET_MFONT="applet_mfont";
 static final String APPLET_MFONTSIZE="applet_mfontsize";
 static final String APPLET_MFONTTYPE="applet_mfonttype";
 static final String APPLET_UFONT="applet_ufont";
 static final String APPLET_UFONTSIZE="applet_ufontsize";
 static final String APPLET_UFONTTYPE="applet_ufonttype";
 static final String APPLET_TITLE="applet_title";
 static final String APPLET_BROWSER="applet_browser";
 static final String APPLET_MXDPID="applet_mxdpid";
 static final String APPLET_SIGNAL="applet_signal";
 static final String APPLET_ROWHEIGHT="applet_rowheight";
 static final String APPLET_COLWIDTH="applet_colwidth";
 static final String APPLET_FONTINSETS="applet_fontinsets";
 static final String APPLET_XRASTER="applet_xraster";
 static final String APPLET_YRASTER="applet_yraster";

 /**
  * Color parameter names have no APPLET_ prefix in either the constant or the string.
  */
 static final String BGCOLOR="BGCOLOR";         /* to pass colors to the applets */
 static final String FORCECOLOR="FORCECOLOR";
 static final String FOCUSCOLOR="FOCUSCOLOR";


/* ----------- return-argument format ------------------------- */

 static final int SURVBIT=0x40000000; /* following data is survey gif */
 static final int SELBIT=0x20000000;  /* following data is select box */
 static final int SURVOBIT=0x10000000;/* following data is only surv */
 static final int ORDERBIT=0x08000000; /* following data is order box */
 static final int IMEXBIT=0x04000000; /* following data is imex box */


/* ----------------- Startup defaults ---------------------------*/

 static final String MXHELPER="mxhelper.cgi";
 static final String HELPGIF="help.gif";
 static final String ERRORGIF="error.gif";
 static final String IMAGES="images";


/* ---------------- Essfield-Types ----------------------------- */

 static final int ESS_GANTT=0x80;       /* to check only for subtype */
 static final int ESS_CAL=0x40;
 static final int ESS_TREE=0x20;
 static final int ESS_EXPAND=0x10;
 /**
  * Row state bits 1, 2, 4 and 8 fit in four bits; a row that is both selected and dirty has
  * ROW_SELECTED|ROW_DIRTY = 3.
  */
 static final int ROW_SELECTED=1;       /* row-infos */
 static final int ROW_DIRTY=2;
 static final int ROW_NOTINDB=4;
 static final int ROW_TOMERGE=8;

 /**
  * The values are not contiguous: they run 0x418e, 0x418f, then 0x4198 to 0x419c, leaving 0x4190
  * to 0x4197 unassigned here.
  */
 static final int FBTYPE_RAISEDBEVEL=0x418e;    /* ess-graph-types */
 static final int FBTYPE_LINE=0x418f;
 static final int FBTYPE_APPLET=0x419b;
 static final int FBTYPE_EMPTY=0x419c;
 static final int FBTYPE_LOWEREDBEVEL=0x4198;
 static final int FBTYPE_RAISEDETCHED=0x4199;
 static final int FBTYPE_LOWEREDETCHED=0x419a;

 /**
  * These option bits sit at bits 28 to 30, and the D_ bits reuse some of the same positions:
  * D_SMONTHS equals COLSEL, D_WDAYS equals NOCOLOR and D_SWDAYS equals TRANSPARENT. A masked test
  * therefore cannot tell the two sets apart within one word.
  */
 static final int TRANSPARENT=0x40000000; /* ess-graph-opts */
 static final int NOCOLOR=0x20000000;
 static final int COLSEL=0x10000000;
 static final int D_DATE=0x4000000;
 static final int D_MONTHS=0x8000000;
 static final int D_SMONTHS=0x10000000;
 static final int D_WDAYS=0x20000000;
 static final int D_SWDAYS=0x40000000;
 /**
  * Border kinds 1 to 3 are an enumeration: B_LOWERED is 3, the same as B_LINE|B_RAISED, so compare
  * with ==.
  */
 static final int B_LINE=1;
 static final int B_RAISED=2;
 static final int B_LOWERED=3;

 /**
  * Encoding codes are 1 and 2; 0 is not assigned.
  */
 static final int ENC_UTF=1;    /* Encodings */
 static final int ENC_ISO=2;


/* ---------------- flat command names --------------------------------- */

 static final int NUM_FFUNC_APPSELECT=1;
 static final int NUM_FFUNC_BACK=2;
 static final int NUM_FFUNC_BACKTAKE=3;
 static final int NUM_FFUNC_CHANGEPW=4;
 static final int NUM_FFUNC_CHECKPW=5;
 static final int NUM_FFUNC_CHOICE=6;
 static final int NUM_FFUNC_CLEAR=7;
 static final int NUM_FFUNC_DBNEXT=8;
 static final int NUM_FFUNC_DBPREV=9;
 static final int NUM_FFUNC_DBPRINT=10;
 static final int NUM_FFUNC_DELETE=11;
 static final int NUM_FFUNC_DETAIL=12;
 static final int NUM_FFUNC_EUROSWITCH=13;
 static final int NUM_FFUNC_EXEC=14;
 static final int NUM_FFUNC_EXPORT=15;
 static final int NUM_FFUNC_FIRST=16;
 static final int NUM_FFUNC_GANTTSELECT=17;
 static final int NUM_FFUNC_GOIMEX=18;
 static final int NUM_FFUNC_GOORDER=19;
 static final int NUM_FFUNC_GOSELECT=20;
 static final int NUM_FFUNC_GOSURVO=21;
 static final int NUM_FFUNC_HELP=22;
 static final int NUM_FFUNC_HOME=23;
 static final int NUM_FFUNC_IMPORT=24;
 static final int NUM_FFUNC_INSERT=25;
 static final int NUM_FFUNC_LAST=26;
 static final int NUM_FFUNC_LICENSE=27;
 static final int NUM_FFUNC_LOGOUT=28;
 static final int NUM_FFUNC_NEWLICENSE=29;
 static final int NUM_FFUNC_NEXT=30;
 static final int NUM_FFUNC_NEXTSCREEN=31;
 static final int NUM_FFUNC_ORDER=32;
 static final int NUM_FFUNC_PAGEFIRST=33;
 static final int NUM_FFUNC_PAGELAST=34;
 static final int NUM_FFUNC_PAGENEXT=35;
 static final int NUM_FFUNC_PAGEPREV=36;
 static final int NUM_FFUNC_PREVIEW=37;
 static final int NUM_FFUNC_PRINT=38;
 static final int NUM_FFUNC_REFRESH=39;
 static final int NUM_FFUNC_REREAD=40;
 static final int NUM_FFUNC_SELECT=41;
 static final int NUM_FFUNC_SELECTIC=42;
 static final int NUM_FFUNC_SETIMEX=43;
 static final int NUM_FFUNC_SETSURVPOS=44;
 static final int NUM_FFUNC_SUBSELACT=45;
 static final int NUM_FFUNC_SURVEY=46;
 static final int NUM_FFUNC_THIS=47;
 static final int NUM_FFUNC_TREESELECT=48;
 static final int NUM_FFUNC_UPDATE=49;
 static final int NUM_FFUNC_WVORNEXT=50;
 static final int NUM_FFUNC_XBNEXT=51;
 static final int NUM_FFUNC_XCAL=52;
 static final int NUM_FFUNC_XGANTT=53;
 static final int NUM_FFUNC_XTREE=54;


/* keymap keysymbols: */

  static final String CTRL="CTRL-";
  static final String ALT="ALT-";
  static final String ALTGR="ALTGR-";
  static final String CUD="CUD";
  static final String CUP="CUP";
  static final String CUR="CUR";
  static final String CUL="CUL";
  static final String HOME="HOME";
  static final String BS="BS";
  static final String RETURN="RETURN";  /* meta- Maus-Motion-Taste */
  static final String TAB="TAB";
  static final String BTAB="BTAB";
  static final String LAST="LAST";
  static final String DEL="DEL";
  static final String INS="INS";
  static final String PRINT="PRINT";
  static final String SCROLL="SCROLL";
  static final String PAUSE="PAUSE";
  static final String ESC="ESC";
  static final String PAP="PAP";
  static final String PAD="PAD";

}
