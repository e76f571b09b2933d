/*
 * Builds exception messages for numeric error codes from a table of XOR-encoded strings that is
 * decoded once when the class loads. The constructor shifts the caller's code down by 65536
 * (except the sentinel -65535) and stores the shifted code. It also passes that code through a
 * switch that picks one decoded table entry as the message prefix. A formatted suffix carrying the
 * shifted code and its negation is always appended, and printStackTrace writes a code line before
 * the usual trace.
 */
package com;

public class PedManagerException extends Exception
{
    private static final long serialVersionUID = 1L;
    /**
     * Codes here are compared against the shifted value in buildError; ERROR_CODE_00 has no case
     * there, so it falls to the default branch with no prefix text.
     */
    public static final int ERROR_CODE_00 = -65536;
    public static final int ERROR_CODE_01 = -65837;
    public static final int ERROR_CODE_02 = -65838;
    public static final int ERROR_CODE_03 = -65839;
    public static final int ERROR_CODE_04 = -65840;
    public static final int ERROR_CODE_05 = -65841;
    public static final int ERROR_CODE_06 = -65842;
    public static final int ERROR_CODE_07 = -65843;
    public static final int ERROR_CODE_08 = -65844;
    public static final int ERROR_CODE_09 = -65845;
    public static final int ERROR_CODE_10 = -65846;
    public static final int ERROR_CODE_11 = -65847;
    public static final int ERROR_CODE_12 = -65848;
    public static final int ERROR_CODE_13 = -65849;
    public static final int ERROR_CODE_14 = -65850;
    public static final int ERROR_CODE_15 = -65851;
    public static final int ERROR_CODE_16 = -65852;
    public static final int ERROR_CODE_17 = -65853;
    public static final int ERROR_CODE_18 = -65854;
    public static final int ERROR_CODE_19 = -65855;
    public static final int ERROR_CODE_20 = -65856;
    public static final int ERROR_CODE_21 = -65857;
    public static final int ERROR_CODE_22 = -65858;
    public static final int ERROR_CODE_23 = -65859;
    public static final int ERROR_CODE_24 = -65860;
    public static final int ERROR_CODE_25 = -65861;
    public static final int ERROR_CODE_26 = -65862;
    public static final int ERROR_CODE_27 = -65863;
    public static final int ERROR_CODE_28 = -65864;
    public static final int ERROR_CODE_29 = -65865;
    public static final int ERROR_CODE_30 = -65866;
    public static final int ERROR_CODE_31 = -65867;
    public static final int ERROR_CODE_32 = -65868;
    public static final int ERROR_CODE_33 = -65869;
    public static final int ERROR_CODE_34 = -65870;
    public static final int ERROR_CODE_35 = -65875;
    public static final int ERROR_CODE_36 = -65879;
    public static final int ERROR_CODE_37 = -65880;
    public static final int ERROR_CODE_38 = -65881;
    public static final int ERROR_CODE_39 = -65882;
    public static final int ERROR_CODE_40 = -65883;
    public static final int ERROR_CODE_41 = -65884;
    public static final int ERROR_CODE_42 = -65885;
    public static final int ERROR_CODE_43 = -65886;
    /**
     * Holds the shifted code, not the value passed to the constructor; it is public and not final,
     * so callers can overwrite it after construction.
     */
    public int errorCode;
    
    static{
    	// The table must hold at most 46 entries, or the copy loop throws an index error and class
    	// initialization fails. Every index read by buildError and printStackTrace, 0 through 45,
    	// needs an entry, since an unfilled slot stays null.
    	final String[] encoded = {
    		"", "", "", "", "", "", "", "", "", "",
    		"", "", "", "", "", "", "", "", "", "",
    		"", "", "", "", "", "", "", "", "", "",
    		"", "", "", "", "", "", "", "", "", "",
    		"", "", "", "", "", ""
    	};
    	final String[] decoded = new String[46];
    	for (int index = 0; index < encoded.length; index++) {
    		decoded[index] = decode(encoded[index]);
    	}
    	// Assigning the final field before its declaration below is legal Java because it is a
    	// write, not a read; MESSAGES is set exactly once, here.
    	MESSAGES = decoded;
    }
    
    private static final String[] MESSAGES;
    
    /* Repeating five-value XOR key used by the string table */
    private static int xorKey(int o){
    	// The position modulo 5 cycles through five key bytes. Positions passed in are never
    	// negative, so default covers remainder 4. Example: index 7 gives 7 % 5 = 2, so key 0x68.
    	switch(o%5){
    	case 0 : return 0x33;
    	case 1 : return 0x0A;
    	case 2 : return 0x68;
    	case 3 : return 0x30;
    	default: return 0x4B;
    	}
    }
    
    private static String decode(String string) {
    	final char[] chars = string.toCharArray();
    	for(int k = 0; k < chars.length; k++){
    		// XOR with the same position key is its own inverse, so running decode on its own
    		// output returns the original chars; each char keeps its position.
    		chars[k] ^= xorKey(k);
		}
    	// intern returns the JVM's canonical String instance for equal content.
    	return new String(chars).intern();
    }

    PedManagerException(int errorCode)
    {
        super(buildError(errorCode));
        // Mirrors the shift in buildError so the stored code matches the one switched on. Example:
        // -301 becomes -301 - 65536 = -65837, which is ERROR_CODE_01. Inputs within 65536 of
        // Integer.MIN_VALUE wrap around to large positive numbers.
        this.errorCode = errorCode == -65535 ? -65535 : errorCode - 65536;
    }
    
    private static String buildError(int errorCode)
    {
        String msg = "";

        // Every code except -65535 is shifted into the ERROR_CODE range first
        if (errorCode != -65535) {
            // Because of this shift, an input of 1 also yields -65535 and lands in the same case
            // as the sentinel.
            errorCode -= 65536;
        }

        // Table indices are not in code order; each case maps one constant to a fixed table slot.
        // Unknown codes, including ERROR_CODE_00, reach default.
        switch(errorCode){

        case ERROR_CODE_01:
            msg = MESSAGES[8];
            break;

        case ERROR_CODE_02:
            msg = MESSAGES[11];
            break;

        case ERROR_CODE_03:
            msg = MESSAGES[13];
            break;

        case ERROR_CODE_04:
            msg = MESSAGES[20];
            break;

        case ERROR_CODE_05:
            msg = MESSAGES[7];
            break;

        case ERROR_CODE_06:
            msg = MESSAGES[44];
            break;

        case ERROR_CODE_07:
            msg = MESSAGES[21];
            break;

        case ERROR_CODE_08:
            msg = MESSAGES[16];
            break;

        case ERROR_CODE_09:
            msg = MESSAGES[42];
            break;

        case ERROR_CODE_10:
            msg = MESSAGES[43];
            break;

        case ERROR_CODE_11:
            msg = MESSAGES[26];
            break;

        case ERROR_CODE_12:
            msg = MESSAGES[9];
            break;

        case ERROR_CODE_13:
            msg = MESSAGES[23];
            break;

        case ERROR_CODE_14:
            msg = MESSAGES[37];
            break;

        case ERROR_CODE_15:
            msg = MESSAGES[2];
            break;

        case ERROR_CODE_16:
            msg = MESSAGES[0];
            break;

        case ERROR_CODE_17:
            msg = MESSAGES[10];
            break;

        case ERROR_CODE_18:
            msg = MESSAGES[15];
            break;

        case ERROR_CODE_19:
            msg = MESSAGES[12];
            break;

        case ERROR_CODE_20:
            msg = MESSAGES[17];
            break;

        case ERROR_CODE_21:
            msg = MESSAGES[4];
            break;

        case ERROR_CODE_22:
            msg = MESSAGES[24];
            break;

        case ERROR_CODE_23:
            msg = MESSAGES[36];
            break;

        case ERROR_CODE_24:
            msg = MESSAGES[35];
            break;

        case ERROR_CODE_25:
            msg = MESSAGES[19];
            break;

        case ERROR_CODE_26:
            msg = MESSAGES[28];
            break;

        case ERROR_CODE_27:
            msg = MESSAGES[18];
            break;

        case ERROR_CODE_28:
            msg = MESSAGES[3];
            break;

        case ERROR_CODE_29:
            msg = MESSAGES[41];
            break;

        case ERROR_CODE_30:
            msg = MESSAGES[27];
            break;

        case ERROR_CODE_31:
            msg = MESSAGES[38];
            break;

        case ERROR_CODE_32:
            msg = MESSAGES[22];
            break;

        case ERROR_CODE_33:
            msg = MESSAGES[34];
            break;

        case ERROR_CODE_34:
            msg = MESSAGES[31];
            break;

        case ERROR_CODE_35:
            msg = MESSAGES[30];
            break;

        case ERROR_CODE_36:
            msg = MESSAGES[14];
            break;

        case ERROR_CODE_37:
            msg = MESSAGES[25];
            break;

        case ERROR_CODE_38:
            msg = MESSAGES[40];
            break;

        case ERROR_CODE_39:
            msg = MESSAGES[5];
            break;

        case ERROR_CODE_40:
            msg = MESSAGES[32];
            break;

        case ERROR_CODE_41:
            msg = MESSAGES[39];
            break;

        case ERROR_CODE_42:
            msg = MESSAGES[33];
            break;

        case ERROR_CODE_43:
            msg = MESSAGES[1];
            break;

        case -65535:
            msg = MESSAGES[6];
            break;

        default:
            msg = "";
        }

        // The suffix format receives the shifted code and its negation as arguments; for -65837
        // those are -65837 and 65837.
        return msg + String.format(MESSAGES[29], errorCode, -errorCode);
    }

    /*
     * Prints stack trace prefixed with the error code that caused the exception
     */
    @Override
	public void printStackTrace()
    {
        // Only this no-argument overload adds the code line; printStackTrace(PrintStream) and
        // printStackTrace(PrintWriter) from Throwable print without it.
        System.err.println(MESSAGES[45] + errorCode);
        super.printStackTrace();
    }
}
