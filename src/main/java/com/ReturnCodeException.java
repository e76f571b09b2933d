/*
 * Maps a raw LCD result code to BASE_CODE minus it, so a raw 2 becomes -655362, while the message
 * keeps the raw code.
 */
package com;

/**
 * The reader's non-zero result code for an LCD command (LcdController),
 * stored below BASE_CODE; -65535 is kept as it is.
 */
public class ReturnCodeException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int BASE_CODE = -655360;

	public int errorCode;

	ReturnCodeException(int code) {
		super("result code " + code);
		this.errorCode = (code == -65535) ? -65535 : (BASE_CODE - code);
	}
}
