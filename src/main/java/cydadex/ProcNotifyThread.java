/*
 * Wakes one thread waiting on the frame's procsyncer after sleeping the given number of
 * milliseconds. The notify runs inside a block synchronized on procsyncer, as Object.notify
 * requires. If the sleep is interrupted or any exception occurs, it is traced and no notify is
 * sent.
 */
package cydadex;

class ProcNotifyThread
    extends Thread
{
    private essFrame pnfrm = null;
    int          waitdelay = 10000;

    public ProcNotifyThread (essFrame fr, int d)
    {
      // The thread name carries the frame's connid, or "?" when no frame is given.
      super ("PorcessNotifyThread_" + ((fr != null) ? ""+fr.connid : "?"));
      pnfrm = fr;
      waitdelay = d;
    }

    public void   run ()
    {
      essdeb.traceln (3, "ProcNotifyThread __START");
      try
      {
        Thread.currentThread ().sleep (waitdelay);
        synchronized (pnfrm.procsyncer)
        {
          essdeb.traceln (3, "ProcNotifyThread ACTION");
          pnfrm.procsyncer.notify ();
        }
      }
      catch (Exception e)
      {
        essdeb.traceln (3, "ProcNotifyThread EXCEPTION:" + e);
      }
    }
}
