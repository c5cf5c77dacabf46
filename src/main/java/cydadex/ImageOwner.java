/*
 * A single callback telling an implementer to switch its icon on or off.
 */
package cydadex;

interface ImageOwner
{
   abstract public void seticon(boolean iconOn);
}//interface ImageOwner
