package cydadex;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class essFrame extends JFrame implements WindowListener
{
//upload -------------------------------------------------------------

long attdelay = 450000L;

// begin upload dirs var ---------------------------------
  Vector  ulfiles = new Vector ();
  Hashtable fflist = new Hashtable();

  Timer checkUploadTimer; 

  public File uploaddir;
  public File movedir;

  essHelpers fhelp;
  public boolean notblocked = true;
  public boolean maySended = true;
  public final essMaskPanel mpan = new essMaskPanel();
  public essFileCopyDialog fcpd;
  public essApplet apl;
  public boolean editStatus = false;
  boolean invalid = false;
  public essGoToDialog gotodi;
  essFrame chfrm = null;
  public essFrame prfrm = null;
  int childmasknum = 0;

/**
 * The arguments other than the owner frame are not passed on to the chooser dialog; callers get a
 * File[] or the string "OK".
 */
public Object showLocalFileChooser(File curdir,String title,String buttonText,int fsMode,boolean disableNewFolder)
{
  essdeb.traceln(1,"showLocalFileChooser __START disableNewFolder="+disableNewFolder);
  essFileChooserDialog fc = new essFileChooserDialog(this,this,1,false);
  fc.setModal(true);
  Object fcret = fc.showFileChooser(this);
  fc = null;
  if (fcret instanceof File[])
    return fcret;
  return "OK";
}

public void loadupFile(Object file,String fAbsName,String fName,int state,boolean manualupload)
{
  String msg = null;
  // A String file object comes from the chooser's non-selection "OK" return and means nothing to
  // upload.
  if (file instanceof String)
  {
    essdeb.traceln(3,"loadupFile BREAK file:"+file);
    return;
  }
   
  if (file instanceof File)
   {
    msg = essTypes.isValidFile((File)file,false);
    if (msg == null)
    {
      try
      {
        fName = ((File)file).getName();
        // If getCanonicalPath fails, fAbsName keeps its caller value (null from uploadFileAction),
        // so the upload falls through to the invalid-name message.
        fAbsName = ((File)file).getCanonicalPath();
      } 
      catch (IOException ioex) 
      { 
        essdeb.traceln(3,"loadupFile getCanonicalPath EXCEPTION: "+ioex); 
      }
    }
  }

  essdeb.traceln(3,"loadupFile fName["+fName+"] fAbsName["+fAbsName+"]");

   if (fAbsName != null && fName != null)
  {
    // The chooser is handed to loadup only when the object is an essFileChooser; plain File
    // objects and path strings pass null.
    if (!essTypes.loadup(apl,this,fAbsName,fName,state,manualupload,((file instanceof essFileChooser) ? (essFileChooser)file : null),false,""))
    {
      essdeb.traceln(3,"loadupFile loadup FAILED manualupload="+manualupload);
      msg = "upload failed.";
      // The entry is only added when missing, so a parked entry (state 3) is not reset to state 1
      // by a later failure.
      if (!fflist.containsKey(fAbsName))
        fflist.put(fAbsName,new invalidFile(fAbsName,1)); // to upload again
    }
  }
  else if (msg == null)
  {
    essdeb.traceln(3,"loadupFile loadup INVALID file names");
    msg = "Invalid upload file name.";
  }
   
  if (msg != null && manualupload)
  {
    if (fAbsName != null)
      msg = "File <"+fAbsName+"> : "+msg;
    essTypes.showmsg(null,msg,"File upload error",1);
  }   
}

void copyFileAction(String title)
{
  if (fcpd == null)
    fcpd = new essFileCopyDialog(this);
  fcpd.setTitle(title);
  fcpd.showFileChooser(this);
}

void uploadFileAction(String title,String btext,boolean toarchive)
{
  essTypes.initErrorField(this,null,-1);
  Object retobj = showLocalFileChooser(null,title,btext,0,true);
  essdeb.traceln(1,"uploadFileAction: "+retobj);
  essdeb.traceln(1,"uploadFileAction toarchive: "+toarchive);
  if (toarchive && retobj instanceof File[])
  {
    File[] fls = (File[])retobj;
    for (int i = 0;i < fls.length;i++)
    {
      essdeb.traceln(1,"uploadFileAction toarchive ["+i+"] file:"+fls[i]);
      if (fls[i] != null)
        loadupFile(fls[i],null,null,0,true);
    }
  }
}

public  boolean movefile(String curfile)
{
  essdeb.traceln(4,"movefile __START["+curfile+"]");
  boolean ret = false;
 String movedirname = null;
 File ff = null,nf = null;

  if (movedir != null)
  {
    ff = new File(curfile);
    if (ff.exists())
    {
      try 
      {
        movedirname = movedir.getCanonicalPath();
      }
      catch (IOException ioex) 
      { 
        essdeb.traceln(3,"movefile EXCEPTION:"+ioex);
        movedirname = null;
      } 
      if (movedirname != null)     
      {
        essdeb.traceln(9,"movefile movedirname["+movedirname+"]");
        // The separator is added here because getCanonicalPath returns the path without a trailing
        // separator.
        if (!movedirname.endsWith(essTypes.filesep))
          movedirname += essTypes.filesep;
        nf = new File(movedirname+ff.getName());
        ret = essTypes.renameto(ff,nf);
      }
    } 
  }

  essdeb.traceln(9,"movefile ff["+ff+"].exists="+(ff != null ? (ff.exists() ? "true" : "false") : "NULL"));
  essdeb.traceln(9,"movefile moved="+ret+" nf["+nf+"].exists="+(nf != null ? (nf.exists() ? "true" : "false") : "NULL"));
  
  return ret;
}

void initUploadDirs()
{
  essdeb.traceln(3,"initUploadDirs __START");
  // The upload directories are only used with write permission; without it no polling timer is
  // started.
  if (apl == null || apl.writeperm <= 0)
    return;
    
  String uldirname = fhelp.getStrPar("UPLOADDIR");
  String mvdirname = fhelp.getStrPar("MOVEDIR");
  
  essdeb.traceln(3,"initUploadDirs uldirname=["+uldirname+"] mvdirname["+mvdirname+"]");
  
  if ((uldirname != null && uldirname.length() > 0) &&
       (mvdirname != null && mvdirname.length() > 0))
  {
    try
    {
      if (!uldirname.endsWith(essTypes.filesep))
        uldirname = uldirname + essTypes.filesep;
      uploaddir = new File(uldirname);
      if (!uploaddir.exists())
        throw new Exception(uploaddir.getName()+" not exists");
      // Only read access is checked for the upload directory.
      if (!uploaddir.canRead())
        throw new Exception(uploaddir.getName()+" can not write");
      if (uploaddir != null)
      {
        if (!mvdirname.endsWith(essTypes.filesep))
          mvdirname = mvdirname + essTypes.filesep;
        movedir = new File(mvdirname);
        if (!movedir.exists())
          throw new Exception(movedir.getName()+" not exists");
        if (!movedir.canWrite())
          throw new Exception(movedir.getName()+" can not write");
      }
      
      // Both lists are cleared only after both directories are valid; if validation fails they
      // keep their contents.
      fflist.clear();
      ulfiles.clear();
    } 
    catch (Exception ue)
    {
      essdeb.traceln(3,"initUploadDirs loaddirs EXCEPTION:"+ue);
      // On any failure both directories are reset together; the timer still starts, but
      // checkupload does nothing while uploaddir is null.
      uploaddir = null; movedir = null;
    }       
  
    essdeb.traceln(3,"initUploadDirs uploaddir ["+uploaddir+"]");
    essdeb.traceln(3,"initUploadDirs   movedir ["+movedir+"]");

    // Fires on the Swing event thread every CHECKDELAY milliseconds, so checkupload and the upload
    // bookkeeping run on that thread.
    checkUploadTimer = new Timer(fhelp.getIntPar("CHECKDELAY"),
                        new ActionListener() 
                          { public void actionPerformed(ActionEvent e){ checkupload(); } });
    checkUploadTimer.start();
  } 
  else
   essdeb.traceln(3,"initUploadDirs INVALID VALUE uldirname["+uldirname+"] mvdirname["+mvdirname+"]");
}

public void checkupload()
{
  essdeb.traceln(3,"checkupload __START");
  String ufname = null;
  invalidFile invf = null;

  File fs[] = null;

   if (uploaddir != null && mpan != null && mpan.olduid >= 0)
   {
     // Polls the upload directory; each regular file is uploaded unless fflist holds an entry for
     // its canonical path whose retry delay (attdelay, 450000 ms = 7.5 minutes) has not yet
     // passed.
     fs = uploaddir.listFiles();
     essdeb.traceln(3,"checkupload fs.length="+(fs != null ? fs.length : -1));
     if (fs != null)
     for (int i = 0;i < fs.length;i++)
     {
       if (!fs[i].isFile())
       {
         essdeb.traceln(3,"checkupload notFile["+fs[i]+"]");
         continue;
       }
       try 
       {
         ufname = fs[i].getCanonicalPath();
       }
       catch (IOException ioex) 
       { 
         essdeb.traceln(3,"checkupload EXCEPTION: "+ioex);
         continue;
       } 
      
       invf = (invalidFile)fflist.get(ufname);       
       if (invf != null)
       {
         essdeb.traceln(3,"checkupload invf FOUND attdelay="+attdelay);
         // An entry younger than attdelay is skipped entirely, so a failed upload or move is
         // retried at most once per attdelay.
         if (System.currentTimeMillis() - invf.tst <= attdelay)
         {
           essdeb.traceln(3,"checkupload invf FOUND DELAY<attdelay");
           continue;
         }
         // State 2 means the upload succeeded but the move did not; only the move is retried, and
         // the entry is dropped once it succeeds.
         if (invf.todo == 2) // to move
         {
           essdeb.traceln(3,"checkupload invf to_move");
           if (movefile(ufname))
           {
             essdeb.traceln(3,"checkupload invf to_move OK");
             fflist.remove(ufname);
             continue; // next file
           }
           essdeb.traceln(3,"checkupload invf to_move FAILED");
           // Resetting the timestamp restarts the delay, so a file that keeps failing to move is
           // retried every attdelay rather than on every tick.
           invf.tst = System.currentTimeMillis();
           continue;
         }
         // State 3 files are left in place and skipped on every poll for as long as their entry
         // exists.
         if (invf.todo == 3) // to delete
         {
           essdeb.traceln(3,"checkupload invf to_delete ufname["+ufname+"]" );
           continue;
         }  // else - state == to_upload
         essdeb.traceln(3,"checkupload invf to_upload");
         // A state 1 entry is switched to 3 before the retry, so a file gets exactly one automatic
         // re-upload; if that fails too, loadupFile keeps the existing entry and the file stays
         // parked.
         invf.todo = 3;
       }
       
       essdeb.traceln(3,"checkupload call loadupFile: "+ufname);
       essdeb.traceln(3,"checkupload call loadupFile2: "+fs[i].getName());
       // Passing null as the file object makes loadupFile rely on the names given here and show no
       // message box, because manualupload is false.
       loadupFile(null,ufname,fs[i].getName(),0,false);
     }
   }

  essdeb.traceln(3,"checkupload __END");
}

/**
 * Consumes the oldest ulfiles entry with the server response resp, 0 meaning success, and records
 * follow-up work in fflist.
 */
public void movefirstfile(int resp)
{
 int invalState = 0;

  essdeb.traceln(3,"movefirstfile __START resp="+resp+" movedir["+movedir+"] ulfiles.size="+ulfiles.size());
  if (ulfiles.size() > 0)
  {
    String ximsg = "";
    Object obj = ulfiles.get(0);
 
    essdeb.traceln(3,"movefirstfile obj:"+essdeb.clname(obj));
    // Removed before processing, so every response consumes exactly one entry, matched to the
    // queue in FIFO order.
    ulfiles.remove(0);
 
    invalidFile invf = null;
    if (obj instanceof invalidFile)
    {
      invf = (invalidFile) obj;
      if (resp == 0)
      {
         if (invf.fich != null)
           invf.fich.updateAfterSuccess(invf);
         invalState = 3;
         ximsg = "Upload successful";
      }    
      else
      {
        ximsg = "Upload failed";
        invalState = 1;
      }
      
      ximsg += ":\n  source file<"+invf.name+">\n  target file<"+invf.tname+">";
      
      essTypes.showmsg(null,ximsg,"File upload status",invalState,invf.fich == null,
          invf.fich != null ? invf.fich.parent.chs : null, true);
    }
    else 
    {
      String filename = (String)obj;  
          
      if (resp == 0)
      {
        if (movedir != null)
        {
          if (!movefile(filename))
          {
            essdeb.traceln(3,"movefirstfile movefile failed SET invalState essconst.TO_MV");
            // State 2 lets checkupload retry the move after attdelay without uploading again.
            invalState = 2;
          }
        }
        else
        {
          essdeb.traceln(3,"movefirstfile movedir is NULL SET invalState essconst.TO_DL");
          // With no move directory the uploaded file stays in the upload directory; state 3 stops
          // checkupload from uploading it again.
          invalState = 3;
        }
      }
      else
      {
        essdeb.traceln(3,"movefirstfile resp>0 SET invalState essconst.TO_UL");
        // State 1 schedules one automatic retry of the upload after attdelay.
        invalState = 1;
      }
  
      if (invalState > 0)
      {
        essdeb.traceln(3,"movefirstfile fflist.put["+filename+"] invalState="+invalState);
        fflist.put(filename,new invalidFile(filename,invalState));
      }
    }
  }
}

Object[][] getinfo()
{
  essdeb.traceln(3,"essFrame getinfo __START");
  Vector list = new Vector();
  return fhelp.getInfoData(list);
}

public void MaySended(boolean state)
{
  essdeb.traceln(4,"MaySended __START("+state+")["+childmasknum+"]");
  maySended = state;
}

public void readRemoteConf(String essusname,String esswplace)
{

  if (apl == null)
  {
    essdeb.traceln(3,"readRemoteConf BREAK apl=NULL");
    return;
  }
  String mimeurlstr = fhelp.getStrPar("APPLET_MIMECGI");

  essdeb.traceln(3,"readRemoteConf __START mimeurlstr["+mimeurlstr+"] "+
                   "osUserName["+apl.osUserName+"] essusname["+essusname+"] "+
                   "esswplace["+esswplace+"] osName["+essTypes.osName+"]");

  String newurlstr = "";
  if (mimeurlstr == null)
  {
    essdeb.traceln(3,"readRemoteConf BREAK mimeurlstr=NULL");
    return; 
  }

  String exmsg = "";
  Exception rete = null;
  String line = null, page = "", tmppar ="";
  BufferedReader in = null;
  boolean ret = false;
  Thread timer = null;
  InputStream input = null;
  
  byte[] readBuffer = new byte[10*1024],b = new byte[1024];
  int i = 0, k = 0;
 
 try 
  {

    // A relative CGI path is resolved against the applet codebase, and the resolved URL is written
    // back so later reads find it absolute.
    if (!mimeurlstr.startsWith("htt"))
    {
      if (mimeurlstr.startsWith("/"))
      mimeurlstr = mimeurlstr.substring(1);

      mimeurlstr = apl.applet_codebase+mimeurlstr;
      
      fhelp.setValue("APPLET_MIMECGI",mimeurlstr,fhelp.getPrio("APPLET_MIMECGI"));
   }
    
    // Parameters are joined with '?' and each is URL-encoded, so a '?' inside a value cannot split
    // it.
    newurlstr = mimeurlstr +"?"+
           URLEncoder.encode(apl.osUserName,"ISO_8859-15")+"?"+
           URLEncoder.encode(essusname,"ISO_8859-15")+"?"+
           URLEncoder.encode(esswplace,"ISO_8859-15")+"?"+
           URLEncoder.encode(essTypes.osName,"ISO_8859-15");

    essdeb.traceln(3,"readRemoteConf newurlstr["+newurlstr+"]");
    apl.esock.openConnection(newurlstr,null,-1);
 
    essdeb.traceln(3,"readRemoteConf esock: "+apl.esock);
    input = apl.esock.getInputStream();
    essdeb.traceln(3,"readRemoteConf DataInputStream=="+input);
    // closes the connection if reading takes longer than 10 seconds
    timer = new Thread()
    {
       public void run()
         {
            try 
            {
            essdeb.traceln(3,"readRemoteConf timer run before sleep");
              sleep(10000);
            essdeb.traceln(3,"readRemoteConf timer run after sleep isInterrupted="+isInterrupted());
              if (!isInterrupted())
              {
                essdeb.traceln(3,"readRemoteConf timer run esock.close");
                apl.esock.close();
              }
            } catch (Exception ex) { essdeb.traceln(3,"readRemoteConf timer run EXC:"+ex); }
         }
    };  
    
    timer.start();
    // A read of 0 also ends the loop, just like end of stream (-1).
    while ((i = input.read(b)) > 0)
    {
      essdeb.traceln(9,"readRemoteConf read i="+i);
      // A reply larger than the 10 KB buffer is cut off at the last chunk that still fits, and the
      // truncated data is still parsed.
      if (k+i > readBuffer.length)
      {
         essdeb.traceln(3,"readRemoteConf read BREAK mime to long i="+i+" k="+k+" b.length="+readBuffer.length);
        break;
      }
      
      System.arraycopy(b,0,readBuffer,k,i);
      k += i;        
    }
    // Interrupting wakes the watchdog from sleep with an exception, so it never closes a
    // connection that is already finished.
    if (timer.isAlive() && !timer.isInterrupted()) // read finished, stop waiting
    {
      essdeb.traceln(3,"readRemoteConf readed timer.interrupt_1");
      timer.interrupt();
    }

    essdeb.traceln(3,"readRemoteConf readed k="+k);
    if (k <= 0) 
      throw new EssConnectionException("Empty file was received."); 

    essdeb.traceln(4,"readRemoteConf file:"+new String(readBuffer,0,k));
    ByteArrayInputStream bais = new ByteArrayInputStream(readBuffer,0,k);
    InputStreamReader isr = new InputStreamReader(bais);
    ret = fhelp.readConf(isr,null,5);
    apl.esock.close();
  } 
  catch (EssConnectionException ece) 
  {
    exmsg = "from url<"+newurlstr+">"; rete = ece; 
  } 
  catch (MalformedURLException mfe) 
  {
    exmsg = "Invalid URL <"+mimeurlstr+">"; rete = mfe;
  }
  catch (Exception e) 
  { 
    rete = e;
    exmsg = "from url<"+mimeurlstr+">";
  }

  if ((timer != null) && timer.isAlive() && !timer.isInterrupted())
  {
    essdeb.traceln(3,"readRemoteConf readed timer.interrupt_2");
    timer.interrupt(); // on error, stop waiting
  }

 // Any failure is shown in a modal dialog; fhelp.invalid is cleared only when no exception
 // occurred, whatever readConf returned.
 if (rete != null)
 {
   exmsg = "Cann not read remote mimeconfic for:"+
           "\nosUserName="+apl.osUserName+
           "\nessUserName="+essusname+
           "\nessWorkPlace="+esswplace+
           "\nosName="+essTypes.osName+"\n"+
           exmsg + "\n\n" + 
           (rete.getMessage() != null ?
            rete.getMessage() : rete.toString());
          
   javax.swing.JOptionPane.showConfirmDialog(null,
                                             exmsg,
                                             (apl.applet_title != null ? apl.applet_title : "Ess error message"), // titel
                                             JOptionPane.DEFAULT_OPTION,
                                             JOptionPane.ERROR_MESSAGE );

   essdeb.traceln(3,"readRemoteConf EXC: "+exmsg);
   essdeb.exceptionstack(3,rete);
   ret = false;   
 }
 else
   fhelp.invalid = false;

  essdeb.traceln(3,"readRemoteConf __END ret="+ret);
}

public void windowActivated(WindowEvent e) 
  { 
    essdeb.traceln(3,"essFrame WindowListener windowActivated __START");
    // While a child frame is visible, activating this frame passes focus to the child, so the
    // parent does not steal input.
    if (chfrm != null && chfrm.isVisible())
    { 
      essdeb.traceln(3,"essFrame WindowListener windowActivated chfrm.toFront");
      chfrm.toFront();  
      return; 
    }
    if (!editStatus)
    {
     // Focus is set later on the event queue so it runs after activation finishes; focus goes to
     // the go-to dialog when it is showing.
     if (notblocked && !isMenuBarPopupVisible())
      SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            if (gotodi != null && gotodi.isVisible())
            {
              essdeb.traceln(3,"WindowListener windowActivated setFocusInPanel Runnable gotodi");
              gotodi.tf.requestFocus();
            } 
            else if (chfrm == null)
            {
              essdeb.traceln(3,"WindowListener windowActivated setFocusInPanel Runnable setFocusInPanel");
              setFocusInPanel();
            }
          }
       });
       notblocked = true;
    }
    if (apl != null)
      apl.frmaktiv = true;
    setActivWindow(this);
  }

public void windowClosing(WindowEvent event)
  {
    essdeb.traceln(3,"essFrame WindowListener windowClosing __START");
      // A frame that has both a child and a parent ignores the close request, so nothing is saved
      // and it stays open.
      if (chfrm != null && prfrm != null) return;
      
      saveFieldsChanges(true,false);
      stop(null,3); 
  }

public void windowDeactivated(WindowEvent e)
{
 essdeb.traceln(3,"essFrame WindowListener windowDeactivated __START");
 
 setFocusBorderState(false);
 saveSelectedRow();
}


public void windowDeiconified(WindowEvent e) 
{
}

public void windowIconified(WindowEvent e) 
{ 
  essdeb.traceln(3,"essFrame WindowListener __windowIconified");

  saveSelectedRow();

  // A child frame is restored right away when iconified, so it cannot be minimized on its own.
  if (prfrm != null  &&
      Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.NORMAL))
    setExtendedState(Frame.NORMAL);
}

public void windowOpened(WindowEvent e) {}
public void windowClosed(WindowEvent e) {}

}
