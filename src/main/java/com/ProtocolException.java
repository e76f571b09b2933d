/*
 * Exception that carries a numeric protocol error code. Every code except the sentinel -65535 is
 * mapped by subtracting it from BASE_CODE, both for the stored field and for the message.
 */
package com;

public class ProtocolException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public static final int BASE_CODE = -458752;
	public int code;
	
	
	ProtocolException(int code) {
		super(buildMessage(code));
		
		// Matches the mapping in buildMessage: a raw code 3 is stored as -458752 - 3 = -458755,
		// while -65535 is kept as is.
		this.code = (code == -65535)? -65535 : (BASE_CODE - code);
	}

	private static String buildMessage(int code) {
		String msg = "";
		
		if (code != -65535)
			code = BASE_CODE - code;
		
		switch (code) {
			case -65535:
				msg = strings[0];
				
				break;
			default:
				break;
		}
		
		// Only the sentinel gets the strings[0] prefix, and every code is formatted with its
		// mapped value and that value's negation.
		return msg + String.format(strings[1], code, -code);
	}
	
	@Override
	public void printStackTrace() {
		System.err.println(strings[2] + code);
		super.printStackTrace();
	}
	
	
	/**
	 * String resources for this class.
	 */
	private static final String[] strings = { decode(""), decode(""), decode("") };
	
	/**
	 * Decodes a string resource by XOR-ing each character with a repeating key.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		
		// XORs character n with the key chosen by n mod 5, so the keys repeat every five
		// characters.
		for (int n = 0; n < chars.length; n++) {
			int key;
			
			switch (n % 5) {
				case 0:
					key = 94;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 63;
					break;
				default:
					key = 22;
					break;
			}
			
			chars[n] = (char) (chars[n] ^ key);
		}
		
		return new String(chars).intern();
	}
}
