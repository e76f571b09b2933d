/*
 * Holds a 314-byte record that starts with a big-endian int id and short status, followed by byte
 * arrays and single bytes, and converts it to and from that form in declaration order.
 * CardCommands.unlockApp sends this encoding directly after a DeviceInfo's.
 */
package com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SelectRecord {
   public int id;
   public short status;
   public final byte[] appData;
   public final byte[] sw;
   public final byte[] aidInfo;
   public final byte[] fciInfo;
   public final byte[] label;
   public byte flags;
   public final byte[] extraA;
   public final byte[] extraB;
   public final byte[] versionA;
   public final byte[] versionB;
   public byte priority;
   public final byte[] reserved;
   public byte priorityB;
   public final byte[] trailer;

   public SelectRecord() {
      // appData alone takes 257 of the 314 bytes; each array is final and is filled in place by
      // fromBytes.
      this.appData = new byte[257];
      this.sw = new byte[2];
      this.aidInfo = new byte[15];
      this.fciInfo = new byte[6];
      this.label = new byte[8];
      this.extraA = new byte[3];
      this.extraB = new byte[5];
      this.versionA = new byte[2];
      this.versionB = new byte[2];
      this.reserved = new byte[2];
      this.trailer = new byte[3];
   }

   /**
    * In the output, id sits at offset 0, status at 4, appData at 6 through 262, sw at 263, and
    * trailer last at 311 through 313, well inside the 1024-byte buffer.
    */
   public byte[] toBytes() {
      ByteBuffer out = ByteBuffer.allocate(1024);
      out.order(ByteOrder.BIG_ENDIAN);
      out.clear();
      out.putInt(this.id);
      out.putShort(this.status);
      out.put(this.appData);
      out.put(this.sw);
      out.put(this.aidInfo);
      out.put(this.fciInfo);
      out.put(this.label);
      out.put(this.flags);
      out.put(this.extraA);
      out.put(this.extraB);
      out.put(this.versionA);
      out.put(this.versionB);
      out.put(this.priority);
      out.put(this.reserved);
      out.put(this.priorityB);
      out.put(this.trailer);
      out.flip();
      byte[] bytes = new byte[out.limit()];
      out.get(bytes);
      return bytes;
   }

   /**
    * id and status are read big-endian, so leading bytes 00 00 01 02 give id 258. Data shorter
    * than 314 bytes throws BufferUnderflowException.
    */
   public void fromBytes(byte[] data) {
      ByteBuffer in = ByteBuffer.wrap(data);
      in.order(ByteOrder.BIG_ENDIAN);
      this.id = in.getInt();
      this.status = in.getShort();
      in.get(this.appData);
      in.get(this.sw);
      in.get(this.aidInfo);
      in.get(this.fciInfo);
      in.get(this.label);
      this.flags = in.get();
      in.get(this.extraA);
      in.get(this.extraB);
      in.get(this.versionA);
      in.get(this.versionB);
      this.priority = in.get();
      in.get(this.reserved);
      this.priorityB = in.get();
      in.get(this.trailer);
   }
}
