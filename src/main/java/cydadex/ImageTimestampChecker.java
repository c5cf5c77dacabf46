/*
 * On each action event, removes large essImage entries from the frame's hashImages once they
 * exceed a cache age. Matches are collected in remobjs during enumeration and removed afterwards
 * by name, all while holding the table's lock.
 */
package cydadex;

import java.util.Enumeration;

class ImageTimestampChecker implements java.awt.event.ActionListener
{private essFrame itfrm = null;
 Enumeration en = null;
 Object obj = null;
 java.util.Vector remobjs = null;
 long ct = 0;

  public ImageTimestampChecker(essFrame fr)
  { itfrm = fr;
    remobjs = new java.util.Vector(20);
  }//ImageTimestampChecker ()  

  public void actionPerformed(java.awt.event.ActionEvent e)
  { essdeb.traceln(4,"ImageTimestampChecker __START");
    // The lock excludes other code synchronizing on the table, and removal waits until the
    // enumeration is finished.
    synchronized (itfrm.hashImages)
    { ct = System.currentTimeMillis();
      en = itfrm.hashImages.elements();
      while (en.hasMoreElements())
      { obj = en.nextElement();
        // The age limit is APPLET_CACHEDURATION when apl is set, otherwise 1800000 ms; images that
        // are not large stay regardless of age.
        if (obj instanceof essImage)
          if (((essImage)obj).islarge() && ct-((essImage)obj).ts>((itfrm.apl!=null)?itfrm.fhelp.getIntPar("APPLET_CACHEDURATION"):0x1B7740)) /* 0x1B7740==1800000==30min */  
            remobjs.add(obj); 
      }//while(en.hasMoreElements())
      for (int i=0;i<remobjs.size();i++)
      {essdeb.traceln(5,"ImageTimestampChecker remove img["+((essImage)remobjs.get(i)).name+"]");
       // Removal uses the image name as key, so entries must be stored under their name.
       itfrm.hashImages.remove(((essImage)remobjs.get(i)).name);
      }//for (int i=0;i<remobjs.size();i++)
    }//synchronized (itfrm.hashImages)
    essdeb.traceln(3,"ImageTimestampChecker removed="+remobjs.size()+", size="+itfrm.hashImages.size());
    // remobjs is reused by the next call, so it is emptied here.
    remobjs.clear();
  }//actionPerformed(java.awt.event.ActionEvent e)

}//class ImageTimestampChecker implements java.awt.event.ActionListener
