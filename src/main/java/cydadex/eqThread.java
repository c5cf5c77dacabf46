/*
 * Runs a background loop that takes queued AWT events from the current frame's eq list, converts
 * each one with makeevent, and passes them in small batches to the Swing event thread through
 * rdrRunnable, waiting for each batch to finish. While holding the frame's syncer and mayssyncher
 * locks, each pass takes at most one batch: a mouse press together with its release, or a key
 * press together with its typed and released events. When the queue is empty it resets syncval,
 * does its one-time start work, and schedules the pending user-defs send and the cursor reset with
 * invokeLater. It then blocks on eqsyncher until notified; halt() sets eqinterrupt and notifies so
 * that run() ends.
 */
package cydadex;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.SwingUtilities;

class eqThread extends Thread 
{
  /**
   * Frame passed at construction; each outer pass asks it for its last child, and halt() notifies
   * on its eqsyncher.
   */
  essFrame efrm=null;
  /**
   * Stop flag set by halt(); checked at the head of each outer pass and under eqsyncher before and
   * after the wait.
   */
  boolean eqinterrupt=false;
  boolean breaked=false;

  /**
   * Only stores the frame; the caller must call start() for run() to execute.
   */
  public eqThread(essFrame f,String name)
  {
    super(name);
    efrm=f;
  }
  
  public void run()
  {
    essdeb.traceln(5, "eqThread run ___START");

    top:
    while(eqinterrupt==false)
    {
      // Fetched again on every outer pass, so after a wake-up the thread serves whatever frame
      // getLastChild returns at that moment.
      essFrame frm=efrm.getLastChild();  // akt. Frame set
      // Set when an essCheckEditEvent ends the drain; it forces the wait below even if eq still
      // holds events.
      boolean checkedit=false;
      inner:
      while(frm.mpan.par!=null)
      {
        AWTEvent gev=null;
        Vector evs=new Vector();
        essdeb.traceln(5, "eqThread run __BEVOR synchronized(frm.syncer)" );
        // The lock is released before invokeAndWait below, so it is not held while this thread
        // blocks on the event thread.
        synchronized(frm.syncer)
        {
          essdeb.traceln(3, "eqThread run __SYNCVAL="+frm.syncval);
          if( frm.eq.size()==0 )
          {
            essdeb.traceln(3, "eqThread run __BREAK eq.size==0");
            // Taken only the first time the queue is found empty; later empty passes just reset
            // syncval in the else branch.
            if(frm.startflag<1)
            {
              frm.startflag=1;
              synchronized(frm.mayssyncher)
              {
                if(frm.maySended)
                {
                  essdeb.traceln(3, "eqThread run __BREAK eq.size==0 set syncval=>0");
                  frm.syncval=0;
                  essdeb.traceln(3, "eqThread run set startflag=>1");
                  if( frm.mpan.par != null && frm.mpan.par.focusedObj!=null )
                    frm.setFocusedBorder( frm.mpan.par.focusedObj );
                } // if
              } // synchronized
              // rfth is cleared after start, so it is started at most once however many times the
              // queue runs empty.
              if(frm.apl != null && frm.apl.rfth != null)
              {
                frm.apl.rfth.start();
                frm.apl.rfth=null;
              } // if
            } // if
            else
              frm.syncval=0;

            // Queued without waiting; maySended is read when the runnable runs on the event
            // thread, not when it is queued.
            SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                if(frm.maySended)
                {
                  if(frm.newUserDefsPars!=null)
                  {
                    essdeb.traceln(3, "eqThread  run newUserDefsPars!=NULL");
                    // newUserDefsPars is cleared whether or not the send succeeds; a repaint
                    // happens only on success.
                    if(frm.sendUserdefs( frm.newUserDefsPars ))
                    {
                      frm.newUserDefsPars=null;
                      frm.repaintAllComponent( false );
                    } // if
                    else
                      frm.newUserDefsPars=null;
                  } // if
                  essdeb.traceln(3, "eqThread  run CALL frm.setCursor(DEFAULT_CURSOR)");
                  frm.setcursortype(0/*Cursor.DEFAULT_CURSOR*/);
                } // if
              } // run
            } // Runnable
            ); // invokeLater
            // Leaves the inner loop with an empty queue, so the eqsyncher wait below blocks until
            // a notify arrives.
            break;
          } // if( frm.eq.size()==0 )
          else
          {
            essdeb.traceln(3, "eqThread run SYNCER =====>> frm.eq.size="+frm.eq.size());
            // maySended is held steady under mayssyncher for the whole drain, so it cannot change
            // partway through a batch.
            synchronized(frm.mayssyncher)
            {
              if(frm.maySended==false)
              {
                essdeb.traceln(5, "eqThread run =====>> 1_maySended=FALSE" );
                // No loop is open inside the inner one here, so this break leaves the inner loop
                // and the thread waits because maySended is false.
                break;
              } // if
              else
                essdeb.traceln(5, "eqThread run =====>> 1_maySended=TRUE" );

              // Stops as soon as one event converts to non-null, so each pass builds a single
              // batch that starts with that event.
              while(gev==null && frm.eq.size()>0 )
              {
                if(frm.maySended==false)
                {
                  essdeb.traceln(5, "eqThread run =====>> 2_maySended=FALSE" );
                  // Ends only this drain loop; whatever evs already holds is still dispatched
                  // below.
                  break;
                } // if
                else
                  essdeb.traceln(5, "eqThread run =====>> 2_maySended=TRUE" );
          
                gev=(AWTEvent)frm.eq.remove(0);
                // The raw event is already removed, so when makeevent returns null it is dropped
                // and the next one is tried.
                gev=frm.makeevent(gev);
                essdeb.traceln(5, "eqThread run =====>> gev: "+gev );
                if(gev==null)
                {
                  essdeb.traceln(3, "eqThread run BREAK gev==NULL eq.size="+frm.eq.size() );
                  continue;
                } // if(gev==null) 
          
                if(gev instanceof essCheckEditEvent) // CheckEditEvent
                {
                  essdeb.traceln(3, "eqThread run BREAK essCheckEditEvent eq.size="+frm.eq.size() );
                  checkedit=true;
                  // Leaves the inner loop without dispatching; the checkedit flag then forces a
                  // wait even if more events are queued.
                  break inner;
                }
          
                evs.add(gev);
          
                if(gev instanceof essMouseEvent ) // MouseEvent 
                {
                  // The next event is only peeked and is removed only after it converts. Example:
                  // eq=[PRESSED, RELEASED, PRESSED] gives evs=[PRESSED, RELEASED], and the second
                  // PRESSED is left for the next pass.
                  if( gev.getID()==MouseEvent.MOUSE_PRESSED && frm.eq.size()>0 )
                  {
                    gev=(AWTEvent)frm.eq.get(0);
                    if( gev.getID()==MouseEvent.MOUSE_RELEASED )
                    {
                      gev=frm.makeevent(gev);
                      if(gev!=null)
                      {
                        evs.add(gev);
                        frm.eq.remove(0);
                      } // if
                    } // MOUSE_RELEASED
                  } // if
                }
                else
                if( gev instanceof essKeyEvent )
                {
                  // del counts the peeked events that were added to evs, so that only those are
                  // removed from the head afterwards.
                  int eqsize=frm.eq.size(), del=0;

                  // Example: head PRESSED with eq=[TYPED, RELEASED, …] gives evs=[PRESSED, TYPED,
                  // RELEASED] and del=2.
                  if( gev.getID()==KeyEvent.KEY_PRESSED )
                  {
                    if(eqsize>0 )
                    {
                      gev=(AWTEvent)frm.eq.get(0);
                      if( gev.getID()==KeyEvent.KEY_TYPED)
                      {
                        gev=frm.makeevent(gev); // Typed
                        if(gev!=null)
                        {
                          evs.add( gev );
                          del=1;
                          if(eqsize>1 && ((AWTEvent)frm.eq.get(1)).getID()==KeyEvent.KEY_RELEASED)
                          {
                            essdeb.traceln(3, "eqThread run ___3");
                            gev=frm.makeevent((AWTEvent)frm.eq.get(1)); // Released
                            if(gev!=null)
                            {
                              evs.add( gev );
                              del=2;
                              essdeb.traceln(3, "eqThread run __1.FIRE_3_KeyEvents");
                            } // RELEASED
                          } // if(eqsize>1 && frm.eq...     
                        } // TYPED
                      } // if( gev.getID()==KeyEvent.KEY_TYPED)
                    } // eqsize>0
                  } // KEY_PRESSED
                  else
                  if(gev.getID()==KeyEvent.KEY_TYPED && eqsize>0 && ((AWTEvent)frm.eq.get(0)).getID()==KeyEvent.KEY_RELEASED)
                  {
                    // A TYPED head followed by RELEASED gives a batch of two and del=1.
                    gev=frm.makeevent((AWTEvent)frm.eq.get(0)); // Released
                    if(gev!=null)
                    {
                      evs.add( gev );
                      del=1;
                    }
                  } // KEY_Typed
            
                  // Removes from index 0 del times, which is the same order in which the events
                  // were peeked.
                  for(int x=0;x<del;x++)
                    frm.eq.remove(0);
                } // essKeyEvent
              } // while

            } // synchronized (maySended)
          } // else(frm.eq.size==0)
        } // synchronized(frm.syncer)

        if(evs.size()>0 )
        try
        {
          // Blocks until rdrRunnable finishes on the event thread, so batches are handled one at a
          // time in queue order.
          SwingUtilities.invokeAndWait(new rdrRunnable(frm,evs));
        }
        catch(InvocationTargetException itev)
        {
          // The exception is only logged; the inner loop carries on with the next pass.
          essdeb.traceln(3, "1_eqThread EXCEPTION: "+itev.toString());
          essdeb.exceptionstack(3,itev);
        }
        catch(InterruptedException iev)
        {
          essdeb.traceln(3, "2_eqThread EXCEPTION: "+iev.toString());
          essdeb.exceptionstack(3,iev);
        }
      } // while( frm.mpan.par!=null)

      essdeb.traceln(5, "eqThread run __BEFOR WAIT_frm.eqsyncher frm.eq.size="+frm.eq.size() );
      synchronized(frm.eqsyncher)
      {
        try
        {
          essdeb.traceln(5, "eqThread run __BEFOR_WAIT" );
          // No timeout: the thread sleeps until a producer or halt() calls notify on eqsyncher.
          // Events that may be sent and were queued before the lock was taken are drained
          // without waiting, as their notify may have come before this wait.
          if(eqinterrupt==false && (checkedit || frm.maySended==false || frm.eq.size()==0 || frm.mpan.par==null))
            frm.eqsyncher.wait();
          essdeb.traceln(5, "eqThread run __AFTER_WAIT" );
          // eqinterrupt is checked under eqsyncher before and after waiting, so a halt() that
          // happens before the thread reaches wait() is still seen.
          if(eqinterrupt==true)
          {
            essdeb.traceln(5, "eqThread run eqinterrupt=TRUE" );
            // The only exit from run(); leaves the outer loop entirely.
            break top;
          } // if
        }
        catch(InterruptedException ie)
        {
          // An interrupted wait is logged and the outer loop continues, checking eqinterrupt
          // again.
          essdeb.traceln(3, "3_eqThread EXCEPTION: "+ie );
          essdeb.exceptionstack(3,ie);
        } // catch(InterruptedException ie)
      } // synchronized(frm.eqsyncher)
      essdeb.traceln(5, "eqThread run __AFTER WAIT_frm.eqsyncher" );
    } // top:
    essdeb.traceln(5, "eqThread run __END" );
  } // public void run

// ============================================================================  
  public void halt()
  {
    // The flag is set first, so the thread sees it under eqsyncher whether it is already waiting
    // or about to wait.
    eqinterrupt=true;
    synchronized(efrm.eqsyncher)
    {
      efrm.eqsyncher.notify();
    } // synchronized
  } // void halt
// ============================================================================  
} // class eqThread
// ============================================================================
