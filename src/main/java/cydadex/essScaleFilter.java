/*
 * Scales images by area averaging. The byte-pixel setPixels catches any exception from the scaling
 * and logs it with its stack trace, instead of letting it reach the image producer.
 */
package cydadex;

import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.ColorModel;

/**
 * Class for scaling images
 */
class essScaleFilter extends AreaAveragingScaleFilter
{
	private static String ident = new String("$RCSfile: essTypes.java,v $\n" +
		"$Date: 2012/07/25 07:08:31 $\n" +
		"$Revision: 1.35 $");

    /**
     * Constructor
     */
    public essScaleFilter(int w, int h)
	{
		super(w,h);
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, byte [] pixels, int off, int scansize)
	{
		essdeb.traceln(5, "essScaleFilter setPixels _____START ");
		try
		{
			super.setPixels(x,y,w,h,model,pixels,off,scansize);
		}
		catch (Exception e)
		{
			essdeb.traceln(3,"essScaleFilter \n\n\n\n\n");
			essdeb.traceln(3,"essScaleFilter Exception: "+e);
			essdeb.exceptionstack(3, e);
		}
    }
}
