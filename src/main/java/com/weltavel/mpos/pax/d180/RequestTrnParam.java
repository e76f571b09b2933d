/*
 * Holds the parameters of one transaction request in public fields. One constructor fills the
 * common fields, and the void methods each overwrite a different subset, some adding bill,
 * payment-ID or mobile and operator fields. A static block decodes four public operator-name
 * constants when the class loads.
 */
package com.weltavel.mpos.pax.d180;

public class RequestTrnParam {
	public String processingCode;
	public String amount;
	public String hasTip;
	public String traceNO;
	public String currency;
	public int timeOutMs;
	public byte language;
	
	public String billID;
	public String paymentID;
	public byte manualFlag;
	
	public String mobileNo;
	public String operatorType;
	public byte enableReceiptMobile;
	/**
	 * A new instance starts with both flag bytes at 0, which equals MANUAL_FLAG_DEACTIVE and
	 * RECEIPT_MOBILE_DISABLE until a method sets them.
	 */
	public static final byte MANUAL_FLAG_ACTIVE  = 1;
	public static final byte MANUAL_FLAG_DEACTIVE  = 0;
	public static final byte RECEIPT_MOBILE_ENABLE  = 1;
	public static final byte RECEIPT_MOBILE_DISABLE  = 0;
	
	public  static final String MTN;
	public  static final String MCI;
	public  static final String RighTel;
	public  static final String Taliya;

	static {
		Taliya = decode("");
		MTN = decode("");
		MCI = decode("");
		RighTel = decode("");
	}

	/**
	 * Reverses the XOR masking applied to the operator names.
	 */
	private static String decode(String masked){
		// Uses the same scheme as the exception class's decoder but with keys 90, 6, 1, 93 and 86,
		// cycled by position modulo 5; index 4 takes the default key 86.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 90;
				break;
			case 1:
				key = 6;
				break;
			case 2:
				key = 1;
				break;
			case 3:
				key = 93;
				break;
			default:
				key = 86;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public RequestTrnParam(String processingCode, String amount, String hasTip, String traceNO, String currency, byte language, int timeOutMs){
		this.processingCode = processingCode;
		this.amount = amount;
		this.hasTip = hasTip;
		this.traceNO = traceNO;
		this.currency = currency;
		this.timeOutMs = timeOutMs;
		this.language = language;
	}
	
	/**
	 * These are ordinary void methods, not constructors. Each overwrites only the fields it takes
	 * and leaves all others as they were, so reusing one instance keeps values from an earlier
	 * call.
	 */
	public  void RequestTrnParamGoods(String processingCode,String amount, String hasTip,String traceNO, String currency, byte language, int timeOutMs) {
        this.processingCode = processingCode;
        this.amount = amount;
        this.hasTip = hasTip;
        this.traceNO = traceNO;
        this.currency = currency;
        this.timeOutMs = timeOutMs;
        this.language = language;
	}

	/**
	 * Leaves every String null and every number zero until a method below fills them.
	 */
	public RequestTrnParam(){
		
	}
	
	/**
	 * Leaves amount, hasTip and the bill and top-up fields untouched.
	 */
	public  void RequestTrnParamBalance(String processingCode, String traceNO, String currency, byte language, int timeOutMs) {
        this.processingCode = processingCode;
        this.traceNO = traceNO;
        this.currency = currency;
        this.timeOutMs = timeOutMs;
        this.language = language;
	}
	
	/**
	 * Sets manualFlag but not hasTip, mobileNo or operatorType.
	 */
	public  void RequestTrnParamBillPayment(String processingCode, String billID, String paymentID, String amount, String traceNO, String currency, byte manualFlag, byte language, int timeOutMs) {
        this.processingCode = processingCode;
        this.amount = amount;
        this.billID = billID;
        this.paymentID = paymentID;
        this.manualFlag = manualFlag;
        this.traceNO = traceNO;
        this.currency = currency;
        this.timeOutMs = timeOutMs;
        this.language = language;
	}
	
	/**
	 * Sets both flag bytes. operatorType is a free String and is not checked against the four
	 * constants above.
	 */
	public  void RequestTrnParamTopUp(String processingCode, String amount, String mobileNo, String operatorType, String traceNO, String currency, byte manualFlag, byte enableReceiptMobile, byte language, int timeOutMs) {
        this.processingCode = processingCode;
        this.amount = amount;
        this.mobileNo = mobileNo;
        this.operatorType = operatorType;
        this.traceNO = traceNO;
        this.manualFlag = manualFlag;
        this.enableReceiptMobile = enableReceiptMobile;
        this.currency = currency;
        this.timeOutMs = timeOutMs;
        this.language = language;
	}
	
}
