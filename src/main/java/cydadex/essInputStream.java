/*
 * Turns the data of messages received through apl.ecom.rcvmsg, with apl.crypt, into a byte stream.
 * The bulk read first serves bytes left from the previous message, then takes whole messages until
 * the request is filled. It keeps the unused tail of the last message in lbuf and lpos for the
 * next call. Messages are read from apl.rdr.in when it is a DataInputStream, otherwise from a
 * DataInputStream over the wrapped stream.
 */
package cydadex;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class essInputStream extends FilterInputStream {
	essApplet apl = null;
	byte [] lbuf  = null;
	int lpos      = 0;
	protected essInputStream( InputStream in, essApplet	applet ) {
		super(in);
		apl = applet;
	}

	/**
	 * Returns the number of bytes copied, or -1 if there is no reader stream or nothing could be
	 * read. Example: with 10 buffered bytes at lpos 4, a request for 3 returns 3 and leaves lpos
	 * at 7. A request for 10 copies the 6 buffered bytes, drops lbuf and takes the other 4 from
	 * new messages.
	 */
	public int	read(byte[] b,int off,int len) throws IOException {
		essdeb.traceln(3, "essInputStream read __START (b.length=" + (b!=null?b.length:-1) + ", off=" + off +", len=" + len + ")");
		int datalen = 0;
		int avail  = 0;
		int read   = -1;
		int tmpread = 0;
		sd_mes_t resp = null;
		InputStream ins = null;
		if( apl.rdr.in == null )
			return -1;
		if( !(apl.rdr.in instanceof DataInputStream ))
			ins = new DataInputStream(in);
		else
			ins = apl.rdr.in;
		if( lbuf != null ) {
			essdeb.traceln(3, "essInputStream read lbuf.length=" + lbuf.length + " lpos=" + lpos );
			avail = lbuf.length-lpos;
			essdeb.traceln(3, "essInputStream read avail=" + avail );
			if( avail > 0 ) {
				read = avail > len ? len : avail;
				System.arraycopy( lbuf, lpos, b, off, read );
				essdeb.traceln(3, "essInputStream read from lbuf read=" + read );
				if( read == len ) {
					if( read == avail ) {
						lpos = 0;
						lbuf = null;
					} else
						lpos += read;
					essdeb.traceln(3, "essInputStream read READY read=" + read + " lpos=" + lpos + " lbuf=" + (lbuf!=null) );
					return read;
				}
				off += read;
				len -= read;
				lpos = 0;
				lbuf = null;
			}
		}
		essdeb.traceln(3, "essInputStream read NEW off=" + off + " len=" + len );
		// Stops early at a null or empty message and returns what was copied so far.
		while( len > 0 ) {
			resp = apl.ecom.rcvmsg( ins, apl.crypt ); 
			if(( resp == null ) ||
			   ( resp.data == null ) ||
			   ( resp.data.length <= 0 )) {
				essdeb.traceln(3, "essInputStream read resp" + (resp==null?"=NULL":(".bytes" + (resp.data!=null?(".length="+resp.data.length):"=NULL"))));
				break;
			}
			datalen = resp.data.length;
			essdeb.traceln(3, "essInputStream read resp.data.length=" + datalen );
			tmpread = -1;
			if( datalen > 0 ) {
				tmpread = datalen > len ? len : datalen;
				essdeb.traceln(3, "essInputStream read arraycopy(off=" + off + " tmpread=" + tmpread + ")" );
				System.arraycopy( resp.data, 0, b, off, tmpread );
				len    -= tmpread;
				off    += tmpread;
				if( read < 0 )
					read = tmpread;
				else
					read += tmpread;
				essdeb.traceln(3, "essInputStream read tmpread=" + tmpread + " off=" + off + " len=" + len );
			}
		} 
		// Saves the rest of a message that did not fit; e.g. a 100-byte message for a 30-byte
		// request leaves lbuf set with lpos 30.
		if( tmpread < datalen ) {
			lbuf = resp.data;
			lpos = tmpread;
			essdeb.traceln(3, "essInputStream read SAVE lbuf.length=" + lbuf.length + " lpos=" + lpos );
		}
		essdeb.traceln(3, "essInputStream read __END return=" + read );
		return read;
	}

	/**
	 * Reads a single byte through the same message decoding and lbuf handling as read(byte[],int,int).
	 */
	public int	read() throws IOException {
		byte [] one = new byte[1];
		int n = read( one, 0, 1 );
		// Masking keeps byte 0xFF as 255 instead of -1, which would read as end of stream.
		return n <= 0 ? -1 : ( one[0] & 0xff );
	}

}
