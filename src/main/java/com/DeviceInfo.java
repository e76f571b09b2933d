/*
 * Holds a 34-byte record of single bytes and short byte arrays and converts it to and from that
 * form in declaration order. CardCommands sends the encoding on its own in setPreTransProc and
 * ahead of a SelectRecord in unlockApp.
 */
package com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DeviceInfo {
   public byte kind;
   /**
    * The final arrays fix the widths: serial 2, mac 6, key 6, date 4 and trailer 3 bytes, filled
    * in place by fromBytes.
    */
   public final byte[] serial;
   public byte version;
   public byte revision;
   public byte batch;
   public final byte[] mac;
   public byte flagG;
   public final byte[] key;
   public byte countA;
   public byte countB;
   public byte statusK;
   public byte statusL;
   public byte statusM;
   public final byte[] date;
   public byte levelO;
   public byte levelP;
   public byte levelQ;
   public final byte[] trailer;

   public DeviceInfo() {
      this.serial = new byte[2];
      this.mac = new byte[6];
      this.key = new byte[6];
      this.date = new byte[4];
      this.trailer = new byte[3];
   }

   /**
    * Every field is a byte or a byte array, so the big-endian order set here does not change the
    * output.
    */
   public byte[] toBytes() {
      ByteBuffer out = ByteBuffer.allocate(1024);
      out.order(ByteOrder.BIG_ENDIAN);
      out.clear();
      out.put(this.kind);
      out.put(this.serial);
      out.put(this.version);
      out.put(this.revision);
      out.put(this.batch);
      out.put(this.mac);
      out.put(this.flagG);
      out.put(this.key);
      out.put(this.countA);
      out.put(this.countB);
      out.put(this.statusK);
      out.put(this.statusL);
      out.put(this.statusM);
      out.put(this.date);
      out.put(this.levelO);
      out.put(this.levelP);
      out.put(this.levelQ);
      out.put(this.trailer);
      out.flip();
      byte[] bytes = new byte[out.limit()];
      out.get(bytes);
      return bytes;
   }

   /**
    * Reads exactly 34 bytes from the start of data. Shorter input throws BufferUnderflowException
    * after the earlier fields have already been replaced.
    */
   public void fromBytes(byte[] data) {
      ByteBuffer in = ByteBuffer.wrap(data);
      in.order(ByteOrder.BIG_ENDIAN);
      this.kind = in.get();
      in.get(this.serial);
      this.version = in.get();
      this.revision = in.get();
      this.batch = in.get();
      in.get(this.mac);
      this.flagG = in.get();
      in.get(this.key);
      this.countA = in.get();
      this.countB = in.get();
      this.statusK = in.get();
      this.statusL = in.get();
      this.statusM = in.get();
      in.get(this.date);
      this.levelO = in.get();
      this.levelP = in.get();
      this.levelQ = in.get();
      in.get(this.trailer);
   }
}
