package cydadex;

/**
 * Implementers release their resources when destruct is called.
 */
interface Destructor
{
  abstract public void destruct(); 
}//interface Destructor
