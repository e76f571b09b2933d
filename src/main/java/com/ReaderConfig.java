package com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A fixed-layout record serialized in big-endian byte order.
 */
public class ReaderConfig {

    public final byte[] header = new byte[5];

    public byte mode;

    public byte cardType;

    public byte cardSubtype;

    public byte version;

    public final byte[] data = new byte[248];

    public byte flags;

    public final byte[] reserved1 = new byte[3];

    public final byte[] reserved2 = new byte[3];

    public final byte[] signature = new byte[20];

    public static boolean verbose;

    /**
     * Serialize this structure to a byte buffer.
     * 
     * @return the data buffer.
     */
    public byte[] toBytes() {
        byte[] buf = new byte[1024];
        ByteBuffer bb = ByteBuffer.allocate(buf.length);
        bb.order(ByteOrder.BIG_ENDIAN);

        bb.clear();
        bb.put(header);
        bb.put(mode);
        bb.put(cardType);
        bb.put(cardSubtype);
        bb.put(version);
        bb.put(data);
        bb.put(flags);
        bb.put(reserved1);
        bb.put(reserved2);
        bb.put(signature);
        bb.flip();
        buf = new byte[bb.limit()];
        bb.get(buf);

        return buf;
    }

    /**
     * Deserialize a byte array into this structure.
     * 
     * @param buf
     *            the byte array to read from.
     */
    public void fromBytes(byte[] buf) {
        ByteBuffer bb = ByteBuffer.wrap(buf);
        bb.order(ByteOrder.BIG_ENDIAN);

        bb.get(header);
        mode = bb.get();
        cardType = bb.get();
        cardSubtype = bb.get();
        version = bb.get();
        bb.get(data);
        flags = bb.get();
        bb.get(reserved1);
        bb.get(reserved2);
        bb.get(signature);
    }

}
