/*
 * Holds a fixed-layout record of single bytes, byte arrays, two nested CardHeader blocks and
 * big-endian shorts and ints, and converts it to and from that binary form. toBytes writes every
 * field in declaration order into a 1024-byte buffer and returns only the written bytes. fromBytes
 * reads the same order back, so the two methods must change together. The array lengths set in the
 * constructor fix each field's width.
 */
package com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CardState {
   public byte type;
   public byte mode;
   /**
    * Array fields are final: fromBytes fills them in place, and code that sets them must copy into
    * them rather than replace them, which keeps every width fixed.
    */
   public final byte[] serialNo;
   public final byte[] pin;
   public final byte[] keyA;
   public final byte[] keyB;
   public final byte[] keyC;
   public final byte[] hash;
   public final byte[] seed;
   public final byte[] counter;
   public final byte[] iv;
   public final byte[] certificate;
   /**
    * Both headers can be replaced but must stay non-null, because toBytes and fromBytes call into
    * them.
    */
   public CardHeader publicKeyInfo;
   public CardHeader privateKeyInfo;
   public short sizeA;
   public short sizeB;
   public final byte[] padding;
   public byte state;
   public byte stage;
   public byte retries;
   public final byte[] label;
   public final byte[] tag;
   public final byte[] nonce;
   public final byte[] salt;
   public short length;
   public final byte[] dataA;
   public final byte[] dataB;
   public final byte[] buffer;
   public int offset;
   public int count;
   public int limit;
   public final byte[] extra;
   public final byte[] reserved;

   public CardState() {
      this.serialNo = new byte[20];
      this.pin = new byte[5];
      this.keyA = new byte[13];
      this.keyB = new byte[13];
      this.keyC = new byte[13];
      this.hash = new byte[16];
      this.seed = new byte[7];
      this.counter = new byte[3];
      this.iv = new byte[14];
      this.certificate = new byte[27];
      this.publicKeyInfo = new CardHeader();
      this.privateKeyInfo = new CardHeader();
      this.padding = new byte[17];
      this.label = new byte[8];
      this.tag = new byte[6];
      this.nonce = new byte[3];
      this.salt = new byte[3];
      this.dataA = new byte[17];
      this.dataB = new byte[17];
      this.buffer = new byte[260];
      this.extra = new byte[16];
      this.reserved = new byte[9];
   }

   /**
    * Without the headers the layout totals 510 bytes (133 before them and 377 after), so the
    * encoding is 510 plus twice the CardHeader encoding. If a header encoding grows past 257
    * bytes, the 1024-byte buffer throws BufferOverflowException.
    */
   public byte[] toBytes() {
      boolean verbose = ReaderConfig.verbose;
      ByteBuffer out = ByteBuffer.allocate(1024);
      out.order(ByteOrder.BIG_ENDIAN);
      out.clear();
      out.put(this.type);
      out.put(this.mode);
      out.put(this.serialNo);
      out.put(this.pin);
      out.put(this.keyA);
      out.put(this.keyB);
      out.put(this.keyC);
      out.put(this.hash);
      out.put(this.seed);
      out.put(this.counter);
      out.put(this.iv);
      out.put(this.certificate);
      out.put(this.publicKeyInfo.toBytes());
      out.put(this.privateKeyInfo.toBytes());
      out.putShort(this.sizeA);
      out.putShort(this.sizeB);
      out.put(this.padding);
      out.put(this.state);
      out.put(this.stage);
      out.put(this.retries);
      out.put(this.label);
      out.put(this.tag);
      out.put(this.nonce);
      out.put(this.salt);
      out.putShort(this.length);
      out.put(this.dataA);
      out.put(this.dataB);
      out.put(this.buffer);
      out.putInt(this.offset);
      out.putInt(this.count);
      out.putInt(this.limit);
      out.put(this.extra);
      out.put(this.reserved);
      // flip sets the limit to the number of bytes written, so the returned array has exactly the
      // encoded length rather than 1024.
      out.flip();
      byte[] bytes = new byte[out.limit()];
      out.get(bytes);
      if (verbose) {
         ByteUtils.countingEnabled = !ByteUtils.countingEnabled;
      }

      return bytes;
   }

   /**
    * data must hold at least the full encoded length. Shorter input throws
    * BufferUnderflowException partway through, with earlier fields already overwritten; extra
    * trailing bytes are ignored.
    */
   public void fromBytes(byte[] data) {
      boolean verbose = ReaderConfig.verbose;
      ByteBuffer in = ByteBuffer.wrap(data);
      in.order(ByteOrder.BIG_ENDIAN);
      this.type = in.get();
      this.mode = in.get();
      in.get(this.serialNo);
      in.get(this.pin);
      in.get(this.keyA);
      in.get(this.keyB);
      in.get(this.keyC);
      in.get(this.hash);
      in.get(this.seed);
      in.get(this.counter);
      in.get(this.iv);
      in.get(this.certificate);
      // The header's current encoding serves as an array of the right width: it is overwritten
      // with the next input bytes and parsed back, so the bytes consumed equal whatever
      // CardHeader.toBytes produces at that moment.
      byte[] publicKeyBytes = this.publicKeyInfo.toBytes();
      in.get(publicKeyBytes);
      this.publicKeyInfo.fromBytes(publicKeyBytes);
      byte[] privateKeyBytes = this.privateKeyInfo.toBytes();
      in.get(privateKeyBytes);
      this.privateKeyInfo.fromBytes(privateKeyBytes);
      this.sizeA = in.getShort();
      this.sizeB = in.getShort();
      in.get(this.padding);
      this.state = in.get();
      this.stage = in.get();
      this.retries = in.get();
      in.get(this.label);
      in.get(this.tag);
      in.get(this.nonce);
      in.get(this.salt);
      this.length = in.getShort();
      in.get(this.dataA);
      in.get(this.dataB);
      in.get(this.buffer);
      this.offset = in.getInt();
      this.count = in.getInt();
      this.limit = in.getInt();
      in.get(this.extra);
      in.get(this.reserved);
      if (ByteUtils.countingEnabled) {
         ReaderConfig.verbose = !verbose;
      }
   }
}
