/*
 * Nine-byte status record made of a 5-byte header, one status byte and a 3-byte trailer, written
 * and read in that order.
 */
package com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StatusBlock {
	
	public final byte[] header;
	public byte status;
	public final byte[] trailer;
	
	public StatusBlock() {
		header = new byte[5];
		trailer = new byte[3];
	}
	
	public byte[] toBytes() {
		ByteBuffer bb = ByteBuffer.allocate(1024);
		
		bb.order(ByteOrder.BIG_ENDIAN);
		
		bb.clear();
		
		bb.put(header);
		bb.put(status);
		bb.put(trailer);
		
		bb.flip();
		
		byte[] b = new byte[bb.limit()];
		
		bb.get(b);
		
		return b;
	}
    
	public void fromBytes(byte[] buffer) {
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		
		bb.order(ByteOrder.BIG_ENDIAN);
		
		// Needs at least nine bytes: extra bytes are ignored, and fewer bytes raise
		// BufferUnderflowException.
		bb.get(header);
		status = bb.get();
		bb.get(trailer);
	}
	
	
}
