package com;

/** Exception carrying a numeric error code. */
public class DeviceException extends Exception {
    /** Serial version for Java serialization. */
    private static final long serialVersionUID = 1L;

    public static final int ERR_GENERAL = -524288;
    public static final int ERR_PARAM = -524289;
    public static final int ERR_TIMEOUT = -524290;
    public static final int ERR_CRC = -524291;
    public static final int ERR_NO_CARD = -524292;
    public static final int ERR_BUSY = -524293;
    public static final int ERR_UNSUPPORTED = -524294;
    public static final int ERR_ABORTED = -524543;

    /** The numeric error code associated with this exception. */
    public int errorCode;

    /**
     * Create a new exception for the given error code.
     * @param errorCode the numeric error code.
     */
    DeviceException(int errorCode) {
        super(describeCode(errorCode));
        // Codes other than -65535 are stored relative to ERR_GENERAL.
        this.errorCode = (StatusCodeException.flowFlag == 0) ? (errorCode == -65535 ? -65535 : ERR_GENERAL - errorCode) : -65535;
    }

    /**
     * Return a description for an error code.
     * @param errorCode the numeric error code.
     * @return a descriptive message including the code.
     */
    private static String describeCode(int errorCode) {
        final boolean guarded = StatusCodeException.flowFlag == 0;
        int converted;
        if (guarded) {
            converted = errorCode == -65535 ? errorCode : ERR_GENERAL - errorCode;
        } else {
            converted = errorCode;
        }
        String message = "";
        // Without the guard, every known code falls through to the last message.
        switch (converted) {
        case ERR_PARAM:
            message = messages[6];
            if (guarded) {
                break;
            }
        case ERR_TIMEOUT:
            message = messages[8];
            if (guarded) {
                break;
            }
        case ERR_CRC:
            message = messages[4];
            if (guarded) {
                break;
            }
        case ERR_NO_CARD:
            message = messages[3];
            if (guarded) {
                break;
            }
        case ERR_BUSY:
            message = messages[9];
            if (guarded) {
                break;
            }
        case ERR_UNSUPPORTED:
            message = messages[2];
            if (guarded) {
                break;
            }
        case ERR_ABORTED:
            message = messages[1];
            if (guarded) {
                break;
            }
        case -65535:
            message = messages[5];
            break;
        default:
            break;
        }
        return message + String.format(messages[7], converted, -converted);
    }

    /** Message texts, decoded at class load. */
    private final static String[] messages;

    static {
        String[] sources = { "", "", "", "", "", "", "", "", "", "" };
        String[] strs = new String[sources.length];
        for (int idx = 0; idx < sources.length; idx++) {
            char[] buf = sources[idx].toCharArray();
            int pos = 0;
            // Every character is XORed with a key repeating every five positions.
            while (pos < buf.length) {
                int key;
                switch (pos % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 43;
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
