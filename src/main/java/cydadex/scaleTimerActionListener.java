/*
 * Timer callback that rescales the frame after a resize or maximize. It returns early when
 * startflag is 0, or when noscaletimer is set and the size has not changed since lastfrdim. In
 * that case it only clears the flags and redraws the focus border. Otherwise it picks a scalemode
 * and, if setNewScale succeeds, chooses a screen-mode code and writes it to the menu bar and the
 * module panel's parameters. It then queues a repaint, followed by a task that restores the
 * panel's previous mode and sends the user definitions.
 */
package cydadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class scaleTimerActionListener implements ActionListener {
	private static String     ident = new String("$RCSfile: essFrame.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.43 $");
	essFrame frm = null;

	public scaleTimerActionListener(essFrame f) {
		frm = f;
	}

	public void actionPerformed( ActionEvent e ) {
		essdeb.traceln(3, "scaleTimerActionListener ___START");
		essdeb.traceln(3, "scaleTimerActionListener noscaletimer="+frm.noscaletimer);
		essdeb.traceln(3, "scaleTimerActionListener startflag="+frm.startflag+
							" blockSMSReset="+frm.blockSMSReset);

		// && binds tighter than ||, so startflag 0 alone takes this branch. In mode 2 the stored
		// frdim is compared instead of the live frame size.
		if (frm.startflag == 0
		    || frm.noscaletimer
		       && ((frm.curscrmod == 2
			        && frm.lastfrdim.equals(frm.frdim))
		           || (frm.curscrmod != 2
		               && frm.lastfrdim.equals(frm.getSize()))
		          )
		   ) {
			frm.noscaletimer = false;
			/*
			*  Reset the focus:
			*  show the focus for the current focused object
			*/
			frm.setfocusedborder(frm.getMaskFO(), true);
			essdeb.traceln(3, "scaleTimerActionListener BREAK ___SET_noscaletimer=>FALSE");
			frm.blockSMSReset = false;
			return;
		}
		// Until the queued repaint sets noscaletimer again, further ticks rescale instead of
		// returning early.
		frm.noscaletimer = false;
		frm.sendFocusField();

		/*
		*  Reset
		*/
		frm.curscrmod = 1;
		frm.frdim = frm.getSize();
		boolean ismaximized = frm.isMaximized();
		int css = frm.scalemode;

		essdeb.traceln(3, "scaleTimerActionListener ScreenMenusState="+ frm.menubar.getScreenMenusState());
		
		// A maximized frame keeps scalemode 1 if it already had it; every other case drops to 0
		// before setNewScale.
		if (ismaximized) {
			essdeb.traceln(9, "scaleTimerActionListener essconst.RESET 1 scalemode MAXIMIZED");
			if (css != 1) {
				essdeb.traceln(9, "scaleTimerActionListener essconst.RESET 1.1 scalemode to essconst.SCL_TOMINSCL");
				frm.scalemode = 0;
			}
		} else {
			essdeb.traceln(9, "scaleTimerActionListener essconst.RESET 2 scalemode to essconst.SCL_TOMINSCL");
			frm.scalemode = 0;
		}

		if (frm.setNewScale( ) ) {
			essdeb.traceln(3, "scaleTimerActionListener new_curscale=" + frm.curscale);
			int newsms = 0;
			// Below 30 the computed scale is replaced. For example, oldcscale 100 and getScale(2)
			// 80 give curscale 80, and the mode becomes 2.
			if (frm.curscale < 30) {
				frm.curscrmod = 2;
				newsms = 11370;
				frm.scalemode = 0;
				frm.resscale = frm.mpan.oldcscale;
				frm.curscale = frm.resscale * frm.getScale(2) / 100;
				essdeb.traceln(3, "scaleTimerActionListener essconst.RESET"+
						" curscale="+ frm.curscale +
						" mpan.oldcscale="+ frm.mpan.oldcscale +
						" curscrmod="+essTypes.printscrmod(frm.curscrmod));
			} else if (ismaximized) {
				essdeb.traceln(3, "scaleTimerActionListener MAXIMIZED ScreenMode_1 MAXIMIZED");
				// 11371 is chosen only if scalemode was 1 before this tick.
				if (css != 1)
					newsms = 11372;
				else
					newsms = 11371;
				essdeb.traceln(3, "scaleTimerActionListener MAXIMIZED newsms="+ essTypes.scrmode(newsms));
			} else {
				essdeb.traceln(3, "scaleTimerActionListener RESIZED"+
						" ScreenMode_2 RESIZE_ONLY");
				essdeb.traceln(3, "scaleTimerActionListener RESIZED"+
						" getScale(essconst.MP_GMSCALE)="+ frm.getScale(18)+
						" frm.curscale="+frm.curscale);
				if (frm.menubar.getScreenMenusState() == 11370 &&
				    frm.getScale(18) == frm.curscale) {
					essdeb.traceln(3, "scaleTimerActionListener RESIZED ScreenMode_2.1 to_NORM");
					newsms = 11370;
				} else {
					essdeb.traceln(3, "scaleTimerActionListener RESIZED ScreenMode_2.2 to_AUTO");
					newsms = 11370;
				}
						
				essdeb.traceln(3, "scaleTimerActionListener RESIZED ORG resscale="+frm.resscale+
				        " curscale="+frm.curscale);
				// Rounds resscale down to a multiple of oldcsstep, which must not be 0. For
				// example, 137 with step 10 becomes 130, and getScale(2) 100 then gives curscale
				// 130.
				frm.resscale =  frm.resscale - (frm.resscale % frm.mpan.oldcsstep);
				frm.curscale = frm.resscale * frm.getScale(2) / 100;
				essdeb.traceln(3, "scaleTimerActionListener RESIZED NEW resscale="+frm.resscale+
				        " curscale="+frm.curscale);
			}

			essdeb.traceln(3, "scaleTimerActionListener newsms="+ 
			                  essTypes.scrmode(newsms));
			final int nsms = newsms;
			/*
			* first set the screen mode of the module
			*/
			final int lastscrmodus;
			// The old par.scrmodus is saved in lastscrmodus, and user definitions stay ignored
			// until the second queued task restores both.
			if (!frm.blockSMSReset) {
				frm.menubar.setScreenMenusState(nsms, false);
				if (frm.mpan.par != null) {
					lastscrmodus = frm.mpan.par.scrmodus;
					frm.mpan.par.scrmodus = nsms;
					frm.ignoreUserDefs = true;
				} else {
					lastscrmodus = nsms;
				}
			} else { // blockSMSReset
				lastscrmodus = nsms;
			}
			// blockSMSReset suppresses the mode change for one rescale only.
			frm.blockSMSReset = false;

			/*
			* now repaint the screen for the actual value
			*/
			essdeb.traceln(9, "scaleTimerActionListener invoke Runnable");

			// The restore task is queued from inside this one, so it runs only after
			// repaintAllComponent has returned.
			SwingUtilities.invokeLater(new Runnable( ) {
			        public void run( ) {
					essdeb.traceln(3, "scaleTimerActionListener __invokeLater repaintAllComponent");
		
					frm.repaintAllComponent(false);
					// This arms the early-return test, so a tick with no further size change does
					// no work.
					frm.noscaletimer = true;
					essdeb.traceln(3, "scaleTimerActionListener __invokeLater setScreenMenusState");
					/*
					* finally return the real screen mode to the modulpanel
					*/
					SwingUtilities.invokeLater(new Runnable( ) {
						public void run( ) {
							essdeb.traceln(3, "scaleTimerActionListener Runnable.run sendUserdefs");
							// When blockSMSReset was set, lastscrmodus already equals the new
							// mode, so the new mode is what gets written here.
							if (frm.mpan.par != null)
								frm.mpan.par.scrmodus = lastscrmodus;
		
							frm.ignoreUserDefs = false;
							frm.sendUserdefs(null);
						}
					}
					);
				}
			});
		}
	}
}
