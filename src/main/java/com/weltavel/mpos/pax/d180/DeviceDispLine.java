/*
 * A plain holder for one display line's bytes, inverse flag and alignment.
 */
package com.weltavel.mpos.pax.d180;

/**
 * One line of a message on the reader's display.
 */
public class DeviceDispLine {
	public byte[] content;
	public boolean inverse;
	public byte alignment;
}
