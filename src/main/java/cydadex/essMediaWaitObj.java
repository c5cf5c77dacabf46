package cydadex;

/**
 * class essMediaWaitObj
 */
class essMediaWaitObj
{
  public essField 
    owner  = null;
  public boolean
    tobuf = false; 

  /**
   * Keeps the field waiting for media and whether the result goes to a buffer.
   */
  public essMediaWaitObj(essField ow, boolean tob)
  {
    owner  = ow;
    tobuf = tob;
  } // public essMediaWaitObj(essField ow, boolean tob)
  
} // class essMediaWaitObj
