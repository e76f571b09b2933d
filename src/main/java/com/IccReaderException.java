/*
 * Maps a raw contact-card status to ERR_BASE minus it, leaving -0xFFFF as it is. It builds the
 * message from a table of encoded strings chosen by that mapped code, followed by the code and its
 * negation.
 */
package com;

public class IccReaderException extends Exception {

	private static final long serialVersionUID = 1L;
	private static final String [] messages = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};
	/**
	 * ERR_BASE is -196608, so raw statuses 1 to 7 map to ERR_TYPE through ERR_CHECKSUM, and a raw
	 * 255 maps to ERR_UNKNOWN.
	 */
	public static final int ERR_BASE = -0x30000;
	public static final int ERR_TYPE = ERR_BASE - 1;
	public static final int ERR_LENGTH = ERR_BASE - 2;
	public static final int ERR_PARAM = ERR_BASE - 3;
	public static final int ERR_STATE = ERR_BASE - 4;
	public static final int ERR_IO = ERR_BASE - 5;
	public static final int ERR_TIMEOUT = ERR_BASE - 6;
	public static final int ERR_CHECKSUM = ERR_BASE - 7;
	public static final int ERR_UNKNOWN = ERR_BASE - 255;

	public int errorCode;

	// XOR-decodes a stored string with a 5-value repeating key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 5) {
				case 0:
					k = 34;
					break;
				case 1:
					k = 84;
					break;
				case 2:
					k = 4;
					break;
				case 3:
					k = 39;
					break;
				default:
					k = 64;
					break;
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars).intern();
	}

	IccReaderException(int sw) {
		super(describeError(sw));
		// -0xFFFF is -65535, the same pass-through value that the other result-code exceptions
		// keep.
		errorCode = ((sw == -0xFFFF)? sw : ERR_BASE - sw);
	}
	private static String describeError(int sw) {
		String what = "";
		// Uses the same mapping as the constructor, so a raw 6 selects the ERR_TIMEOUT entry,
		// -196614.
		int code = ((sw == -0xFFFF)? sw : ERR_BASE - sw);
		switch(code)
		{
			case -0xFFFF:
				what = messages[3];
				break;
			case ERR_TYPE:
				what = messages[2];
				break;
			case ERR_LENGTH:
				what = messages[7];
				break;
			case ERR_PARAM:
				what = messages[10];
				break;
			case ERR_STATE:
				what = messages[1];
				break;
			case ERR_IO:
				what = messages[5];
				break;
			case ERR_TIMEOUT:
				what = messages[9];
				break;
			case ERR_CHECKSUM:
				what = messages[8];
				break;
			case ERR_UNKNOWN:
				what = messages[6];
				break;
			// Other codes add no prefix and get only the formatted suffix.
			default:
				break;
		}
		what += String.format(messages[4],new Object [] {Integer.valueOf(code),Integer.valueOf(-code)});
		return what;
	}
    @Override
    public void printStackTrace()
    {
    	// Prints the mapped errorCode after the first table entry, then the usual stack trace.
    	System.err.println(messages[0] + errorCode);
    	super.printStackTrace();
    }
}
