/*
 * Builds a non-modal dialog that places a local chooser (lfch) next to the inherited server
 * chooser (fchooser), with a checkbox that switches the first button between upload and download.
 * PrChAction handles the button the user picks. It shows a confirmation that lists sources and
 * targets, then checks the typed paths with checkDirAndFile and either asks the server chooser to
 * check a file or directory or passes control to checkFileAction. runState, runPath, runFile,
 * runFileType and runFileMode are shared by these three methods and carry the result of a path
 * check from one step to the next. LoUpFiles/loupFile and DoLoFiles/doloFile do the transfers:
 * uploads hand canonical names to the frame, and downloads register an essFileObserver and send
 * message type 38.
 */
package cydadex;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

class essFileCopyDialog extends essFileChooserDialog
{
    /**
     * Local side of the dialog, created in createOptionPane; the server side is the inherited
     * fchooser.
     */
    essFileChooser lfch;
    /**
     * Three button labels set by initstrings: index 0 is upload, 1 is download, 2 is close;
     * PrChAction tells them apart with equals, so the labels must stay distinct.
     */
    String[] myoptions;
    /**
     * Unchecked selects upload, checked selects download; toggling it rebuilds the option buttons.
     */
    JCheckBox    isdload;
    TitledBorder lbrd, rbrd, sbrd;

    public essFileCopyDialog(essFrame frm)
    {
        super(null,frm,2,true);
        // Non-modal, so the frame stays usable while the dialog is open.
        setModal(false);
    }

    /**
     * Order matters here: the checkbox and all three borders must exist before initstrings sets
     * their texts, and initstrings must run before getOpts reads myoptions.
     */
    protected void createOptionPane()
    {
        sbrd =
            new TitledBorder(BorderFactory.createEtchedBorder()
                           , "Copy direction");
        isdload = new JCheckBox();
        isdload.addActionListener(
            new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    // Replacing the options swaps only the first button; selectInitialValue then
                    // gives focus to the pane's initial button again.
                    op.setOptions(getOpts());
                    op.selectInitialValue();
                }
            }
        );
        // Starts unchecked, so the first getOpts call below yields the upload and close labels.
        isdload.setSelected(false);
        JPanel chbPanel = new JPanel(new BorderLayout());
        chbPanel.setBorder(sbrd);
        chbPanel.add(isdload,BorderLayout.WEST);

        lfch = new essFileChooser(frm,this,false,true);
        lbrd = 
            new TitledBorder(BorderFactory.createEtchedBorder()
                                 , "Client");
        lfch.setBorder(lbrd);
        Container globPanel = new JPanel();
        globPanel.setLayout(new BorderLayout());
        // rbrd is retitled and refonted later; it is the border of the server chooser.
        rbrd = 
            new TitledBorder(BorderFactory.createEtchedBorder()
                                 , "Server");
        fchooser.setBorder(rbrd);
        // The server chooser is placed EAST and the local chooser CENTER, so the local side takes
        // whatever width remains.
        globPanel.add(fchooser,BorderLayout.EAST);
        globPanel.add(lfch,BorderLayout.CENTER);
        globPanel.add(chbPanel,BorderLayout.SOUTH);
        initstrings();
        Object[] opts = getOpts();

        // Two buttons only; opts[0], the transfer button, is the initial value.
        op = new JOptionPane(globPanel,
                                JOptionPane.PLAIN_MESSAGE,
                                JOptionPane.DEFAULT_OPTION,
                                null, /*icon*/
                                opts,
                                opts[0]);
    }

    /**
     * Always returns two labels, the transfer direction followed by close; for example, with the
     * box checked it returns {myoptions[1], myoptions[2]}.
     */
    private Object[] getOpts()
    {
        if (isdload.isSelected())
            return new Object[]{myoptions[1], myoptions[2]};
        else
            return new Object[]{myoptions[0], myoptions[2]};
    }

//----------------------------------------------------------------------
    Object currValue = "notdef";
    /**
     * Check type passed to sendCheckfileMsg; -1 means no type has been chosen, and uploads to a
     * directory replace it with fchooser.dirDef.
     */
    int    runFileType = -1;
    /**
     * Check mode passed to sendCheckfileMsg; reset to 6 on each action, set to 2 for uploads and
     * -1 for downloads.
     */
    int    runFileMode = 6;
    /**
     * 0 means the next checkFileAction call validates the paths first; 1 means a path has already
     * been split into runPath/runFile and the next call sends the check-file message.
     */
    int    runState;
    String runPath     = null;
    String runFile     = null;


    /**
     * Runs when the option pane's value changes and dispatches on the label chosen. For upload or
     * download it builds a summary, asks for OK/Cancel, and then validates. Any other value closes
     * the dialog. A non-empty error from any branch is shown once at the end.
     */
    protected void PrChAction(PropertyChangeEvent event)
    {
        currValue = event.getNewValue();
        essdeb.traceln(3,"essFileCopyDialog PrChAction __START "
                          +"newValue[" + currValue + "]");
        // Clears the run fields so that nothing from an earlier action carries over into this one.
        runState = 0;
        runPath = null;
        runFile = null;
        runFileType = -1;
        runFileMode = 6;
        int ret=-1;
        String msg = null;
        String ldir = lfch.getPath();
        String rdir = fchooser.getPath();
        String lfile = lfch.getFileName();
        String rfile = fchooser.getFileName();
        String lbtxt = lfch.getBaseText();
        String rbtxt = fchooser.getBaseText();

        essdeb.traceln(3,"essFileCopyDialog PrChAction\n"
                          +"     ldir[" + ldir + "]\n    lfile[" + lfile + "]\n    lbtxt[" + lbtxt + "]\n"
                          +"     rdir[" + rdir + "]\n    rfile[" + rfile + "]\n    rbtxt[" + rbtxt + "]");
        if (currValue.equals( myoptions[0] )) {
            File [] sfs = lfch.getSelFiles();
            msg = "UPLOAD\n"
                  + "local directory: <"+ldir+">  ";
            // A non-null array means a multi-selection; null entries are left out of the summary.
            if (sfs != null) {                              // MULTI SEL
               for (int i=0; i < sfs.length; i++)
                  if (sfs[i] != null)
                     msg += "\n  source file: <" + sfs[i] + ">  ";
               msg += "\n"
                 + "\ntarget directory: <"+rdir+">  ";
            } else {                                        // SINGL SEL
               msg += "\n"
                 + "source file: <"+lfile+">  ";
               // Empty typed text on the server side means the target is shown as a directory
               // only; otherwise the remote directory and file are both listed.
               if (rbtxt.length() == 0) {
                  msg += "\n"
                   + "\ntarget directory: <"+rdir+">  ";
               } else {
                  msg += "\n"
                 + "\nremote directory: <"+rdir+">  ";
                  msg += "\n"
                 + "target file: <"+rfile+">  ";
               }
            }
            ret = frm.showEssConfirmDialog(this, msg, "File upload"
                                                  , JOptionPane.OK_CANCEL_OPTION);
            essdeb.traceln(3,"essFileCopyDialog PrChAction UPLOAD\n"
                           + msg);
            msg = null;
            // Only OK continues; for OK_CANCEL_OPTION the OK result equals YES_OPTION.
            if (ret != JOptionPane.YES_OPTION) {
               essdeb.traceln(3,"essFileCopyDialog PrChAction UPLOAD CANCEL_OPTION");
               return;
            } else
            if (sfs != null) {                              // MULTI SEL
               essdeb.traceln(3,"essFileCopyDialog PrChAction UPLOAD"
                               +" MULTI_SEL sfs.length=" + sfs.length);
               msg = lfch.isValidFileSel();
               // Setting rfile to the remote directory makes the test at the end of this branch
               // treat a multi-selection upload as going to a directory.
               rfile=rdir;
            } else {                                        // SINGL SEL
               msg = checkDirAndFile(ldir,lfile,lbtxt,true);
               // checkDirAndFile may have set runState to 1 for the local side; it is cleared so
               // the remote check in checkFileAction starts from its first pass.
               runState = 0;
               essdeb.traceln(3,"essFileCopyDialog PrChAction UPLOAD checkDirAndFile="
                               + ((msg == null)?"OK":((msg.length() > 0)?"FAILED":"CONTINUE")) );
               if (msg == null) {
                  // Reloads the local chooser at the split directory; on success its base text is
                  // set to the split file name.
                  if (! lfch.loadFiles(runPath)) {
                     msg = "File loadup aborted: invalid source directory <"
                             + runPath + ">";
                  } else {
                     lfch.fbase.setText(runFile);
                  }
               }
            }
            // Both null and an empty string mean "go on"; a non-empty string is an error and falls
            // through to the error dialog.
            if (msg == null || msg.length() == 0) {
                 runFileMode = 2;
                 // When the target equals the remote directory, that directory is checked directly
                 // with type dirDef; otherwise checkFileAction validates the remote name, with
                 // runFileType still at -1.
                 if (rdir.length() > 0 && rdir.equals(rfile)){
                    essdeb.traceln(3,"essFileCopyDialog PrChAction UPLOAD sendCheckfileMs");
                    runFileType=fchooser.dirDef;
                    fchooser.sendCheckfileMsg(runFileType,runFileMode);
                 } else {
                    essdeb.traceln(3,"essFileCopyDialog PrChAction UPLOAD checkFileAction");
                    msg = checkFileAction(runFileType,runFileMode,false, false);
                 }
            }
        } else
        if (currValue.equals( myoptions[1] )) {
            essdeb.traceln(3,"essFileCopyDialog PrChAction DOWNLOAD");
            // A non-null array means several remote rows are selected; null rows are left out of
            // the summary.
            chRow [] srs = fchooser.getSelRows();
            msg = "DOWNLOAD:\n"
                  + "remote directory: <"+rdir+">  ";
            if (srs != null) {                         // MULTI SEL
               for (int i=0; i < srs.length; i++)
                  if (srs[i] != null)
                     msg += "\n  source file: <" + srs[i].fname + ">  ";
               msg += "\n"
                 + "\ntarget directory: <"+ldir+">  ";
            } else {                                   // SINGL SEL
               msg += "\n"
                 + "source file: <"+rfile+">  ";
               // Empty local typed text means the download targets the local directory only;
               // otherwise the local directory and file are both listed.
               if (lbtxt.length() == 0) {
                  msg += "\n"
                   + "\ntarget directory: <"+ldir+">  ";
               } else {
                  msg += "\n"
                 + "\nlocal directory: <"+ldir+">  ";
                  msg += "\n"
                 + "target file: <"+lfile+">  ";
               }
            }
            ret = frm.showEssConfirmDialog(this, msg, "File download"
                                                  , JOptionPane.OK_CANCEL_OPTION);
            essdeb.traceln(3,"essFileCopyDialog PrChAction DOWNLOAD\n"
                           + msg);
            msg = null;
            if (ret != JOptionPane.YES_OPTION) {
               essdeb.traceln(3,"essFileCopyDialog PrChAction CANCEL_OPTION");
               return;
            }
            // Downloads start with type and mode -1; for a multi-selection checkFileAction
            // replaces them with dirDef and 2.
            runFileType = -1;
            runFileMode = -1;
            msg = checkFileAction(runFileType,runFileMode,true,(srs != null));
        } else
        {
            essdeb.traceln(3,"essFileCopyDialog PrChAction SET_INVISIBLE");
            setVisible(false);
            essTypes.closeDialogs(chs);
        }
        if (msg != null && msg.length() != 0)
            frm.showEssErrorDialog(this, msg, "Error");
    }

    /**
     * Validates the server-side path in two passes, driven by runState. With runState 0, a null
     * result from checkDirAndFile means the path was split: it requests a listing of runPath,
     * returns null and leaves runState at 1. A non-empty result is returned as the error. An empty
     * result moves straight to the second pass, which resets runState and sends the check-file
     * message with fity/fimo.
     */
    public String checkFileAction(int fity,int fimo, boolean isdownload
                                 , boolean ismultsel)
    {
        essdeb.traceln(3,"essFileCopyDialog checkFileAction "
                          +"__START runState=" + runState);
        String msg = null;
        String ldir = lfch.getPath();
        String rdir = fchooser.getPath();
        String lfile = lfch.getFileName();
        String rfile = fchooser.getFileName();
        String lbtxt = lfch.getBaseText();
        String rbtxt = fchooser.getBaseText();

        essdeb.traceln(3,"essFileCopyDialog checkFileAction:\n"
                        +"     ldir[" + ldir + "]\n    lfile[" + lfile + "]\n    lbtxt[" + lbtxt + "]\n"
                        +"      rdir[" + rdir + "]\n    rfile[" + rfile + "]\n    rbtxt[" + rbtxt + "]");
        if (runState == 0) {
           if (isdownload && ismultsel) {
                 essdeb.traceln(3,"essFileCopyDialog checkFileAction"
                                 +" isdownload_&&_ismultsel");
                 // A multi-selection download skips path validation: the empty message leads
                 // directly to the check with dirDef and mode 2.
                 msg = "";
                 fity=fchooser.dirDef;
                 fimo=2;
           } else {
                 msg = checkDirAndFile(rdir,rfile,rbtxt,isdownload);
                 essdeb.traceln(3,"essFileCopyDialog checkFileAction checkDirAndFile="
                                + ((msg == null)?"OK":((msg.length() > 0)?"FAILED":"CONTINUE")) );
           }
           if (msg == null) {
              fchooser.sendGetdirMsg(runPath,true);
              return null;
           } else
           if (msg.length() > 0) {
              essdeb.traceln(3,"essFileCopyDialog checkFileAction ELSE");
              return msg;
           }
           // Empty means "continue", so it is cleared to null before the check message is sent.
           msg = null;
           runState=1;
        }
        if (runState == 1) {
           essdeb.traceln(3,"essFileCopyDialog checkFileAction runState==1"
                           +" sendCheckfileMsg");
           // Reset before sending, so the next call starts with validation again.
           runState = 0;
           fchooser.sendCheckfileMsg(fity,fimo);
        }
        return msg;
    }

    /**
     * Returns an error text, an empty string or null. Download is rejected when the file equals
     * the directory or ends with "/". Typed text without "/" that differs from the file name gives
     * "" (continue). Otherwise it splits a name at its last "/" into runPath and runFile and
     * returns null. For example, cfile "/d/sub/a.txt" with cbtxt "sub/a.txt" gives runPath
     * "/d/sub/" and runFile "a.txt".
     */
    String checkDirAndFile(String cdir,String cfile,String cbtxt
                          ,boolean isdownload)
    {
                 essdeb.traceln(3,"essFileCopyDialog checkDirAndFile cdir[" + cdir + "] cfile[" + cfile + "]"
                                 +" cbtxt[" + cbtxt + "] isdownload=" + isdownload);
                 int ind = -1;
                 String msg = null;
                 // A file name equal to the directory, or ending in "/", means a directory rather
                 // than a file is selected.
                 if (isdownload && ((cdir.length() > 0 && cdir.equals(cfile))
                                     || cfile.endsWith("/"))){
                     essdeb.traceln(3,"essFileCopyDialog checkDirAndFile IF_1");
                     msg = "File download aborted: source file is not selected.";
                 } else
                 if (!cfile.equals(cbtxt)
                     && (ind = cbtxt.lastIndexOf("/"))<0
                    )
                 {
                          essdeb.traceln(3,"essFileCopyDialog checkDirAndFile ELSE");
                          msg = "";
                 } else
                 {
                          essdeb.traceln(3,"essFileCopyDialog checkDirAndFile IF_2");
                          String tmpstr;
                          // ind >= 0 means the typed text holds a "/", so the full file name is
                          // split; otherwise the typed text itself is split.
                          if (ind >= 0) {
                             essdeb.traceln(3,"essFileCopyDialog checkDirAndFile IF_2.1");
                             tmpstr = cfile;
                          } else {
                             essdeb.traceln(3,"essFileCopyDialog checkDirAndFile IF_2.2");
                             tmpstr = cbtxt;
                          }
                          // Set before the split, so runState is 1 even when the split fails below
                          // with an error.
                          runState=1;
                          String fp = null,fn = null;
                          ind = tmpstr.lastIndexOf("/");
                          essdeb.traceln(3,"essFileCopyDialog checkDirAndFile IF_2"
                                          +" tmpstr[" + tmpstr + "] ind=" + ind);
                          if (ind >= 0){
                             // The directory part keeps its trailing "/", so "/x/y.txt" gives fp
                             // "/x/" and fn "y.txt".
                             fp = tmpstr.substring(0, ind+1);
                             fn = tmpstr.substring(ind+1);
                             essdeb.traceln(3,"essFileCopyDialog checkDirAndFile fp[" + fp + "] fn[" + fn + "]");
                             runPath = fp;
                             // An upload with nothing after the last "/" takes its file name from
                             // the local chooser's typed text.
                             if (! isdownload && fn.length() == 0) {
                                runFile = lfch.getBaseText();
                             } else {
                                runFile = fn;
                             }
                             essdeb.traceln(3,"essFileCopyDialog checkDirAndFile"
                                              +" runPath[" + runPath + "] runFile[" + runFile + "]");
                          } else 
                             msg = "File download aborted: invalid source file.";
                 }
        return msg;
    }

    /**
     * The upload target is the remote directory for a multi-selection and the remote file name
     * otherwise; a null or empty target aborts with an error. Each local file is then handed to
     * loupFile.
     */
    void LoUpFiles()
    {
        essdeb.traceln(3,"LoUpFiles __START");
        String msg = null;
        String lfilename, rfilename;
        File lfile;
        rfilename = fchooser.getFileName();
        File[] selfiles = lfch.getSelFiles();

        if (selfiles != null)
            rfilename = fchooser.getPath();
        else
            rfilename = fchooser.getFileName();

        if (rfilename == null || rfilename.length() == 0) {
           msg = "Target file <"+ rfilename + "> not selected";
        } else
        if (selfiles != null){
              essdeb.traceln(3,"LoUpFiles MULT selfiles.length="
                              + selfiles.length);
              // Each non-null selected file is uploaded separately to the same remote directory;
              // null entries are only traced.
              for (int i=0; i < selfiles.length; i++)
                 if (selfiles[i] != null) {                  // MULT
                    loupFile(selfiles[i],rfilename);
                 } else {
                    essdeb.traceln(3,"LoUpFiles MULT invalid"
                                   +" selfiles.item[" + i + "]");
                 }
        } else {
           lfilename = lfch.getFileName();
           essdeb.traceln(3,"LoUpFiles SINGL lfilename[" + lfilename + "]");
           lfile = null;
           // An empty local name leaves lfile null, and loupFile then calls loadupFile with both
           // names null.
           if (lfilename != null && lfilename.length() > 0)
               lfile=new File(lfilename);
           loupFile(lfile,rfilename);
        }

        if (msg != null) {
           msg = "File loadup aborted: " + msg;
           frm.showEssErrorDialog(this, msg, "Error");
        }
    }

    /**
     * Rejects a local file that does not exist or is not a regular file. When rfilename equals the
     * server chooser's current path, the target is that directory joined with the local base name,
     * so "/srv/data" and "a.txt" give "/srv/data/a.txt". Otherwise rfilename is used as the full
     * target.
     */
    void loupFile(File lfile,String rfilename)
    {
        essdeb.traceln(3,"loupFile __START lfile[" + lfile + "] rfilename[" + rfilename + "]");
        String msg = null;
        if (lfile != null) {
           if (! lfile.exists())
              msg = "Source file <"+ lfile.getName() + "> not exists.";
           else
           if (! lfile.isFile())
              msg = "Source file <"+ lfile.getName() + "> is directory.";
        }
        essdeb.traceln(3,"loupFile lfile[" + lfile + "]");
        if (msg == null) {
                 String srcFileAbsName, targetFileAbsName;

                 srcFileAbsName = targetFileAbsName = null;
                 if (lfile != null) {
                    try { essdeb.traceln(3,"loupFile lfile:" + lfile);
                          srcFileAbsName=lfile.getCanonicalPath();
                          essdeb.traceln(3,"loupFile srcFileAbsName[" + srcFileAbsName + "]");
                          if (rfilename.equals(fchooser.getPath())){
                                 essdeb.traceln(3,"loupFile same_name");
                                 targetFileAbsName=rfilename;
                                 // Adds a separator only when one is missing, so a path that
                                 // already ends in "/" does not get a double slash.
                                 if (! rfilename.endsWith("/"))
                                     targetFileAbsName += "/" ;
                                 targetFileAbsName += lfile.getName();
                          } else {
                                 essdeb.traceln(3,"loupFile new_name");
                                 targetFileAbsName=rfilename;
                          }
                          essdeb.traceln(3,"loupFile targetFileAbsName[" + targetFileAbsName + "]");
                    } catch (Exception ex){
                          essdeb.traceln(3,"loupFile EXC:" + ex);
                          lfile = null;
                          srcFileAbsName = targetFileAbsName = null;
                    }
                 } else {
                    essdeb.traceln(3,"loupFile rfilename[" + rfilename + "]");
                 }
                 final String RsrcFileAbsName = srcFileAbsName;
                 final String RtargetFileAbsName = targetFileAbsName;
                 frm.loadupFile(fchooser,RsrcFileAbsName,RtargetFileAbsName,1,true);
        }

        if (msg != null) {
           msg = "File loadup aborted: " + msg;
           frm.showEssErrorDialog(this, msg, "Error");
        }
        essdeb.traceln(3,"loupFile __END (" +(msg == null ) + ")");
    }

    /**
     * For a multi-selection, the local directory is the destination and each remote name is the
     * remote directory plus the row's fname; for example, "/r" and "x.log" give "/r/x.log". For a
     * single selection, the local and remote file names are used as they are. Each transfer goes
     * through doloFile.
     */
    void DoLoFiles()
    {
        essdeb.traceln(3,"DoLoFiles __START");
        String msg = null;
        String lfilename, rfilename, rdirname;
        File dfile, rfile;
        dfile = rfile = null;
        lfilename = rfilename = null;

        chRow [] srs = fchooser.getSelRows();
        if (srs != null) {                         // MULT
              essdeb.traceln(3,"DoLoFiles MULT srs.len=" + srs.length);
              lfilename = lfch.getPath();
              essdeb.traceln(3,"DoLoFiles MULT lfilename[" + lfilename + "]");
              if (lfilename != null && lfilename.length() > 0)
                  dfile=new File(lfilename);
              if (dfile != null) {
                 rdirname = fchooser.getPath();
                 // Adds a single "/" so that joining with fname yields a valid path.
                 if (! rdirname.endsWith("/"))
                     rdirname += "/";
                 essdeb.traceln(3,"DoLoFiles MULT rfilename[" + rfilename + "]");
                 for (int i = 0; i < srs.length; i++){
                   rfilename = rdirname + srs[i].fname;
                   essdeb.traceln(3,"DoLoFiles MULT"
                                   +" rfilename(" + i + ")[" + rfilename + "]");
                   doloFile(dfile, new File(rfilename), rfilename);
                 }
              } else 
                 msg = "File download aborted: invalid target directory";
        }  else {                                  // SING
              essdeb.traceln(3,"DoLoFiles SING");
              lfilename = lfch.getFileName();
              if (lfilename != null && lfilename.length() > 0)
                  dfile=new File(lfilename);
              rfilename = fchooser.getFileName();
              if (rfilename != null && rfilename.length() > 0)
                  rfile=new File(rfilename);
              essdeb.traceln(3,"DoLoFiles SING lfilename[" + lfilename + "]");
              essdeb.traceln(3,"DoLoFiles SING rfilename[" + rfilename + "]");
              doloFile(dfile, rfile, rfilename);
        }
        if (msg != null) {
           msg = "File download aborted: " + msg;
           frm.showEssErrorDialog(this, msg, "Error");
        }
    }

    /**
     * Works out the destination and asks before acting. state 0 means no problem; 1 means a
     * missing name; 2 means a read-only target directory; 3 means the file exists. For states 1
     * and 2, either answer ends the method. For state 3, YES deletes the existing file and
     * continues, NO stops. Any other answer stops too. Then it registers an observer under the
     * remote name and sends message type 38.
     */
    void doloFile(File dfile, File rfile, String rfilename)
    {
        essdeb.traceln(3,"doloFile __START");
        int state = 0;
        int msgtype = JOptionPane.YES_NO_OPTION;
        String msg  = null;
        File   curdir  = null;
        File   file = null;

        essdeb.traceln(3,"doloFile dfile:" + dfile);
        essdeb.traceln(3,"doloFile rfile:" + rfile);
        essdeb.traceln(3,"doloFile rfile OK");
        msg = null;
        if (dfile == null) {
             essdeb.traceln(3,"doloFile dfile is NULL");
             state=1;
             msgtype=JOptionPane.YES_NO_OPTION;
             msg = "File download aborted: invalid target file name";
        } else
        if (rfile == null) {
             state=1;
             msgtype=JOptionPane.YES_NO_OPTION;
             msg = "File download aborted: invalid source file name";
        } else {

           String rfbasename = rfile.getName();
           // A writable directory target becomes a file inside it with the remote base name; for
           // example, "/tmp" and "/srv/a.txt" give "/tmp/a.txt".
           if (dfile.isDirectory()) {
              essdeb.traceln(3,"doloFile dfile.isDirectory canWrite="
                              + dfile.canWrite());
              if (! dfile.canWrite()) {
                state  = 2;                             // isReadonly
                msg    = "Target directory <"+dfile+"> is read only";
                curdir = dfile;
              } else {
                dfile = new File(dfile,rfbasename);
              }
           }
           // A read-only directory keeps state 2; the existence check applies only otherwise.
           if (state == 0 && dfile.exists()) {          // isExist
              state=3;
              msg   = "File <"+dfile+"> exists."
                      +"\nWollen Sie die Datei überschreiben?";
              curdir = dfile.getParentFile();
           }
        }

        if (msg!=null){
             essdeb.traceln(3,"doloFile state=" + state + " msg[" + msg + "]");
             int ret = frm.showEssConfirmDialog(this, msg, "File download"
                                                 , msgtype);
             if (ret == JOptionPane.YES_OPTION) {
                essdeb.traceln(3,"doloFile YES_OPTION");
                if (state == 1)   // EmptyFileName
                   return;
                else
                if (state == 2){  // Readonly
                   return;
                } else
                if (state == 3) {  // exist
                   // The existing file is removed before the transfer; if deletion fails, the user
                   // is told and nothing is sent.
                   if (! dfile.delete()) {
                      msg = "The file <"+dfile+"> cannot be overwritten.";
                      frm.showEssConfirmDialog(this, msg, "File download"
                                              ,msgtype);
                      return;
                   }
                }
             } else
             if (ret == JOptionPane.NO_OPTION) {
                 essdeb.traceln(3,"doloFile NO_OPTION");
                 if (state == 1)   // EmptyFileName
                     return;
                 else
                 if (state == 3)  // exist
                     return;
                 else
                 if (state == 2) { // Readonly
                     return;
                 }
             } else {
                 essdeb.traceln(3,"doloFile BREAK");
                 return;
             }
        }

        if (dfile != null) {
             String dfabsname;
             // A failure to resolve the canonical path ends the method before anything is
             // registered or sent.
             try { dfabsname=dfile.getCanonicalPath(); }
             catch(IOException ioex) {
                   essdeb.traceln(3,"doloFile getCanonicalPath EXCEPTION: "+ioex);
                   return;
             }
             // The observer is stored under the remote name and holds the local chooser and the
             // canonical local destination.
             frm.loadfiles.put(rfilename,
                               new essFileObserver(lfch,rfilename,dfabsname,true));
             // The error field is cleared before the request is sent.
             essTypes.initErrorField(frm, null, -1);
             byte[] data = frm.apl.ecom.createMsg(frm, null, rfilename, -1,
                         38, 0, null, null);
             frm.apl.ecom.sndmsg(frm,data,38, 0, 0);
        }
        essdeb.traceln(3,"doloFile __END (" +(msg==null)+ ")");
    }

    /**
     * Gets each label and title through getStringForKeyS. The order in myoptions must match the
     * indices used by getOpts and PrChAction. The borders and checkbox must already exist when
     * this runs.
     */
    protected void initstrings()
    {
        myoptions = new String[]{ frm.getStringForKeyS(0, "Zum Server übertragen"),
                                  frm.getStringForKeyS(0, "Vom Server kopieren"),
                                  frm.getStringForKeyS(0, "Schließen") };

        sbrd.setTitle(frm.getStringForKeyS(0, "Kopierrichtung"));
        lbrd.setTitle(frm.getStringForKeyS(0, "Lokaler Rechner"));
        rbrd.setTitle(frm.getStringForKeyS(0, "Server"));
        isdload.setText(frm.getStringForKeyS(0,
                "unselektiert für Hochladen; selektiert für Herunterladen"));
    }

    /**
     * Creates the width table on first use: six columns, the last two with width 0. An index
     * outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    public int getColWidth(int index)
    {
        if (colwidth == null)
            colwidth=new int[]{ 180 , 100 , 80 , 140 , 0 , 0 };
        return colwidth[index];
    }

    public int getheight()
    {
        return 300;
    }

    /**
     * Re-initialises the local chooser, then takes its font: plain for the checkbox and bold for
     * all three border titles, so the titles follow the chooser's font.
     */
    public void updateComps()
    {
        essdeb.traceln(3,"essFileCopyDialog updateComps __START");
        lfch.initChooser();
        Font f = lfch.getFont();
        isdload.setFont(f);
        f = f.deriveFont(Font.BOLD);
        sbrd.setTitleFont(f);
        lbrd.setTitleFont(f);
        rbrd.setTitleFont(f);
    }

    /**
     * After the inherited setup, empties the local chooser's table and requests a directory
     * listing with a null path.
     */
    protected void initChoosers()
    {
        super.initChoosers();
        lfch.tb.resetTableData(new ArrayList<>(20));
        lfch.sendGetdirMsg(null);
    }

}
