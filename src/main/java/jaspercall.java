/*
 * Runs a JasperReports report from the command line and writes it as a PDF file. main passes the
 * command line to readParameters, which fills the shared static arguments table, then opens a JDBC
 * connection from the dbdriver, dburl, dbuser and dbpass entries. It compiles the infile when its
 * name ends in .xml and otherwise loads it as a ready report. fillParameters turns the optional
 * --parameters=name=value,... list into typed report parameters before the report is filled and
 * written to outfile. readParameters must run first, since every later step reads arguments, and
 * each failure ends the JVM with its own exit code.
 */
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperManager;
import net.sf.jasperreports.engine.JasperReport;

/** Aufrufachse jasper reports
 *
 */
public class jaspercall {
    /**
     * Holds the command-line options keyed by lowercased name; readParameters fills it and main
     * and fillParameters read it, so it only has content after readParameters has run.
     */
    private static Hashtable arguments =
        new Hashtable();

/** Die Parameter in den Report werden eingelesen 
 */
private static HashMap fillParameters(JasperReport jasperReportTemplate) {
	// Builds the name-to-value map handed to fillReport and ends the JVM with code 6 or 7 on bad
	// input instead of returning; x is shared by every loop below.
	int x=0;
    Object value = null;

    
	/* Sollen Parameter ermittelt werden ? */
	String parms = (String) arguments.get("parameters");

	JRParameter[] parameters = jasperReportTemplate.getParameters();
	HashMap hashmap = new HashMap(); /* -> converted parameters */

	int aviParams = 0, wantedParams = 0;
	Object paramType = null;

	/* Wieviele benoetigen wir ? */
	for (x=0; x<parameters.length; x++) {
		// Only parameters that are not system-defined count as wanted, because the report engine
		// supplies the system ones itself.
		if (parameters[x].isSystemDefined() == false)
			wantedParams++;
	}

	// Without a parameters argument nothing is added, so a report that declares its own parameters
	// fails the count check below and exits with 7.
	if (parms != null) {
    	// Example: --parameters=count=0x10,title=Sales splits into the pairs count=0x10 and
    	// title=Sales, so a value can hold neither a comma nor an equals sign.
    	StringTokenizer spl = 
			new StringTokenizer(parms, ",");
	
    	while (spl.hasMoreElements()) {
    		int found = 0;
			String parmName = null;
    		StringTokenizer splt = 
    			new StringTokenizer((String) spl.nextToken(), "=");

    		// StringTokenizer skips empty tokens, so a=b and a==b both give two tokens, while a=
    		// gives one and a=b=c gives three, and both of those end with exit code 6.
    		if (splt.countTokens() !=  2) {
    			System.out.println("parameters  wrong parameter syntax");
    			System.exit(6);
    		}
			
    		parmName = (String) splt.nextToken();
			String parmVal = (String) splt.nextToken();

			// Linear search by exact, case-sensitive name; break leaves x on the matching
			// parameter so the type lookup below reads the right entry.
			for (x=0; x<parameters.length; x++) {
				if (parameters[x].getName().equals(parmName)) {
					found = 1;
					break;
				}
			}
			// An unknown name only prints a message and is skipped; it neither stops the run nor
			// counts toward aviParams.
			if (found == 0) {
				System.out.println("Parameter " +parmName +
					" not found in Report " + 
						jasperReportTemplate.getName() + " from file " +
							arguments.get("infile"));
			} else {
				// The declared value class name of the matched report parameter chooses the
				// conversion below.
				paramType = parameters[x].getValueClassName();
				value = null;
				try {
					// parmVal is never null here because the pair had exactly two tokens.
					if (parmVal != null) {
						if (paramType.equals("java.lang.Integer")) {
							// decode accepts decimal, 0x or # hex and leading-zero octal, so
							// count=0x10 gives 16 and 010 gives 8; Long.decode and Short.decode
							// behave the same.
							value = Integer.decode(parmVal);
						} else if (paramType.equals("java.lang.Long")) {
							value = Long.decode(parmVal);
						} else if (paramType.equals("java.lang.Double")) {
							value = new Double(Double.parseDouble(parmVal));
						} else if (paramType.equals("java.lang.Float")) {
							value = new Float(Float.parseFloat(parmVal));
						} else if (paramType.equals("java.lang.Short")) {
							value = Short.decode(parmVal);
						} else if (paramType.equals("java.math.BigDecimal")) {
							value = new BigDecimal(parmVal);
						} else if (paramType.equals("java.lang.Boolean")) {
							// Only the text true, in any letter case, gives true; any other text
							// becomes false without an error.
							value = new Boolean(parmVal);
						} else if (paramType.equals("java.lang.Byte")) {
							value = new Byte(parmVal);
						} else if (paramType.equals("java.util.Date")) {
							// This Date(String) constructor throws IllegalArgumentException when
							// it cannot parse the text.
							value = new Date(parmVal);
						} else if (paramType.equals("java.sql.Time")) {
							// Time.valueOf and Timestamp.valueOf throw IllegalArgumentException on
							// a bad format; the catch below does not take it, so it reaches the
							// handler in main and gives exit code 4.
							value = Time.valueOf(parmVal);
						} else if (paramType.equals("java.sql.Timestamp")) {
							value = Timestamp.valueOf(parmVal);
						} else {
							// Any other declared class, java.lang.String included, receives the
							// raw text.
							value = parmVal;
						}
					}
				} catch (NumberFormatException e) {
					// Only NumberFormatException is handled here: it prints the name and type and
					// exits with 7.
					System.out.println("param: " + parmName +
						", type: " + paramType + ", " + e);
					System.exit(7);
				}
				// A name given twice keeps the last value and is counted once; system parameters are not counted.
				if (!hashmap.containsKey(parmName) && parameters[x].isSystemDefined() == false)
					aviParams++;
				// put overwrites, so for a name given twice the last value is the one passed to
				// the report.
				hashmap.put(parmName, value);
			}
    	}
    }

	/* Test, ob Paramaetererzahl reicht */
	if (aviParams < wantedParams) {
		// Example: a report with three user parameters where only a and b were given prints need:
		// 3 , have: 2 and then lists the missing one.
		System.out.println("some params missing in " + 
				jasperReportTemplate.getName() + ": need: " + wantedParams +
				" , have: " + aviParams);

		/* Zeige fehlende */
		for (x=0; x<parameters.length; x++) {
			// Values stored in the map are never null, so a null lookup means the name was never
			// given.
			if (parameters[x].isSystemDefined() == false &&
						hashmap.get(parameters[x].getName()) == null) {
				System.out.println("name: " + parameters[x].getName() + ", valueclass: " + parameters[x].getValueClassName());
			}
		}

		System.exit(7);
	}
			
	return (hashmap);
}





/** Lies Kommandozeilenparameter ein
 */
private static boolean readParameters(String[] args) {
	// Rebuilds arguments from args and reports whether all six required options are present; it
	// only prints, and the caller decides whether to exit.
	int x;
	boolean ret = true;
	String str[] = {
		   "dbdriver","dburl","dbuser",
	   		"dbpass","outfile","infile"
		};

		/* Zuerst liegen alle Paramter in der der hashmap vor */
        arguments.clear();
	    for (x=0; x<args.length; x++) {
			// Arguments that do not start with -- are ignored without a message.
			if (args[x].startsWith("--")) {
				String mArg = args[x].substring(2);
				// indexOf > 0 requires a non-empty name, so --=x and --flag are dropped; the name
				// is lowercased but the value is kept, so --DBUser=Admin stores dbuser -> Admin,
				// --a=b=c stores a -> b=c, and a repeated option keeps its last value.
				if (mArg.indexOf("=") > 0) {
					arguments.put(
			       		mArg.substring(0, mArg.indexOf("=")).toLowerCase(), 
			       		mArg.substring(mArg.indexOf("=") + 1));
				}
		    }
	   }

	   /* Test, welche wir benoetigen */
    	for (x=0; x<str.length; x++) {
    		// Every required name is checked, so all missing ones are printed, not just the first.
    		if (arguments.get(str[x]) == null) {
                System.out.println(str[x]+" missing");
    			ret = false;
    		}
    	}

	return ret;
}

public static void main(String[] args) {    
    Connection con = null;
	
	// Ends with exit code 1 and a usage text when any required option is missing.
	if (!readParameters(args)) {
		System.out.println("usage: java jaspercall [arguments]");
		System.out.println("");
		System.out.println("arguments: (--{argument}={parameter}");
		System.out.println("dbdriver    javaClass for DBConnect");
		System.out.println("dburl       connection String for DB");
		System.out.println("dbuser      user for DBConnect");
		System.out.println("dbpass      password for DBConnect");
		System.out.println("infile      input file");
		System.out.println("outfile     output file");
		/* Passwort nicht im Klartext ausgeben */
		Hashtable shown = new Hashtable(arguments);
		if (shown.get("dbpass") != null)
			shown.put("dbpass", "***");
		System.out.println(shown.toString());
	    System.exit(1);
	}

	
	Properties jprops = new Properties();

    try {
		// Properties is a Hashtable and rejects null values, but readParameters has already
		// ensured that dbuser and dbpass exist.
		jprops.put("user", arguments.get("dbuser"));
		jprops.put("password", arguments.get("dbpass"));
        // Loading and instantiating the driver class lets it register with DriverManager before
        // getConnection looks for a driver that accepts dburl.
        Class.forName((String) arguments.get("dbdriver")).newInstance();
        con = DriverManager.getConnection((String) arguments.get("dburl"), jprops);
    } catch (Exception ex) {
        System.out.println("jasperCall Database Exception occured: " + ex.getMessage());
        ex.printStackTrace();
        System.exit(2);
    }
    
	// Covers the case where no exception was raised but no connection came back.
	if (con == null) {
       	System.out.println("no DB-connection");
		System.exit(3);
	}

	try {
		JasperReport jasperReportTemplate = null;
		
		String infile = null;
		
		/* XML-Quelle kompilieren, sonst fertigen Report laden */
	    infile = (String) arguments.get("infile");
		// The check ignores letter case, so report.XML is compiled, and any other name is loaded
		// as an already compiled report.
		if (infile.toLowerCase().endsWith(".xml")) {
            jasperReportTemplate = JasperManager.compileReport(infile);
		} else {
            jasperReportTemplate = JasperManager.loadReport(infile);
		}

	// fillParameters is evaluated first as an argument and may exit with 6 or 7 before filling
	// starts; the open connection serves as the data source for the report's query.
	JasperManager.printReportToPdfFile(
		JasperManager.fillReport(jasperReportTemplate, 
			fillParameters(jasperReportTemplate), 
				con),	
			(String) arguments.get("outfile")
			);
	} catch (Exception e) {
        	System.out.println("jasperCall Exception occured: " + e.getMessage());
        	e.printStackTrace();
		System.exit(4);
    }

  	// Exit code 0 is reached only after the PDF has been written.
  	System.exit(0);
  }
}
