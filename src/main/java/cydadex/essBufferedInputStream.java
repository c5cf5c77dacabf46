package cydadex;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * This reads from a inputstream with large buffers.
 * Therefore we handover a precomputed buffer. After the instance has gone, the stream can be sequentially
 * read.
 * @see java.io.BufferedInputStream
 */
class essBufferedInputStream extends BufferedInputStream
{
	public essBufferedInputStream(essApplet ess, InputStream in, byte b[], int offset)
	{
		super(new essInputStream(in,ess));
		// The given buffer replaces the internal one. Reads start at offset and continue from the
		// wrapped stream once b is used up. b must not be null.
		buf = b;
		pos = offset;
		count = b.length;
		essdeb.traceln(3,"essBufferedInputStream <init> offset="+offset+" b.length="+(b!=null?b.length:-1)+" pos="+pos+" markpos="+markpos+" marklimit="+marklimit);
	}
}
