package cydadex;

/**
 * Thrown for connection failures, either with a text or wrapping the cause.
 */
class EssConnectionException extends Exception
{
  public  EssConnectionException (String text)
  {
    super (text);
  }//EssConnectionException (String text)

  public EssConnectionException (Throwable cause)
  {
    super (cause);
  }
}//class EssConnectionException extends Exception
