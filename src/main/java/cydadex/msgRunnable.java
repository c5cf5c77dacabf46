/*
 * Holds a title and message and, when run, shows them through essTypes.showmsg, passing 1 when
 * iser is set and 2 otherwise.
 */
package cydadex;

class msgRunnable implements Runnable
{
    boolean iser;
    String tit;
    String msg;
    essFrame frm = null;

    public msgRunnable (essFrame f, boolean st, String t, String m)
    {
        frm = f;
        iser = st;
        tit = t;
        msg = m;
    }
    
    public void run()
    {
        essTypes.showmsg(frm,msg,tit,iser?1
                                               :2);
    }
}
