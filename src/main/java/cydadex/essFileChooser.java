/*
 * Builds a Swing panel for browsing a directory listing and picking a file or folder, then hands
 * the result to an edit field, to a copy dialog or to lastcontent. Browsing runs in one of two
 * modes chosen at construction. In local mode the directory is read with java.io.File and the
 * table is filled here. In remote mode a message of type 30 (listing) or 31 (file check) is sent
 * through frm.apl.ecom, and the response methods are called later with the outcome. The path
 * field, the name field and the inner table share the state path, limit and lastcontent, and
 * parsePath must run before any listing or check because it derives path and limit from the path
 * field.
 */
package cydadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Every own field and button reports to this one object, so actionPerformed and keyPressed tell
 * the events apart by comparing the event source with each component.
 */
class essFileChooser extends JPanel implements essFieldOwner, ActionListener, KeyListener
{
    /**
     * Owning dialog: setting its op value to -1 closes it, and its ftype and dtype values select
     * branches in this class.
     */
    essFileChooserDialog parent= null;
    /**
     * Edit field that receives the chosen path in setResultInField; when null, the result is kept
     * in lastcontent instead.
     */
    essField field= null;
    essFrame frm= null;

    public JTextField fpath= null;
    JTextField fbase= null;

    JLabel lpath= null;
    JLabel lbase= null;
    public chooserTable tb= null;
    JScrollPane sptable= null;

    /**
     * Prefix text shown in lpath by initStrings.
     */
    String tpath= "Pfad";

    Icon diricon= null,fileicon= null,openicon= null,upFolderIcon= null,homeFolderIcon= null,archiveFolderIcon= null;

    /**
     * Wildcard pattern taken from the last segment of fpath; parsePath resets it to "*" on each
     * call and whenever that segment holds no wildcard.
     */
    String limit= "*";
    /**
     * Directory used for the next listing or check; parsePath leaves it with a trailing separator,
     * while loadFiles stores the listed directory exactly as it was passed.
     */
    public String path= "";

    /**
     * Lets only the first initChooser call add the 4-pixel gap to the label heights.
     */
    boolean isinit= false;
    
    JButton upfoldbut= null;
    JButton hmfoldbut= null;
    JCheckBox hfshow= null;

    /**
     * Last of fpath, fbase and the table to gain focus, recorded by the shared focus listener.
     */
    public JComponent focobj= null;
    /**
     * Chosen file when there is no field; emptied at the start of every check and of
     * setResultInField.
     */
    String lastcontent= "";

    boolean remote;
    /**
     * rowNummer value that marks a directory row; isDir compares against it, and loadFiles writes
     * it for directories, so changing it through setDirDef changes how rows are classified and
     * drawn.
     */
    int dirDef= 4;
    /**
     * Key of this chooser in frm.hashChoos and passed with every remote message; stays 0 in local
     * mode.
     */
    Integer id= new Integer(0);
    boolean multsel= false;

    /**
     * Components are all created before initStrings and initChooser run, because those calls set
     * their texts, fonts and sizes and build the table model.
     */
    public essFileChooser(essFrame frm, essFileChooserDialog fcd, boolean rem, boolean selmod)
    {
        super();
        this.frm= frm;
        remote= rem;
        multsel= selmod;
        if (remote)
        {
            // Ids follow the map size, e.g. with two choosers already registered the next one gets
            // 3.
            id= new Integer(frm.hashChoos.size()+1);
            frm.hashChoos.put(id, this);
        }
        essdeb.traceln(3,"essFileChooser <init> id=" + id + " remote=" + remote);
        
        diricon= UIManager.getIcon("FileView.directoryIcon");
        fileicon= UIManager.getIcon("FileView.fileIcon");
        openicon= UIManager.getIcon("Tree.openIcon");
        upFolderIcon= UIManager.getIcon("FileChooser.upFolderIcon");
        homeFolderIcon= UIManager.getIcon("FileChooser.homeFolderIcon");
        archiveFolderIcon= UIManager.getIcon("FileView.hardDriveIcon");

        parent= fcd;
        setLayout(new BorderLayout(4,4));

        JPanel npan= new JPanel();
        npan.setLayout(new BorderLayout(4,4));

        // One listener instance is shared by fpath, the table and fbase so focobj always names
        // whichever of them last got focus.
        FocusListener foli= new FocusAdapter()
        {
            public void focusGained(FocusEvent e) {
                focobj= (JComponent)e.getSource();
            }
        };

        lpath= new JLabel();
        fpath= new JTextField();
        fpath.addKeyListener(this);
        fpath.addFocusListener(foli);
        fpath.addActionListener(this);
        upfoldbut= new JButton(upFolderIcon);
        // The margin is shrunk to one value on all sides: top and bottom lose one pixel, and left
        // and right copy that value, e.g. 2,14,2,14 becomes 1,1,1,1; the same Insets object is
        // reused for the home button.
        Insets bins= upfoldbut.getMargin();
        bins.top= bins.bottom= bins.top - 1;
        bins.right= bins.left= bins.top;
        upfoldbut.setMargin(bins);
        upfoldbut.addActionListener(this);
        upfoldbut.addKeyListener(this);

        
        hmfoldbut= new JButton(homeFolderIcon);
        hmfoldbut.setMargin(bins);
        hmfoldbut.addActionListener(this);
        hmfoldbut.addKeyListener(this);
        
        JPanel btnsapn= new JPanel(new BorderLayout(4,4));
        btnsapn.add(upfoldbut, BorderLayout.WEST);
        btnsapn.add(hmfoldbut, BorderLayout.CENTER);

        npan.add(lpath, BorderLayout.WEST);
        npan.add(fpath, BorderLayout.CENTER);
        npan.add(btnsapn, BorderLayout.EAST);

        add(npan, BorderLayout.NORTH);

        tb= new chooserTable();
        tb.addFocusListener(foli);
        sptable= new JScrollPane(tb);
        sptable.setBackground(Color.white);
        sptable.getViewport().setBackground(Color.white);
        add(sptable, BorderLayout.CENTER);

        lbase= new JLabel();
        fbase= new JTextField();
        fbase.addActionListener(this);
        fbase.addKeyListener(this);
        fbase.addFocusListener(foli);
        JPanel snpan= new JPanel();
        snpan.setLayout(new BorderLayout(4,4));
        snpan.add(lbase, BorderLayout.WEST);
        snpan.add(fbase, BorderLayout.CENTER);
        hfshow= new JCheckBox("show hidden files");
        hfshow.setSelected(false);
        hfshow.addActionListener(this);
        snpan.add(hfshow, BorderLayout.SOUTH);

        add(snpan, BorderLayout.SOUTH);

        // initStrings must come first: it builds chHeader and installs the table model whose
        // columns initChooser then resizes.
        initStrings();
        initChooser();
        repaint();
    }

    /**
     * Enter in fbase starts a file check, the up button opens the ".." row, the home button
     * empties the path and relists, and the checkbox or Enter in fpath relist the current path.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object src= e.getSource();
        if( src == fbase)
        {
            sendCheckfileMsg();
        }
        else if( src == upfoldbut)
        {
            tb.goToUpFolder();
        }
        else if( src == hmfoldbut)
        {
           // fpath is emptied, so parsePath then resets path to "" anyway; locally loadFiles turns
           // the empty path into user.home, while remotely an empty path is sent.
           path= remote? "": essTypes.getSysPar("user.home");
           fpath.setText("");
           sendGetdirMsg(null);
        }
        else if( src == hfshow)
        {
           sendGetdirMsg(null);
        }
        else if( src == fpath)
        {
           sendGetdirMsg(null);
        }
    }
    /**
     * Escape combined with frm.editMod closes the dialog from either text field or the up button;
     * on the up button Enter goes up a folder, and other keys return without consuming the event.
     */
    public void keyPressed(KeyEvent e)
    {
        Object src= e.getSource();
        int mods= e.getModifiers();
        int kcode= e.getKeyCode();
        if( src == fbase || src == fpath )
        {
            if( (mods & frm.editMod) != 0 && kcode == KeyEvent.VK_ESCAPE )
            {
                parent.op.setValue(new Integer(-1));
                e.consume();
            }
        }
        else if( src == upfoldbut)
        {
            if( (mods & frm.editMod) != 0 && kcode == KeyEvent.VK_ESCAPE )
            {
                parent.op.setValue(new Integer(-1));
            }
            else
            {
                if( e.getKeyCode() != KeyEvent.VK_ENTER)
                    return;
                tb.goToUpFolder();
            }
            e.consume();
        }
    }
    /**
     * Consuming Enter in the typed and released events on the up button keeps them from reaching
     * other handlers after keyPressed has acted.
     */
    public void keyTyped(KeyEvent e)
    {
        if( e.getSource() == upfoldbut)
        {
            if( e.getKeyCode() == KeyEvent.VK_ENTER)
                e.consume();
        }
    }
    public void keyReleased(KeyEvent e)
    {
        if( e.getSource() == upfoldbut)
        {
            if( e.getKeyCode() == KeyEvent.VK_ENTER)
                e.consume();
        }
    }

    /**
     * Resizes and relabels the whole panel from parent.getInitDim and the current scale; a parent
     * with dtype 2 stops after fonts, titles and column widths and keeps its existing preferred
     * sizes.
     */
    public void initChooser()
    {
        int gap= 0;
        if( ! isinit)
        {
            isinit= true;
            gap= 4;
        }
        setbounds(70,50);
        setfont();

        setTitelStrings();

        tb.resetColumnSize();
        
        if( parent.dtype == 2)
        {
            return;
        }

        // Uses the size just set by setbounds, so all preferred sizes below follow the dialog's
        // initial dimension.
        Dimension pdim= this.getSize();

        // Both labels get the wider of the two preferred sizes so the two text fields start at the
        // same x, e.g. widths 40 and 55 both become 55.
        Dimension ldim= lpath.getPreferredSize();
        Dimension dim= lbase.getPreferredSize();
        if( dim.width > ldim.width)
            ldim= dim;
        ldim.height+=gap;
        lpath.setPreferredSize(ldim);
        lbase.setPreferredSize(ldim);

        // fpath takes the panel width minus the label width, e.g. 500 - 55 = 445.
        dim= new Dimension(pdim.width - ldim.width, ldim.height);
        dim.height= ldim.height;
        fpath.setPreferredSize(dim);

        // lbase's preferred size now equals ldim, so this width is ldim.width minus itself, i.e.
        // 0; the BorderLayout of snpan stretches fbase (CENTER) and hfshow (SOUTH) across the
        // panel anyway, so only the height has effect.
        dim= lbase.getPreferredSize();
        dim= new Dimension(dim.width - ldim.width, ldim.height);
        fbase.setPreferredSize(dim);
        hfshow.setPreferredSize(dim);

        // The table gets the full width and the height minus four label heights, e.g. 400 - 4*20 =
        // 320.
        sptable.setPreferredSize(
            new Dimension( pdim.width, pdim.height - 4 * ldim.height));
    }
    /**
     * initHeader builds the six columns and setTableData installs a fresh empty model on them, so
     * any rows shown before are dropped until the next listing.
     */
    public void initStrings()
    {
        lpath.setText(tpath + ": ");
        tb.initHeader();
        tb.setTableData();
        
        hfshow.setText(frm.getStringForKeyS(0,"Versteckte Dateien anzeigen"));
        
        upfoldbut.setToolTipText(frm.getStringForKeyS(0, "Eine Ebene höher"));
        hmfoldbut.setToolTipText(frm.getStringForKeyS(0, "Home"));
    }
    /**
     * The name label uses string key 11268, or 11303 when the field's ftype is 53; with no field
     * the first key is used.
     */
    public void setTitelStrings()    
    {
        int key= 11268;
        if( field != null && field.par.ftype == 53)
            key= 11303;
        lbase.setText(frm.getStringForKey(key) + ": ");
    }
    /**
     * Position is fixed at the given offset and the size comes from the parent dialog.
     */
    public void setbounds(int xpos,int ypos)
    {
        setLocation(xpos,ypos);
        setSize(parent.getInitDim());
    }
    
    public String getPath(){ return path; }
    public String getLimit(){ return limit; }
    
    /**
     * Splits a full name at its last separator into fpath and fbase, e.g. "/tmp/a.txt" gives
     * "/tmp" and "a.txt", "/a" gives "/" and "a", and a name without a separator leaves both
     * fields empty; the local variable path hides the field, so the field is not changed.
     */
    public void initPath(String name)
    {
        int index= -1;
        String path= "";
        String base= "";
        String sep= remote? "/": essTypes.filesep;
        if( name.length() != 0)
        {
            index= name.lastIndexOf(sep);
            if( index >= 0)
            {
                base= name.substring(index + 1);
                if( index == 0)
                    path= sep;
                else
                    path= name.substring(0,index);
            }
        }
        fpath.setText(path);
        fbase.setText(base);
    }    
    /**
     * Derives path and limit from fpath and appends an optional subfolder name; returns false
     * after an error dialog when fpath starts neither with the separator nor with a drive prefix
     * such as "C:". An empty fpath gives path "" and limit "*" and ignores name.
     */
    public boolean parsePath(String name)
    {
        String errstr= "Syntaxfehler im Pfad.";
        int index= -1;

        String sep= remote? "/": essTypes.filesep;
        String tmpstr= null;
        limit= "*";
        path= "";
        tmpstr= fpath.getText();
        if( tmpstr.length() != 0)
        {
            tmpstr= tmpstr.trim();
            if( tmpstr.charAt(0) != sep.charAt(0) 
                && ( tmpstr.length() < 2 || tmpstr.charAt(1) != ':'))
            {
                frm.showEssErrorDialog(errstr,"Error");
                return false;
            }
            index= tmpstr.lastIndexOf(sep.charAt(0));
            if( index >= 0 && index != tmpstr.length())
            {
                int ind= -1;
                limit= tmpstr.substring(index + 1);
                if( ! remote && name != null)
                {
                    if( name.equals("."))
                        name= null;
                    else if( name.equals(".."))
                    {
                        ind= tmpstr.lastIndexOf(sep.charAt(0));
                        if( ind >= 0)
                        {
                            tmpstr= tmpstr.substring(0,ind);
                            ind= tmpstr.lastIndexOf(sep.charAt(0));
                            if(ind >= 0)
                            {
                                tmpstr= tmpstr.substring(0,ind);
                            }
                        }
                        name= null;
                    }
                }
                // A last segment without wildcards is treated as a folder: the whole text becomes
                // path and the limit falls back to "*", e.g. "/home/u/docs" gives "/home/u/docs/"
                // and "*".
                if( ! matchString(limit))
                {
                    path= tmpstr + sep;
                    limit= "*";
                }
                else if( ind < 0)
                    path= tmpstr.substring(0,index+1);
                else
                    path= tmpstr + sep;
            }
            // The opened folder name is appended with exactly one trailing separator, e.g. path
            // "/home/u/" and name "src" give "/home/u/src/".
            if( name != null && name.length() > 0)
            {
                path= path + name + (name.endsWith(sep)? "": sep);
            }
        }
        return true;
    }
    /**
     * True when text holds one of [, ], ? or * not directly preceded by a backslash, e.g. "*.txt"
     * is true, while "a\*b" and "docs" are false.
     */
    private boolean matchString (String text)
    {
	int length= text.length ();
	for (int i= 0; i < length; i++) {
	    char ch= text.charAt (i);
            if( (ch == '[' || ch == ']'
              || ch == '?' || ch == '*'))
            {
                if( i == 0 || (i > 0 && text.charAt(i-1) != '\\'))
                    return true;
            }
        }
        return false;
    }
    /**
     * Lists one local directory into the table and returns true on success. A missing or
     * unreadable directory leaves fs null, so the table stays as it was and fpath is set back to
     * the given path. An empty path lists user.home.
     */
    boolean loadFiles(String lpath)
    {
        boolean ret= false;
        String tmpstr= null;
        String oldpath= lpath;
        Row row= null;
        Cell cell= null;
        ArrayList tabData= new ArrayList(100);

        // Tabelle
        if( lpath.length() == 0)
        {
            lpath= essTypes.getSysPar("user.home");
        }
        try
        {
            File f= null;
            File[] fs= null;
            SimpleDateFormat df= new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            File dir= new File(lpath);
            if( dir.exists())
            {
                // Only names the limit filter accepts are listed; the "." and ".." rows added
                // below bypass it.
                fs= dir.listFiles(new limitFileFilter(limit));
            }
            if( fs != null)
            {
                int len= fs.length;
                // Indices -2 and -1 add "." (the directory itself) and ".." (its parent) before
                // the real entries; ".." is skipped when the directory has no parent, such as a
                // file-system root.
                for(int i= -2; i < len; i++)
                {
                    if( i == -2)
                    {
                        f= dir;
                        tmpstr= ".";
                    }
                    else if( i == -1)
                    {
                        f= dir.getParentFile();
                        if( f == null)
                            continue;
                        tmpstr= "..";
                    }
                    else
                    {
                        f= fs[i];
                        tmpstr= f.getName();
                        // Hidden entries are skipped unless the checkbox is on; the "." and ".."
                        // rows are never skipped here.
                        if( ! hfshow.isSelected())
                        {
                            if( f.isHidden())
                                continue;
                        }
                    }

                    row= new Row();
                    cell= new Cell(tmpstr);
                    // Directories get rowNummer dirDef and files 0; the name cell repeats this
                    // value in cfgcolor so the renderer can choose the icon, while every other
                    // cell gets -1 and thus no icon.
                    row.rowNummer= f.isDirectory()? dirDef: 0;
                    cell.cfgcolor= row.rowNummer;
                    row.add(cell);

                    // Builds a three-letter flag string from read, write and execute access, e.g.
                    // a readable, non-writable, executable file shows "r-x".
                    tmpstr= "";
                    if( f.canRead()) 
                        tmpstr+= "r";
                    else
                        tmpstr+= "-";

                    if( f.canWrite())
                        tmpstr+= "w";
                    else
                        tmpstr+= "-";
                        
                    // The x column shows whether the file can be executed.
                    if( f.canExecute())
                        tmpstr+= "x";
                    else
                        tmpstr+= "-";

                    cell= new Cell(tmpstr); 
                    cell.cfgcolor= -1;
                    row.add(cell);

                    tmpstr= essTypes.byteToKB(f.length());
                    cell= new Cell( tmpstr);
                    cell.cfgcolor= -1;
                    row.add(cell);

                    long time= f.lastModified();
                    // File.lastModified returns 0 when the time is unknown or the file cannot be
                    // read, and that case is shown as an empty cell.
                    cell= new Cell(time == 0? "": df.format(new Date(time)));
                    cell.cfgcolor= -1;
                    row.add(cell);

                    // The two last columns stay empty for local listings.
                    cell= new Cell("");
                    cell.cfgcolor= -1;
                    row.add(cell);

                    cell= new Cell("");
                    cell.cfgcolor= -1;
                    row.add(cell);
                    
                    tabData.add(row);
                }
                // Sorting happens inside resetTableData, and compareBase then selects the row
                // matching fbase, so the name the user typed survives a relist.
                tb.resetTableData(tabData);
                compareBase();
                oldpath= lpath + (lpath.endsWith(essTypes.filesep)? "": essTypes.filesep)+limit;
                path= lpath;
                ret= true;
            }
        }
        catch( Exception ex)
        {
            // Any exception is only traced; ret stays false and fpath is still reset below.
            essdeb.traceln(2, "essCalender_essFileChooser loadFiles EXC:"+ex);
            essdeb.exceptionstack(1,ex);
        }
        fpath.setText(oldpath);
        essdeb.traceln(3,"essCalender_essFileChooser loadFiles __END ret="+ret);
        return ret;
    }
    /**
     * A null text relists whatever fpath currently holds.
     */
    public void sendGetdirMsg(String text)
    {
        sendGetdirMsg(text,false);
    }
    /**
     * With noparse the text is sent as the path without reading fpath, which only has effect
     * remotely; locally loadFiles uses the path field as it stands. Remotely the message is sent
     * and the table is left unchanged here.
     */
    public void sendGetdirMsg(String text, boolean noparse)
    {
        essdeb.traceln(3,"essCalender_essFileChooser sendGetdirMsg START");
        byte[] data= null;
        if( noparse || parsePath(text))
        {
            if( remote)
            {
                String cpath= null;
                if( noparse)
                    cpath= text;
                else
                    cpath= getPath();
                data= frm.apl.ecom.createMsg(frm, null, 
                          new CheckfileMsg(cpath, getLimit(),0,0), 
                          -1, 30, id, null, null);
                frm.apl.ecom.sndmsg(frm,data, 30, 0,0);
            }
            else // lokal
            {
                loadFiles(path);
            }
        }
    }
    /**
     * Changing the marker after a listing makes isDir and the renderer classify existing rows
     * differently.
     */
    public void setDirDef( int dd)
    {
        dirDef= dd;
    }
    boolean isDir( int type)
    {
        return dirDef == type;
    }
    public void sendCheckfileMsg()
    {
        sendCheckfileMsg(-1, -1);
    }

    /**
     * Checks the file named in fbase. In remote mode a type t and mode m are sent; locally the
     * result is accepted at once through checkfileResponse. A negative type or mode asks for the
     * value to be derived.
     */
    public void sendCheckfileMsg(int type, int mode)
    {
        essdeb.traceln(3,"essFileChooser sendCheckfileMsg START type=" + type + " mode=" + mode);
        byte[] data= null;
        int t= 0;
        int m= 0;
        String filebasename= fbase.getText();
        
        if( remote)
        {
            // Type comes from the argument, else from the listed row with the same name when
            // parent.ftype is 51 or 52 (0 when no row matches), else dirDef.
            if( type >= 0)
                t= type;
            else if( parent.ftype == 51
               ||    parent.ftype == 52)
            {
                t= tb.getFileType(filebasename);
                essdeb.traceln(3,"essFileChooser sendCheckfileMsg OS_FILENAME t=" + t);
            }
            else
                t= dirDef;
            // Mode comes from the argument, else 5 for a directory type, 4 for ftype 51, 6 for
            // ftype 52, otherwise 0; e.g. ftype 52 and a listed plain file give t 0 and m 6.
            if( mode >= 0)
                m= mode;
            else if( isDir(t))
                m= 5;
            else if( parent.ftype == 51)
                m= 4;
            else if( parent.ftype == 52)
                m= 6;
        }
        lastcontent= "";
        // parsePath must succeed first because both branches use the path it sets.
        if( parsePath(null))
        {
            if( remote)
            {
                essTypes.initErrorField(frm,null, -1);
                essdeb.traceln(3,"essFileChooser sendCheckfileMsg essconst.C_REMOTE id="+id + " t=" + t + " m=" + m);
                data= frm.apl.ecom.createMsg(frm, null, 
                          new CheckfileMsg(path,filebasename, t,m), 
                          -1, 31, id, null, null);
                frm.apl.ecom.sndmsg(frm,data, 31, 0,0);
            }
            else
            {
                // path is already parsed here, which is why checkfileResponse passes noparse=true
                // on to setResultInField.
                checkfileResponse(true/*checkmode*/);
            }
        }
    }
    public String getBaseText()
    {
        return fbase.getText();
    }
    /**
     * The font comes from the owning field, else from a same-size copy of frm.maskFont, and falls
     * back to the panel's own font when none is found or its size is 0.
     */
    void setfont()
    {
        Font oldfont= getFont();
        essdeb.traceln(3,"essCalender_essFileChooser setfont oldfont: "+oldfont);
        Font font= null;

        if( field == null)
        {
            if( frm.maskFont != null)
                font= frm.maskFont.deriveFont((float)frm.maskFont.getSize());
        }
        else
        {
            font= field.par.font;
        }
        if( font == null || font.getSize() == 0)
            font= oldfont;
            
        setFont(font);
        lpath.setFont(font);
        lbase.setFont(font);
        fpath.setFont(font);
        fbase.setFont(font);
        hfshow.setFont(font);
        tb.setFont(font);
        // Row height scales 18 pixels by frm.curscale percent, e.g. 150 gives 27.
        tb.setRowHeight((18*frm.curscale)/100);
    }

    /**
     * Builds path plus fbase and either writes it into the field or stores it in lastcontent,
     * returning true when the result may be accepted. Local results without a field are validated
     * first, and a failure shows an error dialog and returns false.
     */
    public boolean setResultInField(boolean noparse)
    {
        String file= "";
        boolean ret= false;
        lastcontent= "";
        file= fbase.getText();
        if( noparse || parsePath(null))
        {
            essdeb.traceln(3,"essFileChooser setResultInField __2 TEXT=" + path + file);
            if( field != null)
            {
                ((JTextField)field.tf).setText(path + file);
                ret= true;
            }
            else
            {
                // A glob name in fbase is kept alone in local mode, because prefixing it with path
                // would change it.
                if( ! remote &&  essTypes.isglobpath( file))
                    lastcontent= file;
                else 
                    lastcontent= path + file;
                essdeb.traceln(3,"essFileChooser setResultInField lastcontent[" + lastcontent + "]");
                String msg= null;
                if( ! remote) // local
                {
                    String title= "";
                    
                    // isValidFileSel returns "" for a valid multiple selection, which skips the
                    // single-file check below and counts as success; null means no multiple
                    // selection, so the file itself is then checked.
                    if( (msg= isValidFileSel()) != null)
                    {
                        title= "Selection error";
                    }
                    else if( (msg= essTypes.isValidFile(new File(lastcontent), true)) != null)
                    {
                        title= "File error";
                        lastcontent= "";
                    }
                    if( msg != null && msg.length() > 0)
                    {
                        frm.showEssErrorDialog(parent, msg, title);
                    }
                    else
                        ret= true;
                }
                else
                    ret= true;
            }
        }
        return ret;
    }

    //
    // impliments essFieldOwner
    //
    public boolean isFocusCycleRoot()
    {
        return false;
    }
    /**
     * Joins path and fbase with exactly one separator, e.g. "/tmp" and "a" give "/tmp/a"; a glob
     * name in fbase is returned unchanged.
     */
    public String getFileName()
    {
        String bname= fbase.getText();
        if( essTypes.isglobpath(bname))
            return bname;
        
        String sep= remote? "/": essTypes.filesep;
        return path + (path.endsWith(sep)? "": sep) + fbase.getText();
    }

    /**
     * A non-null field seeds fpath and fbase from its current text through initPath.
     */
    public void setField(essField f)
    {
        field= f;
        if( f == null)
            return;
        
        initPath(((JTextField)field.tf).getText());
    }
    public essField getField()
    {
        return field;
    }
    /**
     * Closing works like Escape: the dialog's option value is set to -1.
     */
    public void doClose()
    {
        parent.op.setValue(new Integer(-1));
    }

    //
    // responseMethoden
    //
    public String checkfileResponse(boolean rres)
    {
        String ret= null;
        if( rres)
        {
            essdeb.traceln(3,"essFileChooser checkfileResponse ___SD_CHECKFILE_OK");
            if( parent instanceof essFileCopyDialog)
            {
                essFileCopyDialog d= (essFileCopyDialog)parent;
                essdeb.traceln(3,"essFileChooser checkfileResponse FileCopy currValue[" + d.currValue + "]");
               
                if( d.currValue.equals(d.myoptions[0]))
                {
                    d.LoUpFiles();
                }
                else if( d.currValue.equals(d.myoptions[1]))
                {
                    essdeb.traceln(3,"essFileChooser checkfileResponse FileCopy Download runState=" + d.runState);
                    d.DoLoFiles();
               }
            
                d.currValue= "chfi_ok";
            }
            else if( setResultInField(true))
            {
                parent.op.setValue(new Integer(-1));
            }
            else 
                fbase.requestFocusInWindow();
        }
        else
        {
            // On failure the message names the file and depends on the dialog: for a copy dialog
            // in its first option it reports a read-only directory or an unwritable file by
            // runFileType and marks currValue "chfi_err". An empty name gives a generic text.
            ret= getFileName();
            if( ret.length() > 0)
            {
                if(  parent instanceof essFileCopyDialog
                  && ((essFileCopyDialog)parent).currValue.equals(((essFileCopyDialog)parent).myoptions[0]))
                {
                    if( isDir(((essFileCopyDialog)parent).runFileType))
                        ret= "The directory <" + ret + "> is read only.";
                    else
                        ret= "The file <" + ret + "> cannot be write.";
                    ((essFileCopyDialog)parent).currValue= "chfi_err";
                }
                else
                {
                    ret= "The file <" + ret + "> cannot be read.";
                }
            }
            else
                ret= "SD_CHECKFILE ERROR";
            // fbase is cleared and op goes back to JOptionPane.UNINITIALIZED_VALUE, the value it
            // has before any choice.
            fbase.setText("");
            parent.op.setValue(JOptionPane.UNINITIALIZED_VALUE);
            fbase.requestFocusInWindow();
        }
        return ret;
    }
    /**
     * Builds the error text for a failed listing and resets fbase and the option value the same
     * way as a failed check. For a copy dialog only a download with runState 1 names its runPath,
     * and it resets runState to 0; every other case there falls back to the generic text. Other
     * parents report getFileName.
     */
    public String getdirErrResponse()
    {
        String msg= null;
                        
        fbase.setText("");
        parent.op.setValue(JOptionPane.UNINITIALIZED_VALUE);
        
        if( parent instanceof essFileCopyDialog)
        {
            essFileCopyDialog d= (essFileCopyDialog)parent;
            if( d.currValue.equals(d.myoptions[0]))
            {
                essdeb.traceln(3,"essFileChooser getdirErrResponse FileCopy Upload runState=" + d.runState);
            } 
            else if( d.currValue.equals(d.myoptions[1]))
            {
                essdeb.traceln(3,"essFileChooser getdirErrResponse FileCopy Download runState=" + d.runState + " runPath[" + d.runPath + "]");
                if( d.runState == 1)
                {
                    d.runState= 0;
                    msg= d.runPath;
                }
            }
            d.currValue= "getdir_err";
        }
        else
        {
            msg= getFileName();
        }
        
        if( msg != null && msg.length() > 0)
            msg= "The directory <" + msg + "> cannot be opened.";
        else
            msg= "SD_GETDIR ERROR";
        
        return msg;
    }
        
    /**
     * Resumes a copy step: when the dialog is in one of its two copy options with runState 1 and a
     * runFile, that name is put into fbase and checkFileAction runs with the stored type and mode.
     * The third argument is true only for the second option.
     */
    public void checkRunState()
    {
        if( parent instanceof essFileCopyDialog)
        {
            essFileCopyDialog d= (essFileCopyDialog)parent;
            essdeb.traceln(3,"essFileChooser checkRunState currValue=" + d.currValue + " runState=" + d.runState);
            essdeb.traceln(3,"essFileChooser checkRunState runPath[" + d.runPath + "] runFile[" + d.runFile + "]");
            essdeb.traceln(3,"essFileChooser checkRunState runFileType[" + d.runFileType + "] runFileMode[" + d.runFileMode + "]");
            
            if(    (d.currValue.equals(d.myoptions[0]) || d.currValue.equals(d.myoptions[1]))
                && d.runState == 1
                && d.runFile != null && d.runFile.length() > 0)
            {
                essdeb.traceln(3,"essFileChooser checkRunState OK");
                fbase.setText(d.runFile);
                d.checkFileAction(d.runFileType,d.runFileMode
                                    ,d.currValue.equals(d.myoptions[1])
                                    ,false);
            }            
        }
    }
    /**
     * An essFileObserver response reloads the current path locally, an invalidFile response
     * relists through parsePath, and other responses are ignored.
     */
    public void updateAfterSuccess(Object resp)
    {
        essdeb.traceln(3,"essFileChooser updateAfterSuccess __START resp:" + essdeb.clname(resp));
        if( resp instanceof essFileObserver)
        {
            loadFiles(path);
        }
        else if( resp instanceof invalidFile)
        {
            sendGetdirMsg(null);
        }
    }

    /**
     * Selects and focuses the row whose name equals fbase, e.g. "a.txt" found in row 5 selects row
     * 5 and keeps the text. Otherwise the first row is selected, or fpath gets focus when the
     * table is empty, and fbase is cleared.
     */
    public void compareBase()
    {
        essdeb.traceln(8,"essFileChooser compareBase ___START");
        ArrayList data= ((essTableModel)tb.getModel()).tableData;
        String base= fbase.getText();
        Row row= null;
        if( base.length() != 0)
        {
            for(int i= 0; i < data.size(); i++)
            {
                row= (Row)data.get(i);
                if( base.equals(((Cell)row.get(0)).text))
                {
                    essdeb.traceln(5,"essFileChooser compareBase FOUND");
                    tb.setRowSelectionInterval(i,i);
                    tb.requestFocus();
                    return;
                }
            }
        }
        
        essdeb.traceln(5,"essFileChooser compareBase DELETE");
        if( data.size() > 0)
        {
            tb.setRowSelectionInterval(0,0);
            tb.requestFocus();
        }
        else
            fpath.requestFocus();
        fbase.setText("");
    }
    //
    // Multipleselection
    //
    public chRow[] getSelRows()
    {
        essdeb.traceln(3,"essFileChooser getSelRows __START multsel=" + multsel);
        chRow[] ret= null;

        if( multsel)
        {
            int[] rs= tb.getSelectedRows();
            essdeb.traceln(3,"essFileChooser getSelRows rs.length=" + (rs != null? rs.length: -1));
            
            if( rs != null && rs.length > 1)
            {
                ArrayList data= ((essTableModel)tb.getModel()).tableData;
                if( data != null)
                {
                    int dsize= data.size();
                    ret= new chRow[rs.length];
                    for( int i= 0; i < rs.length; i++)
                    {
                        if( rs[i] < dsize)
                        {
                            ret[i]= new chRow((Row)data.get(rs[i]));
                            essdeb.traceln(3,"essFileChooser getSelRows ADD (" + i + ") rs[" + rs[i] + "] " + ret[i]);
                        }
                    }
                }
            }
        }
        return ret;
    }
    /**
     * Several selected rows become files under the current path with one separator added;
     * otherwise the single lastcontent is used, and null results when neither exists.
     */
    public File[] getSelFiles()
    {
        File[] fl= null;
        chRow[] srs= getSelRows();
        if( srs != null)
        {
            String sep= remote? "/": essTypes.filesep;
            String p= getPath();
            if(! p.endsWith(sep))
                p= p + sep;
            fl= new File[srs.length];
            for( int i= 0; i < srs.length; i++)
            {
                fl[i]= new File(p + srs[i].fname);
            }
        }
        else if( lastcontent.length() > 0)
        {
            fl= new File[]{new File(lastcontent)};            
        } 
        return fl;
    }

    String invalidFileSelMsg= "Invalid files selection:\n    selection contains directorys.";
    /**
     * Returns null without a multiple selection, "" when every selected row is a file, and the
     * message when any row is a directory; in that case the selection moves to row 0 and fbase is
     * cleared.
     */
    public String isValidFileSel()
    {
        chRow[] crs= getSelRows(); 
        if(crs != null)
        {
           for( int i= 0; i < crs.length; i++)
           {
               if(isDir(crs[i].rnumb))
               {
                   essdeb.traceln(3,"essFileChooser isValidFileSel crs(" + i + "): " + crs[i]);
                   tb.setRowSelectionInterval(0,0);
                   fbase.setText("");
                   return invalidFileSelMsg;
               }
           }
           return "";
        }
        return null;
    }
    
    // ===================================================================
    // ==                                                               ==
    // ==   RegEx-Matchmethoden                                         ==
    // ==                                                               ==
    // ===================================================================
    class limitFileFilter implements FileFilter
    {
        String reg;
        /**
         * Characters that would carry regex meaning and are copied with a leading backslash;
         * characters outside this list are copied unchanged.
         */
        final char[] toesc= new char [] {'{', '}', '[', ']', '(', ')', ':', '^', '$', '+', '.',};
        
        public limitFileFilter(String lim)
        {
            reg= lim;
        }
        public boolean accept(File file)
        {
            boolean lastesc= false;
            boolean isbegin= false;
            String fn= file.getName();
            String newregex= "";
            char[] cha= reg.toCharArray();
            for( int i= 0; i < cha.length; i++)
            {
               // A backslash only starts an escape when it is not itself escaped and not the last
               // character.
               if( cha[i] == '\\' && ! lastesc && i != cha.length -1)
               {
                   lastesc= true;
               }
               else
               { // [*?\s] && [\s]
                   // Each whitespace character adds one "[\s]+", so "a b" matches "a b" and "a
                   // b".
                   if( Character.isWhitespace(cha[i]))
                       newregex+= "[\\s]+";
                   else
                   {
                       // An escaped star stays literal, e.g. "\*" becomes "\*" in the regex and
                       // matches only a real asterisk.
                       if( cha[i] == '*')
                       {
                           if( isbegin)
                           {
                               continue;
                           }   
                           else if (lastesc)
                               newregex+= "\\*";
                           else
                               newregex+= ".*";
                       }
                       else if( cha[i] == '?')
                       {
                           // Each "?" stands for exactly one character, e.g. "a?c" becomes
                           // "a.{1}c".
                           if (lastesc)
                               newregex+= "\\?";
                           else
                               newregex+= ".{1}";
                       }
                       else
                       {
                           for( int j= 0; j < toesc.length; j++)
                           {
                               if( toesc[j] == cha[i])
                               {
                                   newregex+= "\\";
                                   break;
                               }
                           }
                           newregex+= Character.toString(cha[i]);
                       }
                   }   
                   // An escape covers only the one character that follows it.
                   if( lastesc)
                       lastesc= false;   
               }
            }
            // An empty limit matches every name.
            if( newregex.length() == 0)
                newregex+= ".*";
            essdeb.traceln(9,"limitFileFilter accept("+ fn.matches(newregex) +") [" + fn + "] " +
                "[" + reg + "] [" + newregex + "]");
            return fn.matches(newregex);
        }
    }

    //========================================================================
    //====                                                                ====
    //====  chooserTable                                                  ====
    //====                                                                ====
    //========================================================================
    class chooserTable extends JTable implements KeyListener, MouseListener, ActionListener
    {
        private String ident= new String("$RCSfile: essCalendar.java,v $\n"
                                 + "$Date: 2012/07/25 07:08:31 $\n"
                                 + "$Revision: 1.19 $");
        /**
         * Column definitions built by initHeader; setTableData and resetColumnSize read them by
         * index, so initHeader must have run first.
         */
        public Header chHeader= null;
        boolean isconsume;
        essMouseEventHandler meh;
        javax.swing.Timer timer;
        /**
         * Row saved by a single click and handled when the timer fires; a double click sets it
         * back to null.
         */
        chRow timerRow= null;
        
        public chooserTable()
        {
            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            setColumnSelectionAllowed(false);
            setRowSelectionAllowed(true);
            if( multsel)
                setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            else
                setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setShowGrid(false);
            addKeyListener(this);
            addMouseListener(this);
            meh= new essMouseEventHandler(frm);
            timer= new javax.swing.Timer(frm.fhelp.getIntPar("APPLET_DCLICKDELAY"),this);
            timer.setRepeats(false);
        }
        /**
         * Installs an empty model on chHeader and creates the table columns once, then turns off
         * automatic column creation so that later model resets keep these renderers and widths.
         * Each header value is the Column itself, which the header renderer reads; a non-zero
         * colAl aligns cells right.
         */
        public void setTableData()
        {
            Row row= null;
            Column datcol= null;

            essdeb.traceln(5,"essFileChooser setTableData __ START");
            essdeb.traceln(7,"essField setTableData __________ NEW");
            // Tabellengroesse
            TableColumn tcol= null;
            Component com= null;
            JComponent jc= null;

            setModel(new essTableModel(chHeader, new ArrayList(10)));
            createDefaultColumnsFromModel();
            setAutoCreateColumnsFromModel(false);

            TableColumnModel cmod= this.getColumnModel();
            cmod.setColumnMargin(1);
            int colcount= this.getColumnCount();
            essdeb.traceln(7,"essField setTableData _______column_ tab/dat: "
                +colcount+"/"+chHeader.size()+";");

            for( int c= 0; c < colcount; c++)
            {
                tcol= cmod.getColumn(c);
                datcol= (Column)chHeader.get(c);

                tcol.setHeaderValue(datcol);
                tcol.setMinWidth(0);
                tcol.setPreferredWidth(datcol.colW);
                essdeb.traceln(7,"essField setTableData ____ 2 colW: "
                    +datcol.colW);

                essChooserHeaderRenderer hr= new essChooserHeaderRenderer(frm);
                hr.setBackground(essFileChooser.this.getBackground());
                hr.setHorizontalAlignment(JLabel.CENTER);
                tcol.setHeaderRenderer(hr);
                tcol.setCellRenderer(new chooserCellRenderer(
                    datcol.colAl != 0? JLabel.RIGHT: JLabel.LEFT));
            }
        }

        /**
         * Rows are sorted before they reach the model, and the fired data change makes the table
         * redraw.
         */
        public void resetTableData(ArrayList tabData)
        {
            essdeb.traceln(5,"essCalender_essFileChooser resetTableData START");
            ((essTableModel)getModel()).resetTableModel(chHeader, sortTableData(tabData));
            ((essTableModel)getModel()).fireTableDataChanged();
        }                    

        /**
         * Preferred widths are colW scaled by frm.lastscale percent, e.g. 200 at 125 gives 250.
         */
        public void resetColumnSize()
        {
            essdeb.traceln(5,"essCalender_essFileChooser resetColumnSize START");
            Column datcol= null;
            TableColumn tcol= null;
            
            TableColumnModel cmod= this.getColumnModel();
            int colcount= this.getColumnCount();
            for( int c= 0; c < colcount; c++)
            {
               tcol= cmod.getColumn(c); 
               datcol= (Column)chHeader.get(c);
               tcol.setPreferredWidth(datcol.colW * frm.lastscale / 100);
            }
        }
        
        /**
         * Puts directories before files and keeps listing order within each group. With hidden
         * files shown, dot names go to the front of their group, e.g. dirs ".", "..", "a", ".git"
         * become ".", "..", ".git", "a". With them hidden, dot names other than "." and ".." are
         * dropped.
         */
        private ArrayList sortTableData(ArrayList tabData)
        {
            Row row= null;
            int size= tabData.size();
            ArrayList ret= new ArrayList(size + 5);
            int lhind= 0;
            boolean hfvis= hfshow.isSelected();
            Cell cell= null;
            // 1.Schritt-Dirs
            for( int i= 0; i < 2; i++)
            {
                for( int j= 0; j < size; j++)
                {
                    row= (Row)tabData.get(j);
                    if( i == 0? isDir(row.rowNummer): ! isDir(row.rowNummer) )
                    {
                        cell= (Cell)row.get(0);
                        if( cell.text.startsWith("."))
                        {
                            if( hfvis)
                            {
                                if(ret.size() > lhind)
                                {
                                    ret.add(lhind, row);
                                    lhind++;
                                }
                                else
                                {
                                    ret.add(row);
                                    lhind++;
                                }
                            }
                            else if( cell.text.length() > 1 && ! cell.text.equals(".."))
                                continue;
                            else
                                ret.add(row);
                        }
                        else
                            ret.add(row);
                    }
                }
                // lhind marks where the dot block of the next group begins, i.e. right after all
                // directories.
                lhind= ret.size(); // Marke innerhalb der Dirs / Files
            }
            return ret;
        }
        
        /**
         * Six columns with widths from the parent dialog; the last argument is 0 for the first two
         * columns and 1 for the rest, which setTableData turns into left and right alignment.
         */
        public void initHeader()
        {
            essdeb.traceln(5,"essCalender_essFileChooser initHeader ____START");
            chHeader= new Header();
            chHeader.add(new Column(frm.getStringForKey(11268),parent.getColWidth(0),0));
            chHeader.add(new Column(frm.getStringForKey(11203),parent.getColWidth(1),0));
            chHeader.add(new Column(frm.getStringForKey(11271),parent.getColWidth(2),1));
            chHeader.add(new Column(frm.getStringForKeyS(0,"Geändert"),parent.getColWidth(3),1));
            chHeader.add(new Column(frm.getStringForKey(11272),parent.getColWidth(4),1));
            chHeader.add(new Column(frm.getStringForKey(11273),parent.getColWidth(5),1));
        }

        /**
         * Enter and double click open a directory by appending its name through sendGetdirMsg. Any
         * other row puts its name in fbase and starts a check, with derived type and mode when
         * parent.ftype is 51 or 52, otherwise type 8 and mode 4.
         */
        private void reactionOnDoppClick(chRow r)
        {
            essdeb.traceln(3,"essFileChooser  reactionOnDoppClick __START");
            if( parent.ftype == 51
              ||parent.ftype == 52)
            {
                if( isDir(r.rnumb))
                {
                    essdeb.traceln(5,"essFileChooser  reactionOnDoppClick 1 _DP_Klick+Filechooser+Dir");
                    sendGetdirMsg(r.fname);
                }
                else if( r.rnumb != dirDef)
                {
                    essdeb.traceln(5,"essFileChooser  reactionOnDoppClick 2 _DP_Klick+Filechooser+File");
                    fbase.setText(r.fname);
                    sendCheckfileMsg();
                }
            }
            else
            {
                if( isDir(r.rnumb))
                {
                    essdeb.traceln(5,"essFileChooser  reactionOnDoppClick 3 _DP_Klick+Dirchooser+Dir");
                    sendGetdirMsg(r.fname);
                }
                else
                {
                    fbase.setText(r.fname);
                    sendCheckfileMsg(8,4);
                }
            }
        }
        /**
         * Copies the row name into fbase, or clears fbase when the row is a directory or several
         * rows are selected; the passed chRow's fname is emptied in those cases.
         */
        private void reactionOnClick(chRow r)
        {
            essdeb.traceln(3,"essFileChooser reactionOnClick selRows.len=" + tb.getSelectedRows().length);
            if( parent.ftype == 51
               ||parent.ftype == 52)
            {
                if( isDir(r.rnumb) || tb.getSelectedRows().length  > 1)
                {
                    r.fname= "";
                }
                essdeb.traceln(5,"essFileChooser reactionOnClick 4 _Klick+Filechooser+File");
                fbase.setText(r.fname);
            }
            else
            {
                if( isDir(r.rnumb) || tb.getSelectedRows().length  > 1)
                {
                    r.fname= "";
                }
                essdeb.traceln(5,"essFileChooser reactionOnClick 5 _Klick+Dirchooser+Dir");
                fbase.setText(r.fname);
            }
        }
        /**
         * Returns the rowNummer of the first row whose name equals fname, or 0 when none matches,
         * which sendCheckfileMsg uses as the check type.
         */
        public int getFileType(String fname)
        {
            ArrayList data= ((essTableModel)tb.getModel()).tableData;
            essdeb.traceln(5,"essFileChooser chooserTable getFileType __START size="
               + (data != null? data.size(): -1));
            if( data != null)
            {
                Row row= null;
                Cell cell= null;
                int size= data.size();
                
                for( int i= 0; i < size; i++)
                {
                    row= (Row)data.get(i);
                    cell= (Cell)row.get(0);
                    if( cell != null)
                    {
                        if( fname.equals(cell.text))
                        {
                            essdeb.traceln(3,"essFileChooser chooserTable getFileType t="
                                + row.rowNummer + " ["+fname+"]");
                            return row.rowNummer;
                        }
                    }
                }
            }
            return 0;
        }
        /**
         * Works only with a selected row in a non-empty table. Tab moves focus to fpath with Shift
         * or to fbase otherwise, Enter acts like a double click, and Escape with frm.editMod
         * closes the dialog.
         */
        public void keyPressed(KeyEvent e)
        {
            essdeb.traceln(7,"essFileChooser chooserTable KeyListener ====keyPressed");
            int sel= -1;
            isconsume= false;
            chooserTable tb= (chooserTable)e.getSource();
            sel= tb.getSelectedRow();
            essdeb.traceln(5,"essFileChooser chooserTable KeyListener _____sel="
                +sel);
            if( tb.getRowCount() == 0 || sel == -1)
                return;
            ArrayList data= ((essTableModel)tb.getModel()).tableData;
            Row row= null;
            int dirtag= 0;
            int mod= e.getModifiers();
            switch( e.getKeyCode())
            {
              case KeyEvent.VK_TAB:
                if( (mod & KeyEvent.SHIFT_MASK) != 0)
                    fpath.requestFocus();
                else
                    fbase.requestFocus();
                isconsume= true;
                break;
              case KeyEvent.VK_ENTER: 
                essdeb.traceln(5,"essFileChooser chooserTable KeyListener ----- keyPressed _ENTER");
                row= (Row)data.get(sel);
                if( row != null)
                {
                    reactionOnDoppClick(new chRow(row));
                    isconsume= true;
                }
                break;
              case KeyEvent.VK_ESCAPE: 
                essdeb.traceln(5,"essFileChooser chooserTable KeyListener ----- keyPressed _ESCAPE");
                if( (mod & frm.editMod) != 0)
                {
                    parent.op.setValue(new Integer(-1));
                    isconsume= true;
                }
                break;
              case KeyEvent.VK_DOWN:
                dirtag++;
              case KeyEvent.VK_UP: 
                essdeb.traceln(5,"essFileChooser chooserTable KeyListener ----- keyPressed _UP/DOWN");
                // Down raises dirtag to 1 and falls through; Up arrives with 0 and sets it to -1,
                // so the row next in the arrow's direction is loaded into fbase.
                if( dirtag == 0) dirtag-= 1;
                // Only a target row inside the table is handled.
                if( sel + dirtag >= 0 && sel + dirtag < tb.getRowCount())
                {
                    row= (Row)data.get(sel + dirtag);
                    if( row != null)
                        reactionOnClick(new chRow(row));
                }
                break;
            }
            // Up and Down stay unconsumed so the table's own key handling still moves the
            // selection after fbase has been updated.
            if( isconsume)
                e.consume();
            essdeb.traceln(5,"essFileChooser  chooserTable KeyListener rowNr=" 
                + (row != null?  String.valueOf(row.rowNummer):"NULL")
                + " text[" + (row != null? ((Cell)row.get(0)).text: "NULL") + "]" 
                + " par: " + (field != null? field.par.shortString(): "NULL")); 
        }
        public void keyTyped(KeyEvent e)
        {
        }
        public void keyReleased(KeyEvent e)
        {
        }
        // *** Mouse Methoden
        public void mouseClicked(MouseEvent e)
        {
            ArrayList data= ((essTableModel)getModel()).tableData;

            if( (e.getModifiers() & MouseEvent.BUTTON1_MASK) == 0)
                return;
            int sel= this.rowAtPoint(e.getPoint());
            essdeb.traceln(2,"essFileChooser  chooserMouseListener SelectedRow= "+ sel);
            if( sel == -1 || sel >= data.size())
                return;

            Row row= (Row)data.get(sel);
            if( row == null)
            {
                if( timer.isRunning())
                {
                    timerRow= null;
                    timer.stop();
                }
                return;
            }
            int clcount= meh.getclickcount(e);

            essdeb.traceln(2,"essFileChooser  chooserMouseListener row: " + row);
            essdeb.traceln(2,"essFileChooser  chooserMouseListener clcount: " + clcount);

            if( clcount == 2)
            {
                timerRow= null;
                if( timer.isRunning())
                {
                    timer.stop();
                }
                reactionOnDoppClick(new chRow(row));
            }
            else if( clcount == 1)
            {
                timerRow= new chRow(row);
                timer.start();
            }
            e.consume();
        }
        public void mousePressed(MouseEvent e){}
        public void mouseReleased(MouseEvent e){}
        public void mouseEntered(MouseEvent e){}
        public void mouseExited(MouseEvent e){}
        
        // Timer Event
        public void actionPerformed(ActionEvent event)
        {
            essdeb.traceln(3,"essFileChooser Timer actionPerformed timerRow rnumb=" + timerRow.rnumb + " fname[" + timerRow.fname + "]");
            if( timerRow != null)
            {
                reactionOnClick(timerRow);
            }
        }
        /**
         * Opens the ".." row as if double-clicked; when the listing has no such row, such as a
         * local file-system root, nothing happens.
         */
        public void goToUpFolder()
        {
            essdeb.traceln(3,"essFileChooser chooserTable goToUpFolder __START");
            String text= null;
            Row row= null;
            ArrayList data= ((essTableModel)getModel()).tableData;
            if( data == null)
                return;
            for( int i= 0; i < data.size(); i++)
            {
                row= (Row)data.get(i);
                text= ((Cell)row.get(0)).text;
                if( text.equals(".."))
                {
                    reactionOnDoppClick(new chRow(row));
                    break;
                }
            }
        }

        //========================================================================
        //====                                                                ====
        //====  chooserCellRenderer                                               ====
        //====                                                                ====
        //========================================================================
        class chooserCellRenderer extends DefaultTableCellRenderer
        {
            private String ident= new String("$RCSfile: essCalendar.java,v $\n"
                                                   + "$Date: 2012/07/25 07:08:31 $\n"
                                                   + "$Revision: 1.19 $");
            /**
             * Value last passed to setValue; the superclass calls setValue inside
             * getTableCellRendererComponent, so cell refers to the cell being drawn when the icon
             * is chosen.
             */
            Cell cell= null;

            public chooserCellRenderer(int alignment)
            {
                setHorizontalAlignment(alignment);
            }
            /**
             * Shows the cell text, followed by " ->" and the info text when info is not empty.
             */
            public void setValue(Object value)
            {
                if( value == null)
                {
                    essdeb.traceln(5,"essFieldChooser chooserCellRenderer setValue ****** FEHLER ***** value==null");
                    super.setValue(value);
                }
                else
                {
                    cell= (Cell)value;
                    setText(cell.text + 
                            ((cell.info == null || cell.info.length() == 0)
                             ? "": " ->" + cell.info));
                }
            }
            /**
             * hasFocus is passed as false so no cell shows a focus border. ".." gets the up icon,
             * rows marked as directories the folder icon, and other name cells the file icon;
             * cells with cfgcolor -1 get none. Info text turns the cell blue.
             */
            public Component getTableCellRendererComponent(JTable table
                ,Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                Component comp= super.getTableCellRendererComponent(
                  table, value, isSelected, false ,row, column);
                if( comp instanceof JComponent)
                {
                    if( cell.text.equals(".."))
                    {
                        setIcon(upFolderIcon);
                    }
                    else if( isDir(cell.cfgcolor))
                    {
                        setIcon(diricon);
                    }
                    else if( cell.cfgcolor >= 0)
                    {
                        setIcon(fileicon);
                    }
                    if( cell.info== null || cell.info.length() == 0)
                        setForeground(Color.black);
                    else
                        setForeground(Color.blue);
                }
                return comp;
            }
        }
        /*//=====================================================================
        Renderer fuer das HeaderData
        *///===================================================================
    }
    /**
     * Draws each header cell from its Column value, scaling the width with frm.curscale.
     */
    class essChooserHeaderRenderer extends DefaultTableCellRenderer
    {
        essFrame frm= null;

        public essChooserHeaderRenderer(essFrame fr)
        {
            frm= fr;
            setHorizontalAlignment(CENTER);
        }

        /**
         * Width is 30 plus colW scaled by curscale percent, e.g. colW 100 at 120 gives 150, and
         * the height follows the table row height. The foreground comes from colColor and the
         * background is light gray.
         */
        public Component getTableCellRendererComponent(JTable table,
          Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // super ruft setValue auf und dann werden von den Renderern 
            //   noch einige Eigenschaften gesetzt
            
            JComponent comp= (JComponent)super.getTableCellRendererComponent(
               table, value, isSelected, hasFocus, row, column);
            
            if( comp instanceof JComponent)
            {
                comp.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
                comp.setFont(table.getFont());
                
                Color fgc= Color.black;
                int     w= 30;
                int scale= frm.curscale;
                int     h= table.getRowHeight(); // Hoeh wegen Indikation
                
                if(value != null && value instanceof Column)
                {
                    fgc= new Color(((Column)value).colColor);
                    w+= ((Column)value).colW * scale / 100;
                }

                comp.setPreferredSize( new Dimension(w, h));
                comp.setSize(w,h);
                comp.setForeground(fgc);
            comp.setBackground(Color.lightGray);
            }
            return comp;
        }

        /**
         * A value that is not a Column shows "invalid" without a tooltip; a Column shows its title
         * as both text and tooltip.
         */
        public void setValue(Object value)
        {
            String text= "invalid";
            String tooltip= null;
            if(value != null && value instanceof Column)
            {
                tooltip= text= ((Column)value).colTitel;
            }
            setText(text);
            setToolTipText(tooltip);
        }
    }
}
