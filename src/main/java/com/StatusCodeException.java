/*
 * Carries a frame-level failure whose errorCode is one of the ERR_ constants taken as given,
 * unlike the result-code exceptions, which subtract from a base.
 */
package com;

/**
 * A frame exchange with the reader that failed: a reply with a wrong check byte,
 * sequence or command, or no reply in time.
 */
public class StatusCodeException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * ERR_BASE is -0x40000, so ERR_TIMEOUT is -262148.
	 */
	public static final int ERR_BASE = -262144;
	public static final int ERR_CHECKSUM = ERR_BASE - 1;
	public static final int ERR_SEQUENCE = ERR_BASE - 2;
	public static final int ERR_COMMAND = ERR_BASE - 3;
	public static final int ERR_TIMEOUT = ERR_BASE - 4;

	/** Read as 0 by the SDK's classes; nothing sets it. */
	public static int guardState;

	/** Read as 0 by the SDK's classes; nothing sets it. */
	public static int flowFlag;

	public int errorCode;

	StatusCodeException(int errorCode) {
		super("frame error " + errorCode);
		this.errorCode = errorCode;
	}
}
