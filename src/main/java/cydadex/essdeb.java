/*
 * Tracing and temp-directory handling shared by the package. tmpandtrace creates a per-session
 * directory under java.io.tmpdir, opens a "trace" file in it and redirects System.err there, so
 * all later output of trace, traceln, exceptionstack, called and hexdump goes to that file. Those
 * methods print only when their level is at or below tracelevel, and trace and traceln prefix each
 * line with time, caller file and line, and thread name. A positive settracelevel or a
 * negative-level trace call clears deleteonexit, so removetmp then keeps the trace file while
 * removing the rest of the tree.
 */
package cydadex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

class essdeb 
{
	/**
	 * A call prints only when its lvl is at or below this, so at 0 only level 0 and negative calls
	 * print.
	 */
	static int tracelevel=0; // higher numbers -> more detailed
	/**
	 * Cleared by a positive trace level or any traced negative-level message, and never set back
	 * to true; removetmp passes it on as the deltrace flag of removedir.
	 */
	private static boolean deleteonexit=true; 
	private static File logfile=null;
	public static File tmpdir=null;
	
	/**
	 * Any existing file at the target name is deleted first so the rename can succeed; logfile
	 * only changes when renameTo succeeds, so on failure getlogfilename still reports the old
	 * path. Before tmpandtrace has run it only prints a note.
	 */
	static void setlogfilename(String name)
	{
		File newlog=new File(name);
		
		if (logfile==null) System.err.println("setlogfilename: no current logfile");
		
		if (newlog != null && logfile != null) 
		{
			newlog.delete();
			
			boolean b = logfile.renameTo(newlog); // move to new location and name
			
			if (!b)
			{
				System.err.printf("setlogfilename: cannot rename logfile form <%s> to <%s>\n", logfile.toString(), newlog.toString());
			}
			else logfile = newlog;
		}
	}
	
	/**
	 * Gives "STDERR" when tmpandtrace never set up a trace file.
	 */
	static String getlogfilename()
	{
		if (logfile != null)
		{
			try
			{
				return logfile.getAbsolutePath();
			}
			catch(Exception es)			
			{
				return logfile.toString();
			}
		}
		return "STDERR";
	}
	
	static void settracelevel(int t)
	{
		tracelevel = t;
		if (tracelevel>0) deleteonexit=false; // don't delete tmp and trace
	}
	
	static void removetmp()
	{
		if (tmpdir.equals(new File(System.getProperty("java.io.tmpdir")))) return; // shared temp dir, not ours to remove
		
		// A kept trace file also keeps its directory, since File.delete only removes empty
		// directories.
		removedir(tmpdir, deleteonexit);
	}
	
	/**
	 * Files are deleted before their directory so that the final dir.delete sees an empty
	 * directory.
	 */
	static void removedir(File dir, boolean deltrace) 
	{
		File[] list = dir.listFiles();
		
		for (int i=0; i<list.length; i ++)
		{
			if (list[i].isDirectory())
			{
				removedir(list[i], deltrace); // depth-first
			}
			else // the trace file is only deleted when deltrace is set
			{
				if (!list[i].getName().equals("trace") || deltrace) 
				{
					list[i].delete();
				}
			}
		}
		
		dir.delete();
	}
	
	static void tmpandtrace()
	{
		String tmp = System.getProperty("java.io.tmpdir");
		// The current millisecond count makes the name differ between sessions started at
		// different times.
		String name = tmp + "/esstmp" + System.currentTimeMillis();
		
		try
		{
			tmpdir=new File(name);
			
			if (tmpdir.exists())
			{
				removedir(tmpdir, true); // delete our tmp tree if it already exists
			}
			
			// On failure the shared temp dir is used; removetmp later recognizes it and deletes
			// nothing.
			if (!tmpdir.mkdirs()) // try to make our tmp tree
			{
				tmpdir=new File(tmp); // else use the temp dir at least
			}
			
			logfile=new File(tmpdir,"trace");
			
			// FileOutputStream truncates a trace file left in that directory.
			PrintStream ps=new PrintStream(new FileOutputStream(logfile));
			
			if (ps != null)
			{		
				System.setErr(ps); // redirect stderr to the trace file in this session's tmp tree
				
				System.err.println("Applet Startup: " + now());
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}	
	}
	
	static String now()
	{
		Date currentDate = new Date();
		// Pattern gives for example 9:05:07.042, with no leading zero on the hour.
		SimpleDateFormat dformat = new SimpleDateFormat("H:mm:ss.SSS");
		
		currentDate.setTime(System.currentTimeMillis()) ;
		
		return dformat.format(currentDate);
	}

	static void trace(int lvl, String frm, Object ... args)
	{
		if (lvl > tracelevel) return;
		
		if (lvl<0) deleteonexit=false; // keep trace and tmp even normal shutdown
		
		String d=now();

		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		
		String name= Thread.currentThread().getName();
		
		// ensure our next "system.err" stays together
		
		synchronized (System.err)
		{
			System.err.printf("%s ", d);

			System.err.print(stack[2].getFileName()+ "("+stack[2].getLineNumber()+")" +" "+ name+": "); //2 is the caller of trace()
			
			// The caller's format must end with %n, or a following traceln must finish the line.
			System.err.printf(frm, args); //NO NEWLINE!
		} 
	}

	/**
	 * frm is printed verbatim rather than used as a format string, so % signs appear literally.
	 */
	static void traceln(int lvl, String frm)
	{
		if (lvl > tracelevel) return;
		
		if (lvl<0) deleteonexit=false; // keep trace and tmp even normal shutdown

		String d=now();
		
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		
		String name= Thread.currentThread().getName();

		synchronized (System.err)
		{
			System.err.printf("%s ", d);
			
			System.err.print(stack[2].getFileName()+ "("+stack[2].getLineNumber()+")" +" "+ name+": ");  //2 is the caller of traceln()
			
			System.err.println(frm); //WITH NEWLINE!
		} 
	}

	/**
	 * After tmpandtrace this stack trace goes to the trace file, because printStackTrace writes to
	 * System.err.
	 */
	static void exceptionstack(int lvl, Exception ex)
	{
		if (lvl > tracelevel) return;

		ex.printStackTrace();
	}

	static void called(int lvl)
	{
		if (lvl > tracelevel) return;

		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		
		// Index 3 skips getStackTrace, called itself and its direct caller, naming the caller one
		// level further up.
		System.err.println("called from: "+stack[3].getFileName() + "(" + stack[3].getLineNumber() + ")");
	}

	/**
	 * Excludes controls 0 to 31, DEL 127 and 128 to 160, that is the C1 controls plus the
	 * non-breaking space.
	 */
	static boolean isprint(int i)
	{
		if ((i>=32)  && (i<127)) return true;  // ascii printables

		if ((i>160) && (i <=255)) return true; // Latin 1 printables

		return false;
	}


	/**
	 * Only the low 8 bits count: 300 becomes 300 & 255 = 44, giving "2c".
	 */
	static String tohex(int i)
	{
		byte b[]=new byte[2];

		byte hexdigs[]="0123456789abcdef".getBytes();

		i &= 255;
		b[1]='0';
		b[0]='0';
		b[0]=hexdigs[(i>>4)&0xF];
		b[1]=hexdigs[i&0xF];

		return (new String(b));
	}


	/**
	 * Each row shows a five-digit zero-padded offset, 16 hex bytes with a double space after the
	 * eighth, then the printable characters, with a dot for each non-printable one.
	 */
	public static void bytearraytohex(byte arr[], String t)
	{
		String cp="    ";
		String cp2="";
		byte b[]=new byte[1];

		if (t==null) t="";
		
		synchronized (System.err)
		{
			System.err.println("byteArray: " + t  + ": length " + ((arr!=null)?arr.length:0));
	
			if (arr != null) 
			{
				int i=0;
	
				for(i=0; i< arr.length; i++)
				{
					if ((i%16)==0) // start new "line"
					{
						if (i > 0) System.err.println(cp);
	
						cp2=Integer.toString(i);
						while(cp2.length()<5) cp2="0"+cp2;
						System.err.print(cp2+ ": ");
						cp="    ";
					}
					else if ((i%8)==0)  // extra white space every 8 bytes
					{
						System.err.print("  ");
					}
					else
					{
						System.err.print(" ");
					}
					System.err.print(tohex(arr[i]&0xFF));
	
					if (isprint(arr[i]&0xFF))
					{
						b[0]=arr[i];
						cp += new String(b);
					}
					else
					{
						cp += ".";
					}
				}
	
				// Pads a short last row so the character column lines up: a full row's hex part is
				// 48 characters, and with 4 bytes (11 characters) the loop adds 12 × 3 spaces plus
				// one at offset 24, which is 37.
				if ((i%16)!=0) // complete last line with dummy entries
				{
					while((i%16)!=0)
					{
						cp = "   " + cp;
						if ((i%8)==0) cp = " " + cp;
						i++;
					}
	
					System.err.println(cp);
				}
				else System.err.println(cp);
			}
			System.err.println("bytearray end");
		} 
	}

    public static void hexdump(int lvl, byte []data, String title)
    {
        if (lvl > tracelevel) return;

        bytearraytohex(data, title);
    }

	public static String clname(Object o)
	{
		return (o!=null) ? o.getClass().getName() : "NULL";
	}

	/**
	 * Codes with no case, such as 1 or 25, map to "sd_unknown".
	 */
	public static String sdcom(int com)
	{
		switch (com)
		{
			case 0: return "sd_ldata";
			case 2: return "sd_newcon";
			case 3: return "sd_ok";
			case 4: return "sd_parms";
			case 5: return "sd_popupclose";
			case 6: return "sd_highdel";
			case 7: return "sd_applc";
			case 8: return "sd_sfieldchk";
			case 9: return "sd_sfieldres";
			case 10: return "sd_jump";
			case 11: return "sd_remove";
			case 12: return "sd_helper";
			case 13: return "sd_chksum";
			case 14: return "sd_javareq";
			case 15: return "sd_maxrows";
			case 16: return "sd_getlic";
			case 17: return "sd_rellic";
			case 18: return "sd_hasfollow";
			case 19: return "sd_fieldpos";
			case 20: return "sd_geterr";
			case 21: return "sd_settitle";
			case 22: return "sd_session";
			case 23: return "sd_countlics";
			case 24: return "sd_keepalive";
			case 26: return "sd_submaskpos";
			case 27: return "sd_proto";
			case 28: return "sd_update";
			case 29: return "sd_delfpos";
			case 30: return "sd_getdir";
			case 31: return "sd_checkfile";
			case 35: return "sd_message";
			case 36: return "sd_checkpw";
			case 38: return "sd_image";
			case 39: return "sd_upload";
			case 40: return "sd_uploadend";
			case 41: return "sd_delete";
			case 42: return "sd_scale";
			case 43: return "sd_ping";
			case 44: return "sd_goto";
			case 45: return "sd_gotow";
			case 46: return "sd_userdefs";
			case 47: return "sd_begintrans";
			case 48: return "sd_commit";
			case 49: return "sd_rollback";
			case 50: return "sd_requestmultimedia";
			case 51: return "sd_sganttcfg";
			case 52: return "sd_tabstamp";
			case 53: return "sd_number";
			case 54: return "sd_interface";
			case 55: return "sd_sinterface";
			case 56: return "sd_end";
			default: return "sd_unknown";
		}
	}


    /**
     * Characters 0 to 32 are printed by name, followed by their backslash escape in parentheses
     * where one exists, so "a\tb" prints as "aHT (\t)b"; every other character is printed as is.
     */
    static void strexpander(String s)
    {
        String [] cnames=
        {
            "NUL","SOH","STX","ETX",
               "EOT","ENQ","ACK","BEL",
            "BS","HT","LF","VT",
               "FF","CR","SO","SI",
            "DLE","DC1","DC2","DC3",
               "DC4","NAK","SYN","ETB",
            "CAN","EM","SUB","ESC",
               "FS","GS","RS","US", "SPACE"
        };

        String [] cnames2=
        {
            null,null,null,null,
               null,null,null,"\\a",
            "\\b","\\t","\\n","\\v",
               "\\f","\\r",null,null,
            null,null,null,null,
               null,null,null,null,
            null,null,null,null,
               null,null,null,null,null
        };
        
        String x=null;

        for (int i=0; i< s.length(); i++)
        {
            char c=s.charAt(i);

            if (c <= 32)
            {
                System.err.printf("%s", cnames[c]);

                x=cnames2[c];
                if (x!=null) System.err.printf(" (%s)",x);
            }
            else
            {
                System.err.print(c);
            }
        }
        System.err.println("");
    }

}
