/*
 * Wraps a single byte array for CardReader.setupCard; it starts empty rather than null.
 */
package com;

/**
 * The setup data of the contactless reader that CardReader.setupCard writes or reads back.
 */
public class ApduRequest {

	private byte[] data = new byte[0];

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
