/*
 * Serializes a card answer into a fixed 260-byte array: a big-endian length, the data, SW1 and
 * SW2, then zero padding. fromBytes parses that layout back. getData and setData delegate to
 * these, so bean-style access sees the serialized form.
 */
package com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A card's answer to an ISO command: a two-byte length, the data and the status bytes SW1 SW2.
 * Its bytes are sized for the largest answer, so that they serve as the reply buffer.
 */
public class CommandResponse {

	public static final int MAX_DATA = 256;

	public byte[] data = new byte[0];
	public byte sw1;
	public byte sw2;

	public byte[] getData() {
		return toBytes();
	}

	public void setData(byte[] bytes) {
		fromBytes(bytes);
	}

	public byte[] toBytes() {
		ByteBuffer out = ByteBuffer.allocate(2 + MAX_DATA + 2);
		out.order(ByteOrder.BIG_ENDIAN);
		out.putShort((short) data.length);
		// Data longer than MAX_DATA overflows the buffer and throws.
		out.put(data);
		out.put(sw1);
		out.put(sw2);
		return out.array();
	}

	public void fromBytes(byte[] bytes) {
		ByteBuffer in = ByteBuffer.wrap(bytes);
		in.order(ByteOrder.BIG_ENDIAN);
		data = new byte[in.getShort()];
		in.get(data);
		sw1 = in.get();
		sw2 = in.get();
	}
}
