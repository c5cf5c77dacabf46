/**
 * Declares the Java side of a native library: every method except the constructor is native and
 * has its body in the shared library that the constructor loads. runner builds one instance, calls
 * rpcinit once, passes that same instance to each doit class it runs and hands each class's int
 * return code to rformexit. Values cross as JNI primitives and strings, and several getters return
 * intres_t or doubleres_t, which pair a value with a valid flag. The library must be loaded before
 * any native method is called, or that call throws UnsatisfiedLinkError.
 */
public class javarpc {
	
        /**
         * runner calls this once, right after construction and before any doit class runs, and
         * only logs the int it returns.
         */
        public  native int 		rpcinit();

        /**
         * Each native method binds to a library symbol built from the class and method name, here
         * Java_javarpc_debugtime; javarpc is in the default package and no method is overloaded,
         * so renaming the class or a method breaks the binding at its first call.
         */
        public  native String		debugtime();
        /**
         * Parameter names mean nothing to the native side; only the order and types of the
         * arguments must match what the library expects.
         */
        public  native int		mxtriggermxvd(String fieldname,
                                                String filename);
        public  native int		getblobid(String lang,
                                          String c2pos,
                                  int c2x);
        public  native String		movetotmpname(String name);
        public  native int		maskonstack(String maskname,
                                            int c6x);
        public  native int		blobexport(String filename,
                                           int blobid,
                                   String isurl,
                                   String table);
        public  native int		setsubmaskpos(String name,
                                              int pos);
        public  native int		setcurfieldtooltip(String newtooltip,
                                                   String name);
        public  native int		deletecurfieldtooltip(String name);
        public  native int		setnopop();
        public  native int		formscriptexnum();
        public  native int		finstemplangstr(int str,
                                                  String descr,
                                  String lang,
                                  int len,
                                  int pos1);
        public  native int		addgridfield(String errorfield,
                                             String background,
                                     int foreground,
                                     int flags,
                                     int len,
                                     int pos);
        public  native int		dbinitgrid(String fieldname);
        public  native int		dbfinitgrid(String grid);
        public  native String		gridtemptable(String wheret);
        public  native int		setmandant(int fieldname);
        public  native int		getsrcmandant();
        public  native int		getdstmandant(int filename,
                                              String maskname);
        public  native int		rferrsprintf(int a,
                                             String b);
        public  native int		rfnotesprintf(int a,
                                   String b);
        public  native String		getcurmaskname();
        public  native String		getformname();
        public  native int		getscriptnum();
        public  native int		getscripttype();
        public  native int		setcheck(int fieldname);
        public  native int		curmaskgetdbpos();
        public  native int		curmaskreopen(int fieldname);
        public  native int		rgetcurfieldwidth(String maskname);
        public  native int		rgetcurfieldheight(String field);
        public  native int		rgetsubmaskpos(String submask,
                                               int pos);
        public  native int		rgetimagexcoord(String field);
        public  native int		rgetimageycoord(String field);
        public  native int		rgetimagewidth(String field);
        public  native int		rgetimageheight(String field);
        public  native int		rsetcurfielderror(String fieldname);
        public  native int		rfieldchanged(String err);
        public  native String		rgetfieldoldcont(String fieldname);
        public  native int		rsetinfooter();
        public  native int		rsetendfooterheader();
        public  native int		rmakecellint(int cellname,
                                             int cellwidth,
                                     int border,
                                     int spalte,
                                     int str,
                                     int wert,
                                     int height);
        /**
         * rmakecellint, rmakecelldouble and rmakecellstring share one shape of seven arguments,
         * and only the type of the first one differs: int, double or String.
         */
        public  native int		rmakecelldouble(double a,
                                                int b,
                                        int c,
                                        int d,
                                        int e,
                                        int f,
                                        int g);
        public  native int		rmakecellstring(String a,
                                                int b,
                                        int c,
                                        int d,
                                        int e,
                                        int f,
                                        int g);
        public  native int		rseterrno(int fieldname);
        public  native int		rgetcurpage();
        public  native int		rgetpcurprec();
        public  native int		rgetessdate();
        public  native int		rgetesstime();
        public  native int		rstartheader();
        public  native int		rendheader();
        public  native int		rstartfooter();
        public  native int		rendfooter();
        public  native String		rgetfieldcharmask(int rootmask,
                                                  String fieldname);
        /**
         * Returns intres_t, whose i holds the value and whose valid field is the value's validity
         * flag, so read valid before trusting i.
         */
        public  native intres_t	rgetfieldintmask(int rootmask,
                                                 String fieldname);
        /**
         * Returns doubleres_t, which carries the value in d together with its own valid flag.
         */
        public  native doubleres_t	rgetfielddoublemask(int value,
                                                        String rootmask);
        public  native String		rgetfieldselect(int rootmask,
                                                String fieldname);
        /**
         * Also returns intres_t; the valid field decides whether i can be used.
         */
        public  native intres_t	rgetfieldorder(int rootmask,
                                               String maskname);
        /**
         * Same intres_t result, checked through valid before i is read.
         */
        public  native intres_t	rgetfieldnull(int value,
                                              String rootmask);
        /**
         * Same intres_t result; check valid before reading i.
         */
        public  native intres_t	rgetcurfieldcontint(String field);
        /**
         * Returns doubleres_t; check valid before reading d.
         */
        public  native doubleres_t	rgetcurfieldcontdouble(String field);
        public  native String		rgetcurfieldcontchar(String fieldname);
        public  native int		rallocmask(String root);
        public  native int		rsetfieldcharmask(int rootmask,
                                                  String field,
                                  String themask);
        public  native int		rsetfielddoublemask(int rootmask,
                                                    String fieldname,
                                    double maskname);
        public  native int		rsetfieldintmask(int rootmask,
                                                 String fieldname,
                                 int maskname);
        public  native int		rsetfieldselect(int rootmask,
                                                String fieldname,
                                String mask);
        public  native int		rsetfieldorder(int rootmask,
                                               String fieldname,
                                 int maskname);
        public  native int		rsetcurfieldcontint(String fieldname,
                                                    int beispiel);
        public  native int		rsetcurfieldcontdouble(String doublefield,
                                                       double beispiel);
        public  native int		rsetcurfieldcontchar(String fieldname,
                                                     String charfield);
        /**
         * runner passes each doit's int return code here once the call has returned.
         */
        public  native int		rformexit(int beispiel);
        public  native int		maskcopy(int frommask,
                                         int tomask);
        public  native int		leapyear(int value);
        public  native String		mxtmpnam(String pattern);
        public  native int		dateadd(int days,
                                        int months,
                        int xdate);
        public  native int		xdate(String seperator,
                                      int day,
                      int month,
                      int year);
        public  native int		dbopencursor(int cursor);
        public  native int		dbopenspeccursor(int cursor,
                                                 String beispiel);
        public  native int		dbclosecursor(int beispiel);
        public  native int		dbfetchcursor(int beispiel);
        public  native int		dbreadlock(int beispiel);
        public  native int		dbinsert(int beispiel);
        public  native int		dbupdate(int beispiel);
        public  native int		dbexecute(String beispiel);
        public  native int		dbdelete(int beispiel);
        public  native int		dblock(int beispiel);
        public  native String		dbdatabasename();
        public  native int		dbrollback();
        public  native int		dbcommit();
        public  native String		getmxcharset();
        public  native String		reghashget(String key);
        /**
         * reghashput and formhashput share the signature String, String, int and both return int.
         */
        public  native int		reghashput(String key,
                                           String value,
                                   int mutable);
        public  native int		reghashdelete(String beispiel);
        public  native int		reghashprint();
        public  native int		dbhashprint();
        public  native String		dbhashget(String wert);
        public  native int		dbhashdelete(String beispiel);
        public  native int		dbhashdestroy();
        public  native int		dbhashinitkey(String advertDate,
                                              String clientDate,
                                              String keyname,
                                      String action,
                                      String field);
        public  native int		formhashprint();
        public  native String		formhashget(String beispiel);
        public  native int		formhashput(String key,
                                            String value,
                                    int mutable);
        public  native int		formhashdelete(String beispiel);
        public  native int		formhashdestroy();
        public  native int		callformscript(int value,
                                               int beispiel);
        public  native int		maskinsert(int transaction);
        public  native int		maskupdate(int argumente);
        public  native int		maskdelete(int beispiel);
        public  native String		getclientip();
        public  native String		getclientid();
        public  native int		clearcurmask();
        public  native String		getfieldtitle(String fieldname,
                                              int maskname);
        public  native int		getcurscreentitle();
        public  native int		getcurscreen();
        public  native int		lastxpos();
        public  native int		lastypos();
        public  native int		headerlen();
        public  native int		footerlen();
        public  native int		consumed(int fieldname);
        /**
         * currency2intern and intern2currency share the signature double, String, double and both
         * return a double.
         */
        public  native double		currency2intern(double beispiel,
                                                String zufall,
                                double kurs);
        public  native double		intern2currency(double beispiel,
                                                String zufall,
                                double kurs);
        public  native String		printcurrency(double a,
                                                  String b,
                                  int c);
        public  native int		newpage();
        public  native int		printdocument();
        public  native int		setscreenvisible(int screen);
        public  native int		setscreenunvisible(int screen);
        public  native int		setmaskpdunvisible(int string);
        public  native int		setmaskpdvisible(int mask);
        public  native int		setformpdunvisible(int form);
        public  native int		setformpdvisible(int beispiel);
        public  native String		loginpw();
        public  native int		langdatetodate(String beispiel,
                                               String langdate);
        public  native String		date2langdate(int wert,
                                                  String date,
                                  String lang);
        public  native String		flangstring(int beispiel,
                                                String wert);
        public  native String		lstr(int beispiel,
                                         String wert);
        public  native String		errstr(int beispiel);
        public  native String		mxgetenv(String env);
        public  native String		date2langseldate(String a,
                                                     String c,
                                     String b);
        public  native int		getcurmaskcont(int wert);
        public  native int		cellprops(int a,
                                          String b,
                                  int c,
                                  int d,
                                  int e,
                                  int f,
                                  int g,
                                  int h,
                                  int i);
        /**
         * formattext, rformattext, formattextwoprops and rformattextwoprops all take four ints, a
         * String, an int, a String and two ints, in that order.
         */
        public  native int		formattext(int a,
                                           int b,
                                   int c,
                                   int d,
                                   String text,
                                   int e,
                                   String f,
                                   int g,
                                   int h);
        public  native int		rformattext(int a,
                                            int b,
                                    int c,
                                    int right,
                                    String text,
                                    int e,
                                    String f,
                                    int maxlen,
                                    int h);
        public  native int		formattextwoprops(int a,
                                         int b,
                                         int c,
                                         int d,
                                         String text,
                                         int e,
                                         String f,
                                         int g,
                                         int h);
        public  native int		rformattextwoprops(int a,
                                                  int width,
                                  int c,
                                  int right,
                                  String text,
                                  int markbox,
                                  String f,
                                  int maxlen,
                                  int h);
        public  native String		fitinstring(String string,
                                                int len,
                                String lang,
                                int c,
                                int d);
        public  native int		getstrlen(String a,
                                          String b,
                                  int c,
                                  int d);
        public  native int		lineprops(int kind);
        public  native int		pagesize(String a);
        public  native int		orientation(int beispiel);
        public  native int		getmxuid();
        public  native int		getmxgid();
        public  native int		getmxdocgid();
        public  native String		getmxhome();
        public  native String		getmxlogname();
        public  native String		getsurvname();
        public  native String		getprintname();
        public  native String		getflogo();
        public  native String		getnlogo();
        public  native int		getmasktitle(String value);
        public  native String		inputdialog(int type,
                                                int len,
                                   String key,
                                   String wert);
        public  native int		messagedialog(int a,
                                              int b,
                                  int c,
                                  int d,
                                  String text);
        public  native int		setcurmaskcont(int beispiel);
        public  native int		setcurmaskcontsingle(int RootAddr);
        public  native int		setcurfieldcontbyname(String wert,
                                                      String fuzzy);
        public  native int		setsubmaskposalorithm(int algo);
        public  native double		getscale();
        public  native int		setcurmaskaccess(int wert);
        public  native int		setcurscreenaccess(int screen,
                                                   int access);
        public  native int		setcurframeaccess(String screen,
                                                  int frame);
        public  native int		setcurfieldaccess(String fuzzy,
                                                  int acccess);
        public  native int		setfielddirtyskip(String fuzzy,
                                                  int value);
        public  native int		setactfield(String a);
        public  native int		setfocusfield(String any);
        public  native int		setcurfieldforce(String fuzzy,
                                                 int value);
        public  native int		setcurfieldpos(String string,
                                               int width,
                               int height);
        public  native int		setcurfieldnextmask(String string,
                                                    String index,
                                    String simple);
        public  native String		masknamebytitle(int value);
        public  native String		combirefbytitle(String value,
                                                String simple,
                                String transition);
        /**
         * setfgcolor, setbgcolor and settlcolor share the signature String, int.
         */
        public  native int		setfgcolor(String name,
                                           int color);
        public  native int		setbgcolor(String index,
                                           int color);
        public  native int		settlcolor(String name,
                                           int color);

	/**
	 * libfile must be an absolute path to the library file; System.load throws
	 * UnsatisfiedLinkError if it cannot be loaded, which runner's catch turns into exit code 1.
	 */
	public javarpc(String libfile) {
		// Loading the same file again in the same class loader does nothing, so building further
		// instances does not reload the library.
		System.load(libfile);
	}
}
