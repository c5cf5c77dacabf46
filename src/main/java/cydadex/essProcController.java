/*
 * Runs one external program or viewer in its own thread and follows it to the end. The constructor
 * sorts its loosely typed arguments into a frame, a file or reference parameter, and a MIME type,
 * audio flag or editor field. run calls progaction, which registers the controller in the frame's
 * jobs and starts a process in one of three ways: a search through apppatharr, showMimeBrowser, or
 * a plain exec. It then drains the process streams, optionally waits, stores output and reports,
 * and finally calls remove, which deletes files, deregisters and notifies. tointerrupt may destroy
 * the process from another thread, and editorActionListener reloads an editor field when its file
 * changes.
 */
package cydadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.Timer;
import javax.swing.text.JTextComponent;

class essProcController extends Thread
{
	/**
	 * Separators handed to essTypes.getMinIndex together with url to derive the application name
	 * in progaction.
	 */
	final String arr[]={" ", "\t" , ";" };
	essApplet papl=null;
	essFrame pfrm=null;
	Process proc=null;
	File file=null;
	String mime=null;
	String url=null;
	Object self=null;
	int rmfiles=0;
	boolean toshow=true;
	boolean interr=false;
	int waitopt = 0;
	String docid = null;
	boolean towait=false;
	int msknum=-1;
	essFPar refpar=null;
	essFPar progpar=null;
	essField field=null;
	/** for updating in essconst.C_EDITOR */
	Timer edtimer=null;
	/**	true if used as audio	*/
	private boolean ismulti=false;

	/**
	 * frm is either an essFrame or an essFPar whose frm becomes pfrm. f is a File (kept in file
	 * and used as the thread name) or an essFPar (kept in refpar). m decides which of mime, towait
	 * or field is set.
	 */
	public essProcController(Object frm, Object f, Object m, String u, int waitoptin, String docidin)
	{		
		super((f != null && f instanceof File) ? ((File)f).getName() : "NoName");
		// ? : f instanceof: ist wenn uninitialisiert oder gelöscht allweil false!
		if(frm instanceof essFrame)
			pfrm=(essFrame)frm;
		else
		{
			progpar=(essFPar)frm;
			pfrm=progpar.frm;
		}

		if(f != null)
		{
			if(f instanceof File)
				file = (File)f;
			else if(f instanceof essFPar)
				refpar = (essFPar)f;
		}
		if(m instanceof Object[])
		{
			// The first array element is the MIME type, and ismulti makes progaction switch
			// pfrm.curraudio's icon state off before the start and on again at the end.
			mime = (String)((Object [])m)[0];
			ismulti=true;
		}
		else if(m instanceof String)
			mime = (String)m;
		else if(m instanceof Boolean)
			towait=((Boolean)m).booleanValue();
		else if(m instanceof essField)
		{
			field=(essField)m;
			// The field keeps this controller as its external editor until progaction detaches it
			// after the process ends.
			field.exteditor=this;
		}
		url = u;
		if(pfrm != null && pfrm.apl != null)
		{
			// rmfiles later decides both whether remove deletes file and whether tointerrupt
			// destroys the process.
			rmfiles = pfrm.apl.removetmpfiles;
			papl = pfrm.apl;
		}
		waitopt = waitoptin;
		// This runs after the m branches, so towait always ends up following waitoptin, including
		// when m was a Boolean.
		towait = waitoptin != 0;
		docid = docidin;
		essdeb.traceln(3, "essProcController docid: " + docid);
		essdeb.traceln(3, "essProcController <init> pfrm=>"+(pfrm != null)+
			" progpar=>"+(progpar != null)+" refpar=>"+(refpar != null)+
			" file=>"+(file != null)+
			" url[" + url + "] mime[" + mime + "] towait=" + towait+
			" ismulti="+ismulti);
	}

	public void run()
	{
		progaction();
	}

	/**
	 * Returns the text after the last fs, or fn unchanged when fs is absent; for example
	 * "/tmp/a/b.txt" with "/" gives "b.txt".
	 */
	String basenameof(String fn, String fs)
	{
		int lastsep=fn.lastIndexOf(fs);
		String bn=fn;
		if(lastsep >= 0)
		{
			bn = fn.substring(lastsep+1);
		}
		return bn;
	}

	/**
	 * Returns false when no process could be started or an error was recorded, otherwise true.
	 */
	public boolean progaction()
	{
		essdeb.traceln(3, "essProcController run __START((" + getName() + 
			")mime[" + mime + "], url[" + url + "])");
		boolean ret=true;
		self=this;
		Runtime r = Runtime.getRuntime();
		String com=null;
		Exception exception = null;
		Object retobj = null;
		String applic=null;
		String text = "", msg ="";
		String excmsg=null;
		boolean valueok=false;
		JTextComponent jtk=null;
		String args[]=null;
		String basename = null;
		
		if(pfrm != null)
		{
			// The job entry is taken out again only by remove, after a normal end with file null.
			pfrm.jobs.add(this);
			essdeb.traceln(4, "essProcController run pfrm.jobs.size="+ pfrm.jobs.size());
			// Without a file, url is a command line, and the program is searched for along the
			// applet's application paths.
			if(file == null)
			{
				msg = pfrm.getStringForKey(11366, url);
				pfrm.mpan.errnodel++;
				essTypes.showmsg(pfrm, msg, null, 2);
				msg=null;
				pfrm.setcursortype(3);
				String appname=null, tok=null;
				essdeb.traceln(4, "essProcController apppatharr.length="+
					(pfrm.apl.apppatharr != null ? pfrm.apl.apppatharr.length : -1)); 
				appname=essTypes.getMinIndex(arr, url);			
				// The pass with j == -1 tries url unchanged, with tok and applic null. Each later
				// pass prefixes one apppatharr entry, so with entry "/opt/bin", appname "ed" and
				// url "ed x", applic is "/opt/bin/ed" and tok is "/opt/bin/ed x".
				for(int j=-1; pfrm.apl.apppatharr==null||j < pfrm.apl.apppatharr.length; j++)
				{
					// args is rebuilt on every pass because args[0] is prefixed in place below.
					args=essTypes.getArguments(url, null);
					if(j == -1)
					{
						essdeb.traceln(4, "essProcController j[" + j + "]");
						tok=applic=null;
					}
					else
					{
						tok=pfrm.apl.apppatharr[j];
						essdeb.traceln(4, "essProcController j[" + j + "] path tok[" + tok + "]");
						if(!tok.endsWith("/"))
						{
							applic=tok+"/"+appname;
							if(args != null && args.length > 0)
								args[0]=tok+"/"+args[0];
							tok=tok+"/"+url;
						}
						else
						{
							applic=tok+appname;
							if(args != null && args.length > 0)
								args[0]=tok+args[0];
							tok=tok+url;							
						}
						essdeb.traceln(4, "essProcController j[" + j + "] path_&_appl tok[" + tok + "]");
						essdeb.traceln(4, "essProcController j[" + j + "] args[0] [" +
							(args != null && args.length > 0 ? args[0] : null) + "]");
					}
					retobj=tostart(args, tok, applic);
					// Either a missing application (null) or a failed exec moves the loop on to
					// the next path entry, and the first Process ends the search.
					if(retobj == null || retobj instanceof Exception)
						exception = new Exception(url);
					else if(retobj instanceof Process)
					{
						proc = (Process)retobj;
						exception = null;
						break;
					}
					// With apppatharr null the loop condition never turns false, so this break is
					// what ends the loop after the single unprefixed try.
					if(j == -1 && (pfrm.apl.apppatharr == null || essTypes.isglobpath(url)))
						break;
				}
			}
			else
			{
				if(mime != null)
				{
					essdeb.traceln(4, "essProcController start showMimeBrowser: " + url);
					if(ismulti && pfrm.curraudio != null)
						pfrm.curraudio.setSSIconState(false);
					// The viewer gets !towait, and the returned Process may be null, which leads
					// to the error branch below.
					proc = pfrm.showMimeBrowser(mime, url, !towait);
				}
				else
				{
					essdeb.traceln(3, "essProcController only exec");
					try
					{
					essdeb.traceln(3, "essProcController before exec");
					essdeb.traceln(3, "essProcController System.err:"+System.err);
					essdeb.traceln(3, "essProcController System.out:"+System.out);
					essdeb.traceln(3, "essProcController  System.in:"+System.in);
						// With a file but no MIME type, url itself is executed as one command
						// string.
						proc = r.exec(url);
					essdeb.traceln(3, "essProcController after exec"); 
					}
					catch(Exception e)
					{
						essdeb.traceln(3, "essProcController EXCEPTION: "+ e);
						proc=null;
					}				
				}
			}
		}
		else
		{
			essdeb.traceln(3, "essProcController run ERROR pfrm==NULL");
			exception = new Exception(url);
		}
		essdeb.traceln(3, "essProcController after exec proc:" + proc);
		essdeb.traceln(3, "essProcController refpar:" + 
			(refpar != null ? refpar.sprint() : "NULL"));

		if(proc != null)
		{
			// stderr is drained in its own thread whether or not the output is waited for
			Thread th = new Thread(new Runnable(){
				// The runnable keeps its own reference because progaction sets proc to null when
				// it finishes, possibly while this thread still reads.
				Process pr = proc;
				public void run()
				{
					essdeb.traceln(3, "essProcController Thread[" + getName() + "_ERR_STR"+
						"] run __START");
					readString(pr.getErrorStream(), "Error");
					essdeb.traceln(3, "essProcController Thread[" + getName() + "_ERR_STR"+
						"] run __END");
				}
			},getName()+"_ERR_STR");
			th.start();
			// Only with a reference parameter and waiting is stdout read here, to its end before
			// waitFor, and passed to setValue. Otherwise stdout is drained in the background and
			// valueok is true.
			if(refpar != null && towait)
			{
				text = readString(proc.getInputStream(), "Input");
				essdeb.traceln(4, "essProcController run InputStream text[" + text + "]");
				valueok=essTypes.setValue(refpar, text);
			}
			else
			{
				valueok=true;
				th = new Thread(new Runnable(){
					Process pr = proc;
					public void run()
					{
						essdeb.traceln(3, "essProcController Thread[" + getName() + "_INP_STR"+
							"] run __START");
						readString(pr.getInputStream(), "Input");
						essdeb.traceln(3, "essProcController Thread[" + getName() + "_INP_STR"+
							"] run __END");
					}
				}, getName()+"_INP_STR");
				th.start();
			}
			try
			{
				essdeb.traceln(3, "essProcController run BEFORE_waitFor");
				if(towait)
				{
					File urlfile = new File(url);
					urlfile.length();
					urlfile=null;
					essdeb.traceln(3, "waitfor");
					proc.waitFor();
					essdeb.traceln(3, "after waitfor");
					urlfile = new File(url);
					// waitopt above 2 hands url and its base name to essTypes.loadup once the
					// program has exited.
					if(waitopt > 2)
					{
						basename=basenameof(url, "/");
						essTypes.loadup(
							pfrm.apl, pfrm, url, 
							basename, waitopt, false, null,
							false, docid);
					}
					if(pfrm != null)
					{
						essdeb.traceln(3, "essProcController run AFTER_waitFor setGPVisible(false)");
						pfrm.procContrRun = null;
						pfrm.setGPVisible(false);
					}
					// toshow is false after tointerrupt, so an interrupted run skips the exit
					// report and the field update.
					if(toshow)
					{
						msg=pfrm.getStringForKey(11367, url, String.valueOf(proc.exitValue()));
						if(file == null)
						{
							// For command-line starts the message with url and the exit value is
							// shown.
							pfrm.mpan.errnodel += 2;
							essTypes.showmsg(pfrm, msg, null, 2);
						}
						if(valueok && refpar != null && refpar.obj != null)
						{
							if(refpar.place != null && 
								pfrm.mpan.par == refpar.place)
							{
								pfrm.setFocObj(refpar.obj);
							}
							// A null result means the field did not accept the value; this is only
							// traced.
							if(null == refpar.sendField(refpar.fieldnum, 
								false, null, new Boolean(true), -1, false))
							{
								// NOK (illegale Eingabe) ...
								essdeb.traceln(3, "essProcController run CALL_sendField FAILED");
							}
						}
						else if(!valueok)
						{
							// valueok is false only when setValue rejected the output. The message
							// built here replaces the generic one in the error block below, but it
							// is shown only when file is null.
							exception = new Exception(url);
							excmsg=pfrm.getStringForKey(11368,(refpar != null ? refpar.title : ""));
						}
					}
				}
			}
			catch(InterruptedException ie){
				// An interrupted wait is only traced, and the cleanup below still runs.
				essdeb.traceln(3, "essProcController run INFO_EXCEPTION:"+ie);
			}			
		}
		else
		{
			// Without a process, an exception is made sure of so that a command-line start gets
			// its error message.
			if(exception == null)
				exception = new Exception(url);
			essdeb.traceln(4, "essProcController run exception:"+exception);
			ret=false;
			if(pfrm != null)
				pfrm.setcursortype(0);
			essdeb.traceln(3, "essProcController run proc==NULL");
		}
		if(ismulti && pfrm.curraudio != null)
		{
			pfrm.curraudio.setSSIconState(true);
			pfrm.curraudio=null;
		}
		if(edtimer != null)
			edtimer.stop();
		if(exception != null)
		{
			// Error messages are shown only for command-line starts. When file is set, the failure
			// shows only in the returned false.
			if(file == null && pfrm != null)
			{
				if(excmsg == null)
					excmsg=pfrm.getStringForKey(11365,exception.getMessage());
				essdeb.traceln(3, "essProcController run exception:("+excmsg+")");
				pfrm.mpan.errnodel++;
				essTypes.showmsg(pfrm, excmsg, null, 1);			
			}
			ret=false;
		}
		if(field != null)
		{
			essdeb.traceln(3, "essProcController essconst.C_EDITOR");
			// Loads the file's final contents into the editor component, then sends the field and
			// detaches the controller from it.
			readEditor();
			if(jtk != null)
				jtk.setEnabled(true);
			if(field.par != null)
				field.par.sendField(field.par.fieldnum, 
					false, new Boolean(true), true, -1, false);
			field.exteditor=null;
		}	
		if(!ret && pfrm != null)
			pfrm.setcursortype(0);
		// Must come before the notifies below. remove decides file deletion and job removal from
		// interr, which tointerrupt may have set from another thread.
		remove(interr);
		proc = null;
		if(interr)
		{
			// Wakes one thread waiting on procsyncer once the interrupted run has cleaned up.
			synchronized(pfrm.procsyncer)
			{
				pfrm.procsyncer.notify();
				essdeb.traceln(3, "essProcController run procsyncer.notify");
			}
		}
		essdeb.traceln(3, "essProcController run __END ret="+ret);
		if(towait && pfrm != null)
		{
			essdeb.traceln(3, "essProcController run_END setGPVisible(false)");
			pfrm.procContrRun=null;
			pfrm.setGPVisible(false);
			pfrm.setcursortype(0);
		}
		return ret;
	}

	/**
	 * Returns 1 when the process was destroyed, 2 when a process is still set and the thread is
	 * alive, and 3 otherwise. When rmfiles is 2 and the field is not of ftype 58, nothing is
	 * destroyed and interr is reset, so progaction's cleanup takes the normal-end path.
	 */
	public int tointerrupt()
	{
		essdeb.traceln(3, "essProcController tointerrupt __START(this.name["+getName()+"])");
		interr=true;
		toshow=false;
		if(rmfiles != 2 || (field != null && field.par != null && field.par.ftype == 58))
		{
			essdeb.traceln(3, "essProcController tointerrupt process TO_destroyed");
			// The local copy guards against progaction setting proc to null between the check and
			// destroy.
			Process p = proc;
			if(p != null)
			{
				p.destroy();
				essdeb.traceln(3, "essProcController tointerrupt process after destroy");
				return 1;
			}
		}
		else
		{
			interr=false;
			essdeb.traceln(3, "essProcController tointerrupt process NOT_destroyed");
		}
		essdeb.traceln(3, "essProcController tointerrupt proc="+(proc!=null)+
			" this.isAlive="+isAlive());
		return (proc == null || !isAlive()) ? 3 : 2;
	}

	/**
	 * The file is deleted after an interrupt unless rmfiles is 2, after a normal end only when
	 * rmfiles is 1, and always for an editor field of ftype 58. For example, a normal end with
	 * rmfiles 0 keeps the file, so file stays non-null and the job is not removed from jobs.
	 */
	private void remove(boolean interrapted)		
	{
		essdeb.traceln(3, "essProcController remove __START(interrapted="+
			interrapted+", rmfiles="+rmfiles+", this.name["+getName()+"])");
		if(file != null && (
			(interrapted && rmfiles != 2) || 
			(!interrapted && rmfiles == 1) ||
			(field != null && field.par != null && field.par.ftype == 58)))
		{
			essdeb.traceln(3, "essProcController TO_delete file:"+file);
			// file becomes null only when the delete succeeded and the file is really gone, which
			// also enables the jobs removal below.
			if(file.delete() && !file.exists())
			{
				essdeb.traceln(3, "essProcController file.deleted (file.exists="+file.exists()+")");
				file = null;
			}
			else
				essdeb.traceln(3, "essProcController file.delete FAILED");
		}
		if(self != null && pfrm != null && !interrapted && file == null)
		{			
			essdeb.traceln(3, "essProcController before jobs.remove jobs.size="+pfrm.jobs.size());
			pfrm.jobs.remove(self);
			// self is cleared so the job is removed at most once.
			self=null;
			essdeb.traceln(4, "essProcController after remove jobs.size="+pfrm.jobs.size());
		}
		if(!interrapted && pfrm != null)
		{
			synchronized(pfrm.pcsyncher)
			{
				essdeb.traceln(3, "essProcController pcsyncher.notify");
				// Every run that is not interrupted wakes one thread waiting on pcsyncer.
				pfrm.pcsyncher.notify();
			}
		}
	}

	/**
	 * Converts '/' to the platform separator in tok, args[0] and appname. Returns null when
	 * appname is given but is not an existing regular file, which lets the caller try the next
	 * path. Otherwise it execs the args array if present, else the tok string, and returns a
	 * Process, or an Exception carrying tok when exec fails.
	 */
	private Object tostart(String[] args, String tok, String appname)
	{
		essdeb.traceln(4, "essProcController tostart __START(args("+(args != null ? args.length : -1) +")["+
			essTypes.argsToStr(args)+ "] tok[" + tok + "] appname[" + appname + "]");
		Object ret=null;
		File tmpfile=null;
		Runtime r = Runtime.getRuntime();

		if(tok != null && !essTypes.filesep.equals("/"))
			tok=tok.replace('/', essTypes.filesep.charAt(0));
		if(args != null && args.length > 0)
			args[0]=args[0].replace('/',essTypes.filesep.charAt(0));

		if(appname != null)
		{
			if(!essTypes.filesep.equals("/"))
			{
				appname=appname.replace('/', essTypes.filesep.charAt(0));
				essdeb.traceln(4, "essProcController tostart appname[" + appname + "]");
			}
			tmpfile=new File(appname);
			essdeb.traceln(4, "essProcController tostart tmpfile: "+tmpfile);
			if(!tmpfile.exists() || !tmpfile.isFile())
			{
				essdeb.traceln(4, "essProcController tostart CONTINUE tmpfile:"+
					(tmpfile.exists() ? (tmpfile.isDirectory() ? "Is Directory" : "") : "No Exists"));
				return null;
			}
		}
		try
		{
			if(args != null)
			{
				essdeb.traceln(3, "essProcController tostart before exec args["+essTypes.argsToStr(args)+"]");
				ret = r.exec(args);
			}
			else
			{
				essdeb.traceln(3, "essProcController tostart before exec tok["+tok+"]");
				ret = r.exec(tok);
			}
		}
		catch (Exception ex)
		{
			essdeb.traceln(3, "essProcController tostart EXCEPTION for["+tok+"] args["+essTypes.argsToStr(args)+"]: "+ex);
			ret = new Exception(tok != null ? tok : "<application name missing>");
		}
		r=null;
		return ret;		
	}

	/**
	 * Reads until end of stream and joins the lines with "\n" without a trailing newline, so
	 * "a\nb\n" yields "a\nb". On an IOException the text read so far is returned.
	 */
	private String readString(InputStream is, String type)
	{
		String line, text = "";
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			while ((line = in.readLine()) != null)
			{
				text += (text.length() == 0?"":"\n") + line;
			}
			in.close();				
		}
		catch (IOException osex)
		{
			essdeb.traceln(3, "readString " + type + "Stream INFO_EXCEPTION: " + osex);
		}
		essdeb.traceln(3, "readString " + type + " return:\n" + text);
		return text;	
	}

	/**
	 * Reads the whole file into a buffer sized by file.length and sets it as the component's text,
	 * decoded with the platform default charset. Returns false when file, field or component is
	 * missing, or when reading fails.
	 */
	public boolean readEditor()
	{
		JTextComponent jtk = null;
		boolean ret=false;
		if(file != null && field != null)
		{
			essdeb.traceln(3, "essProcController essconst.C_EDITOR file==OK");
			FileInputStream br = null;
			byte [] buf = null;
			if(jtk == null)
				jtk = field.getJTComponent();
			if(jtk != null)
			{
				try
				{	
					buf = new byte[(int)file.length()];						
					br = new FileInputStream(file);
					br.read(buf);
					jtk.setText(new String(buf));
					ret=true;
				}
				catch(IOException ioex)
				{
					essdeb.traceln(3, "essProcController essconst.C_EDITOR EXCEPTION:"+ioex);
					essdeb.exceptionstack(3, ioex);
				}
				if(br != null)
				{
					try{br.close();}
					catch(Exception anyex)
					{essdeb.traceln(3, "essProcController essconst.C_EDITOR ENY_EXCEPTION:"+anyex);}
				}
			}
			else
				essdeb.traceln(3, "essProcController essconst.C_EDITOR jtk is NULL");
		}
		return ret;
	}

	/**
	 * Takes the file's modification time at construction, so pc.file must be non-null then. On
	 * each action it reloads the editor when that time has advanced, and it interrupts the
	 * controller and stops edtimer when the file is gone or the reload fails.
	 */
	class editorActionListener implements ActionListener
	{
		long lt = 0L;
		essProcController pc=null;
		
		public editorActionListener(essProcController p)
		{
			pc=p;
			lt=pc.file.lastModified();
		}

		public void actionPerformed(ActionEvent e)
		{
			essdeb.traceln(4, "editorActionListener actionPerformed __START");
			if(pc.file == null)
			{
				// pc.file becomes null once remove has deleted the file.
				essdeb.traceln(3, "editorActionListener actionPerformed TOINTERRUPT file==NULL");
				alinterrupt();
			}
			else 
			{
				// Only a strictly newer timestamp triggers a reload, so an unchanged file is not
				// re-read.
				if(lt < pc.file.lastModified())
				{
					lt = pc.file.lastModified();
					if(!pc.readEditor())
					{
						essdeb.traceln(3, "editorActionListener actionPerformed TOINTERRUPT readEditor()=>FALSE");
						alinterrupt();
					}
				}
			}
		}
		private void alinterrupt()
		{
			pc.tointerrupt();
			if(pc.edtimer != null)
				pc.edtimer.stop();
		}
	}
}
