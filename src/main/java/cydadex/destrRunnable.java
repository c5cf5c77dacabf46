/*
 * Tears down a frame and each frame linked after it through chfrm. For each frame it hides and
 * disposes the dialogs and windows, stops the timers, destructs the creator, closes the dialog
 * list, halts eqth and hides the frame.
 */
package cydadex;

//------------------------------------------------------------------
class destrRunnable implements Runnable
{
	essFrame               dfrm;

	public destrRunnable(essFrame frm)
	{
		dfrm = frm;
	}

public void run()
	{
		essdeb.traceln(3, "destrRunnable run __START frm[" + dfrm.childmasknum+"]");
		for(essFrame frm=dfrm; frm!=null; frm = frm.chfrm)
		{
			essdeb.traceln(3, "destrRunnable run frm[" + frm.childmasknum+"]");
			// Each reference is set to null after it is disposed or stopped, so a repeated run
			// skips what is already released.
			if(frm.fcpd  != null) { frm.fcpd.setVisible(false); 
						frm.fcpd.dispose(); frm.fcpd = null; }
			if(frm.rfchd != null) { frm.rfchd.setVisible(false);
						frm.rfchd.dispose();frm.rfchd = null; }
			if(frm.lfchd != null) { frm.lfchd.setVisible(false);
						frm.lfchd.dispose();frm.lfchd = null; }

			if(frm.wincalc != null) 
			{
				frm.wincalc.hide        ();
				frm.wincalc.dispose     ();
				frm.wincalc = null;
			}
			if(frm.wincldr != null) 
			{
				frm.wincldr.hide        ();
				frm.wincldr.dispose     ();
				frm.wincldr = null;
			}

			if(frm.sectimer != null) { frm.sectimer.stop();
				frm.sectimer  = null; }
			if(frm.scaletimer != null) { frm.scaletimer.stop();
				frm.scaletimer= null; }

			if(frm.checkUploadTimer != null) { frm.checkUploadTimer.stop();
				frm.checkUploadTimer= null; }
	
			if(frm.cr    != null)     frm.cr.destruct();

			essTypes.closeDialogs(frm.dialogs);

			if((frm.eqth != null))frm.eqth.halt();
			frm.hide();
		}
	}
}
//------------------------------------------------------------------
