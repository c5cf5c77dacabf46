package cydadex;

/**
 * class essMedia
 */
class essMedia
{
  String 
    name = null,
    mime = null;
  Object
    data = null;

  /**
   * Stores a media item by name, MIME type and raw data, without checking them.
   */
  public essMedia(String n, String m, Object d)
  {
    name = n;
    mime = m;
    data = d;
  } // public essMedia(String n, String m, Object d)
  
} // class essMedia
