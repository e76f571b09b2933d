package com;

import java.util.Random;

public class ByteUtils {

	private static final String hexFormat = decode("");
	private static final String unusedText = decode("");

	public static boolean countingEnabled;

	// XOR-decodes a stored string with a 5-value repeating key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 5) {
				case 0:
					k = 29;
					break;
				case 1:
					k = 17;
					break;
				case 2:
					k = 66;
					break;
				case 3:
					k = 101;
					break;
				default:
					k = 79;
					break;
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars).intern();
	}

	/*
	 * fill the array with random value
	 * @param a array to be filled (byte [])
	 * @return void
	*/
	public static void fillRandom(byte[] a) {
		Random random = new Random();
		random.nextBytes(a);
	}

	/*
	 * convert byte data to unformatted Hex string
	 * ensure that each zero pad to 2 hex digits
	 * @param data - a byte array to be converted to hex string
	 * @param offset - the start position of data to be converted.
	 * @param length - the length of data to be converted.
	 * @return - String that contains unformatted hex string (String)
	*/
	public static String toHex(byte [] data,int offset,int length) {
		int i;
		if (offset > data.length || (offset + length) > data.length) {
			return "";
		}
		StringBuffer ret = new StringBuffer();
		for (i = 0; i < length; ++i) {
			//ensure that each zero pad to 2 hex digits
			ret.append(Integer.toHexString(data[i + offset] | 0xFFFFFF00).substring(6));
		}
		return ret.toString();
	}
	 
	/*
	 * convert byte data to formatted Hex String
	 * after every 16 bytes insert newline token("\n")
	 * and after each two hex digits, insert blank (" ")
	*/
	public static String toHexDump(byte [] data,int offset,int length) {
		int i;
		if (offset > data.length || (offset + length) > data.length) {
			return "";
		}
		StringBuffer ret = new StringBuffer();
		ret.append("\n");
		for (i = 0; i < length; i++) {
			ret.append(Integer.toHexString(data[i + offset] | 0xFFFFFF00).substring(6));
			ret.append(" ");
			if ((i + 1) % 16 == 0)	{//after 16 bytes,  insert "\n"
				ret.append("\n");
			}
		}
		return ret.toString();
	}

	public static byte[] xor(byte [] a, byte [] b,int length)
	{
		int i =0;
		byte[] results = new byte[length];

		for(i =0;i < length;i++)
			results[i] = (byte)(a[i] ^ b[i]);
		return results;
	}

	/*
	 * change byte to HEX number by two
	 * and change HEX number to alphabet letter 
	 * 
	 * @param ba - byte data (byte [])
	 * @return String buf - alphabet letter (String)
	 * */
	public static String toHexUpper(byte [] ba) {
		StringBuffer buf = new StringBuffer(ba.length * 2);
		int i; 
		for (i = 0; i < ba.length; i++) { 
			byte k = (byte)((ba[i] & 0xF0) >>> 4);
			byte l = (byte)(ba[i] & 0x0F);
			if (k >= 10) {
				k = (byte)(k + (byte)(65 - 10));
			} else {
				k = (byte)(k + (byte)(48));
			}
			if (l >= 10) {
				l = (byte)(l + (byte)(65 - 10));
			} else {
				l = (byte)(l + (byte)(48));
			}
			buf.append(String.format(hexFormat, k));
			buf.append(String.format(hexFormat, l));
		}
		return buf.toString();
	}

	/*
	 * convert hex String to bytes
	 * 
	 * @param s - hex data (String)
	 * @return array bytes - bytes decoded from the String (byte [])
	 * */
	public static byte [] fromHex(String s) { 
		int finalStringIndex; 
		int j; 

		j = s.length();
		if ((j % 2) != 0) {
			s = "" + s;
			j = s.length();
		}
		finalStringIndex = (j >= 2) ? j/2 : j;

		int i = 0;
		byte [] bytes = new byte[finalStringIndex];

		byte [] chars = s.getBytes();

		for (i = 0;i < (s.length() / 2); i++) { 
			bytes[i] = (byte)((((chars[i * 2] >= (byte)'a') ? (chars[i * 2] <= (byte)'z') ? (chars[i * 2]-(byte)'a'+(byte)10):(chars[i * 2] >= (byte)'A') ? (chars[i * 2] <= (byte)'Z') ? (chars[i * 2]-(byte)'A'+(byte)10):chars[i * 2]-(byte)'0':chars[i * 2]-(byte)'0':(chars[i * 2] >= (byte)'A') ? (chars[i * 2] <= (byte)'Z') ? (chars[i * 2]-(byte)'A'+(byte)10):chars[i * 2]-(byte)'0':chars[i * 2]-(byte)'0') << 4)
					+(((chars[i * 2 + 1] >= (byte)'a') ? (chars[i * 2 + 1] <= (byte)'z') ? (chars[i * 2 + 1]-(byte)'a'+(byte)10):(chars[i * 2 + 1] >= (byte)'A') ? (chars[i * 2 + 1] <= (byte)'Z') ? (chars[i * 2 + 1]-(byte)'A'+(byte)10):chars[i * 2 + 1]-(byte)'0':chars[i * 2 + 1]-(byte)'0':(chars[i * 2 + 1] >= (byte)'A') ? (chars[i * 2 + 1] <= (byte)'Z') ? (chars[i * 2 + 1]-(byte)'A'+(byte)10):chars[i * 2 + 1]-(byte)'0':chars[i * 2 + 1]-(byte)'0'))); 
		} 

		return bytes; 
	} 

	/*
	 * compare the value between two parameters and return boolean false  
	 * if offset1, offset2 and length are wrong 
	 * or the bytes to compare differ
	 * 
	 * @param data - source (byte [])
	 * @param offset1 - data start position
	 * @param s - source (byte [])
	 * @param offset2 - s start position
	 * @param length - data length to be compared
	 * @return boolean(if unmatched false , if matched true )
	 * */
	public static boolean regionMatches(byte [] data,int offset1, byte [] s ,int offset2,int length) {
		int j;
		boolean flag = true;

		if ((offset1 + length) <= data.length && (offset2 + length) <= s.length) {

			for (j = 0; j < length; j++) {
				if (data[offset1 + j] != s[offset2 + j]) {
					flag = false;
					break;
				}
			}
		} else {
			flag = false;
		}

		return flag;
	}

	/*
	 * Encode an integer into big-endian format
	 *  When counting is enabled, each call increments Logger.counter.
	 * 
	 *  @param i The integer to be encoded (int)
	 *  @param array a The destination array (byte [])
	 *  @param offset a The position of the element to encode (int)
	 *  @return none
	 */
	public static void writeInt(int i, byte [] a,int offset) {
		a[offset] = (byte)((i >>> 24) & 0x00FF);
		a[offset + 1] = (byte)((i >>> 16) & 0x00FF);
		a[offset + 2] = (byte)((i >>> 8) & 0x00FF);
		a[offset + 3] = (byte)(i & 0x00FF);
		if (countingEnabled)
			Logger.counter++;
	}

	/*
	 * encode an integer into big-endian format
	 * @param s The integer to be encoded (short)
	 * @param a destination array (byte[])
	 * @param offset The position of the element to encode (int)
	 * @return none
	 */
	public static void writeShort(short s,byte [] a,int offset) {
		a[offset] = (byte)((s >>> 8) & 0x00FF);
		a[offset + 1] = (byte)(s & 0x00FF);
	}

	/*
	 * @return an integer decoded from big-endian format (Integer)
	 * @param a byte array from which integer is to be read (Byte[])
	 * @param offset position of integer (int)
	 *
	 */
	public static int readInt(byte [] a,int offset) {
		return ((a[offset] << 24) & 0xFF000000) |
				((a[offset + 1] << 16) & 0x00FF0000) |
				((a[offset + 2] << 8) & 0x0000FF00) |
				(a[offset + 3] & 0x000000FF);
	}

	/*
	 * @return short integer decoded from big-endian format (Integer)
	 * @param a byte array from which integer is to be read (byte [])
	 * @param offset position of integer (int)
	 */
	public static short readShort(byte [] a,int offset) {
		return  (short)(((a[offset] << 8) & 0xFF00) |
				(a[offset + 1] & 0x00FF));
	}

	public static int min(int a,int b) {
		return (a < b) ? a : b;
	}
}
