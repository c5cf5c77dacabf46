/*
 * Plays audio off the calling thread. The constructor stores the frame, input stream, name and
 * field, and run hands all four to essTypes.playAudio, tracing the start and the end.
 */
package cydadex;

import java.io.InputStream;

class PlayAudioThread extends Thread
{
  String rn = null;
  essField ro = null;
  essFrame rf = null;
  InputStream ris = null;

  public  PlayAudioThread (essFrame f, InputStream i, String n, essField o)
    {
      super ();
      rf  = f;
      ro  = o;
      ris = i;
      rn  = n;
    }

  public  void  run ()
    {
      essdeb.traceln (3, "PlayAudioThread run __START");
      essTypes.playAudio (rf, ris, rn, ro);
      essdeb.traceln (3, "PlayAudioThread run __END");
    }
}
