/*
 * Holds a fixed-layout printer status record and converts it to and from a 615-byte big-endian
 * byte sequence. toBytes and fromBytes walk the fields in exactly the same order, so that order
 * alone defines the layout, and any added, resized or reordered field must change in both methods
 * together.
 */
package com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PrinterState {
    public final byte[] serialNumber = new byte[33];
    public final byte[] firmwareVersion = new byte[17];
    public byte paperStatus, coverStatus, drawerStatus, errorStatus;
    public byte temperatureStatus, voltageStatus, printerMode, sequenceNumber;
    public int bufferSize, checksum;
    public final byte[] configA = new byte[6];
    public final byte[] configB = new byte[6];
    public final byte[] configC = new byte[6];
    public final byte[] configD = new byte[6];
    public final byte[] table1 = new byte[256];
    public final byte[] table2 = new byte[256];
    public final byte[] extraData = new byte[3];
    public final byte[] reserved = new byte[10];

    public byte[] toBytes() {
        // 1024 is only scratch capacity; the record fills 615 bytes (33+17, eight status bytes,
        // two 4-byte ints, four 6-byte configs, two 256-byte tables, then 3 and 10), and fields
        // growing past 1024 bytes would overflow the buffer.
        ByteBuffer buf = ByteBuffer.allocate(1024);
        buf.order(ByteOrder.BIG_ENDIAN);
        buf.clear();
        buf.put(serialNumber);
        buf.put(firmwareVersion);
        buf.put(paperStatus);
        buf.put(coverStatus);
        buf.put(drawerStatus);
        buf.put(errorStatus);
        buf.put(temperatureStatus);
        buf.put(voltageStatus);
        buf.put(printerMode);
        buf.put(sequenceNumber);
        buf.putInt(bufferSize);
        buf.putInt(checksum);
        buf.put(configA);
        buf.put(configB);
        buf.put(configC);
        buf.put(configD);
        buf.put(table1);
        buf.put(table2);
        buf.put(extraData);
        buf.put(reserved);
        // flip sets the limit to the bytes written, so the returned array is 615 long, not 1024.
        buf.flip();
        byte[] result = new byte[buf.limit()];
        buf.get(result);
        return result;
    }

    public void fromBytes(byte[] data, int offset) {
        // Reading starts at offset and may run to the array end; bytes after the record are
        // ignored, while fewer than 615 remaining bytes makes ByteBuffer throw
        // BufferUnderflowException partway, with earlier fields already overwritten.
        ByteBuffer buf = ByteBuffer.wrap(data, offset, data.length - offset);
        buf.order(ByteOrder.BIG_ENDIAN);
        buf.get(serialNumber);
        buf.get(firmwareVersion);
        paperStatus = buf.get();
        coverStatus = buf.get();
        drawerStatus = buf.get();
        errorStatus = buf.get();
        temperatureStatus = buf.get();
        voltageStatus = buf.get();
        printerMode = buf.get();
        sequenceNumber = buf.get();
        bufferSize = buf.getInt();
        checksum = buf.getInt();
        buf.get(configA);
        buf.get(configB);
        buf.get(configC);
        buf.get(configD);
        buf.get(table1);
        buf.get(table2);
        buf.get(extraData);
        buf.get(reserved);
    }
}
