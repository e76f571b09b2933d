/*
 * Builds checked exceptions that carry a negative numeric code and a message picked for that code.
 * A static block decodes a sixteen-entry table once at class load. The constructor chooses an
 * entry by code, appends a formatted suffix from the same table, and stores the code in a public
 * field that printStackTrace also prints.
 */
package com.weltavel.mpos.pax.d180;

/**
 * Self Defined Exception
 */

public class ParsException extends java.lang.Exception{
	private static final long serialVersionUID = 1L;
	public static final int PARS_ERR_DO_TITK_KEY_INJECTION = -1;
	public static final int PARS_ERR_INVALID_KEY_TYPE = -2;
	public static final int PARS_ERR_INVALID_KEY_LEN = -3;
	public static final int PARS_ERR_INVALID_TIMEOUT = -4;
	public static final int PARS_ERR_READ_MAG_CARD_ERROR = -5;
	public static final int PARS_ERR_CANCEL_BY_USER = -6;
	public static final int PARS_ERR_TIMEOUT = -7;
	public static final int PARS_ERR_INVALID_INPUT_PARA = -8;
	public static final int PARS_ERR_INVALID_INPUT_DATA_LEN = -9;
	public static final int PARS_ERR_INVALID_AMOUNT = -10;
	public static final int PARS_ERR_PINKEY_NOT_EXIST = -11;
	public static final int PARS_ERR_MACKEY_NOT_EXIST = -12;
	public static final int PARS_ERR_DATAKEY_NOT_EXIST = -13;
		
	public int exceptionCode =0;

	private static final String[] messages;

	static {
		String[] masked = {
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[masked.length];
		for (int i = 0; i < masked.length; i++) {
			decoded[i] = decode(masked[i]);
		}
		messages = decoded;
	}

	/**
	 * Reverses the XOR masking applied to the message table.
	 */
	private static String decode(String masked){
		// Each character is XORed with a key chosen by its position modulo 5, so the five keys
		// repeat; index 7 gives 7 % 5 = 2 and key 46.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 85;
				break;
			case 1:
				key = 127;
				break;
			case 2:
				key = 46;
				break;
			case 3:
				key = 111;
				break;
			default:
				key = 7;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	ParsException(int exceptionCode){
		super(searchMessage(exceptionCode));
		this.exceptionCode =exceptionCode;
	}

	private static String searchMessage(int exceptionCode){
		String returnMessage = "";
		// Codes -1 to -13 each select a distinct entry; zero, positive or any other code falls to
		// entry 5.
		switch(exceptionCode){
		case -1:
			returnMessage=messages[4];
			break;
		case -2:
			returnMessage=messages[0];
			break;
		case -3:
			returnMessage=messages[13];
			break;
		case -4:
			returnMessage=messages[6];
			break;
		case -5:
			returnMessage=messages[1];
			break;
		case -6:
			returnMessage=messages[10];
			break;
		case -7:
			returnMessage=messages[3];
			break;
		case -8:
			returnMessage=messages[12];
			break;
		case -9:
			returnMessage=messages[7];
			break;
		case -10:
			returnMessage=messages[8];
			break;
		case -11:
			returnMessage=messages[14];
			break;
		case -12:
			returnMessage=messages[2];
			break;
		case -13:
			returnMessage=messages[11];
			break;
		default:
			returnMessage=messages[5];
			break;
		}
		// Entry 9 is a format pattern filled with the code and appended to the chosen entry; code
		// -7 gives entry 3 plus entry 9 formatted with -7.
		returnMessage += String.format(messages[9],exceptionCode);
		return returnMessage;
	}
	
	@Override
	public void printStackTrace(){
		// Entry 15 and the code go to standard error before the inherited trace.
		System.err.println(messages[15] + exceptionCode);
		super.printStackTrace();
	}
}
