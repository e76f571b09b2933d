/*
 * Fixed-layout settings record, serialized big-endian in field declaration order. toBytes and
 * fromBytes walk the same order, so adding or moving a field means changing both. The record is
 * 256+2+15+8+1+3+5+1+1+2+2+2+4+1+1+1+1 = 306 bytes.
 */
package com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ReaderSettings {
	public final byte[] data;
	public final byte[] lengthField;
	public final byte[] certData;
	public final byte[] serialNumber;
	public byte version;
	public final byte[] hashData;
	public final byte[] keyData;
	public byte flags;
	public byte mode;
	public final byte[] keyId;
	public final byte[] counter;
	public final byte[] timeoutField;
	public int maxTransfer;
	public byte retries;
	public byte options;
	public byte pad1;
	public byte pad2;
	
	public ReaderSettings() {
		data = new byte[256];
		lengthField = new byte[2];
		certData = new byte[15];
		serialNumber = new byte[8];
		hashData = new byte[3];
		keyData = new byte[5];
		keyId = new byte[2];
		counter = new byte[2];
		timeoutField = new byte[2];
	}
	
	public byte[] toBytes() {
		// The 1024-byte scratch buffer is larger than the 306-byte record, and flip sets the limit
		// to the bytes written, so the returned array holds only those bytes.
		ByteBuffer bb = ByteBuffer.allocate(1024);
		
		bb.order(ByteOrder.BIG_ENDIAN);
		
		bb.clear();
		
		bb.put(data);
		bb.put(lengthField);
		bb.put(certData);
		bb.put(serialNumber);
		bb.put(version);
		bb.put(hashData);
		bb.put(keyData);
		bb.put(flags);
		bb.put(mode);
		bb.put(keyId);
		bb.put(counter);
		bb.put(timeoutField);
		// The only multi-byte number, written as four big-endian bytes.
		bb.putInt(maxTransfer);
		bb.put(retries);
		bb.put(options);
		bb.put(pad1);
		bb.put(pad2);
		
		bb.flip();
		
		byte[] b = new byte[bb.limit()];
		
		bb.get(b);
		
		return b;
	}
    
	public void fromBytes(byte[] buffer) {
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		
		bb.order(ByteOrder.BIG_ENDIAN);
		
		// The final arrays are filled in place. An input shorter than 306 bytes throws
		// BufferUnderflowException partway through, leaving the earlier fields already
		// overwritten.
		bb.get(data);
		bb.get(lengthField);
		bb.get(certData);
		bb.get(serialNumber);
		version = bb.get();
		bb.get(hashData);
		bb.get(keyData);
		flags = bb.get();
		mode = bb.get();
		bb.get(keyId);
		bb.get(counter);
		bb.get(timeoutField);
		maxTransfer = bb.getInt();
		retries = bb.get();
		options = bb.get();
		pad1 = bb.get();
		pad2 = bb.get();
	}
	
}
