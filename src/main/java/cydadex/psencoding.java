/*
 * Holds a position, a numeric value and a name as one plain record.
 */
package cydadex;

class psencoding {
	int  pos = 0;
	int  unival = 0;
	String name = null;
}
