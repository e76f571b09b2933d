/*
 * Holds a fixed 296-byte record of three 17-byte blocks around a 244-byte data area, plus a
 * one-byte count, and converts it to and from a byte array in that field order.
 */
package com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CardBuffer
{
    public final byte[] block0 = new byte[17];
    public final byte[] block1 = new byte[17];
    public final byte[] data = new byte[244];
    public final byte[] block3 = new byte[17];
    public byte count;

    public byte[] toBytes()
    {
        ByteBuffer out = ByteBuffer.allocate(1024);
        out.order(ByteOrder.BIG_ENDIAN);
        out.clear();
        out.put(block0);
        out.put(block1);
        out.put(data);
        out.put(block3);
        out.put(count);
        out.flip();
        // Copies only what was written, 17 + 17 + 244 + 17 + 1 = 296 bytes, out of the 1024-byte
        // scratch buffer.
        byte[] tmp = new byte[out.limit()];
        out.get(tmp);
        return tmp;
    }

    public void fromBytes(byte[] source, int offset)
    {
        // At least 296 bytes must remain from offset; fewer make the reads throw
        // BufferUnderflowException.
        ByteBuffer in = ByteBuffer.wrap(source, offset, source.length - offset);
        in.order(ByteOrder.BIG_ENDIAN);
        in.get(block0);
        in.get(block1);
        in.get(data);
        in.get(block3);
        count = in.get();
    }
}
