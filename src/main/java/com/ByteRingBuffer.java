package com;

public class ByteRingBuffer {
	private byte[] data = null;
	private int writePos = 0;
	private int readPos = 0;
	
	
	/**
	 * Instantiates a new ring buffer.
	 * 
	 * @param size The capacity of the buffer.
	 */
	public ByteRingBuffer(int size) {
		data = new byte[size];
	}

	/**
	 * Returns the readable range as {total, first segment, wrapped segment}.
	 */
	private synchronized int[] getReadableRange() {
		int[] range = new int[3];
		
		if (writePos >= readPos) {
			range[1] = writePos - readPos;
			range[2] = 0;
		} else {
			range[1] = data.length - readPos;
			range[2] = writePos;
		}
		
		range[0] = range[1] + range[2];
		
		return range;
	}

	/**
	 * Returns the writable range as {total, first segment, wrapped segment},
	 * keeping one byte free so that a full buffer is not taken for an empty one.
	 */
	private synchronized int[] getWritableRange() {
		int[] range = new int[3];
		
		if (writePos >= readPos) {
			range[1] = data.length - writePos;
			
			if (readPos == 0) {
				range[1]--;
			}
			
			range[2] = readPos;
			
			if (range[2] > 0) {
				range[2]--;
			}
		} else {
			range[1] = readPos - writePos - 1;
			range[2] = 0;
		}
		
		range[0] = range[1] + range[2];
		
		return range;
	}
	
	/**
	 * Reads data from the buffer.
	 * 
	 * @param buffer The byte array to store the data in
	 * @param offset The offset inside the buffer
	 * @param length The maximum number of bytes to read
	 * @return The actual number of bytes read.
	 */
	public synchronized int read(byte[] buffer, int offset, int length) {
		int[] rg = getReadableRange();
		int toRead = length;
		
		if (toRead > rg[0]) {
			toRead = rg[0];
		}
		
		if (toRead <= rg[1]) {
			System.arraycopy(data, readPos, buffer, offset, toRead);
			
			readPos += toRead;
			readPos %= data.length;
			
			return toRead;
		} else {
			System.arraycopy(data, readPos, buffer, offset, rg[1]);
			System.arraycopy(data, 0, buffer, offset + rg[1], ByteUtils.min(toRead - rg[1], rg[2]));
			
			readPos = ByteUtils.min(toRead - rg[1], rg[2]);
			
			return rg[1] + readPos;
		}
	}
	
	/**
	 * Writes data to the buffer.
	 * 
	 * @param buf The data to write.
	 * @param length The length of the input data.
	 * @return The actual number of bytes written.
	 */
	public synchronized int write(byte[] buf, int length) {
		int[] rg = getWritableRange();
		int toWrite = length;
		
		if (toWrite > rg[0]) {
			Logger.warn(strings[1], String.format(strings[0], length, rg[0], rg[0]));
			
			toWrite = rg[0];
		}
		
		if (toWrite <= rg[1]) {
			System.arraycopy(buf, 0, data, writePos, toWrite);
			
			writePos += toWrite;
			writePos %= data.length;
			
			return toWrite;
		} else {
			System.arraycopy(buf, 0, data, writePos, rg[1]);
			System.arraycopy(buf, rg[1], data, 0, toWrite - rg[1]);
			
			writePos = toWrite - rg[1];
			
			return toWrite;
		}
	}

	/**
	 * Empties the buffer.
	 */
	public synchronized void clear() {
		writePos = 0;
		readPos = 0;
	}
	
	
	/**
	 * String resources for this class.
	 */
	private static final String[] strings = { decode(""), decode("") };
	
	/**
	 * Decodes a string resource by XOR-ing each character with a repeating key.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		
		for (int n = 0; n < chars.length; n++) {
			int key;
			
			switch (n % 5) {
				case 0:
					key = 77;
					break;
				case 1:
					key = 39;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 56;
					break;
				default:
					key = 40;
					break;
			}
			
			chars[n] = (char) (chars[n] ^ key);
		}
		
		return new String(chars).intern();
	}
	
}
