/*
 * Provides static media and field-ordering helpers for an essFrame. getAudioFromHash resolves a
 * named sound or clip in one of three ways: from data passed in, from an essMedia cached in
 * frm.hashImages, or by trying the frm.apl.paths entries in order. It then starts a
 * PlayAudioThread for audio MIME types or an essProcController for anything else. playAudio
 * decodes a stream to signed PCM and writes it to a SourceDataLine while holding the frame's
 * ausyncher lock, so calls for the same frame play one after another. addSortVector keeps essFPar
 * lists ordered, using getPanIndex, comparePaneles and getFramePar.
 */
package cydadex;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/*
 * Static helpers for loading icons and audio, playing sound, sorting
 * field parameters and validating fields.
 */
final public class essTypes  {

	// order of the display panels used when sorting fields
	final static int porder[] = {2,4,0,3};

	/**
	 * Returns null on a malformed URL or when the loaded icon has a non-positive width or height.
	 * The constructor does not throw on a failed load, so the size check is how a failure shows
	 * up, and callers need only test for null.
	 */
	static ImageIcon  getIconFromURL(String urlstr){
		essdeb.traceln(6,"getIconFromURL __START (urlstr="+urlstr+")");
		ImageIcon	imicon=null;
		URL			url=null;
		try {
			url = new URL(urlstr);
			essdeb.traceln(6,"getIconFromURL __url:["+url+"]");
			imicon=new ImageIcon(url);
			essdeb.traceln(6,"getIconFromURL __newIcon: "+imicon);
		}catch (MalformedURLException e){
			essdeb.traceln(3,"getIconFromURL Error unknown URL:"+urlstr);
			essdeb.exceptionstack(3,e);
			imicon=null;
		}
		if(imicon==null || imicon.getIconWidth()<=0 || imicon.getIconHeight()<=0){
			essdeb.traceln(3,"getIconFromURL FAULT_ImageIcon form url:["+url+"]");
			imicon=null;
		}
		return imicon;
	}
	/**
	 * Counts a name as absolute when it starts with a slash or backslash, or has a colon at index
	 * 1 as in "C:\a.wav". "sound.wav" gives false. A null str throws.
	 */
	static boolean isglobpath(String str){
		return (str.startsWith("/")
			||str.startsWith("\\")
			||str.indexOf(":")==1);
	}
	/**
	 * Returns null when the file is usable, else a short reason. With fullmsg the file is
	 * prefixed, as in "File <a.wav> not exists.". The checks run in order, so a missing file never
	 * reports "is directory.".
	 */
	static String   isValidFile(File file,boolean fullmsg){
		String msg=null;
		if(!file.exists())msg="not exists.";
		else if(file.isDirectory())msg="is directory.";
		else if(!file.canRead())msg="can not be read.";
		return (msg!=null && fullmsg)?("File <"+file+"> "+msg):msg;
	}
	/**
	 * Returns false on invalid arguments and when nothing is found. Returns true once playback is
	 * started, and also when a remote request is sent or already pending. Data passed in is
	 * wrapped in essMedia and replaces any cache entry under anam.
	 */
	static boolean  getAudioFromHash(essFrame frm,String anam,String mime,Object data,boolean tobuf,boolean searchalong,essField owner){
		essdeb.traceln(3,"getAudioFromHash __START(anam["+anam+"] tobuf="+tobuf+" searchalong="+searchalong
					+" owner="+(owner!=null)+" data=" + essdeb.clname(data)+")");
		int				i=0;
		boolean			ret=false;
		URL 			url=null;
		String			urlstr=null;
		Object			acobj=null;
		AudioFileFormat	aff=null;
		boolean			notfilemore=false;
		URLConnection	urlcon=null;
		InputStream		urlis=null;
		int				k=0,l=0;
		byte[]			copb=null,tmpb=null,retb=null;

		if(anam==null || anam.length()==0 ||frm==null||frm.apl==null||frm.apl.paths==null){
			essdeb.traceln(3,"getAudioFromHash BREAK invalid values anam["+anam
									+"] paths.size="+((frm!=null&&frm.apl!=null&&frm.apl.paths!=null)?frm.apl.paths.size():-1));
			return false;
		}
		if(data!=null){
			essdeb.traceln(3,"getAudioFromHash ___AUDIO_DATA data:"+essdeb.clname(data));
			acobj   = new essMedia(anam,mime,data);
			frm.hashImages.put(anam,acobj);
		}else{
			// Only an essMedia counts as a cache hit. Any other object stored under the same name
			// starts a fresh search of the paths.
			if(!((acobj=frm.hashImages.get(anam)) instanceof essMedia)){
				essdeb.traceln(3,"getAudioFromHash ___AUDIO_NEW");
				for(i=0;i<frm.apl.paths.size();i++){	// search the configured paths
					try{
					urlstr=(String)(frm.apl.paths.get(i));
					if(urlstr.startsWith("remote")){
						essdeb.traceln(3,"getAudioFromHash essconst.C_REMOTE for anam["+anam+"]");
						// A "remote" entry without searchalong ends the search at once. The name
						// is put in imgwaits and message 38 is sent. A repeat call while the name
						// is still waiting sends nothing but also returns true.
						if(!searchalong){
							if(!frm.imgwaits.containsKey(anam)){
								frm.imgwaits.put(anam,new essMediaWaitObj(owner,tobuf));
								frm.setcursortype(3);
								byte[] xdata=frm.apl.ecom.createMsg(frm,null,anam,-1,38,0,null,null);
								frm.apl.ecom.sndmsg(frm,xdata,
														38,0,
														0);
								return  true;
							}else{
								essdeb.traceln(3,"getAudioFromHash already waits anam["+anam+"]");
								return  true;
							}
						}
						searchalong=false;	// keep searching the remaining paths
					}else{
						// Absolute names use only the first file entry. The prefix becomes
						// "file:", so "/snd/a.wav" gives "file:/snd/a.wav". notfilemore then skips
						// later file entries, which would build the same URL.
						if(isglobpath(anam)){
							if(!urlstr.startsWith("file")){
								essdeb.traceln(3,"getAudioFromHash starts without FILE & with globpath CONTINUE");
								continue;
							}else if(notfilemore){
								essdeb.traceln(3,"getAudioFromHash starts with FILE CONTINUE notfilemore" );
								continue;
							}else{
								urlstr="file:";
								notfilemore=true;
							}
						}else if(urlstr.startsWith("file")){
							essdeb.traceln(3,"getAudioFromHash starts with FILE[" +urlstr+"]");
							if(notfilemore){
								essdeb.traceln(3, "getAudioFromHash starts with FILE CONTINUE notfilemore" );
								continue;
							}else{
								essdeb.traceln(3, "getAudioFromHash starts with FILE isglobpath="+isglobpath(anam) );
								if(isglobpath(anam)){
									urlstr="file:";
									notfilemore=true;
								}
							}
						}
						essdeb.traceln(3,"getAudioFromHash ["+i+"]_from_PATHS     url["+urlstr+"]");
						essdeb.traceln(3,"getAudioFromHash ["+i+"]_from_PATHS url+str["+urlstr+anam+"]");
						url = new URL(urlstr + anam);
						// While searchalong is still set, the URL is built but never opened, so
						// this entry yields no result.
						if(searchalong){
							essdeb.traceln(3,"getAudioFromHash ["+i+"] CONTINUE searchalong");
						}else if(url==null){
							essdeb.traceln(8,"getAudioFromHash ["+i+"] CONTINUE url==NULL");
						}else{
							urlcon = url.openConnection();
							essdeb.traceln(3,"getAudioFromHash ["+i+"] urlcon: "+urlcon);
							essdeb.traceln(3,"getAudioFromHash ["+i+"] urlcon.getContentType: "+urlcon.getContentType());
							if(urlcon!=null){
								// The content type from the connection replaces the mime argument.
								// Audio types are read as a stream. Anything else becomes a local
								// File from the URL path, and tobuf is forced true so the File
								// gets cached.
								mime=urlcon.getContentType();
								essdeb.traceln(3,"getAudioFromHash ["+i+"] mime="+ mime);
								if(mime.startsWith("audio")){
									urlis=urlcon.getInputStream();
									essdeb.traceln(3,"getAudioFromHash ["+i+"] urlis: "+urlis);
									if(urlis!=null){
										if(tobuf){	// read the whole stream into a buffer
											essdeb.traceln(3,"getAudioFromHash ["+i+"] tobuf");
											tmpb=new byte[4096];	// read chunk
											retb=new byte[8192];	// growing result buffer
											while((l=urlis.read(tmpb))>0){
												// Each chunk holds at most 4096 bytes, so growing by
												// 8192 always makes room. Example: with k=8000 and a
												// 4096-byte chunk, 12096 exceeds 8192, so retb grows
												// to 16384.
												if(l+k>retb.length)
												{
													copb=new byte[retb.length+8192];
													System.arraycopy(retb,0,copb,0,retb.length);
													retb=copb;
													copb=null;
												}
												System.arraycopy(tmpb,0,retb,k,l);
												k+=l;
											}
											essdeb.traceln(3,"getAudioFromHash ["+i+"] tobuf k="+k);
											// An empty stream leaves acobj null, and the next path
											// is tried.
											if(k>0)acobj   = new ByteArrayInputStream(retb);
										}else{
											essdeb.traceln(3,"getAudioFromHash ["+i+"] direct");
											acobj   = urlis;
										}
									}
								}else{
									essdeb.traceln(3,"getAudioFromHash ["+i+"] MULTI file["+url.getFile()+"]");
									acobj=new File(url.getFile());
									tobuf=true;
								}
							}
							essdeb.traceln(3,"getAudioFromHash ["+i+"] acobj: "+acobj);
							// A missing result or a File that does not exist moves on to the next
							// path. The first usable result ends the loop.
							if(acobj==null||(acobj instanceof File)&&!(((File)acobj).exists())){
								acobj=null;
								essdeb.traceln(3,"getAudioFromHash ["+i+"]_from_PATHS __NOT_found_bei_URL["+urlstr+"]");
								continue;
							}
							break;
						}
					}
					}catch(Exception e){
						// Any failure on one path, such as a bad URL or an I/O error, clears the
						// result and the loop goes on with the next path.
						essdeb.traceln(3,"getAudioFromHash ["+i+"] EXCEPTION " + e);
						essdeb.exceptionstack(3,e);
						acobj=null;
					}
				}
				// Only buffered or File results are cached. A direct stream is played but not
				// stored, so the next call for this name searches again.
				if(acobj!=null && tobuf){
					essdeb.traceln(3,"getAudioFromHash ["+i+"] to_hash");
					frm.hashImages.put(anam,new essMedia(anam,mime,acobj));
				}
			}else{
				essdeb.traceln(3,"getAudioFromHash from_hash");
				mime=((essMedia)acobj).mime;
			}
		}
		// Dispatch depends on mime. Audio plays on a background thread, and other types go to an
		// external process.
		if(acobj!=null){
			if(mime.startsWith("audio")){
				essdeb.traceln(3,"getAudioFromHash to_play AUDIO acobj:"+essdeb.clname(acobj));
				// Data that is not an InputStream is cast to byte[] and wrapped in a fresh stream
				// for playing.
				if((acobj instanceof essMedia) && !((((essMedia)acobj).data) instanceof InputStream))
					acobj=new ByteArrayInputStream(((byte[])(((essMedia)acobj).data)));
				if(acobj  instanceof InputStream){
					PlayAudioThread pat = new PlayAudioThread(frm,(InputStream)acobj,anam,owner);
					pat.start();
					ret=true;
				}
			}else{
				essdeb.traceln(3,"getAudioFromHash to_play MULTI");
				if(acobj instanceof essMedia){acobj=((essMedia)acobj).data;}
				try{
					if((acobj  instanceof File)&&((File)acobj).exists()&&((File)acobj).canRead()){
						// curraudio is set to the owner before the process starts, so the frame
						// knows which field owns the running media.
						frm.curraudio=owner;
						essProcController proc = new essProcController(frm,(File)acobj,
									new String[] {mime},
									((File)acobj).getCanonicalPath(),0,"");
						proc.start();
					}else{
						essdeb.traceln(3,"getAudioFromHash to_play VIDEO invalid acobj: "+essdeb.clname(acobj)
										+ ((acobj instanceof File)?(" exists="+((File)acobj).exists()+" canRead="+((File)acobj).canRead()):""));
					}
					ret=true;
				}catch(Exception ve){
					essdeb.traceln(3,"getAudioFromHash MULTI EXCEPTION:"+ve);
					essdeb.exceptionstack(3,ve);
				}
			}
		}else{
			String amsg="File ["+anam+"] not found.\n";
			// The message is posted with invokeLater so it is shown on the Swing event thread.
			// This path returns false.
			SwingUtilities.invokeLater(new showMsgRunnable(frm,amsg,null,1));
		}
		return  ret;
	}
	static long readlong(byte[] b){ // read long from byte array (start from [0])
	    // Convert little-endian bytes to long
	    long r = 0;
	    // Masking with 0xff stops sign extension. Example: {1,0,0,0,0,0,0,0} gives 1, and
	    // b[7]=0x80 with the rest zero gives Long.MIN_VALUE. Fewer than 8 bytes throws
	    // ArrayIndexOutOfBoundsException.
	    for(int i=7;i>=0;i--)r |= (b[i]&0xffl) << (8*i);
	    return r;
	}
	/**
	 * Blocks the calling thread until the stream has played out or failed. curraudio is cleared on
	 * every exit.
	 */
	static boolean playAudio(essFrame lfrm,InputStream is, String auname,essField own) {
		essdeb.traceln(3,"playAudio __START auname="+auname+" is:"+essdeb.clname(is)+" own("+own.hashCode()+")");
		int					i=0,j=0;
		boolean				ret=false;
		boolean             convert = true;
		byte[]              tmpBuf = new byte[4096];
		AudioSystem.getMixerInfo();
		Mixer               mixer = null;
		Line                line = null;
		AudioFormat			saformat=null;
		AudioFormat			taformat=null;
		AudioFormat[]       aformats = null;
		AudioInputStream	sais=null;
		AudioInputStream    tais = null;	// convert
		DataLine.Info       sdlinfo=null;
		DataLine.Info       dlinfo = null;
		SourceDataLine      sdline = null;
		Exception			le=null;
		String				msg=null;

		lfrm.curraudio=own;
		try{
			if (is  instanceof InputStream) {
				essdeb.traceln(3,"playAudio BEFORE ausyncher own("+own.hashCode()
								+") auinterrupted="+own.auinterrupted+" ["+auname+"]"
								+" is.available="+is.available());
				synchronized(lfrm.ausyncher){
					essdeb.traceln(3,"playAudio IN ausyncher own"
								+" auinterrupted="+own.auinterrupted+" ["+auname+"]"
								+" is.available="+is.available());
					// An owner interrupted while waiting for the lock plays nothing, yet ret is
					// still true.
					if(!own.auinterrupted){
						sais = AudioSystem.getAudioInputStream(is);
						saformat=sais.getFormat();
						essdeb.traceln(4,"playAudio saformat: "+saformat);
						sdlinfo = new DataLine.Info(SourceDataLine.class,saformat);
						essdeb.traceln(4,"playAudio sdlinfo: "+sdlinfo);
						essdeb.traceln(4,"playAudio isLineSupported="+AudioSystem.isLineSupported(sdlinfo));
						AudioFormat.Encoding  tencoding=AudioFormat.Encoding.PCM_SIGNED;	//standard
						// Converting to PCM_SIGNED lets compressed or unsigned sources play on a
						// standard line. A missing converter throws, and the outer handler reports
						// it.
						tais = AudioSystem.getAudioInputStream(tencoding,sais);
						taformat = tais.getFormat();
						essdeb.traceln(4,"playAudio TO_PLAY taformat: "+taformat);
						dlinfo = new DataLine.Info(SourceDataLine.class, taformat );
						essdeb.traceln(4,"playAudio TO_PLAY new_DataLine.Info: "+dlinfo);
						sdline = (SourceDataLine) AudioSystem.getLine(dlinfo);
						essdeb.traceln(4,"playAudio TO_PLAY AudioSystem.SourceDataLine: "+sdline);
						essdeb.traceln(4,"playAudio TO_PLAY open");
						sdline.open(taformat);
						essdeb.traceln(4,"playAudio TO_PLAY start");
						sdline.start();
						try{
							int x=0;
							int total = 0;
							// The owner's icon state is false while data is written and is set
							// back to true when the stream ends or an outer exception occurs.
							own.setSSIconState(false);
							while ((x=tais.read(tmpBuf,0,tmpBuf.length))!=-1){
								// After an interrupt the stream is still read to its end, but the
								// chunks are dropped. The flag is then reset so the owner's next
								// play works.
								if(x>0 && !own.auinterrupted)sdline.write(tmpBuf,0,x);
								total+=x;
							}
							essdeb.traceln(3,"playAudio TO_PLAY 1_interrupted="+own.auinterrupted+" total_length="+total);
							own.auinterrupted=false;
							own.setSSIconState(true);
							essdeb.traceln(4,"playAudio TO_PLAY drain");
							sdline.drain();
							essdeb.traceln(3,"playAudio TO_PLAY close");
							sdline.close();
						}catch(Exception e){
							essdeb.traceln(3,"playAudio DataLine ex: "+e);
							essdeb.exceptionstack(3,e);
						}
					}
					ret=true;
				}
				essdeb.traceln(3,"playAudio AFTER ausyncher own("+own.hashCode()+") ["+auname+"]");
			}
		}catch(Exception exp) {
			essdeb.traceln(3,"playAudio EXCEPTION: "+exp);
			essdeb.exceptionstack(3,exp);
			le=exp;
			own.setSSIconState(true);
       	}
		// Every failure still returns true, with a message queued for the user. An unsupported
		// file type gets its own wording.
		if(le!=null){
			msg="Audio file ["+auname+"] cannot be played.\n";
			if(le instanceof UnsupportedAudioFileException)msg+="Audio File is not supported.";
			else                                       msg+="EXCEPTION: "+le;
			System.err.println("essTypes.playAudio EXCEPTION:"+le+"\ntaformat:"+taformat+ "\nsaformat:"+saformat+"\n is:" + is+"\nauname="+auname);
			le.printStackTrace();
			ret=true;
		}else if(saformat!=null&&taformat==null){
			msg="Audio file ["+auname+"] cannot be played.\n";
			msg+="Audio format["+saformat+"] is not suported.";
			ret=true;
		}
		if(msg!=null)SwingUtilities.invokeLater(new showMsgRunnable(lfrm,msg,null,1));
		essdeb.traceln(3,"playAudio __END");
		lfrm.curraudio=null;
		return  ret;
	}
	/**
	 * Inserts newpar into vec in this order: panel by porder, then frame position, then position
	 * inside the frame, then fieldnum. A field counts as extra when its ttype is 10016, its
	 * frmname is empty, or its frame name has no entry in vec. With del, the entry with the same
	 * fieldnum is removed first. With newbut, that entry's component is also detached from its
	 * parent and focus is cleared if it held it.
	 */
	static void addSortVector(ArrayList vec,essFPar newpar,boolean del,essFrame frm,boolean newbut){
		int i=0,index=-1;
		// When no delete is asked for, deleted starts true, so the loop can stop at the first
		// insertion point. With del it keeps scanning until the old entry is gone.
		boolean deleted=!del;
		essFPar tmppar=null;
		essFPar newfrmpar=null;
		essFPar tmpfrmpar=null;
		int dpInd=-1;
		int x=newpar.fieldxpos,y=newpar.fieldypos;
		boolean extrafield=newpar.ttype==10016||newpar.frmname.equals("");
		if(extrafield){
			index=-1;
			dpInd=getPanIndex(newpar.distpan);
		}else{
			newfrmpar=getFramePar(vec,newpar.frmname,frm);
			if(newfrmpar==null){
				extrafield=true;
			}else{
				dpInd=getPanIndex(newfrmpar.distpan);
			}
		}
		for(i=0;i<vec.size();i++){
			tmppar=(essFPar)vec.get(i);
			if(tmppar.ttype==10016||tmppar.frmname.equals("")){
				essdeb.traceln(8,"addSortVector ____EXTRA");
				tmpfrmpar=null;
			}else{
				essdeb.traceln(8,"addSortVector ____(no_frame)&(with_frmname)");
				tmpfrmpar=getFramePar(vec,tmppar.frmname,frm);
			}
			if(del&&tmppar.fieldnum==newpar.fieldnum){
				essdeb.traceln(8,"addSortVector __DELITED_PAIR: ");
				vec.remove(i);
				deleted=true;
				i--;
				if(newbut){
					essdeb.traceln(8,"addSortVector __DELITED_PAIR: newbut");
					Container c=null;
					if(tmppar.obj!=null){
						essdeb.traceln(8,"addSortVector __DELITED_PAIR: obj=OK");
						c	= tmppar.obj.getParent();
						essdeb.traceln(8,"addSortVector __DELITED_PAIR: parent=OK");
						if(c!=null){
							if(frm.mpan.par!=null&&frm.mpan.par.focusedObj==tmppar.obj)frm.setFocObj(null);
							c.remove(tmppar.obj);
							tmppar.clear();
						}
					}
				}
			}else if(!extrafield&&tmpfrmpar==null){
				essdeb.traceln(8,"addSortVector ____(tmpfrmpar==NULL)&(!extrafield)");
			}else{
				// The first entry not passed over becomes the insertion index. On the same panel,
				// an entry is passed over if its y or its x is smaller. On different panels, it is
				// passed over if its panel comes earlier in porder.
				if(index<0){
					if(extrafield){
						if(tmpfrmpar!=null)tmppar=tmpfrmpar;
						if(tmppar.distpan==newpar.distpan?(tmppar.fieldypos<newpar.fieldypos
																						||tmppar.fieldxpos<newpar.fieldxpos)
														:(comparePaneles(tmppar.distpan,dpInd)<0))continue;
						essdeb.traceln(8,"addSortVector __founded _extrafield _no_frame");
					}else if((tmpfrmpar!=null)&&(newfrmpar!=null)){
						if(tmpfrmpar.distpan==newfrmpar.distpan?(tmpfrmpar.fieldypos<newfrmpar.fieldypos
																						||tmpfrmpar.fieldxpos<newfrmpar.fieldxpos)
														:(comparePaneles(tmpfrmpar.distpan,dpInd)<0))continue;
						essdeb.traceln(8,"addSortVector __not_extrafield _founded_frame_x_&_y");
						if(tmpfrmpar.fieldypos==newfrmpar.fieldypos&&tmpfrmpar.fieldxpos==newfrmpar.fieldxpos){
							// Fields in the same frame compare by y, then x, then fieldnum.
							// Example: an entry at y=5, x=3 is passed before a new field at y=5,
							// x=9.
							if(tmppar.fieldypos<y
							||tmppar.fieldypos==y&&(tmppar.fieldxpos<x
							||tmppar.fieldxpos==x&&tmppar.fieldnum<newpar.fieldnum))continue;
							essdeb.traceln(8,"addSortVector __!extrafield _founded_x_&_y_in_frame");
						}
					}
					index=i;
				}
				// Stops scanning only once any requested delete is done and a position has been
				// found.
				if(deleted&&index>=0)break;
			}
		}
		// An extra field with no insertion point goes to the front. Other fields with no insertion
		// point are appended.
		if(extrafield&&index<0){
			essdeb.traceln(8,"addSortVector ____1 insertElementAt(newpar, 0)");
			vec.add(0,newpar);
		}else if(index<0){
			essdeb.traceln(8,"addSortVector ____2 add(newpar)");
			vec.add(newpar);
		}else{
			essdeb.traceln(8,"addSortVector ____3 insertElementAt(newpar, index)");
			vec.add(index,newpar);
		}
	}
	static int getPanIndex(int distpan){
		int i=0;
		// Returns the position in porder, or -1 for unlisted panels. Example: 0 gives 2, and 1
		// gives -1.
		for(i=0;i<4;i++)if(porder[i]==distpan)return i;
		return -1;
	}
	static int comparePaneles(int opDis,int dpInd){
		// Returns -1, 0 or 1 by comparing porder positions. An unlisted panel's index of -1 ranks
		// before every listed panel.
		int	ret=-1;
		int opInd=getPanIndex(opDis);
		if(opInd==dpInd)ret=0;
		else if(opInd>dpInd)ret=1;
		return ret;
	}
	static essFPar getFramePar(ArrayList vec,String frmname,essFrame frm){
		essFPar tmppar=null;
		for(int i=0;i<vec.size();i++){
			tmppar=(essFPar)vec.get(i);
			// Frame entries are those with ttype 10016, and the first name match wins.
			if(tmppar.ttype==10016&&tmppar.frmname.equals(frmname))return tmppar;
		}
		return null;
	}
	static boolean isValidSendField(ArrayList v,int pattern,essFrame frm){
		essFPar rpar=findField(v,pattern,frm);
		// True only when findField returns a parameter whose ttype is not 10017.
		boolean ret=(rpar!=null&&rpar.ttype!=10017);
		return ret;
	}
}
