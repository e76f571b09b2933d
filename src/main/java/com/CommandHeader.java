package com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CommandHeader {

	public byte cla,ins,p1,lc;
	public final byte[] p2 = new byte[2];
	
	/**
	 * Convert object data to byte array
	 * @return byte array generated from object's data (byte [])
	 * */
	public byte [] toBytes() {
		ByteBuffer buf = ByteBuffer.allocate(1024);
		buf.order(ByteOrder.BIG_ENDIAN);
		buf.clear();

		buf.put(cla);
		buf.put(ins);
		buf.put(p1);
		buf.put(p2);
		buf.put(lc);
		buf.flip();

		byte [] bytes = new byte[buf.limit()];
		buf.get(bytes);
		return bytes;
	}

	/* compute byte to object's data
	 * @param byte [] stream -source data touched object's data (byte [])
	 * */
	public void fromBytes(byte [] stream) {
		ByteBuffer buf = ByteBuffer.wrap(stream);
		buf.order(ByteOrder.BIG_ENDIAN);

		cla = buf.get();
		ins = buf.get();
		p1 = buf.get();
		buf.get(p2);
		lc = buf.get();
	}

}
