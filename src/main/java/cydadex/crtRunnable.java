/*
 * Runs a creator with a given response when executed.
 */
package cydadex;

//------------------------------------------------------------------
class crtRunnable implements Runnable
{
	essCreator            cr     = null;
	sd_mes_t              rs     = null;

	//-----------------------------------------------------------------
	public crtRunnable(essCreator cr, sd_mes_t rs)
	{
		this.cr = cr;
		this.rs = rs;
	}
public void run()
	{
		essdeb.traceln(5, "crtRunnable __run");
		// The response is assigned before run is called, so the creator runs with this response.
		cr.resp = rs;
		cr.run();
	}
}
//------------------------------------------------------------------
