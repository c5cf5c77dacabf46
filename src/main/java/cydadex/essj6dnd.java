/*
 * Handles drops by choosing one supported data flavor and uploading what was dropped. Dropped
 * files are uploaded one at a time. Any other content is first written to a temporary file, which
 * is uploaded and then deleted. bestmatch filters and ranks the offered flavors against the four
 * lookup tables. drop reads the data according to its runtime type and hands each file path to
 * sendonefile, which blocks until an upload response arrives. Every exit path calls notice or
 * notice2 to restore the cursor, and frame must be an essFrame, since every use casts it.
 */
package cydadex;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Drop target that uploads dropped files or dropped message text.
 */
public class essj6dnd implements DropTargetListener
{
	/**
	 * Each entry pairs an index with a string; a flavor is kept by bestmatch only if its primary
	 * type, subtype, class parameter and charset each equal some entry in the matching table.
	 */
	static sortedstring[] primary = 
		{ 
			new sortedstring(0, "message"), 
			new sortedstring(1, "application"),
			new sortedstring(2, "text")
		};
	static sortedstring[] sub = 
		{ 
			new sortedstring(0, "rfc822"), 
			new sortedstring(1, "uri-list"),
			new sortedstring(2, "x-java-file-list"),
			new sortedstring(3, "x-moz-message"),
			new sortedstring(4, "plain")
		};
	static sortedstring[] classes = 
		{ 
			new sortedstring(0, "java.lang.String"), 
			new sortedstring(1, "java.nio.ByteBuffer"),
			new sortedstring(2, "java.io.InputStream"), 
			new sortedstring(3, "java.io.Reader"),
			new sortedstring(4, "java.util.List")
		};
	/**
	 * Because bestmatch turns a missing charset into "", the first entry is what lets charset-less
	 * flavors through.
	 */
	static sortedstring[] charsets = 
		{ 
			new sortedstring(0, ""), 
			new sortedstring(1, "UTF-8"),
			new sortedstring(2, "ISO-8859-1"), 
			new sortedstring(3, "ISO-8859-15"),
			new sortedstring(4, "US-ASCII")
		};
	/**
	 * Static, so each constructor call overwrites it for all instances; sendonefile uses it to cut
	 * the base name from a path.
	 */
	static String filesep = "x";
	/**
	 * Held as Object but cast to essFrame at every use, so a drop before a proper frame is set
	 * throws.
	 */
	Object frame = null;

	/**
	 * The drag callbacks do nothing; acceptance is decided only in drop.
	 */
	public void dragEnter(DropTargetDragEvent dtde) 
	{
	}

	public void dragExit(DropTargetEvent dtde) 
	{
	}

	public void dragOver(DropTargetDragEvent dtde) 
	{
	}

	public void dropActionChanged(DropTargetDragEvent dtde) 
	{
	}

	/**
	 * FileOutputStream truncates an existing file; any failure prints the stack trace and ends the
	 * JVM with status 11, so the caller never gets back a failed stream.
	 */
	static PrintStream logfile(String log)
	{
		PrintStream ps = null;

		try 
		{
			File logfile = new File(log); 
			FileOutputStream fo = new FileOutputStream(logfile);	
			ps = new PrintStream(fo);

			if (ps == null)
			{
				System.err.println("no stream");
				System.exit(10);
			}
		}
		catch (Exception ii)
		{
			ii.printStackTrace();
			System.exit(11);
		}
		return ps;
	}

	/**
	 * Returns the top-ranked supported flavor, or null if none passes. For example, "text/plain;
	 * class=java.lang.String; charset=UTF-8" passes all four tables, while "text/html" is skipped
	 * at the subtype step. A flavor without a class parameter never passes, because equals(null)
	 * is false.
	 */
	static DataFlavor bestmatch(DataFlavor[] fl)
	{
		// Sized for the case where every flavor survives; it is trimmed later so that Arrays.sort
		// and mimecompare see no null slots.
		DataFlavor[] supported = new DataFlavor[fl.length];
		int suppend = 0;
		int pr = 0, su = 0, cl = 0, ch = 0;
		String cprim = null, csub = null, cclass = null, ccharset = null;

	essdeb.traceln(1, "IN");
		for (int i = 0 ; i < fl.length ; i++)
			essdeb.traceln(1, "flav: " + fl[i]);
	essdeb.traceln(1, "END\n");

		for (int i = 0 ; i < fl.length ; i++)
		{
			cprim = fl[i].getPrimaryType();
			csub = fl[i].getSubType();
			cclass = fl[i].getParameter("class");
			ccharset = fl[i].getParameter("charset");

			// Without this, equals(null) would fail and every flavor lacking a charset would be
			// skipped.
			if (ccharset == null)
				ccharset = "";

			essdeb.trace(1, "cprim <%s>, csub <%s>, cclass <%s>, ccharset <%s>\n",
				cprim, csub, cclass, ccharset);

			// The empty loop leaves pr at the matching entry or at primary.length; the same
			// pattern repeats for the other three tables, and a miss moves on to the next flavor.
			for (pr = 0 ; pr < primary.length && !primary[pr].val.equals(cprim) ; pr++) ;
			if (pr >= primary.length)
			{
				essdeb.traceln(1, "skip primary: " + cprim);
				continue;
			}

			for (su = 0 ; su < sub.length && !sub[su].val.equals(csub) ; su++) ;
			if (su >= sub.length)
			{
				essdeb.traceln(1, "skip sub: " + csub);
				continue;
			}

			for (cl = 0 ; cl < classes.length && !classes[cl].val.equals(cclass) ; cl++) ;
			if (cl >= classes.length)
			{
				essdeb.traceln(1, "skip class: " + cclass);
				continue;
			}

			for (ch = 0 ; ch < charsets.length && !charsets[ch].val.equals(ccharset) ; ch++) ;
			if (ch >= charsets.length)
			{
				essdeb.traceln(1, "skip charset: " + ccharset);
				continue;
			}
			supported[suppend++] = fl[i];
		}
		// Copies the first suppend kept flavors into an exactly sized array.
		DataFlavor[] xxx = supported;
		supported = new DataFlavor[suppend];
		for (int i = 0 ; i < suppend ; i++)
			supported[i] = xxx[i];
		xxx = null;

	essdeb.traceln(1, "START");
		for (int i = 0 ; i < suppend ; i++)
			essdeb.traceln(1, "supp: " + supported[i]);
	essdeb.traceln(1, "END\n");
	
		// The order comes from mimecompare; after sorting, index 0 is the flavor returned.
		Arrays.sort(supported, new mimecompare());

	essdeb.traceln(1, "AFTER SORT");
		for (int i = 0 ; i < suppend ; i++)
			essdeb.traceln(1, "supp: " + supported[i]);
	essdeb.traceln(1, "END\n");
		return (suppend > 0) ? supported[0] : null;
	}

	/**
	 * Returns the stored inx of the matching entry rather than its position, or -1 after a trace;
	 * getsub, getclass and getcharset do the same for their tables.
	 */
	static int getprimary(String s)
	{
		for (int i = 0 ; i < primary.length ; i++)
			if (primary[i].val.equals(s))
				return primary[i].inx;
		essdeb.trace(1, "primary <%s> not found\n", s);
		return -1;
	}

	static int getsub(String s)
	{
		for (int i = 0 ; i < sub.length ; i++)
			if (sub[i].val.equals(s))
				return sub[i].inx;
		essdeb.trace(1, "sub <%s> not found\n", s);
		return -1;
	}

	static int getclass(String s)
	{
		for (int i = 0 ; i < classes.length ; i++)
			if (classes[i].val.equals(s))
				return classes[i].inx;
		essdeb.trace(1, "class <%s> not found\n", s);
		return -1;
	}

	static int getcharset(String s)
	{
		for (int i = 0 ; i < charsets.length ; i++)
			if (charsets[i].val.equals(s))
				return charsets[i].inx;
		essdeb.trace(1, "charset <%s> not found\n", s);
		return -1;
	}

	/**
	 * Reads from the buffer's current position and advances it, so the buffer is consumed. Both
	 * read methods return -1 once nothing remains.
	 */
	public static InputStream newInputStream(final ByteBuffer buf) 
	{
		return new InputStream() 
		{
			public synchronized int read() throws IOException {
				if (!buf.hasRemaining()) {
				return -1;
				}
				// Masking maps the signed byte to 0..255, so a 0xFF byte is not mistaken for end
				// of stream.
				return buf.get() & 0xFF;
			}
			public synchronized int read(byte[] bytes, int off, int len) throws IOException 
			{
				if (!buf.hasRemaining()) {
					return -1;
				}
				// Read only what's left
				len = Math.min(len, buf.remaining());
				buf.get(bytes, off, len);
				return len;
			}
		};
	}

	/**
	 * Returns the part after the last separator, so "/a" gives "a".
	 */
	String basenameof(String fn, String fs)
	{
		// When the separator is absent, lastIndexOf gives -1 and the whole name is returned; with
		// "/" as the separator, "/tmp/x.txt" gives "x.txt".
		int lastsep = fn.lastIndexOf(fs);
		String bn = fn;

		if (lastsep >= 0)
			bn = fn.substring(lastsep+1);
		return bn;
	}

	/**
	 * Copies ordinary characters unchanged and decodes each run of %XX escapes as one byte array
	 * with the platform default charset, so multi-byte sequences such as "%C3%A9" decode together.
	 * Tracing "a%20b": 'a' is copied, "%20" becomes byte 32, then 'b' is copied, giving "a b". A
	 * bad hex pair returns "".
	 */
	String urldecoder(String s) 
	{
		int numChars = s.length();
		StringBuffer sb = new StringBuffer(
		numChars > 500 ? numChars / 2 : numChars);
		int i = 0;
		byte[] bytes = null;
		while (i < numChars) 
		{
			char c = s.charAt(i);
			switch (c) 
			{
				case '%':
				{
					try 
					{
						// Allocated once at the first '%': (numChars-i)/3 is the most escapes the
						// rest of the string can hold, and later runs refill it from pos 0.
						if (bytes == null)
							bytes = new byte[(numChars-i)/3];
						int pos = 0;

						// An escape needs two characters after the '%'; each pass consumes three
						// characters and peeks at the next one to see whether the run continues.
						while (((i+2) < numChars) && (c == '%')) 
						{
							bytes[pos++] = 
								(byte)Integer.parseInt(s.substring(i+1,i+3),16);
							i += 3;
							if (i < numChars)
								c = s.charAt(i);
						}

						// A trailing, incomplete byte encoding such as
						// "%x" yields an empty result

						if ((i < numChars) && (c == '%'))
						{
							return "";
						}

						sb.append(new String(bytes, 0, pos));
					}
					catch (Exception e) 
					{
						return "";
					}
					break;
				}

				default: 
				{
					sb.append(c);
					i++;
					break;
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Shows a wait cursor, picks a flavor, accepts the drop as a copy, and turns the data into a
	 * Reader or, for a Java file list, the first File's path. uri-lists and file lists go down the
	 * file path; message and plain text go through a temporary file. Any exception ends in the
	 * final catch, which reports failure.
	 */
	public void drop(DropTargetDropEvent dtde)
	{
		String filename = null;
		String basename = null;
		boolean isfilename = false;
		int act = 0;

		((essFrame)frame).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			Transferable tr = dtde.getTransferable();
			DataFlavor best = null;
			DropTargetDropEvent ndtde;

			essdeb.trace(1, "srcactions: 0x%x\n", dtde.getSourceActions());
			act = dtde.getDropAction();
			essdeb.trace(1, "dropaction: 0x%x\n", act);

			DataFlavor[] flavors = tr.getTransferDataFlavors();
			best = bestmatch(flavors);
			if (best == null)
			{
				notice(false, dtde);
				return;
			}
			dtde.acceptDrop(DnDConstants.ACTION_COPY);
			essdeb.traceln(1, "best: " + best);

			// From here on, notice and notice2 receive this rebuilt event, which carries
			// ACTION_COPY as its drop action.
			ndtde = new DropTargetDropEvent(dtde.getDropTargetContext(), dtde.getLocation(),
				DnDConstants.ACTION_COPY, dtde.getSourceActions(), dtde.isLocalTransfer());
			dtde = ndtde;

			// Fetched once to test the runtime type; each branch below fetches the data again for
			// the object it uses.
			Object xxx = tr.getTransferData(best);
			char[] buf = null;
			int len = 0;
			byte[] bytes = null;
			FileInputStream fin = null;
			Reader rs = null;
			InputStream is = null;

			String subtype = best.getSubType();

			essdeb.trace(1, "subtype: <%s>\n", subtype);
			// file lists are read until the end of the data
			if (subtype.equals("uri-list") || subtype.equals("x-java-file-list"))
				isfilename = true;

			if (xxx instanceof InputStream)
			{
				is = (InputStream)tr.getTransferData(best);
				// InputStreamReader uses the platform default charset, not the flavor's charset
				// parameter.
				rs = new InputStreamReader(is);
			}
			else
			if (xxx instanceof Reader)
			{
				rs = (Reader)tr.getTransferData(best);
			}
			else
			if (xxx instanceof ByteBuffer)
			{
				essdeb.traceln(1, "Bytebuffer");

				ByteBuffer bb = (ByteBuffer)tr.getTransferData(best);
				rs = new InputStreamReader(newInputStream(bb));
			}
			else
			if (xxx instanceof List)
			{
				essdeb.traceln(1, "list");

				List list = (List)tr.getTransferData(best);
				Object[] obj = list.toArray();
				for (int i = 0 ; i < obj.length ; i++)
				{
					essdeb.traceln(1, "[" + i + "] " + obj[i]);
					essdeb.traceln(1, obj[i].getClass().getName());
				}
				// only the first file of the list is used
				if ((obj.length > 0) && (obj[0] instanceof File))
				{
					filename = ((File)obj[0]).getPath();
					essdeb.traceln(1, "filename: " + filename);
					// A null reader with filename set sends control to the single-file branch
					// below.
					rs = null;
				}
			}
			else
			if (xxx instanceof String)
			{
				essdeb.traceln(1, "String: " + xxx);
				rs = new StringReader((String)xxx);
			}
			else
			{
				essdeb.traceln(1, "Sorry, don't know what to do with: " + xxx);
				notice(false, dtde);
				return;
			}
			essdeb.trace(1, "best; primary <%s>, subtype <%s>\n",
						best.getPrimaryType(), best.getSubType());
			if (best.getPrimaryType().equals("message") && best.getSubType().equals("rfc822"))
			{
				isfilename = false;
				essdeb.traceln(1, "isfilename: " + isfilename);
			}
			bytes = new byte[8192];
			buf = new char[8192];
			len = 0;
			// For example, an empty file list, or one whose first element is not a File, ends here
			// as a failure.
			if (rs == null && filename == null)
			{
				notice(false, dtde);
				return;
			}

find:		{
				if (isfilename)
				{
					int offs = 0;
					String filename2 = null;

					if (filename == null)
					{
						// The list is read until its end; a first read returning -1 throws here
						// and ends the drop in the outer catch.
						len = rs.read(buf);
						essdeb.traceln(1, "len: " + len);

						StringBuilder sbl = new StringBuilder(new String(buf, 0, len));
						// Keeps reading to end of input, so a list can span several 8192-char
						// reads.
						while ((len = rs.read(buf)) > 0)
							sbl.append(buf, 0, len);
						filename = sbl.toString();
						essdeb.trace(1, "file1 <%s>\n", filename);

						// Splitting on both CR and LF makes each line of the list one entry, even
						// with CRLF line endings.
						StringTokenizer st = new StringTokenizer(filename, "\n\r");
						while (st.hasMoreTokens())
						{
							filename = st.nextToken();
							essdeb.trace(1, "token file <%s>\n", filename);

							if (filename.equals(""))
								continue;

							// Only the scheme is stripped: "file:/home/a%20b.txt" becomes
							// "/home/a%20b.txt".
							if (filename.startsWith("file:"))
							{
								buf = filename.toCharArray();
								filename = new String(buf, 5, buf.length - 5);
							}
							else
							if (filename.startsWith("smb:"))
							{
								buf = filename.toCharArray();
								filename = new String(buf, 4, buf.length - 4);
							}

							filename = filename.trim();

							essdeb.trace(1, "trimmed file <%s>\n", filename);

							if (filename.equals(""))
								continue;

							// For uri-lists the decoded form is the fallback: "/home/a%20b.txt" is
							// tried as written first, then as "/home/a b.txt".
							if (best.getSubType().equals("uri-list"))
							{
								filename2 = urldecoder(filename);
								essdeb.trace(1, "after decode <%s>\n", filename2);
							}

							File f = new File(filename);
							if (!f.canRead())
							{
								essdeb.trace(1, "Cannot read <%s>\n", filename);
								filename = filename2;
								f = new File(filename);
								if (!f.canRead())
								{
									essdeb.trace(1, "Cannot read2 <%s>\n", filename);
									notice(false, dtde);
									return;
								}
							}
							// getCanonicalPath resolves ".." and symbolic links before the path is
							// uploaded.
							filename = f.getCanonicalPath();
							essdeb.trace(1, "canonical <%s>\n", filename);
							// Stops at the first failed upload; earlier files stay uploaded, and
							// notice2 only restores the cursor, so the visible message is the one
							// sendonefile set.
							if (!sendonefile(filename))
							{
								essdeb.trace(1, "loadup failed <%s>\n", filename);
								notice2(false, dtde);
								// we should cancel the transfer here...
								return;
							}
						}
					}
					else
					{
						// A path from a Java file list is only trimmed, never URL-decoded.
						filename = filename.trim();
						essdeb.trace(1, "file <%s>\n", filename);

						File f = new File(filename);
						if (!f.canRead())
						{
							essdeb.trace(1, "Cannot read <%s>\n", filename);
							notice(false, dtde);
							return;
						}
						filename = f.getCanonicalPath();
						essdeb.trace(1, "canonical <%s>\n", filename);
						if (!sendonefile(filename))
						{
							essdeb.trace(1, "loadup failed <%s>\n", filename);
							notice2(false, dtde);
							return;
						}
					}
				}
				else
				{
					String tmp = System.getProperty("java.io.tmpdir");

					essdeb.traceln(1, "tmpdir: " + tmp);

					// createTempFile picks a unique "essdnd…ess" name in java.io.tmpdir, so
					// concurrent drops don't collide.
					File of = File.createTempFile("essdnd", ".ess", new File(tmp));

					essdeb.traceln(1, "tempfile: " + of);

					// Written with the platform default encoding, whatever charset the dropped
					// text came in.
					OutputStreamWriter fs = new OutputStreamWriter
						(new FileOutputStream(of));

					essdeb.traceln(1, "BEGIN");
					try
					{
						// Stops at end of input; an IOException discards the temp file and fails
						// the drop.
						while ((len = rs.read(buf)) > 0)
						{
							essdeb.traceln(1, new String(buf, 0, len));
							fs.write(buf, 0, len);
							fs.flush();
						}
					}
					catch (IOException ioe)
					{
						fs.close();
						of.delete();
						throw ioe;
					}
					fs.close();
					essdeb.traceln(1, "END");

					// The result is saved first so that the temporary file is deleted after
					// sendonefile returns, whether or not the upload succeeded.
					boolean sent = sendonefile(of.getAbsolutePath());
					of.delete();
					if (!sent)
					{
						essdeb.trace(1, "loadup failed <%s>\n", filename);
						notice2(false, dtde);
						return;
					}
				}
			}
			// Reached only when no branch above returned early.
			notice(true, dtde);
		}
		catch (Exception e)	{ essdeb.traceln(1, "ex " + e); notice(false, dtde); }
	}

	/**
	 * System.getProperty can throw SecurityException under a security manager; that case yields ""
	 * instead.
	 */
	static String getfilesep()
	{
		try
		{
			return System.getProperty("file.separator");
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * Restores the default cursor and shows the text found for the key, or a built-in fallback,
	 * through essTypes.initErrorField. Success completes the drop. On failure it tries rejectDrop,
	 * and if that throws InvalidDnDOperationException it calls dropComplete(false) instead.
	 */
	void notice(boolean ok, DropTargetDropEvent e)
	{
		essdeb.traceln(1, "notice: " + ok);
		essdeb.called(1);
		((essFrame)frame).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		if (ok)
		{
			String text = ((essFrame)frame).getStringForKey(72237);
			if (text == null)
				text = "upload done";
			essdeb.trace(1, "text <%s>\n", text);
			essTypes.initErrorField((essFrame)frame, text, 2);
			e.dropComplete(true);
		}
		else
		{
			String text = ((essFrame)frame).getStringForKey(72238);
			if (text == null)
				text = "upload failed";
			essTypes.initErrorField((essFrame)frame, text, 1);
			try
			{
				e.rejectDrop();
			}
			catch (InvalidDnDOperationException ide)
			{
				e.dropComplete(false);
			}
		}
	}

	// notify quietly - but don't drop first.
	void notice2(boolean ok, DropTargetDropEvent e)
	{
		((essFrame)frame).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Returns false without uploading when the file exceeds apl.maxuploadsize, and also when
	 * essTypes.loadup fails. Otherwise it blocks on apl.uploadwaiter and reads apl.uploadresp: 0
	 * shows "upload done", and a positive value makes it return false. Each message gets the base
	 * name appended, for example "file too large: x.txt".
	 */
	boolean sendonefile(String filename)
	{
		boolean rc = true;
		String basename = basenameof(filename, filesep);
		String text = null;

		essdeb.trace(1, "sendonefile: <%s>\n", filename);

		File file = new File(filename);

		essdeb.trace(1, "len %d, max %d\n", file.length(), ((essFrame)frame).apl.maxuploadsize);
		if (file.length() > ((essFrame)frame).apl.maxuploadsize)
		{
			rc = false;
			text = ((essFrame)frame).getStringForKey(72239);
			if (text == null)
				text = "file too large";
			essdeb.traceln(1, "error: " + text);
			text += ": " + basename;
			essTypes.initErrorField((essFrame)frame, text, 2);
		}
		else
		{
			rc = essTypes.loadup(((essFrame)frame).apl, (essFrame)frame, 
				filename, basename, 2, false, null,
				true, "");
			essdeb.trace(1, "sendonefile: loadup <%s>, rc %s\n", 
					filename, rc ? "true" : "false");
			if (rc)
			{
				synchronized (((essFrame)frame).apl.uploadwaiter)
				{
					((essFrame)frame).apl.uploadresp = -1;

					try
					{
						essdeb.trace(1, "going towait\n");
						((essFrame)frame).apl.uploadwaiter.wait(0);

						essdeb.trace(1, "uploadresp %d\n", ((essFrame)frame).apl.uploadresp);

						if (((essFrame)frame).apl.uploadresp > 0)
							rc = false;

						if (((essFrame)frame).apl.uploadresp == 0)
						{
							text = ((essFrame)frame).getStringForKey(72237);
							if (text == null)
								text = "upload done";
						}
						else
						{
							text = ((essFrame)frame).getStringForKey(72238);
							if (text == null)
								text = "file too large";
						}
						text += ": " + basename;
						essdeb.traceln(1, "error: " + text);
						essTypes.initErrorField((essFrame)frame, text, 2);
					}
					catch (Exception ece)
					{
						essdeb.traceln(0, "sendonefile ece: " + ece);
						ece.printStackTrace();
					}
					((essFrame)frame).apl.uploadresp = 0;
				}
			}
			else
			{
				text = ((essFrame)frame).getStringForKey(72238);
				if (text == null)
					text = "upload failed";
				essTypes.initErrorField((essFrame)frame, text, 2);
			}
		}
		essdeb.trace(1, "sendonefile: ret %s>\n", rc ? "true" : "false");
		return rc;
	}

	/**
	 * Sets the shared static separator for all instances and keeps the frame, which must be an
	 * essFrame.
	 */
	public essj6dnd(Object f)
	{
		filesep = getfilesep();
		frame = f;
	}
}
