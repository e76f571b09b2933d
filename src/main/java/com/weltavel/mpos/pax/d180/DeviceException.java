package com.weltavel.mpos.pax.d180;

/**
 * Exception for Api
 */
public class DeviceException extends Exception {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The type of exception in fact is to indicate
	 * which class of services generated the exception
	 * @see ExcptionTypes
	 */
	public int exceptionType=ExcptionTypes.EXCEPTION_TYPE_NO_EXCEPTION;

	/**
	 * Exception Code (Erroe Code)
	 */
	public int exceptionCode=0;

	/**
	 * The singletons of this package only create their instance while this is 0
	 */
	public static int initState;

	private static final String[] messageTexts=new String[]{
		decode(""),										//  0
		decode(""),										//  1
		decode("")										//  2
	};

	DeviceException(int exceptionType, int exceptionCode, String exceptionMsg){
		super( messageTexts[2]	+ 	exceptionType + 
					messageTexts[0] + 	exceptionCode + 
					messageTexts[1] +	exceptionMsg);
		this.exceptionType	=exceptionType;
		this.exceptionCode	=exceptionCode;
	}
	DeviceException(int exceptionType, int exceptionCode){
		super( messageTexts[2]	+ 	exceptionType + 
					messageTexts[0] + 	exceptionCode + 
					messageTexts[1] +	""			);
		this.exceptionType	=exceptionType;
		this.exceptionCode	=exceptionCode;
	}

	/**
	 * Decodes a message text, each char XORed with the repeating key 'S', 'T', '+', 0x12, '='
	 */
	private static String decode(String encoded){
		char[] chars=encoded.toCharArray();
		for(int i=0; i<chars.length; i++){
			switch(i%5){
			case 0:
				chars[i]^='S';
				break;

			case 1:
				chars[i]^='T';
				break;

			case 2:
				chars[i]^='+';
				break;

			case 3:
				chars[i]^=0x12;
				break;

			default:
				chars[i]^='=';
				break;
			}
		}
		return new String(chars).intern();
	}
}
