/*
 * Runs Java classes named on standard input against a native library. main takes three arguments:
 * a base directory, a number used as the suffix of two log files under base/tmp, and a trace
 * level. It sends standard output and error to those files, loads base/src/programs/libjavarpc.so
 * through a javarpc instance and calls rpcinit once. Each input line is then loaded as a class and
 * instantiated, its public doit(javarpc) method is invoked with that shared instance, and the
 * Integer result goes to rformexit. An exception inside the main try block ends the JVM with code
 * 1.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class runner {
	/**
	 * Only the lowest three bits are kept; any level of 1 or more turns on the timestamped trace
	 * lines in the error log.
	 */
	static int tracelevel = 0;
	static SimpleDateFormat ddate;
	static Date cd;
	static {
		// The single formatter is shared by every trace line, and each of those lines sets cd to
		// the current time before formatting it.
		ddate = new SimpleDateFormat("H:mm:ss.SSS");
		cd = new Date();
	}
	public static void main(String args[]) {
		String formlog = null, errlog = null, line = null;
		Object  tmpobject = null;
		String libbase = "/tmp/lulu.out";
		String libfile = "/tmp/lulu.err";
		Class tmpclass = null, javarpcclass = null;
		Object tmpobj = null;
		int x = 0;
		Method m = null;
		Object forwardargs[] = new Object[1];
		Class clobj[] = new Class[1];
		javarpc mrpc = null;

		// args[0] is the base directory that prefixes both log paths and the library path.
		libbase = (String) args[0];
try {
		// x first holds the log-file number; it is reused later for the rpcinit result and then
		// for each return code.
		x = Integer.parseInt((String) args[1]);

		tracelevel = Integer.parseInt((String) args[2]);
		// Example: 9 & 7 is 1 and -1 & 7 is 7, so the level always ends up between 0 and 7.
		tracelevel &= 7;

	// With base directory D and number 3, the logs are D/tmp/mxjrpc_form.3 for standard output and
	// D/tmp/mxjrpc.3 for errors.
	formlog = libbase + new String( "/tmp/mxjrpc_form." + x);
	errlog =  libbase +new String( "/tmp/mxjrpc." + x);

	// The stream is opened in append mode, so earlier runs' output is kept; the base/tmp directory
	// must already exist, or FileNotFoundException ends the run with code 1.
	PrintStream ofstream = 
		new PrintStream (new FileOutputStream(formlog, true));
	// From here on, whatever the doit classes write to System.out or System.err also lands in
	// these files, as does the final exception report.
	System.setOut(ofstream);

	PrintStream efstream = 
		new PrintStream (new FileOutputStream(errlog, true));
	System.setErr(efstream);

	if (tracelevel >= 1) { cd = new Date(); cd.setTime(System.currentTimeMillis()); System.err.println(ddate.format(cd) + " (" + "runner.jpp" + ":" + 72 + "): " + new String( "start main")); }
	if (tracelevel >= 1) { cd = new Date(); cd.setTime(System.currentTimeMillis()); System.err.println(ddate.format(cd) + " (" + "runner.jpp" + ":" + 73 + "): " + new String( "tracelevel: 0x") + Integer.toHexString(tracelevel)); }

	// The library has to be loaded before rpcinit, since it is the first native call.
	mrpc = new javarpc(libbase + new String( "/src/programs/libjavarpc.so"));

	InputStreamReader rd = new InputStreamReader(System.in); 
	BufferedReader brd = new BufferedReader(rd);

	x = mrpc.rpcinit();
	if (tracelevel >= 1) { cd = new Date(); cd.setTime(System.currentTimeMillis()); System.err.println(ddate.format(cd) + " (" + "runner.jpp" + ":" + 79 + "): " + new String( "rpcinit ") + x); }
	// Reads one fully qualified class name per line until standard input closes; each class runs
	// to completion before the next line is read.
	while ((line = brd.readLine()) != null) {
		if (tracelevel >= 1) { cd = new Date(); cd.setTime(System.currentTimeMillis()); System.err.println(ddate.format(cd) + " (" + "runner.jpp" + ":" + 82 + "): " + new String( "want load <") + line + ">"); }
		// The class must be on the classpath and, for newInstance, have an accessible no-argument
		// constructor.
		tmpclass = Class.forName(line);

		if (tracelevel >= 1) { cd = new Date(); cd.setTime(System.currentTimeMillis()); System.err.println(ddate.format(cd) + " (" + "runner.jpp" + ":" + 85 + "): " + new String( "class: ") + tmpclass); }
		tmpobj = tmpclass.newInstance();

		if (tracelevel >= 1) { cd = new Date(); cd.setTime(System.currentTimeMillis()); System.err.println(ddate.format(cd) + " (" + "runner.jpp" + ":" + 87 + "): " + new String( "instance: ") + tmpobj); }

		/* Klasse javarpc nur einmal ermitteln */
		if (javarpcclass == null) {
			// javarpc is resolved only once and kept for the doit lookup on every later class.
			try { javarpcclass = Class.forName(new String( "javarpc")); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); };
		}
		clobj[0] = javarpcclass;

		// getMethod finds only a public doit whose single parameter type is exactly javarpc;
		// without one, NoSuchMethodException ends the loop and the JVM with code 1.
		m = tmpclass.getMethod(new String( "doit"), clobj); 
		if (tracelevel >= 1) { cd = new Date(); cd.setTime(System.currentTimeMillis()); System.err.println(ddate.format(cd) + " (" + "runner.jpp" + ":" + 90 + "): " + new String( "mthod: ") + m); }

		forwardargs[0] = mrpc;

		// Every class receives the same mrpc instance; invoke boxes an int result into Integer,
		// any other result type raises ClassCastException, and an exception thrown inside doit
		// arrives wrapped in InvocationTargetException.
		tmpobject = (Integer) m.invoke(tmpobj, forwardargs); 

		if (tracelevel >= 1) { cd = new Date(); cd.setTime(System.currentTimeMillis()); System.err.println(ddate.format(cd) + " (" + "runner.jpp" + ":" + 93 + "): " + new String( "retcode: ") + tmpobject); }
		if (tracelevel >= 1) { cd = new Date(); cd.setTime(System.currentTimeMillis()); System.err.println(ddate.format(cd) + " (" + "runner.jpp" + ":" + 94 + "): " + new String( "retcode-class: ") + tmpobject.getClass()); }
		if (tracelevel >= 1) { cd = new Date(); cd.setTime(System.currentTimeMillis()); System.err.println(ddate.format(cd) + " (" + "runner.jpp" + ":" + 95 + "): " + new String( "retcode-class-name: ") + tmpobject.getClass().getName()); }

		x = ((Integer) tmpobject).intValue();

		if (tracelevel >= 1) { cd = new Date(); cd.setTime(System.currentTimeMillis()); System.err.println(ddate.format(cd) + " (" + "runner.jpp" + ":" + 98 + "): " + new String( "formexit: ") + x); }
		// The return code goes to the native side before the next class name is read.
		mrpc.rformexit(x);
	}

	if (tracelevel >= 1) { cd = new Date(); cd.setTime(System.currentTimeMillis()); System.err.println(ddate.format(cd) + " (" + "runner.jpp" + ":" + 101 + "): " + new String( "after readloop")); }
} catch (Exception e) {
	System.err.println(e);
	e.printStackTrace();
	System.exit(1);
}
	}
}
