/*
 * Maps a raw printer result code to BASE_CODE minus it, so a raw 4 becomes -327684, while the
 * message keeps the raw code.
 */
package com;

/**
 * The reader's non-zero result code for a printer command (ThermalPrinter),
 * stored below BASE_CODE; -65535 is kept as it is.
 */
public class ThermalPrinterException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int BASE_CODE = -327680;

	public int errorCode;

	ThermalPrinterException(int code) {
		super("result code " + code);
		this.errorCode = (code == -65535) ? -65535 : (BASE_CODE - code);
	}
}
