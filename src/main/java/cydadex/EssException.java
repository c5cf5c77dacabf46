package cydadex;

/**
 * Checked exception that carries only a message.
 */
class EssException extends Exception
{
  public EssException (String text)
  {
    super (text);
  }//EssException (String text)
    
}//class EssException extends Exception
