package com;

import android.content.Context;

import java.io.IOException;

/**
 * Controller class for LCD screen.
 */
public class LcdController {

    public static final byte TEXT_LEFT = 0;

    public static final byte TEXT_CENTER = 1;

    public static final byte TEXT_RIGHT = 2;

    public static final byte FONT_SMALL = 0;

    public static final byte FONT_MEDIUM = 1;

    public static final byte FONT_LARGE = 3;

    public static final byte COLOR_BLACK = 0;

    public static final byte COLOR_WHITE = 1;

    /** Transport used to send commands. */
    private final DeviceLink transport;

    /** The singleton instance. */
    private static LcdController instance;

    /** The charset used to encode and decode texts. */
    public String charset;

    /**
     * Create a new controller.
     * @param context the Application context.
     */
    private LcdController(Context context) {
        this.charset = defaultCharset;
        transport = DeviceLink.getInstance(context);
    }

    /**
     * Get the LCD controller singleton instance.
     * @param context the Application context.
     * @return the LCD controller singleton instance.
     */
    public static LcdController getInstance(Context context) {
        if (StatusCodeException.flowFlag == 0) {
            if (instance == null) {
                instance = new LcdController(context);
            }
            return instance;
        }
        return instance;
    }

    /**
     * Clear the screen.
     * 
     * @throws ReturnCodeException
     *             when the command returns a non-zero result code.
     * @throws IOException
     *             if sending the command fails.
     * @throws StatusCodeException
     *             if sending the command fails.
     * @throws StatusException
     *             if sending the command fails.
     */
    public void clearScreen() throws ReturnCodeException, IOException, StatusCodeException, StatusException {
        // Status flags.
        CommandResult flags = new CommandResult();

        // Send the command.
        try {
            transport.send(Command.LCD_CLS, new byte[] {}, flags, new byte[] {});

            // When the command succeeded, return.
            if (flags.code == 0) {
                return;
            }

            // Got here, something happened.
            throw new ReturnCodeException(flags.code);
        } catch (ReturnCodeException e) {
            throw e;
        }
    }

    /**
     * Display some text.
     * 
     * @param text
     *            the text to display.
     * @throws ReturnCodeException
     *             when the command returns a non-zero result code.
     * @throws IOException
     *             if sending the command fails.
     * @throws StatusCodeException
     *             if sending the command fails.
     * @throws StatusException
     *             if sending the command fails.
     */
    public void showText(String text) throws ReturnCodeException, IOException, StatusCodeException, StatusException {
        // Status flags.
        CommandResult flags = new CommandResult();

        // Buffer input and prepare output.
        byte[] buf = text.getBytes(charset);
        byte[] args = new byte[1 + buf.length];

        // Send the command.
        try {
            // Assemble the payload.
            args[0] = (byte) buf.length;
            System.arraycopy(buf, 0, args, 1, buf.length);

            transport.send(Command.LCD_SHOW_TEXT, args, flags, new byte[] {});

            // When the command succeeded, return.
            if (flags.code == 0) {
                return;
            }

            // Got here, something happened.
            throw new ReturnCodeException(flags.code);
        } catch (ReturnCodeException e) {
            throw e;
        }
    }

    /**
     * Get a text by ID.
     * 
     * @param group
     *            the text group to fetch.
     * @param number
     *            the text number to fetch.
     * @return the text.
     * @throws ReturnCodeException
     *             when the command returns a non-zero result code.
     * @throws IOException
     *             if sending the command fails.
     * @throws StatusCodeException
     *             if sending the command fails.
     * @throws StatusException
     *             if sending the command fails.
     */
    public String getTextById(byte group, byte number) throws ReturnCodeException, IOException, StatusCodeException, StatusException {
        // Status flags.
        CommandResult flags = new CommandResult();

        // Buffer input and prepare output.
        byte[] args = new byte[2];
        byte[] buf = new byte[1024];

        // Send the command.
        try {
            // Assemble the payload.
            args[0] = group;
            args[1] = number;

            transport.send(Command.LCD_GET_TEXT_BY_ID, args, flags, buf);

            // When the command succeeded, return the length-prefixed text.
            if (flags.code == 0) {
                return new String(buf, 1, buf[0] & 0xFF, charset);
            }

            // Got here, something happened.
            throw new ReturnCodeException(flags.code);
        } catch (ReturnCodeException e) {
            throw e;
        }
    }

    /**
     * Set a text by ID.
     * 
     * @param group
     *            the text group to set.
     * @param number
     *            the text number to set.
     * @param value
     *            the new text value.
     * @throws ReturnCodeException
     *             when the command returns a non-zero result code.
     * @throws IOException
     *             if sending the command fails.
     * @throws StatusCodeException
     *             if sending the command fails.
     * @throws StatusException
     *             if sending the command fails.
     */
    public void setTextById(byte group, byte number, String value) throws ReturnCodeException, IOException, StatusCodeException, StatusException {
        // Status flags.
        CommandResult flags = new CommandResult();

        // Buffer value and prepare output.
        byte[] buf = value.getBytes(charset);
        byte[] args = new byte[3 + buf.length];

        // Send the command.
        try {
            // Assemble the payload.
            args[0] = group;
            args[1] = number;
            args[2] = (byte) buf.length;
            System.arraycopy(buf, 0, args, 3, buf.length);

            transport.send(Command.LCD_SET_TEXT_BY_ID, args, flags, new byte[] {});

            // When the command succeeded, return.
            if (flags.code == 0) {
                return;
            }

            // Got here, something happened.
            throw new ReturnCodeException(flags.code);
        } catch (ReturnCodeException e) {
            throw e;
        }
    }

    /**
     * Display a text by ID.
     * 
     * @param group
     *            the text group to display.
     * @param number
     *            the text number to display.
     * @throws ReturnCodeException
     *             when the command returns a non-zero result code.
     * @throws IOException
     *             if sending the command fails.
     * @throws StatusCodeException
     *             if sending the command fails.
     * @throws StatusException
     *             if sending the command fails.
     */
    public void showTextById(byte group, byte number) throws ReturnCodeException, IOException, StatusCodeException, StatusException {
        // Status flags.
        CommandResult flags = new CommandResult();

        // Prepare output.
        byte[] args = new byte[2];

        // Send the command.
        try {
            // Assemble the payload.
            args[0] = group;
            args[1] = number;

            transport.send(Command.LCD_SHOW_TEXT_BY_ID, args, flags, new byte[] {});

            // When the command succeeded, return.
            if (flags.code == 0) {
                return;
            }

            // Got here, something happened.
            throw new ReturnCodeException(flags.code);
        } catch (ReturnCodeException e) {
            throw e;
        }
    }

    /**
     * Display an image.
     * 
     * @param uri
     *            the URI of the image.
     * @param effect
     *            the effect to apply.
     * @param layout
     *            the layout of the image.
     * @param offsetTop
     *            the top offset, sent as two bytes.
     * @param offsetLeft
     *            the left offset, sent as two bytes.
     * @throws ReturnCodeException
     *             when the command returns a non-zero result code.
     * @throws IOException
     *             if sending the command fails.
     * @throws StatusCodeException
     *             if sending the command fails.
     * @throws StatusException
     *             if sending the command fails.
     */
    public void processImage(String uri, byte effect, byte layout, int offsetTop, int offsetLeft) throws ReturnCodeException, IOException, StatusCodeException, StatusException {
        // Status flags.
        CommandResult flags = new CommandResult();

        // Buffer uri and prepare output.
        byte[] buf = uri.getBytes(charset);
        byte[] args = new byte[7 + buf.length];

        // Send the command.
        try {
            // Assemble the payload.
            args[0] = effect;
            args[1] = layout;
            args[2] = (byte) (offsetTop / 256);
            args[3] = (byte) (offsetTop % 256);
            args[4] = (byte) (offsetLeft / 256);
            args[5] = (byte) (offsetLeft % 256);
            args[6] = (byte) buf.length;
            System.arraycopy(buf, 0, args, 7, buf.length);

            transport.send(Command.LCD_PROCESS_IMAGE, args, flags, new byte[] {});

            // When the command succeeded, return.
            if (flags.code == 0) {
                return;
            }

            // Got here, something happened.
            throw new ReturnCodeException(flags.code);
        } catch (ReturnCodeException e) {
            throw e;
        }
    }

    /**
     * Set the backlight.
     * 
     * @param mode
     *            the backlight mode.
     * @throws ReturnCodeException
     *             when the command returns a non-zero result code.
     * @throws IOException
     *             if sending the command fails.
     * @throws StatusCodeException
     *             if sending the command fails.
     * @throws StatusException
     *             if sending the command fails.
     */
    public void setBacklight(int mode) throws ReturnCodeException, IOException, StatusCodeException, StatusException {
        // Status flags.
        CommandResult flags = new CommandResult();

        // Buffer and prepare output.
        byte[] args = new byte[1];

        // Send the command.
        try {
            // Assemble the payload.
            args[0] = (byte) mode;

            transport.send(Command.LCD_BACKLIGHT, args, flags, new byte[] {});

            // When the command succeeded, return.
            if (flags.code == 0) {
                return;
            }

            // Got here, something happened.
            throw new ReturnCodeException(flags.code);
        } catch (ReturnCodeException e) {
            throw e;
        }
    }

    /** Default charset for the LCD display. */
    private static final String defaultCharset;

    static {
        char[] buf = "".toCharArray();
        int pos = 0;
        // Every character is XORed with a key repeating every five positions.
        while (pos < buf.length) {
            int key;
            switch (pos % 5) {
            case 0:
                key = 0x48;
                break;
            case 1:
                key = 0x41;
                break;
            case 2:
                key = 0x46;
                break;
            case 3:
                key = 0x50;
                break;
            default:
                key = 0x14;
                break;
            }
            buf[pos] = (char) (buf[pos] ^ key);
            pos++;
        }
        defaultCharset = new String(buf).intern();
    }

}
