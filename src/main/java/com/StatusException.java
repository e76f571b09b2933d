package com;

/** Exception type for status codes. */
public class StatusException extends Exception {
    /** Serial version for Java serialization. */
    private static final long serialVersionUID = 1L;

    public static final int ERR_FATAL_BASE = -1048576;
    public static final int ERR_WARN_1 = -1048577;
    public static final int ERR_WARN_2 = -1048578;
    public static final int ERR_WARN_3 = -1048579;
    public static final int ERR_WARN_4 = -1048580;
    public static final int ERR_WARN_5 = -1048581;
    public static final int ERR_WARN_6 = -1048582;
    public static final int ERR_WARN_7 = -1048583;
    public static final int ERR_WARN_8 = -1048584;
    public static final int ERR_WARN_9 = -1048585;
    /** Exclusive lower end of the status code range. */
    public static final int ERR_LIMIT = -1114111;

    /** The status code associated with this exception. */
    public int errorCode = -65535;

    /**
     * Create a new exception for the given status code.
     * @param errorCode the numeric status code.
     */
    public StatusException(int errorCode) {
        super(describeCode(errorCode));
        this.errorCode = errorCode;
    }

    /**
     * Checks whether a status lies in the range (ERR_LIMIT, ERR_FATAL_BASE].
     * 
     * @param status
     *            the status to check.
     * @return true when the status lies in the range.
     */
    static boolean isFatal(int status) {
        if (StatusCodeException.flowFlag == 0) {
            if (status > ERR_FATAL_BASE || status <= ERR_LIMIT) {
                return false;
            }
            return true;
        } else {
            return (status & 1) != 0;
        }
    }

    /**
     * Return a description for a status code.
     * @param errorCode the numeric error code.
     * @return a descriptive message including the code.
     */
    private static String describeCode(int errorCode) {
        String message = "";
        if (StatusCodeException.flowFlag != 0) {
            return message;
        }
        switch (errorCode) {
        case ERR_WARN_1:
            message = messages[3];
            break;
        case ERR_WARN_2:
            message = messages[8];
            break;
        case ERR_WARN_3:
            message = messages[6];
            break;
        case ERR_WARN_4:
            message = messages[9];
            break;
        case ERR_WARN_5:
            message = messages[10];
            break;
        case ERR_WARN_6:
            message = messages[2];
            break;
        case ERR_WARN_7:
            message = messages[4];
            break;
        case ERR_WARN_8:
            message = messages[1];
            break;
        case ERR_WARN_9:
            message = messages[5];
            break;
        }
        return message + String.format(messages[7], errorCode, -errorCode);
    }

    /** Message texts, decoded at class load. */
    private final static String[] messages;

    static {
        String[] sources = { "", "", "", "", "", "", "", "", "", "", "" };
        String[] strs = new String[sources.length];
        for (int idx = 0; idx < sources.length; idx++) {
            char[] buf = sources[idx].toCharArray();
            int pos = 0;
            // Every character is XORed with a key repeating every five positions.
            while (pos < buf.length) {
                int key;
                switch (pos % 5) {
                case 0:
                    key = 0x01;
                    break;
                case 1:
                    key = 0x44;
                    break;
                case 2:
                    key = 0x40;
                    break;
                case 3:
                    key = 0x30;
                    break;
                default:
                    key = 0x01;
                    break;
                }
                buf[pos] = (char) (buf[pos] ^ key);
                pos++;
            }
            strs[idx] = new String(buf).intern();
        }
        messages = strs;
    }

    /** {@inheritDoc} */
    @Override
    public void printStackTrace() {
        System.err.println(messages[0] + errorCode);
        super.printStackTrace();
    }

}
