/*
 * Holds a 10-byte card header (4-byte uid, 2-byte atqa, 2-byte ats, then type and flags bytes) and
 * converts it to and from an array in that order.
 */
package com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CardHeader
{
    public final byte[] uid = new byte[4];
    public final byte[] atqa = new byte[2];
    public final byte[] ats = new byte[2];
    public byte type;
    public byte flags;

    public byte[] toBytes()
    {
        ByteBuffer out = ByteBuffer.allocate(1024);
        out.order(ByteOrder.BIG_ENDIAN);
        out.clear();
        out.put(uid);
        out.put(atqa);
        out.put(ats);
        out.put(type);
        out.put(flags);
        out.flip();
        // Trims the 1024-byte scratch buffer to the 10 bytes actually written.
        byte[] tmp = new byte[out.limit()];
        out.get(tmp);
        return tmp;
    }

    public void fromBytes(byte[] source)
    {
        // Reads from index 0, so the source must hold at least 10 bytes or get throws
        // BufferUnderflowException.
        ByteBuffer in = ByteBuffer.wrap(source);
        in.order(ByteOrder.BIG_ENDIAN);
        in.get(uid);
        in.get(atqa);
        in.get(ats);
        type = in.get();
        flags = in.get();
    }
}
