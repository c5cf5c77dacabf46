/*
 * Frames the binary messages exchanged with the server over the applet's socket streams. createMsg
 * and its two field writers build a payload of big-endian ints, shorts, bytes and strings. sndmsg
 * then prefixes a 24-byte header and writes the frame to apl.out, and writesubselact builds and
 * sends its own small payload the same way. When the applet's crypt mode is 1, header and payload
 * are scrambled with essenigma under a key taken from the clock. rcvmsg reverses this: it reads
 * the header from a DataInputStream, takes the key from it, unscrambles and parses it into an
 * sd_mes_t, then reads exactly the announced number of payload bytes. In sndmsg and rcvmsg, crypt
 * mode 2 drops the four-byte key word entirely, and a failed send or receive stops the applet's
 * reader.
 */
package cydadex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

/**
  *   esscom.java  - esslang communication with the server class
  *******************************************************************************
  *   This class performs the communication with the server  
  *   defined by <code>sd_mes_t & roboup_mes</code> 
  */   

public class essCom {

	/**
	 * Applet whose crypt mode, output stream, write permission, parameters and reader the instance
	 * methods use.
	 */
	essApplet apl = null;
	essReader rdr = null;
	
    public essCom(essApplet applet, essReader reader) {
    	apl = applet;
		rdr = reader;
	}



/**
  *   The method writesubselact - writes SD_SUBMASK_SELECTDATA_ACTION 
  *
  *   @param: fld - field
  *   @param: mytag - row
  */
  public static void writesubselact(essField fld, int mytag) {
	sd_mes_t mes = new sd_mes_t((short)0);
	byte[] by;
    ByteArrayOutputStream bufOut = new ByteArrayOutputStream();
    DataOutputStream bout = new DataOutputStream(bufOut);
	byte[] header;
	
	essdeb.traceln(2, "writesubselact: field " + fld + ", row " + mytag);

	try {
		// write SD_SUBMASK_SELECTDATA_ACTION structure
		bout.writeInt(7);
		// Payload is five big-endian ints, 20 bytes: the leading 7, the mask number, the sub-mask
		// field number twice (as sub-mask field and as field to put) and the row; an exception
		// here leaves only the ints written so far.
		bout.writeInt(fld.frm.mpan.mpar.masknum); // mask

		bout.writeInt(fld.par.fieldnum); // subm. field 
		
		bout.writeInt(fld.par.fieldnum); // field to put 
		
		bout.writeInt(mytag);	// row

	} catch (Exception  	e) {}

	// write header
	by = bufOut.toByteArray();

	// The header carries the frame's connection id and the payload length (20); only with crypt 1
	// is the key set to the low 32 bits of the current time, otherwise it keeps whatever the new
	// sd_mes_t holds.
	mes.connid = fld.frm.connid;
	mes.len = by.length;
	if (fld.frm.apl.crypt == 1)
  		mes.key = (int)(System.currentTimeMillis() & 0xFFFFFFFF);

	header = mes.getbytes();
	
	// Dumps are taken before scrambling, so the trace shows plain bytes.
	essdeb.hexdump(1, header, "writesubselact: header");
	essdeb.hexdump(1, by, "writesubselact: data");
	// The last four header bytes stay unscrambled, matching rcvmsg, which reads its key at offset
	// 24 and unscrambles all but the last four header bytes; the payload is scrambled in place.
	if (fld.frm.apl.crypt == 1) {
		essenigma.enigma(mes.key, header, header.length-4);
		essenigma.enigma(mes.key, by, by.length);
	}
	

	try {	
	// Header and payload go out as two writes followed by one flush; on failure the reader is
	// stopped with code 2, as in sndmsg.
	fld.frm.apl.out.write(header);
	fld.frm.apl.out.write(by);
	
	fld.frm.apl.out.flush();

	} catch (Exception e) {
		essdeb.traceln(0, "writesubselact write: " + e);
		fld.frm.apl.rdr.stop(e, 2);
	}

    }  


// ********************************************************************

/**
	*	The method sndmsg - send a message 
	*
	*	Creates a message of type (frm, msgid, data), encrypts
	*	it and puts it thru the output stream to the socket
	* 
  *    @param: frm		- frame in whom the message is send (or null)
  *    @param: data 		- data of the message (null or marshalled data)
   *    @param: msgid 	- message-type
  */
  public byte[] sndmsg(
  		Object frm, 
  		byte[] data, 
  		int msgid, 
  		int winid, 
  		int refer) {
	int		thcn = 0;
	byte[] 	msg = null;
	byte[] 	head = null;
	byte[] 	eni = null;
	int 	cid = 0, dl = 0, t = 0;
	int 	res = 0, cgid = 0;
	int		oldconid = 0;

	essdeb.traceln(2, "sndmsg start");
	essdeb.called(2);
	
	// commands 27 and 22 carry the write permission
  	if (msgid == 27 || msgid == 22) {
  		// For commands 27 and 22 the result word carries apl.writeperm and the old-connection word
  		// is 0; for all other commands the result word echoes refer.
  		res = apl.writeperm;
  		oldconid = 0;
  	} else {
  		res         = refer;
  		oldconid    = cid;
  	}
  	
    // get header
  	head = new byte[24];

	// Ids come from frm: null (except with command 27) puts winid in cgid; an essFrame gives its
	// cgid and connid; an int[] gives {cgid, cid}; any other object, except with command 27, uses
	// winid as cid. With command 27 and a null frm both stay 0.
	try {
		// client gid and id
		if (frm == null && msgid != 27) 
			cgid = winid;
		else if (frm instanceof essFrame) {
			cgid = ((essFrame)frm).cgid;
			cid = ((essFrame)frm).connid;
		} else if (frm instanceof int[]) {
			cgid = ((int[])frm)[0];
			cid = ((int[])frm)[1];
		} else if (msgid != 27) {
			cid = winid;
			essdeb.traceln(3, "sndmsg cid=" + cid);
		}

		// encryption key
  		if (apl.crypt == 1)
  			t = (int)(System.currentTimeMillis() & 0xFFFFFFFF);
  		else
  			t = 0;
	
		// A null payload counts as 0 bytes in the length word.
		dl = 0;
		if (data != null)
			dl = data.length;

		// Header layout, all big-endian: bytes 0-3 payload length, 4-5 command, 6-7 winid, 8-11
		// cid, 12-15 old connection id, 16-19 result word, 20-23 zero. Command and winid keep only
		// their low 16 bits, so msgid 0x1001B goes out as 0x001B.
		head[0] = (byte)((dl >> 24)& 0xff);
		head[1] = (byte)((dl >> 16)& 0xff);
		head[2] = (byte)((dl >> 8)& 0xff);
		head[3] = (byte)(dl& 0xff);
		head[4] = (byte)((msgid >> 8)& 0xff);
		head[5] = (byte)(msgid& 0xff);
		head[6] = (byte)((winid >> 8)& 0xff);
		head[7] = (byte)(winid& 0xff);
		head[8] = (byte)((cid >> 24)& 0xff);
		head[9] = (byte)((cid >> 16)& 0xff);
		head[10] = (byte)((cid >> 8)& 0xff);
		head[11] = (byte)(cid& 0xff);
		head[12] = (byte)((oldconid >> 24)& 0xff);
		head[13] = (byte)((oldconid >> 16)& 0xff);
		head[14] = (byte)((oldconid >> 8)& 0xff);
		head[15] = (byte)(oldconid& 0xff);
		head[16] = (byte)((res >> 24)& 0xff);
		head[17] = (byte)((res >> 16)& 0xff);
		head[18] = (byte)((res >> 8)& 0xff);
		head[19] = (byte)(res& 0xff);
		// reserved
		head[20] = 0;
		head[21] = 0;
		head[22] = 0;
		head[23] = 0;

		// glen: msg length: header+data
		int glen = head.length;

		// Decodes the plain header into an sd_mes_t only to name the command in the trace; command
		// 24 is dumped only above trace level 3.
		if (essdeb.tracelevel > 0) {
		sd_mes_t mes = new sd_mes_t((short)0);
		System.arraycopy(head, 0, mes.bytes, 0, 24);
		mes.setbytes();
		if (mes.com != 24 || 
		   (essdeb.tracelevel > 3)) {
			essdeb.trace(2, "com: %s (%d)\n", essdeb.sdcom(mes.com), mes.com);
			essdeb.hexdump(2, head, "sndmsg header");
			essdeb.hexdump(2, data, "sndmsg data");
		}
		}

		// Unless crypt is 2, a four-byte big-endian key word follows the header: the time key with
		// crypt 1, zero otherwise, which is the value rcvmsg also treats as unscrambled.
		if (apl.crypt != 2) {
			eni = new byte[4];
			eni[0] = (byte)((t >> 24)& 0xff);    /* high-order byte */
     		eni[1] = (byte)((t >> 16)& 0xff);
     		eni[2] = (byte)((t >> 8)& 0xff);
     		eni[3] = (byte)(t& 0xff);    /* low-order byte */

  
     		// With crypt 1 all 24 header bytes are scrambled here, after the trace, while the key
     		// word itself stays plain.
     		if (apl.crypt == 1)
  				essenigma.enigma(t, head, head.length);

  			essdeb.traceln(6, "sndmsg _____DATA");
  
     		// data length to the general length
     			
			glen += eni.length;

			// The payload is scrambled in place, so with crypt 1 the caller's array is altered.
			if (data != null) {
				if (apl.crypt == 1)
					essenigma.enigma(t, data, data.length);
				
				glen += data.length;
			}

			// get memory	
			msg = new byte[glen];
			int ind = 0;
			// header
			System.arraycopy(head, 0, msg, ind, head.length);
			ind += head.length;

	 		// eni
			System.arraycopy(eni, 0, msg, ind, eni.length);
			
		} else {

			// data length to the general length
			if (data != null)
				glen += data.length;

			// get memory	
			msg = new byte[glen];
			int ind = 0;
			// header
			System.arraycopy(head, 0, msg, ind, head.length);
			ind += head.length;
		
		}

		//	the datas
		if (data != null) {
			// Data follows the header and, unless crypt is 2, the key word; for a 10-byte payload
			// crypt 0 or 1 gives 24 + 4 + 10 = 38 bytes with data at offset 28, and crypt 2 gives
			// 34 bytes with data at offset 24.
			System.arraycopy(data, 0, msg, 
				head.length+(eni != null ? eni.length:0), data.length);
		}
					
		essdeb.trace(2, "sndmsg %d Bytes\n", msg.length);
		
		// The whole frame goes out in one write without a flush; any failure other than
		// IllegalThreadStateException stops the reader with code 2, and the method returns null in
		// every case.
		apl.out.write(msg, 0, msg.length);
		essdeb.trace(2, "sndmsg %d Bytes done\n", msg.length);
  			
	} catch (IllegalThreadStateException itse) {
		essdeb.traceln(0, "itse: " + itse);
	} catch (Exception e) {
		essdeb.traceln(0, "sndmsg write: " + e);
		apl.rdr.stop(e, 2);
	} 

	data = null;
	msg = null;
	head = null;
	eni = null;
	
	return null;
  }  

/**
 *   The method rcvmsg recives a message from the socket.
 *   
 *   It decrypts the received data using the key in the header
 *   and returns a new <code>sd_mes_t</code> 
 *
 *   @param 		in - reader
 */
  public sd_mes_t rcvmsg(InputStream in, int crypt) {
  	DataInputStream din = null;
    sd_mes_t mes = new sd_mes_t((short)0);
    int key = 0;
	int len;

  	essdeb.traceln(2, "rcvmsg start");
  	essdeb.called(2);

  	try {
		// The stream must be a DataInputStream; any other type throws ClassCastException, which
		// the catch below turns into a stopped reader and a null result.
		din = (DataInputStream)in;
		
  		// read header 			
  		len = mes.bytes.length;
		// With crypt 2 the header has no trailing key word, so four fewer bytes are read and the
		// key stays 0.
		if (crypt == 2)  len = len - 4;
		
		essdeb.traceln(2, "rcvmsg before_header len: " + len);
		din.readFully(mes.bytes, 0, len);
		
		if (crypt != 2) {
			// The key is the int at offset 24; zero means the sender did not scramble, so
			// unscrambling is skipped. Only the bytes before the last four are unscrambled, since
			// the key word travels plain.
			key = mes.getint(24, mes.bytes);
			essdeb.trace(2, "key: 0x%x\n", key);

			if (key != 0)
				essenigma.enigma(key, mes.bytes, mes.bytes.length-4);
		}

		// Parsing must come after unscrambling and before the payload is read, so that the len,
		// com and refer used below reflect the received header.
		mes.setbytes();
     			
  		// read data
  		mes.data = readData(din, mes.len);
     			
     	// The payload is unscrambled with the same key as the header.
     	if (crypt != 2 && key != 0) 
     		essenigma.enigma(key, mes.data, mes.data.length);

 	} catch (Exception e) {
    	// Any failure, including end of stream, stops the reader with code 0 and returns null, so
    	// callers must check for null.
    	essdeb.traceln(2, "rcvmsg Exception: " + e);
    	essdeb.exceptionstack(1, e);
    	apl.rdr.stop(e, 0);
    	return null;
    }

    // Same tracing rule as in sndmsg: command 24 is dumped only above trace level 3.
    if (essdeb.tracelevel > 0) {
     	if (mes.com != 24 || 
     		essdeb.tracelevel > 3) {
     		essdeb.trace(2, "rcvmsg com: %s (%d), refer %d\n", 
				essdeb.sdcom(mes.com), mes.com, mes.refer);

 			essdeb.hexdump(2, mes.bytes, "rcvmsg header");
 				
     		essdeb.hexdump(2, mes.data, "rcvmsg data:");
     	}
    }

    return mes;
    	
  	
  }


/**
 * Reads exactly len payload bytes in chunks of at most 8192 and accepts short reads; len 20000
 * takes at least three reads (8192, 8192, 3616). A negative len throws IOException, end of stream
 * before len bytes throws EOFException, and len 0 returns an empty array.
 */
private static byte[] readData(DataInputStream din, int len) throws IOException {
	if (len < 0)
		throw new IOException("invalid message length: " + len);
	// Initial capacity is capped at 8192, so a large announced length allocates nothing up front
	// and the buffer grows only as bytes arrive.
	ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(len, 8192));
	byte[] chunk = new byte[8192];
	int remaining = len;
	while (remaining > 0) {
		int n = din.read(chunk, 0, Math.min(remaining, chunk.length));
		if (n < 0)
			throw new EOFException();
		buf.write(chunk, 0, n);
		remaining -= n;
	}
	return buf.toByteArray();
}

/**
 * Wraps a byte array so that it can be parsed with the DataInputStream readers.
 */
public static DataInputStream createDIS(byte[] buff) {
	return createDIS(new ByteArrayInputStream(buff));		
}

public static DataInputStream createDIS(InputStream is) {
	return new DataInputStream(is);		
}

/**
  *   The method createMsg - create a message from the <code>datas</code> parameter
  *
  *   @param: frm - frame
  *   @param: par - essFPar
  *   @param: datas - contents
  *   @param: msgid - message id for sd_Nr commands
  *   @param: com - command
  *   @param: mytag - field number, row or mask number depending on the command
  *   @param: path - additional int parameters
  *   @param: mpar - essMPar
  */
public byte[] createMsg(essFrame frm, essFPar par, 
		Object datas, int msgid, int com, int mytag, int[] path, essMPar mpar) {
	String cont = null;
	CheckfileMsg cfm = null;
	int i = 0, tmpSize = 0;
    ByteArrayOutputStream bufOut = new ByteArrayOutputStream();
    DataOutputStream bout = new DataOutputStream(bufOut);

	essdeb.traceln(7, "createMsg START: " + par);
	
	// datas is taken as a String for most commands, as a CheckfileMsg for 30 and 31, as an
	// Object[] of int[] for SDN_SURVPOS and as a ganttDefs for 51; for other types cont and cfm
	// stay null.
	if (datas instanceof String)
		cont = (String)datas;
	else if (datas instanceof CheckfileMsg)
		cfm = (CheckfileMsg)datas;	
				
	try {
	// parameters for sd_Nr
	if(essTypes.hasSdnComand(com)) {
		// For commands that essTypes.hasSdnComand accepts, the layout is chosen by msgid rather
		// than com, and every case except 0 starts with msgid as an int.
		switch(msgid) {
			case 0:
				essdeb.traceln(3, "createMsg SENDED_sdn_null: cont[" + cont + "]");
				essTypes.splitString(apl, bout, cont);
			break;

			case 8: // SDN_SURVPOS
				// Each element of datas must be an int[], and all are written flattened after
				// msgid, so {{5,1},{2}} gives msgid, 5, 1, 2. The trace reads ret[0][0], so an
				// empty array throws and the method returns null.
				Object[] ret = (Object[]) datas;
				bout.writeInt(msgid);
				essdeb.traceln(3, "createMsg SENDED_SDN_SURVPOS: par=" + par.sprint());
				essdeb.traceln(3, "createMsg SENDED_SDN_SURVPOS: masknum=" + ((int[]) ret[0])[0]);
				for(int j = 0, rlength = ret.length; j < rlength; j++) {
					int[] data = (int[]) ret[j];
					for(i = 0, tmpSize = data.length; i < tmpSize; i++) {
						bout.writeInt(data[i]);
					}
				}
					
			break;

			case 16: // SDN_SUBACTION
				essdeb.traceln(3, "createMsg SENDED_SDN_SUBACTION: \n" + 
						"\t msgid=" + msgid + "; action=" + essTypes.acttostr(path[0]) + "; masknum=" + 
						frm.mpan.par.masknum + "; sub_fnum=" + mytag + "; line=" + path[1] + "; cont[" + cont + "];");
				// path must hold at least two ints, the action and the line; mytag is sent as the
				// sub-mask field number.
				bout.writeInt(msgid);
				bout.writeInt(path[0]);
				bout.writeInt(frm.mpan.par.masknum);
				bout.writeInt(mytag);
				// A line of -2 means cont is sent as a string in place of the line number.
				if(path[1] == -2) {
					essdeb.traceln(3, "createMsg SENDED_SDN_SUBACTION splitString");
					essTypes.splitString(apl, bout, cont);
				} else 
					bout.writeInt(path[1]);
		
			break;
			
			case 14:
			case 15:
				essdeb.traceln(3, "createMsg SENDED_" + msgid + 
					"\n\t msgid=" + msgid + "; masknum=" + frm.mpan.par.masknum + "(" +frm.mpan.par.mtitle+ "); subm_fnum=" + par.fieldnum + "; cell_fnum=" + mytag + "; line=" + 
							path[0] + "; contents=" + cont + ";\n"); 

				// Layout: msgid, mask, sub-mask field, cell field (mytag), line (path[0]), then
				// cont.
				bout.writeInt(msgid);
				bout.writeInt(frm.mpan.par.masknum);
 				bout.writeInt(par.fieldnum); // subm. field
				bout.writeInt(mytag);
				bout.writeInt(path[0]);
				essTypes.splitString(apl, bout, cont);
			break;
			
			default:
			// par is declared as essFPar, so this test only skips a null par; nothing is then
			// written and an empty array is returned.
			if (par instanceof essFPar) {

				bout.writeInt(msgid); //msg type
					
				bout.writeInt(frm.mpan.par.masknum); // mask
				bout.writeInt(par.fieldnum);	//field
				bout.writeInt(mytag);
				essTypes.splitString(apl, bout, cont);
			}
		}

	} else {

		essdeb.traceln(3, "createMsg SENDED_" + essdeb.sdcom(com));
		// Commands not listed fall through the switch and produce an empty payload.
		switch(com) {
		
			case 27: // SD_PROTO
				essdeb.traceln(3, "createMsg SD_PROTO: cont[" + cont + "]");
				essTypes.splitString(apl, bout, cont);
				// After cont, four applet parameters follow in fixed order (client, user,
				// password, macro), each sent as an empty string when absent; the trace shows only
				// *** for the password.
				String tmp = apl.help.getStrPar("APPLET_CLIENT");
				essdeb.traceln(3, "createMsg SD_PROTO: client[" + tmp + "]");
				essTypes.splitString(apl, bout, tmp != null ? tmp : "");
				tmp = apl.help.getStrPar("APPLET_USER");
				essdeb.traceln(3, "createMsg SD_PROTO: user[" + tmp + "]");
				essTypes.splitString(apl, bout, tmp != null ? tmp : "");
				tmp = apl.help.getStrPar("APPLET_PASS");
				essdeb.traceln(3, "createMsg SD_PROTO: pass[" + (tmp != null ? "***" : "") + "]");
				essTypes.splitString(apl, bout, tmp != null ? tmp : "");
				tmp = apl.help.getStrPar("APPLET_MACRO");
				essdeb.traceln(3, "createMsg SD_PROTO: macto[" + tmp + "]");
				essTypes.splitString(apl, bout, tmp != null ? tmp : "");
			break;
			case 29:
				bout.writeInt(frm.mpan.par.masknum);
				essdeb.traceln(4, "createMsg masknum=" + frm.mpan.par.masknum + ";\n");
			break;

			case 19:
				// After the mask number, a non-null par sends just that field; otherwise every
				// dirty field of mpar follows, with no count in front.
				bout.writeInt(mpar.masknum); //mask
				if(par != null)
					writeEditedField(apl, par, bout);
				 else writeMaskFields(apl, bout, mpar);

			break;
			case 26:
				essdeb.traceln(3, "createMsg masknum=" + mpar.masknum + ", fieldnum=" + 
						par.fieldnum + ", row=" + mytag);
				bout.writeInt(mpar.masknum); //mask
				bout.writeInt(par.fieldnum); // field
				bout.writeInt(mytag);	// row
			break;

			case 30: // SD_GETDIR
				essdeb.traceln(3, "createMsg SD_GETDIR id=" + mytag + " path[" + cfm.dname + "] limit[" + cfm.fname + "]");
				// mytag goes first as the id; cfm must be set, that is datas must be a
				// CheckfileMsg, or the resulting NullPointerException makes the method return
				// null.
				bout.writeInt(mytag);
				essTypes.splitString(apl, bout, cfm.dname);
				essTypes.splitString(apl, bout, cfm.fname);
			break;
			
			case 31: // SD_CHECKFILE
				essdeb.traceln(3, "createMsg SD_CHECKFILE id=" + mytag + " path[" + cfm.dname +
						"] file[" + cfm.fname + "]");
				bout.writeInt(mytag);
				essTypes.splitString(apl, bout, cfm.dname);
				essTypes.splitString(apl, bout, cfm.fname);
				// ftype and mode go out as 16-bit shorts after the two strings.
				bout.writeShort(cfm.ftype);
				bout.writeShort(cfm.mode);
			break;
			
			case 38:
			case 42:
				essdeb.traceln(3, "createMsg cont=" + cont);
				essTypes.splitString(apl, bout, cont);
			break;

			case 44:
			case 45:
				essdeb.traceln(3, "createMsg content[" + datas + "] mask_num=" + mytag);
				essTypes.splitString(apl, bout, cont);
				bout.writeInt(mytag);
			break;

			case 5: // SD_POPUPCLOSE
				essdeb.traceln(2, "createMsg SD_POPUPCLOSE mask_num=" + mytag);
				bout.writeInt(mytag); 
			break;

			case 46: // SD_USERDEFS
				essdeb.traceln(3, "createMsg SD_USERDEFS path["+path[0]+","+path[1]+","+
						         path[2]+","+path[3]+","+path[4]+"]");
				// path needs at least five entries, packed as short, short, byte, int and int (13
				// bytes); fewer entries throw in the trace above and the method returns null.
				bout.writeShort(path[0]); 
				bout.writeShort(path[1]); 
				bout.writeByte(path[2]); 
				bout.writeInt(path[3]); 
				bout.writeInt(path[4]); 
			break;

			case 10:
				// A null or empty path writes nothing. Otherwise mytag, the path's byte count and
				// then each node follow, so path {3,7} with mytag 9 gives 9, 8, 3, 7, that is 16
				// bytes.
				if(path != null && path.length > 0) {
				
					essdeb.traceln(4, "createMsg path.length=" + path.length + "; ");
					bout.writeInt(mytag);
					bout.writeInt(path.length*4);
					for(int j = 0, length = path.length; j < length; j++) {
						bout.writeInt(path[j]);
						essdeb.traceln(4, "createMsg path_node(mask_num)=" + path[j] + ";");
					}
				}
			break;

			case 51: // SD_SGANTTCFG
				essdeb.traceln(3, "createMsg SD_SGANTTCFG");
			    ganttDefs d;
				// Fields go out in a fixed order that mixes strings, ints and single bytes, with
				// booleans sent as byte 1 or 0; a datas of another type leaves the payload empty.
				if (datas instanceof ganttDefs) {
					d = (ganttDefs)datas;
					
					essdeb.traceln(3, "createMsg SD_SGANTTCFG d:" + d);
					
					essTypes.splitString(apl, bout, d.mask);
					essTypes.splitString(apl, bout, d.field);
					bout.writeByte((byte)(d.panon ? 1 : 0));
					bout.writeInt(d.inter);
					bout.writeInt(d.xnit1);
					bout.writeInt(d.raster);
					bout.writeInt(d.xnit2);
					essTypes.splitString(apl, bout, d.sdat);
					bout.writeInt(d.colwidth);
					bout.writeInt(d.xlineheight);
					bout.writeByte((byte)d.behaviour);
					bout.writeByte((byte)d.scalein);
					bout.writeInt(d.xnit3);
					bout.writeInt(d.xnit4);
					bout.writeByte((byte)(d.scrollsynch ? 1 : 0));
				} else essdeb.traceln(3, "createMsg SD_SGANTTCFG ERROR");
			break;			

		}
	}

	} catch (Exception e) {
		// Any exception returns null rather than a partial payload, so callers must check for
		// null.
		System.err.println("createMsg : EXCEPTION_1" + e);		
		e.printStackTrace(System.err);
		return null;
	}

   return bufOut.toByteArray();
}

 
/**
 * Appends one field description to bout in a fixed order and clears the field's dirty flag only
 * when every write succeeds. A failure is only traced, which leaves the field dirty and the bytes
 * written so far in bout, and createMsg still returns those bytes.
 */
private void writeEditedField(essApplet apl, essFPar par, DataOutputStream bout) 
{
    Enumeration enumeration = null;
    essdeb.traceln(3, "wtiteEditedField __START [fieldnum=" + par.fieldnum + ", title=" + par.title + "]");
             
	try {
		bout.writeInt(par.fieldnum);        

	 	// old frame name
		essTypes.splitString(apl, bout, par.oldfrmname);

		bout.writeInt(par.oldscreen);
		essdeb.traceln(4, "wtiteEditedField ___oldscreen=" +par.oldscreen);

	 	essTypes.splitString(apl, bout, par.frmname);
		essdeb.traceln(4, "wtiteEditedField ___oldfrmname/frmname=" + par.oldfrmname+"/"+par.frmname);

		essdeb.traceln(4, "wtiteEditedField ___x/y=" + par.fieldxpos+"/"+par.fieldypos+";");
		bout.writeInt(par.fieldxpos);        
		bout.writeInt(par.fieldypos);        

		essdeb.traceln(4, "wtiteEditedField ___access=" + par.faccess);
		bout.writeInt(par.faccess);        
	
		bout.writeInt(par.ftitlelen);        
		essdeb.traceln(4, "wtiteEditedField ___ftitlelen=" + par.ftitlelen);

 		bout.writeInt(par.fvislen);        
 		essdeb.traceln(4, "wtiteEditedField ___fvislen=" + par.fvislen);

		bout.writeInt(par.fieldheight);        
 		essdeb.traceln(4, "wtiteEditedField ___fieldheight=" + par.fieldheight);
 
		bout.writeInt(par.lcflag);        
 		essdeb.traceln(4, "wtiteEditedField ___lcflag=" + par.lcflag);
  
		// spos & feditlen (10016: frame field)
		if(par.ttype == 10016) {
			// Frame fields (type 10016) send feditlen in the one-int slot that other types use for
			// spos.
			bout.writeInt(par.feditlen);        
		 	essdeb.traceln(4, "wtiteEditedField _FRAME__feditlen=" + par.feditlen +
		 			"0x" + Integer.toHexString(par.feditlen) + ")");
		} else {
			bout.writeInt(par.spos);        
		 	essdeb.traceln(4, "wtiteEditedField _NOT_FRAME__spos=" + par.spos);
		}		

	 	// falign & talign
		bout.writeInt(par.falign);        
		bout.writeInt(par.talign);        
		essdeb.traceln(4, "wtiteEditedField ___f/t_align=" + 
				par.falign+"/"+par.talign);

		bout.writeInt(par.fontheight);        
 		essdeb.traceln(4, "wtiteEditedField ___fontheight=" + par.fontheight);

		bout.writeInt(par.titlepos);        
		essdeb.traceln(4, "wtiteEditedField ___titlepos=" + par.titlepos);
		bout.writeInt(par.titleheight);        
		essdeb.traceln(4, "wtiteEditedField ___titleheight=" + par.titleheight);
		bout.writeInt(par.fonttype);        
		bout.writeInt(par.tfonttype);        
			essdeb.traceln(4, "wtiteEditedField ___f/t_fonttype=" + 
				par.fonttype+"/"+par.tfonttype);
	
		bout.writeInt(par.fgcolor);
		
		// The background is sent as a colour only for frame fields or when it differs from
		// orgpar's; otherwise the no-colour marker 536870912 goes out. orgpar must be non-null,
		// because the trace below reads it in every case.
		int tmpbgc = 0;
		if (par.ttype == 10016 ||
		    par.bgcolor != par.orgpar.bgcolor)
			tmpbgc = par.bgcolor;
		else {
			essdeb.traceln(3, "wtiteEditedField____bgcolor_NOCOLOR");
			tmpbgc = 536870912; // no colour
		}
		
		bout.writeInt(tmpbgc);
		
		bout.writeInt(par.tlcolor);

		essdeb.traceln(3, "wtiteEditedField org_colors_fg/bg/tl=" +
			par.orgpar.fgcolor+"("+Integer.toHexString(par.orgpar.fgcolor)+")/"+
			par.orgpar.bgcolor+"("+Integer.toHexString(par.orgpar.bgcolor)+")/"+
			par.orgpar.tlcolor+"("+Integer.toHexString(par.orgpar.tlcolor)+")");

		essdeb.traceln(3, "wtiteEditedField new_colors_fg/bg/tl=" +
			par.fgcolor+"("+Integer.toHexString(par.fgcolor)+")/"+
			tmpbgc+"("+Integer.toHexString(tmpbgc)+")/"+
			par.tlcolor+"("+Integer.toHexString(par.tlcolor)+")");

		essTypes.splitString(apl, bout, par.ffontname);
		essTypes.splitString(apl, bout, par.tfontname);

		essdeb.traceln(4, "wtiteEditedField ___f/t_fontname=" 
			+ par.ffontname+"/"+par.tfontname);

		essTypes.splitString(apl, bout, par.title);
		essdeb.traceln(4, "wtiteEditedField ___title=" + par.title);
		essTypes.splitString(apl, bout, par.otooltip);
		essdeb.traceln(4, "wtiteEditedField ___otooltip=" + par.otooltip);
	
		// writeInt length if accells
		int len = 0;
		// The length word is the sum of the key lengths in characters, not the number of keys;
		// keys "ab" and "cde" give 5, followed by both keys as strings. A null accells sends just
		// 0.
		if(par.accells != null) {
			essdeb.traceln(9, "wtiteEditedField ___3.0 accells.size=" + par.accells.size());
			enumeration = par.accells.keys();
			// get new size
			while(enumeration.hasMoreElements()) {
				String ak = (String)enumeration.nextElement(); 
				len += ak.length();
			}

			bout.writeInt(len);        

			// write element
			enumeration = par.accells.keys();
		
			// This second enumeration has to visit the same keys as the first, so accells must not
			// change between the two passes.
			while(enumeration.hasMoreElements()) {

				essTypes.splitString(apl, bout, 
						 (String)enumeration.nextElement());
			}
		} else
			bout.writeInt(0);        

		// Clearing the flag keeps a later writeMaskFields from sending this field again until it
		// is marked dirty anew.
		par.setdirty(false);
		essdeb.traceln(9, "wtiteEditedField ____________4 ");

  	} catch (Exception e) {
		essdeb.traceln(4, "wtiteEditedField : EXCEPTION"); 
		essdeb.exceptionstack(4, e);
	}
}	

/**
 * Writes each field of mpar.mfieldvec whose dirty flag is set, in vector order, and
 * writeEditedField clears the flag of each field it completes. A null vector writes nothing after
 * the mask number.
 */
private void writeMaskFields(essApplet apl, DataOutputStream bout, essMPar mpar) 
{
    essFPar par = null;
	essdeb.traceln(4, "writeMaskFields _______START ");

	if(mpar.mfieldvec != null) {
		
		for (int i = 0, size = mpar.mfieldvec.size(); i < size; i++) {
			// Every element must be an essFPar; otherwise the cast throws out into createMsg's
			// try, which then returns null.
			par = (essFPar)mpar.mfieldvec.get(i);
			if(par.isdirty()) {
				essdeb.traceln(9, "writeMaskFields ___par:" + par.shortString());  

				writeEditedField(apl, par, bout);
			}
		}
	}
}




}
