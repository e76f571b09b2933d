/*
 * Holds a 52-byte record made only of bytes and byte arrays, including a 15-byte aid, and converts
 * it to and from that form in declaration order. CardCommands.setPreProcInfo sends the encoding as
 * its whole request.
 */
package com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TransactionRecord {
   /**
    * The arrays are final and fromBytes fills them in place, so each field keeps its width and the
    * encoding stays 52 bytes.
    */
   public final byte[] prefix;
   public final byte[] aid;
   public final byte[] tag6;
   public final byte[] tag8;
   public byte mode;
   public final byte[] fieldF;
   public final byte[] fieldG;
   public byte kind;
   public final byte[] fieldI;
   public byte code;
   public final byte[] fieldK;
   public byte limitA;
   public byte limitB;
   public byte limitC;
   public byte limitD;
   public final byte[] suffix;

   public TransactionRecord() {
      this.prefix = new byte[2];
      this.aid = new byte[15];
      this.tag6 = new byte[6];
      this.tag8 = new byte[8];
      this.fieldF = new byte[3];
      this.fieldG = new byte[5];
      this.fieldI = new byte[2];
      this.fieldK = new byte[2];
      this.suffix = new byte[2];
   }

   /**
    * No field is wider than a byte, so the big-endian setting does not change the output; aid
    * occupies offsets 2 through 16 and suffix closes the record at offsets 50 and 51.
    */
   public byte[] toBytes() {
      ByteBuffer out = ByteBuffer.allocate(1024);
      out.order(ByteOrder.BIG_ENDIAN);
      out.clear();
      out.put(this.prefix);
      out.put(this.aid);
      out.put(this.tag6);
      out.put(this.tag8);
      out.put(this.mode);
      out.put(this.fieldF);
      out.put(this.fieldG);
      out.put(this.kind);
      out.put(this.fieldI);
      out.put(this.code);
      out.put(this.fieldK);
      out.put(this.limitA);
      out.put(this.limitB);
      out.put(this.limitC);
      out.put(this.limitD);
      out.put(this.suffix);
      out.flip();
      byte[] bytes = new byte[out.limit()];
      out.get(bytes);
      return bytes;
   }

   /**
    * Consumes the first 52 bytes of data. Shorter input throws BufferUnderflowException, with the
    * earlier fields already changed.
    */
   public void fromBytes(byte[] data) {
      ByteBuffer in = ByteBuffer.wrap(data);
      in.order(ByteOrder.BIG_ENDIAN);
      in.get(this.prefix);
      in.get(this.aid);
      in.get(this.tag6);
      in.get(this.tag8);
      this.mode = in.get();
      in.get(this.fieldF);
      in.get(this.fieldG);
      this.kind = in.get();
      in.get(this.fieldI);
      this.code = in.get();
      in.get(this.fieldK);
      this.limitA = in.get();
      this.limitB = in.get();
      this.limitC = in.get();
      this.limitD = in.get();
      in.get(this.suffix);
   }
}
