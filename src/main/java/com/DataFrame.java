/*
 * Serializes a fixed-size record of four byte arrays and two flag bytes to bytes and back; toBytes
 * and fromBytes must keep the same field order.
 */
package com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DataFrame {

    public final byte[] ident = new byte[17];

    public final byte[] serialNumber = new byte[17];

    public final byte[] body = new byte[244];

    public final byte[] checksum = new byte[17];

    public byte flagA;

    public byte flagB;

    public byte[] toBytes() {
        byte[] buf = new byte[1024];
        ByteBuffer bb = ByteBuffer.allocate(buf.length);
        bb.order(ByteOrder.BIG_ENDIAN);

        bb.clear();
        bb.put(ident);
        bb.put(serialNumber);
        bb.put(body);
        bb.put(checksum);
        bb.put(flagA);
        bb.put(flagB);
        // Flip limits the copy to the 297 bytes written, 17+17+244+17+1+1, rather than the whole
        // 1024.
        bb.flip();
        buf = new byte[bb.limit()];
        bb.get(buf);
        return buf;
    }

    public void fromBytes(byte[] buf, int pos) {
        // Needs 297 bytes from pos; fewer throws BufferUnderflowException after earlier fields
        // were already overwritten.
        ByteBuffer bb = ByteBuffer.wrap(buf, pos, buf.length - pos);
        bb.order(ByteOrder.BIG_ENDIAN);

        bb.get(ident);
        bb.get(serialNumber);
        bb.get(body);
        bb.get(checksum);
        flagA = bb.get();
        flagB = bb.get();
    }

}
