package cydadex;

/**
 * Implementers clear their contents when asked.
 */
interface Cleaner
{
  abstract public void clear(); 
}//interface Cleaner
