/*
 * Turns a raw result code into an exception whose code sits below ERROR_CODE_BASE. Its message is
 * picked from a table of encoded strings by that code, followed by a formatted suffix. The
 * constructor and buildMessage apply the same mapping when StatusCodeException.guardState is 0, so
 * the stored code and the chosen message refer to the same constant. A raw -65535 is passed
 * through unchanged.
 */
package com;

/**
 * Exception对象，它包含自定义异常码
 */
public class CommandException extends Exception {
	// serialVersion UID
	private static final long serialVersionUID = 1L;

	/**
	 * 自定义错误码起始值
	 */
	public static final int ERROR_CODE_BASE = -720896;

	/**
	 * Each constant is ERROR_CODE_BASE minus a raw result code, so a raw 1 becomes -720897,
	 * ERROR_CODE_7, and a raw 13 becomes -720909, ERROR_CODE_1.
	 */
	public static final int ERROR_CODE_7 = ERROR_CODE_BASE - 1;
	public static final int ERROR_CODE_9 = ERROR_CODE_BASE - 2;
	public static final int ERROR_CODE_6 = ERROR_CODE_BASE - 3;
	public static final int ERROR_CODE_8 = ERROR_CODE_BASE - 51;
	public static final int ERROR_CODE_3 = ERROR_CODE_BASE - 131;
	public static final int ERROR_CODE_2 = ERROR_CODE_BASE - 4;
	public static final int ERROR_CODE_5 = ERROR_CODE_BASE - 5;
	public static final int ERROR_CODE_12 = ERROR_CODE_BASE - 12;
	public static final int ERROR_CODE_1 = ERROR_CODE_BASE - 13;
	public static final int ERROR_CODE_10 = ERROR_CODE_BASE - 240;
	public static final int ERROR_CODE_11 = ERROR_CODE_BASE - 253;
	public static final int ERROR_CODE_4 = ERROR_CODE_BASE - 254;

	/**
	 * 自定义错误码，-65535 不做转换
	 */
	public int code;

	/**
	 * 构造函数，通过一个错误码构造一个异常对象
	 * @param code 自定义异常码
	 */
	public CommandException(int code) {
		super(buildMessage(code));
		// With guardState 0 a raw 5 is stored as -720901, matching ERROR_CODE_5; any other
		// guardState, or a raw -65535, stores -65535.
		if (0 == StatusCodeException.guardState && code != -65535) {
			this.code = ERROR_CODE_BASE - code;
		} else {
			this.code = -65535;
		}
	}

	/**
	 * 根据错误码构造错误信息
	 * @param code 自定义错误码
	 * @return 异常信息
	 */
	private static String buildMessage(int code) {
		// With guardState 0 this repeats the constructor's mapping, so the switch compares the
		// same value the exception stores.
		if (0 == StatusCodeException.guardState) {
			if (code != -65535) {
				code = ERROR_CODE_BASE - code;
			}
		}
		String message = "";
		// guardState 非 0 时，各分支依次落入后续分支
		switch (code) {
			case ERROR_CODE_7:
				message = messages[7];
				if (0 == StatusCodeException.guardState) break;
			case ERROR_CODE_9:
				message = messages[9];
				if (0 == StatusCodeException.guardState) break;
			case ERROR_CODE_6:
				message = messages[6];
				if (0 == StatusCodeException.guardState) break;
			case ERROR_CODE_8:
				message = messages[8];
				if (0 == StatusCodeException.guardState) break;
			case ERROR_CODE_3:
				message = messages[3];
				if (0 == StatusCodeException.guardState) break;
			case ERROR_CODE_2:
				message = messages[2];
				if (0 == StatusCodeException.guardState) break;
			case ERROR_CODE_5:
				message = messages[5];
				if (0 == StatusCodeException.guardState) break;
			case ERROR_CODE_12:
				message = messages[1];
				if (0 == StatusCodeException.guardState) break;
			case ERROR_CODE_1:
				message = messages[12];
				if (0 == StatusCodeException.guardState) break;
			case ERROR_CODE_10:
				message = messages[10];
				if (0 == StatusCodeException.guardState) break;
			case ERROR_CODE_11:
				message = messages[11];
				if (0 == StatusCodeException.guardState) break;
			case ERROR_CODE_4:
				message = messages[4];
				break;
		}
		// A code that matches no case gets only this suffix, formatted with the mapped code and
		// its negation, e.g. -720901 and 720901.
		message += String.format(messages[13], code, -code);
		return message;
	}

	// 信息字符串按位置与这些密钥异或编码
	private static final int[] xorKeys = {0x67, 0x4f, 0x4d, 0x5d, 0x7f};

	private static final String messages[] = {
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
		decode(""),
		decode(""),
		decode(""),
	};

	/**
	 * 还原异或编码的字符串
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ xorKeys[i % 5]);
		}
		return new String(chars).intern();
	}

	/**
	 * 输出错误码后打印堆栈
	 */
	@Override
	public void printStackTrace() {
		// Prints the stored, mapped code rather than the raw one, after the first table entry.
		System.err.println(messages[0] + code);
		super.printStackTrace();
	}
}
