/*
 * Background thread that copies bytes from the owner's stream into a 10240-byte ring buffer, which
 * it attaches to the owner when constructed. Each pass reads into a scratch array of the same size
 * and writes the number of bytes read. A negative count, or any IOException, ends the thread after
 * the error is reported to the owner.
 */
package com;

import android.os.Looper;

import java.io.IOException;

class InputReaderThread extends Thread {
	
	private byte[] tmp;
	final ReaderManager owner;
	
	public InputReaderThread(ReaderManager parent) {
		tmp = new byte[10240];
		this.owner = parent;
		ReaderManager.attachBuffer(parent, new ByteRingBuffer(10240));
	}

	@Override
	public void run() {
		Looper.prepare();
		
		try {
			while (true) {
				int read = ReaderManager.getStream(owner).read(tmp);
				
				// A zero-byte read is passed on as an empty write, and only a negative count ends
				// the loop.
				if (read >= 0) {
					ReaderManager.getBuffer(owner).write(tmp, read);
				} else
					throw new IOException(readErrorText + read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			ReaderManager.reportError(owner, e);
			return;
		}
	}
	
	
	/**
	 * String resources for this class.
	 */
	private static final String readErrorText = decode("");
	
	/**
	 * Decodes a string resource by XOR-ing each character with a repeating key.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		
		for (int n = 0; n < chars.length; n++) {
			int key;
			
			switch (n % 5) {
				case 0:
					key = 1;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 65;
					break;
				default:
					key = 49;
					break;
			}
			
			chars[n] = (char) (chars[n] ^ key);
		}
		
		return new String(chars).intern();
	}
}
