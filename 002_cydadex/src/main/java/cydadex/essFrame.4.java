package cydadex;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowListener;
import java.util.Vector;
import javax.swing.JFrame;

public class essFrame    extends    JFrame
        implements WindowListener
{
    public int menurows;
    int hDivWidth=0;

    int dividerSize=10;
    int columns;
    /**
     * Количество строк маски
     */
    int maskrows;
    /**
     * Количество строк под Статусной строкой
     */
    public int starows=0;
    /**
     * Количество строк под Панелью диагностических сообщений
     */
    public int errows=0;
    /**
     * Количество строк под Табулированной панелью
     */

    public int tabrows=0;
    

    public int connid;
    /**
     * Синхронизация создания диагностического сообщения
     */
    public Object errsyncher;
    /**
     * Синхронизация ожидания завершения процессов
     */
    Object pcsyncher=new Integer(4);
    /**
     * Синхронизация удаления процесса
     */
    public Object procsyncer=new Integer(2);
    /**
     * Признак расчёта размера маски по размеру экрана
     */
    public boolean defsize=false;

    public final essMaskPanel mpan=new essMaskPanel();
    public Font deffont;
    public Font maskFont;
    public essApplet apl;
    /**
     * Поток, ожидающий завершения удаляемого процесса
     */
    private ProcNotifyThread procwatcher;
    public int curscale=100;
    public int resscale=100;
    /**
     * Список запущенных процессов
     */
    public Vector jobs;
    essFrame chfrm=null;
    public essFrame prfrm=null;
    int childmasknum=0;

    /**
     * Метод завершает все запущенные процессы
     */

    public void removeProcesses()
    {
        essdeb.traceln(4,"removeProcesses __START [jobs.size="+jobs.size()+"]");

        
        if ( chfrm!=null )
            {
                chfrm.removeProcesses();
            }
        int c=0;
        Vector tmpres=new Vector(jobs.size());
        int rpret=0;
        while ( jobs.size()>0 )
            {
                essdeb.traceln(3,"removeProcesses before synchronized(procsyncer)");
                
                synchronized ( procsyncer )
                    {
                        essdeb.traceln(3,"removeProcesses REMOVE before removeprocess");
                        // Only the first job is passed on. A return of 3 means the job is already
                        // gone, 1 means a watcher thread must wait for it to end, and any other
                        // value adds one to the count of notices awaited after the loop.
                        rpret=removeprocess(jobs.get(0));
                        if ( rpret==3 )
                            essdeb.traceln(3,"removeProcesses job_is_DEAD");
                        else if ( rpret==1 )
                            {
                                essdeb.traceln(3,"removeProcesses job_to_WATCH");
                        
                                essdeb.traceln(4,"removeProcesses REMOVE before start procwatcher.isAlive="+procwatcher.isAlive());
                                // A new watcher with a limit of 10000 is started for each job that
                                // returns 1. The loop below keeps this thread waiting on
                                // procsyncer until it is notified, so the watcher has to notify
                                // procsyncer or the loop never ends.
                                procwatcher=new ProcNotifyThread(this,10000);
                                procwatcher.start();
                                essdeb.traceln(4,"removeProcesses REMOVE procwatcher.isAlive="+procwatcher.isAlive());
                                while ( true )
                                    {
                                        try
                                            {
                                                essdeb.traceln(4,"removeProcesses REMOVE before procsyncer.wait");
                                                procsyncer.wait();
                                                essdeb.traceln(4,"removeProcesses REMOVE after procsyncer.wait");
                                            }
                                        catch ( InterruptedException inex )
                                            {
                                                essdeb.traceln(4,"removeProcesses REMOVE inex:"+inex);
                                                // An interrupt does not count as a notice. The wait
                                                // starts over, so only a real notify lets this job's
                                                // removal go on.
                                                continue;
                                            }
                                        // The watcher may still be running if the notice came from
                                        // elsewhere. It is interrupted here so it does not notify
                                        // a later job's wait by mistake.
                                        if ( procwatcher.isAlive() )
                                            {
                                                essdeb.traceln(4,"removeProcesses procwatcher.INTERRUPT");
                                                procwatcher.interrupt();
                                            }
                                        break;
                                    }
                            }
                        else
                            {
                                essdeb.traceln(3,"removeProcesses job_to_NOTICE");
                                c++;
                            }                         
                    }
                essdeb.traceln(3,"removeProcesses after synchronized(procsyncer)");
                // The first element is removed by value after each pass. For a Process,
                // removeprocess has already taken it out of jobs, and this call then takes out the
                // next job without handling it.
                jobs.remove(jobs.get(0));                                             
            }

        
        // Waits for one notice on pcsyncher for each job that returned neither 1 nor 3. If another
        // thread sends a notice before this block holds pcsyncher, that notice is lost and the
        // loop waits for it forever.
        synchronized ( pcsyncher )
            {
                while( c>0 )
                    {
                        try
                            {
                                essdeb.traceln(3,"removeProcesses before WAIT count="+c);
                                pcsyncher.wait();
                                essdeb.traceln(3,"removeProcesses after WAIT count="+c);
                                c--;
                            }
                        catch ( InterruptedException inex )
                            {
                                essdeb.traceln(3,"removeProcesses WAIT EXCEPTION:"+inex);
                                // An interrupt stops the waiting altogether, and the notices still
                                // due are no longer awaited.
                                break;
                            }
                    }
            }
    }

    private int removeprocess(Object proc)
    {
        essdeb.traceln(3,"removeprocess __START (proc:"+essdeb.clname(proc)+")");
        // The default of 1 means a null job is reported as one to watch, so the caller starts a
        // watcher thread for it too.
        int ret=1;
        if ( proc==null )
            {
                essdeb.traceln(3,"removeprocess Process is NULL");
                return ret;
            }
        else if ( proc instanceof Process )
            {
                essdeb.traceln(3,"removeprocess Process to destroy");
                ((Process)proc).destroy();
                jobs.remove(proc);
            }
        else if ( proc instanceof essProcController )
            {
                essdeb.traceln(3,"removeprocess essProcController tointerrupt");
                ((essProcController)proc).field=null;
                ret=((essProcController)proc).tointerrupt();
            }

        return ret;
    }

    /**
     * Метод закрывает текущую сессию
     */

    public void stop(Throwable cause,int tl)
    {
        essdeb.traceln(3,"stop __START(");
        essdeb.called(3);

        // A null apl marks a session that is already stopped, so a second call does nothing. It is
        // set to null only at the end of the main path.
        if ( apl==null )
            {
                essdeb.traceln(3,"stop already stopped");
                return;
            } 
        // A child frame only sends a popup close for its mask number. It neither shuts the session
        // down nor clears apl.
        if ( prfrm!=null )
            {
                essdeb.traceln(2,"stop is child CALL sendPopupClose ONLY");
                sendPopupClose(childmasknum);  
                return;
            }
        apl.mustshow=false;
        sendUserdefs(null);
        if ( (cause!=null)&&(tl==2) )
            {
                System.err.println("essFrame.stop("+cause+")");
                cause.printStackTrace(System.err);
            }
        apl.ecom.sndmsg(essFrame.this,null,11,0,0);
        removeCurrClip();                       
        if ( apl.sessioncount>1 )
            {
                essdeb.traceln(3,"stop sessioncount="+apl.sessioncount);
                // The frame is disposed while errsyncher is held, so it cannot overlap with the
                // creation of a diagnostic message.
                synchronized ( errsyncher )
                    {
                        apl.disposeFrm(essFrame.this);
                    }
                apl.wins.remove(new Integer(connid));
            }
        else
            {
                essdeb.traceln(3,"stop last session");
                apl.Stop();
            }
        apl=null;                    
    }

    /**
     * Содержит ссылку на  поле списка, которое содержит текущий аудио/видео файл
     */

    public essField curraudio;

    /**
     * Метод прекращает проигрывание текущего файла аудио видео
     */

    void removeCurrClip()
    {
        essdeb.traceln(3,"removeCurrClip __START");
        if ( curraudio!=null )
            {
                essdeb.traceln(3,"removeCurrClip curraudio!=NULL");
                curraudio.stopClip();
            }
    }

    /**
     * Метод рассчитывает коэффициент масштаба отображения поля по переданному типу шрифта и  текущему коэффициенту масштабирования маски
     */

    int getScale(int stype)
    {
        int ret=100; 
        if ( mpan.par!=null )
            {

                // A type of exactly 16 returns resscale unchanged. Other types scale by the ratio
                // of the font height for the chosen size to the height of the same font at size
                // 12.
                if (  stype==16  )
                    {
                        ret=resscale;
                    }
                else
                    {
                        Font tmpf=(maskFont !=null?maskFont :deffont);
                        Font deff=tmpf.deriveFont((float)12);
                        FontMetrics deffm=getFontMetrics(deff);

                        int fsize;
                        // Bit 0x10 starts from resscale instead of 100. Bit 1 picks tfsize and bit
                        // 4 picks efsize; if neither is set, mfsize is used.
                        if ( (stype&0x10)!=0  )
                            ret=resscale;
                        if ( (stype&1)!=0  )
                            fsize=mpan.par.tfsize;
                        else if ( (stype&4)!=0  )
                            fsize=mpan.par.efsize;
                        else
                            fsize=mpan.par.mfsize;

                        tmpf=tmpf.deriveFont((float)fsize);
                        FontMetrics tmpfm=getFontMetrics(tmpf);
                        // Integer steps: with resscale 100 and heights 20 and 15, 20*100/15 gives
                        // 133, then 100*133 gives 13300, which divides by 100 to 133.
                        ret*=tmpfm.getHeight()*100/deffm.getHeight();
                        ret/=100;                                
                
                    }
            }
        return ret;        

    }

    /**
     * Метод возвращает высоту компонента, содержащего данные
     */

    public int getMaskH(int sc)
    {
        // sc and getScale are both percentages, so dividing by 10000 removes both factors. With 30
        // rows, sc 100 and scale 120, the result is 30*100*120/10000 = 36.
        return (maskrows)*sc*getScale(2)/10000;
    }

    /**
     * Метод возвращает высоту Меню по текущему коэффициенту масштаба отображения поля по текущему Коэффициенту масштабирования маски 
     */

    public int getMenuH(int sc)
    {
        return menurows * (sc)*getScale(2)/10000;
    }
            
    /**
     * Метод возвращает размер Статусной строки по текущему коэффициенту масштаба отображения поля по текущему Коэффициенту масштабирования маски 
     */

    public int getStatH(int sc)
    {
        // The +4 is added after scaling, so it stays the same at every scale.
        return (starows)*sc*getScale(2)/10000+4;        
    }

    /**
     * Метод возвращает высоту Табулированной панели по текущему Коэффициенту масштабирования шрифта и Коэффициенту масштабирования маски 
     */

    public int getTabpdH(int sc)
    {
        int x;
        // This uses the type 1 font scale, and a fixed +8 is added after scaling.
        x=tabrows * (sc)*getScale(1)/10000+8;
        essdeb.trace(1,"getTabpdH sc %d, x %d\n",sc,x);
        return x;
    }

    /**
     * Метод возвращает высоту панели диагностических сообщений по текущему коэффициенту масштаба отображения поля по текущему Коэффициенту масштабирования маски  
     */

    public int getErrorH(int sc)
    {
        essdeb.traceln(3,"getErrorH sc="+sc+" errows="+errows+" essconst.MP_ESCALE="+getScale(4));
        return errows * (sc)*getScale(4)/10000;        
	
    }

    /**
     * Метод возвращает размеры фрейма по текущему масштабу и текущей Маской
     */

    public Dimension getMaskSize()
    {
        return getMaskSize(resscale);
    }

    /**
     * Метод возвращает размеры фрейма по переданному масштабу и текущей Маской
     */

    public Dimension getMaskSize(int scale)
    {
        Dimension rdim=null;
        int mskr=0;
        // This is the effective percentage. With getScale(2) at 120 and scale 50, 120*50/100 gives
        // 60.
        int gms=getScale(2)*scale/100;
        int mr=getMenuH(scale);
        int sr=getStatH(scale);
        int tr=getTabpdH(scale);
        int er=getErrorH(scale);
        // mth is 26 scaled by gms, plus one at any scale other than 100. With gms 150 it is
        // 26*150/100+1 = 40.
        int mth=26*gms/100+(gms!=100?1:0);
        // defsize is cleared right before it is tested, so the screen-size branch never runs and
        // the height always comes from getMaskH.
        defsize=false;
        if ( defsize )
            {
                defsize=false;
                Dimension ss=Toolkit.getDefaultToolkit().getScreenSize();
                Insets ins=apl.fins;
                int menuheight,viewsW;
                essdeb.traceln(6,"getMaskSize initmenuheight="+initmenuheight);
                menuheight=getmenuheight();
                viewsW=getViewsWidth(curscale,true,true);
                columns=ss.width-ins.left-ins.right-viewsW-20;
                mskr=ss.height-ins.top-ins.bottom-menuheight-mr-sr-tr-er-8-mth;
            }
        else
            {
                mskr=getMaskH(scale);
            }
        int allrows=mskr+mr+sr+tr+er;
        // The width scales columns by gms. The fixed margins and the +1 or +3 rounding pads are
        // added only when the scale is not 100.
        rdim=new Dimension(columns*gms/100+20+(gms!=100?1:0),
                           allrows+mth+4+8+(scale!=100?3:0));
        return rdim;
    }

    /**
     * Метод возвращает ширину панелей дерева и списка вместе с разделителем
     */

    private int getViewsWidth()
    {
        return getViewsWidth(curscale,treeState(),listState());
    }

    /**
     * Метод возвращает ширину панелей дерева и списка вместе с разделителем по переданному масштабу и переданным состояниям дерева и списка
     */

    private int getViewsWidth(int scale,boolean treestate,boolean liststate)
    {
        // Only a top-level frame, where prfrm is null, counts the divider.
        int viWi=(prfrm==null?dividerSize:0);
                viWi+=	(!treestate&&!liststate?
                         0:
                         columns*scale*hDivWidth/(Math.max(1,100-hDivWidth)*100)+(scale!=100?1:0)
                         ); 
                essdeb.traceln(4,"getViewsWidth hDivWidth="+hDivWidth+" scale="+scale);
                essdeb.traceln(4,"getViewsWidth treestate="+treestate+" liststate="+liststate+" return="+viWi);
        return viWi;
    }

    /**
     * Метод возвращает размер фрейма по переданной маске и текущему коэфициенту масштабирования маски
     */

    public Dimension getFrameSize(Dimension dim)
    {
        return getFrameSize(dim,curscale);
    }



    /**
     * Метод возвращает размер фрейма по переданной маске и коэфициенту масштабирования маски
     */

    public Dimension getFrameSize(Dimension dim,int scale)
    {
        return getFrameSize(dim,scale,treeState(),listState());
    }

    /**
     * Метод возвращает размер фрейма по переданной маске, коэфициенту масштабирования маски, состояниям дерева и списка разделов
     */

    public Dimension getFrameSize(Dimension dim,int scale,boolean treestate,boolean liststate)
    {
        // apl must not be null here, so it cannot be called after stop has cleared it.
        Insets ins=apl.fins;
        int menuheight,viewsW;
        menuheight=getmenuheight();
        viewsW=getViewsWidth(scale,treestate,liststate);
        Dimension rdim=new Dimension(dim.width+ins.left+ins.right+viewsW,
                                     dim.height+ins.top+ins.bottom+menuheight);
        return rdim;            
    }

    /**
     * Метод возвращает высоту фрейма без рамок и меню
     */

    private int getHeightDiff()
    {
        // When apl is null, fixed insets are used: 20 at the top and 4 on each other side.
        Insets ins=(apl!=null?apl.fins:new Insets(20,4,4,4));
        int menuheight=getmenuheight();
        essdeb.traceln(4,"getHeightDiff __apl.fins:"+ins);
        essdeb.traceln(4,"getHeightDiff apl.fins="+ins+
                       "menuheight="+menuheight+
                       " frm.Height="+getHeight()+
                       " return="+(getHeight()-ins.top-ins.bottom-menuheight));
        return getHeight()-ins.top-ins.bottom-menuheight;
    }
    /**
     * Переменная, содержащая размеры панели меню
     */
    public int initmenuheight=24;
    private int getmenuheight()
    {
        essdeb.traceln(4,"getmenuheight __START initmenuheight="+initmenuheight);

        // With initmenuheight 24 and curscale 150, 24*150/100+1 gives 37. The +1 is added at any
        // scale other than 100.
        int menuheight=initmenuheight*curscale/100+(curscale!=100?1:0);
        essdeb.traceln(4,"\tgetmenuheight menuheight="+menuheight);
        return menuheight;        
    }
}
