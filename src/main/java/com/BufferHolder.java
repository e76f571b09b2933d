/*
 * Pairs a caller-sized primary byte buffer with a ten-byte secondary buffer for its owner.
 */
package com;

public class BufferHolder {
   public byte[] primary;
   public byte[] secondary;
   final PedManager owner;

   BufferHolder(PedManager owner, int size) {
      this.owner = owner;
      this.primary = new byte[size];
      this.secondary = new byte[10];
   }
}
