/*
 * Holds a 32-byte record made of a 4-byte keyId, keyType, 25-byte keyData and two flag bytes, and
 * converts it to and from that form in the same field order.
 */
package com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class KeyInfo {
   public final byte[] keyId;
   public byte keyType;
   public final byte[] keyData;
   public byte keyFlagD;
   public byte keyFlagE;

   public KeyInfo() {
      this.keyId = new byte[4];
      this.keyData = new byte[25];
   }

   /**
    * Needs at least 32 bytes of input; the arrays are filled in place, so their widths never
    * change.
    */
   public void fromBytes(byte[] data) {
      ByteBuffer in = ByteBuffer.wrap(data);
      in.order(ByteOrder.BIG_ENDIAN);
      in.get(this.keyId);
      this.keyType = in.get();
      in.get(this.keyData);
      this.keyFlagD = in.get();
      this.keyFlagE = in.get();
   }

   public byte[] toBytes() {
      ByteBuffer out = ByteBuffer.allocate(1024);
      out.order(ByteOrder.BIG_ENDIAN);
      out.clear();
      out.put(this.keyId);
      out.put(this.keyType);
      out.put(this.keyData);
      out.put(this.keyFlagD);
      out.put(this.keyFlagE);
      out.flip();
      byte[] bytes = new byte[out.limit()];
      out.get(bytes);
      return bytes;
   }
}
