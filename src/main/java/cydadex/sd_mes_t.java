/*
 * Message header with a fixed 28-byte big-endian layout: len at 0, com at 4, dummy at 6, connid at
 * 8, oldconnid at 12, res at 16, refer at 20 and key at 24. getbytes packs the fields into bytes,
 * and setbytes unpacks them from it. Neither method touches data.
 */
package cydadex;

class sd_mes_t {
	int len = 0;
	short com = 0;
	short dummy = 0;
	int connid = 0;
	int oldconnid = 0;
	int res = 0;
	int refer = 0;
	int key = 0;
	/**
	 * getbytes returns this same array each time, so the next call overwrites it.
	 */
	byte[] bytes = new byte[28];
	byte[] data = null;

	public sd_mes_t(short icom) {
		com = icom;
	}

	public sd_mes_t(int imlen, short icom, short idummy,
                        int iconnid, int ioldconnid, int ires) {
		this.len = imlen;
		this.com = icom;
		this.dummy = idummy;
		this.connid = iconnid;
		this.oldconnid = ioldconnid;
		this.res = ires;
	}

	public byte[] getbytes() {
		this.setint(0, this.len);
		this.setshort(4, this.com);
		this.setshort(6, this.dummy);
		this.setint(8, this.connid);
		this.setint(12, this.oldconnid);
		this.setint(16, this.res);
		this.setint(20, this.refer);
		this.setint(24, this.key);
		return bytes;
	}

	private void setint(int offs, int ival) {
		for (int i=0; i<4; i++) {
			// Most significant byte first: 0x01020304 at offset 0 gives bytes 01 02 03 04.
			bytes[i+offs] = (byte)((ival >> ((3-i)*8)) & 0xff);
		}		
	}

	private void setshort(int offs, short ival) {
		for (int i=0; i<2; i++) {
			bytes[i+offs] = (byte)((ival >> ((1-i)*8)) & 0xff);
		}		
	}

	int getint(int offs, byte[] b) {
		int val=0;
		for (int i=0; i<4; i++) {
			// Each byte is masked with 0xff before shifting, so a negative byte cannot spread sign
			// bits into the higher bytes.
			val = val | ((((int)b[i+offs]) & 0x00ff) << ((3-i)*8));
		}
		return val;
	}

	private short getshort(int offs, byte[] b) {
		short val=0;
		for (int i=0; i<2; i++) {
			val = (short)(val | ((((int)b[i+offs]) & 0x00ff) << ((1-i)*8)));
		}
		return val;
	}

	public void setbytes() {
		// Fill bytes before calling; every header field is overwritten with what the buffer holds.
		len = getint(0, bytes);
		com = getshort(4, bytes);
		dummy = getshort(6, bytes);
		connid = getint(8, bytes);
		oldconnid = getint(12, bytes);
		res = getint(16, bytes);
		refer = getint(20, bytes);
		key = getint(24, bytes);			
	}

	public String toString() {
		// Shows only the first four fields.
		return  "len: " + len + ", com: " + com + ", dummy: " + dummy + ", connid: " + connid;
	}
}
