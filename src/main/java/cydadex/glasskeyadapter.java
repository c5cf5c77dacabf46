/*
 * Key adapter that stores an essField and overrides no key callback.
 */
package cydadex;

import java.awt.event.KeyAdapter;

class glasskeyadapter extends KeyAdapter {


   essField field=null;

   public glasskeyadapter(essField f) {
 	 field=f;
	 }

	
}
