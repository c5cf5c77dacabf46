/*
 * Works out whether a calendar date is a holiday and returns its name. updateHolidays builds the
 * active list hs from the built-in table, changed by HOLIDAY entries from an essHelpers parameter.
 * For every algorithm key in that list, it loads and instantiates a class of that name into
 * algors. initHDList asks each loaded object for its base date in a year through a reflective
 * getAppointment(Integer) call, then places relative and fixed holidays and sorts them by day.
 * isHoliday caches that list per year in lastyear and hdays, so changes to hs only take effect
 * once lastyear is reset.
 */
package cydadex;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;

/*
 *
 * Klasse zum Ermitteln von Feiertagen.
 *
 *
 */

class essHolidayCalculator {

	/**
	 * Defaults that updateHolidays copies into hs on every call before applying HOLIDAY changes;
	 * the shown code never modifies this array itself.
	 */
	essHoliday[] hols = {
		new essHoliday("easter",   -2,  0, "Karfreitag", 0 ),
		new essHoliday("easter",    0,  0, "Ostersonntag", 0 ),
		new essHoliday("easter",    1,  0, "Ostermontag", 0 ),

		new essHoliday("easter",   39,  0, "Christi Himmelfahrt", 0 ),

		new essHoliday("easter",   49,  0, "Pfingstsonntag", 0 ),
		new essHoliday("easter",   50,  0, "Pfingstmontag", 0 ),
		new essHoliday("easter",   60,  0, "Fronleichnam", 0 ),

		new essHoliday( null,       1,  1, "Neujahr", 0 ),
		new essHoliday( null,       6,  1, "Heilige drei Könige", 0 ),
		new essHoliday( null,       1,  5, "Maifeiertag", 0 ),
		new essHoliday( null,      15,  8, "Mariä Himmelfahrt", 0 ),
		new essHoliday( null,       3, 10, "Tag der deutschen Einheit", 0 ),
		new essHoliday( null,      31, 10, "Reformationstag", 0 ),
		new essHoliday( null,       1, 11, "Allerheiligen", 0 ),
		new essHoliday( null,      25, 12, "1. Weihnachstag", 0 ),
		new essHoliday( null,      26, 12, "2. Weihnachstag", 0 )

	};

	/**
	 * Active holidays; hDay entries refer to them by index (strinx), so hdays must be rebuilt
	 * whenever hs changes, which resetting lastyear in updateHolidays ensures.
	 */
	essHoliday[] hs = null;
	/**
	 * Year that hdays was built for; 0 forces a rebuild on the next isHoliday call.
	 */
	int lastyear = 0;
	ArrayList hdays = null;
	/**
	 * Maps an algorithm key, used as a class name, to its loaded instance; between the two phases
	 * of updateHolidays the value is the key string itself.
	 */
	Hashtable algors = new Hashtable();
	public essApplet apl = null;

	public essHolidayCalculator() {
	}

	/**
	 * The copy shares hols and algors by reference, so class loading done through one instance is
	 * seen by the other, but it gets its own copies of the hs entries through essHoliday.Clone.
	 * lastyear is 0 and hdays null, so the copy builds its own day list on first use.
	 */
	public essHolidayCalculator Clone() {
		essdeb.traceln(3,"essHolidayCalculator Clone __START");
		essHolidayCalculator ret = new essHolidayCalculator();
		ret.lastyear = 0;
		ret.apl = apl;
		ret.hols = hols;
		ret.algors = algors;
		if( hs != null ) {
			ret.hs = new essHoliday[hs.length];
			for( int i = 0; i < hs.length; i++ )
				ret.hs[i] = hs[i].Clone();
		}
		essdeb.traceln(3,"essHolidayCalculator Clone __END");
		return ret;
	}

	/**
	 * Returns the name of the holiday on testcal's day of the year, or null for no holiday or a
	 * null testcal. When two holidays fall on one day, the one earlier in hs wins, because the
	 * sort in initHDList keeps ties in hs order.
	 */
	public String isHoliday( essFrame frm, Calendar testcal ) {
		essdeb.traceln(4, "isHoliday START testcal:" + essTypes.caltostr(testcal) );
		int i = 0;
		hDay hd = null;
		String ret = null;
		if( testcal != null ) {
			int tcyear = testcal.get(Calendar.YEAR);
			// A new year rebuilds hdays; lastyear starts at 0, so the first call always builds it.
			if( tcyear != lastyear ) {
				lastyear = tcyear;
				hdays = initHDList( tcyear );
			}
			int tcdayoy = testcal.get(Calendar.DAY_OF_YEAR);
			for( i = 0; i < hdays.size(); i++ ) {
				hd = (hDay)hdays.get(i);
				if( hd.day == tcdayoy ) {
					ret = hs[hd.strinx].name;
					break;
				}
				// hdays is sorted ascending, so the scan can stop at the first later day.
				if( hd.day > tcdayoy ) {
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Builds the year's holiday list in two phases: first one base Calendar per algorithm key,
	 * then one hDay per hs entry that can be placed, finally sorted by day. It returns an empty
	 * list while hs is null.
	 */
	public ArrayList initHDList( int year ) {
		essdeb.traceln(5, "initHDList __START" );
		ArrayList retlist = new ArrayList();
		Calendar tmpcal  = Calendar.getInstance();
		essHoliday hd    = null;
		Method m         = null;
		Class c          = null;
		Hashtable appdays = new Hashtable( algors.size() );
		Enumeration  keys = algors.keys();
		String       key  = null;
		Object       val  = null;
		Object       retobj = null;
		// A value is used only if its class has a public getAppointment(Integer) whose declared
		// return type accepts a Calendar, and the call returns a Calendar. Any exception, for
		// example from a value that is still a key string, is logged and that key gets no base
		// date.
		while( keys.hasMoreElements() ) {
			key = (String) keys.nextElement();
			val  = algors.get( key );
			essdeb.traceln(5, "initHDList key["+key+"] val:"+essdeb.clname(val) );
			c    = val.getClass();
			essdeb.traceln(5, "initHDList c:"+c );
			try {
				m = c.getMethod( "getAppointment", new Class[] { Integer.class } );
				essdeb.traceln(5, "initHDList m:"+m );
				if( (m!=null) && (m.getReturnType().isInstance(tmpcal))) {
					retobj = m.invoke( val, new Object[] { (Object)new Integer( year )} );
					if( retobj instanceof Calendar ) {
						essdeb.traceln(5, "initHDList retobj:" + essTypes.caltostr( (Calendar)retobj ) );
						appdays.put( key, retobj );
					}
				}
			} catch( Exception ex ) {
				essdeb.traceln(3,"initHDList Exception:" + ex );
				essdeb.exceptionstack(3,ex);
			}
		}
		essdeb.traceln(5, "initHDList appdays.size=" + appdays.size() );
		tmpcal  = null;
		for( int i=0; (hs!=null) && i < hs.length; i++ ) {
			essdeb.traceln(5, "initHDList hs["+i+"] " + hs[i] );
			// An entry with an algorithm key is shifted from that key's base date with roll, which
			// changes the day of the year without changing the year, so an offset past 31 December
			// wraps to the start of the same year.
			if( hs[i].alg.length() > 0 ) {
				tmpcal = (Calendar)appdays.get( hs[i].alg );
				if( tmpcal != null ) {
					// Cloning matters because several entries share one base Calendar from
					// appdays; rolling it in place would shift every later entry with the same
					// key.
					tmpcal = (Calendar)tmpcal.clone();
					tmpcal.roll(Calendar.DAY_OF_YEAR,hs[i].day );
				}
			} else {
				// Fixed-date entries store a 1-based month, while Calendar months start at 0.
				tmpcal = Calendar.getInstance();
				tmpcal.set(year,hs[i].month-1,hs[i].day);
			}

			// Entries whose algorithm did not load or gave no date are left out rather than
			// failing.
			if( tmpcal != null ) {
				essdeb.traceln(5, "initHDList to ADD" );
				retlist.add( new hDay( tmpcal, i ));
			}
		}
		// Insertion sort: each element goes before the first strictly later day, so equal days
		// keep their hs order, e.g. entries 2 and 5 on the same day stay as 2 then 5.
		ArrayList sortlist = new ArrayList( retlist.size() );
		hDay rhd = null;
		hDay shd = null;
		int j    = 0;
		for( int i = 0; i < retlist.size(); i++ ) {
			rhd = (hDay)retlist.get(i);
			for( j = 0; j < sortlist.size(); j++ ) {
				shd = (hDay)sortlist.get(j);
				if( rhd.day < shd.day ) {
					sortlist.add( j, rhd );
					rhd = null;
					break;
				}
			}
			if( rhd != null )
				sortlist.add( rhd );
		}
		retlist = sortlist;
		return retlist;
	}

	/**
	 * Rebuilds hs from the defaults and the HOLIDAY changes, then replaces each algorithm key in
	 * algors by an instance of the class of that name or drops the key. apl must be set, since
	 * apl.paths is read outside any try block.
	 */
	public void updateHolidays( Object params ) {
		essdeb.traceln(3,"updateHolidays __START params:" + essdeb.clname(params) );
		Vector list       = new Vector();
		Vector newlist    = new Vector();
		int     i   = 0;
		int     j   = 0;
		int count   = 0;
		String  val = null;
		essHoliday hd       = null;
		essHoliday ohd      = null;
		String     urlstr   = null;
		URL        url      = null;
		ArrayList  paths    = new ArrayList();
		URL[]      urls     = null;
		Object     obj      = null;
		Enumeration keys    = null;
		String     key      = null;
		// HOLIDAY is read only from an essHelpers parameter; each entry must be a String that
		// essTypes.getHoliday accepts, and others are logged and skipped.
		if( params instanceof essHelpers ) {
			essHelpers h = (essHelpers) params;
			Object vec = h.getObjPar( "HOLIDAY" );
			if( vec instanceof Vector ) {
				for( i = 0; i < ((Vector)vec).size(); i++ ) {
					val = (String) ((Vector)vec).get(i);
					if( (val != null) && ((hd=essTypes.getHoliday( val )) != null )) {
						essdeb.traceln(3,"updateHolidays HELP ["+i+"] valid" );
						list.add( hd );
					} else {
						essdeb.traceln(3,"updateHolidays HELP ["+i+"] INVALID val["+val+"]" );
					}
				}
			}
		}
		// Starting from fresh copies on each call means earlier calls leave no trace in hs.
		for( i = 0; i < hols.length; i++ )
			newlist.add( hols[i].Clone() );
		// HOLIDAY entries are applied in order by action. Action 3 empties the list, 4 removes
		// every entry without an algorithm key, and 5 removes every entry with the same key. For
		// other actions, an entry matching by Equals is removed for action 2 and that change ends
		// there; only action 1 with no match appends the new entry. So a 3 followed by 1s leaves
		// exactly the added holidays.
		if( list.size() > 0 ) {
			nextHoliday:
			for( j = 0; j < list.size(); j++ ) {
				hd = (essHoliday) list.get(j);
				if( hd.action == 3 ) {
					newlist.clear();
				} else {
					// Iterates backwards so removals do not shift entries still to be visited.
					for( i = newlist.size()-1; i >= 0; i-- ) {
						ohd  = (essHoliday) newlist.get(i);
						if( hd.action == 4 ) {
							if((ohd.alg==null) || (ohd.alg.length()==0) )
								newlist.remove(i);
						} else if( hd.action == 5 ) {
							if( ohd.alg.equals(hd.alg) )
								newlist.remove(i);
						} else {
							if( ohd.Equals(hd) ) {
								if( hd.action == 2 )
									newlist.remove(i);
								// already known holidays are not added again
								continue nextHoliday;
							}
						}
					}
					if( hd.action == 1 )
						newlist.add( hd );
				}
			}
		}
		// Each algorithm key is registered with itself as a placeholder value, to be replaced by
		// the loaded instance below; keys left from earlier calls stay and are loaded again.
		hs = new essHoliday[ newlist.size() ];
		for( i = 0; i < hs.length; i++ ) {
			hs[i] = (essHoliday) newlist.get(i);
			essdeb.traceln(4, "updateHolidays newlist.get("+i+"): " + hs[i] );
			if( (hs[i].alg != null) && ( hs[i].alg.length() > 0 )) {
				essdeb.traceln(3, "updateHolidays  algors.put("+i+"): " + hs[i] );
				algors.put( hs[i].alg, hs[i].alg );
			}
		}
		// Candidate loaders, tried in this order by loadAlgorClass; a slot left null, whether by
		// an exception or by a class that reports no loader, is skipped.
		ClassLoader cls[] = new ClassLoader[4];
		try {
			cls[0] = ClassLoader.getSystemClassLoader();
			essdeb.traceln(3,"updateHolidays cls[0]:" + cls[0] );
		} catch( Exception exe ) {
			essdeb.traceln(3,"updateHolidays EXCEPTION_0: " + exe );
		}
		try {
			Class tmp = apl.getClass();
			if( tmp != null )
				cls[1] = tmp.getClassLoader();
			essdeb.traceln(3,"updateHolidays cls[1]: " + cls[1] );
		} catch( Exception ex ) {
			essdeb.traceln(3,"updateHolidays EXCEPTION_1: " + ex );
		}
		try {
			JFrame f = new JFrame();
			cls[2] = f.getClass().getClassLoader();
			essdeb.traceln(3,"updateHolidays cls[2]: " + cls[2] );
		} catch( Exception ex ) {
			essdeb.traceln(3,"updateHolidays EXCEPTION_2: " + ex );
		}
		// Entries starting with remote lose that word and the one character after it before being
		// parsed; strings that are not valid URLs are logged and ignored.
		for( i = 0; (apl.paths!=null) && (i < apl.paths.size()); i++ ) {
			urlstr = (String) apl.paths.get(i);
			if( urlstr.startsWith( "remote" )) {
				urlstr = urlstr.substring( "remote".length()+1 );
			}
			essdeb.traceln(3, "updateHolidays (" + i + ") urlstr:" + urlstr );
			try {
				url = new URL( urlstr );
				essdeb.traceln(3,"updateHolidays (" + i + ") url:" + url );
				paths.add( url );
			} catch( MalformedURLException mfe ) {
				essdeb.traceln(3,"updateHolidays EXCEPTION urlstr(" + i + ")["+urlstr+"]: " + mfe);
			}
		}
		// The fourth loader exists only if at least one path parsed.
		if( paths.size() > 0 ) {
			urls = new URL[ paths.size()];
			for( i = 0; i < paths.size(); i++ ) {
				urls[i] = (URL) paths.get(i);
			}
			try {
				cls[3] = new URLClassLoader( urls );
				essdeb.traceln(3,"updateHolidays cls[3]: " + cls[3] );
			} catch( Exception ex ) {
				essdeb.traceln(3,"updateHolidays EXCEPTION_3: " + ex );
			}
		}
		essdeb.traceln(3, "updateHolidays algors.size=" + algors.size() );
		keys = algors.keys();
		JarURLConnection jc = null;
		InputStream in      = null;
		int k          = 0;
		byte[] bb      = null;
		byte[] b       = null;
		byte[] tmp     = null;
		// Every key is loaded again; a key that no loader can instantiate is removed, so
		// initHDList leaves out its holidays.
		while( keys.hasMoreElements() ) {
			key = (String) keys.nextElement();
			obj = loadAlgorClass( cls, key );
			if( obj != null ) {
				essdeb.traceln(3, "updateHolidays ADD class" );
				algors.put( key, obj );
			} else {
				essdeb.traceln(3, "updateHolidays REMOVE key[" + key + "]" );
				algors.remove( key );
			}
		}
		essdeb.traceln(3, "updateHolidays new_algors.size=" + algors.size() );
		// Forces isHoliday to rebuild hdays against the new hs and algors.
		lastyear = 0;
	}

	/**
	 * Tries the loaders in array order and returns a new instance from the first that can load the
	 * class named name and create it with its no-argument constructor, or null if none can. Each
	 * failure is logged and the next loader is tried.
	 */
	private Object loadAlgorClass( ClassLoader cls[], String name ) {
		essdeb.traceln(3,"loadAlgorClass __START("+name+")");
		int cnt = 0;
		Object obj = null;
		Class c = null;
		ClassLoader tcl = null;
		for( cnt = 0; cnt < cls.length; cnt++ ) {
			tcl = cls[cnt];
			essdeb.traceln(3,"loadAlgorClass ("+cnt+") tcl:"+tcl );
			if( tcl == null ) {
				essdeb.traceln(3, "loadAlgorClass ("+cnt+") CONTINUE tcl==NULL" );
				continue;
			}
			try {
				c = tcl.loadClass( name );
				essdeb.traceln(3, "loadAlgorClass ("+cnt+") c:"+ c );
				obj = c.newInstance();
				essdeb.traceln(3, "loadAlgorClass ("+cnt+") obj:"+ essdeb.clname(obj) );
				break;
			} catch( Exception ex ) {
				essdeb.traceln(3, "loadAlgorClass ("+cnt+") EXC: " + ex );
				essdeb.exceptionstack(3,ex);
			}

		}
		essdeb.traceln(3, "loadAlgorClass return:" + essdeb.clname(obj));
		return obj;
	}
}
