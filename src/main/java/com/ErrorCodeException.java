/*
 * Maps a raw contactless result code to BASE_CODE minus it, so a raw 3 becomes -393219, while the
 * message keeps the raw code.
 */
package com;

/**
 * The reader's non-zero result code for a contactless card command (CardReader),
 * stored below BASE_CODE; -65535 is kept as it is.
 */
public class ErrorCodeException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int BASE_CODE = -393216;

	public int errorCode;

	ErrorCodeException(int code) {
		super("result code " + code);
		this.errorCode = (code == -65535) ? -65535 : (BASE_CODE - code);
	}
}
