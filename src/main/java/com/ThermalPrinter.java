/*
 * Drives a thermal printer through a shared DeviceLink, turning each operation into a Command with
 * a small byte payload. Every method sends its command and turns a nonzero CommandResult.code into
 * ThermalPrinterException, while transport problems arrive as the other checked exceptions
 * declared by send. Numbers wider than a byte are packed high byte first. Bitmaps are thresholded
 * to 1-bit rows by toRows and then sent by printBitmap in chunks of at most 40 rows.
 */
package com;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.IOException;

public class ThermalPrinter {
    private static ThermalPrinter instance;
    private final DeviceLink transport;
    /**
     * Charset name handed to String.getBytes in printText; an unknown name throws
     * UnsupportedEncodingException, which is an IOException.
     */
    public String encoding = ""
;
    /**
     * 384 dots equal 48 bytes of 8 dots, the same width printBitmap clips rows to.
     */
    public static final int MAX_DOTS = 384;
    public static final byte FLAG_NONE = 0;
    public static final byte FLAG_ONE = 1;
    public static final byte FLAG_TWO = 2;
    public static final byte FLAG_THREE = 3;
    public static final byte FLAG_FOUR = 4;
    public static final byte FLAG_EIGHT = 8;
    public static final byte FLAG_MINUS16 = -16;
    public static final byte FLAG_MINUS4 = -4;
    public static final byte FLAG_MINUS2 = -2;

    private ThermalPrinter(Context context) {
        this.transport = DeviceLink.getInstance(context);
    }

    /**
     * Only the first call's context is used to obtain the DeviceLink; later calls return the same
     * instance.
     */
    public static ThermalPrinter getInstance(Context context) {
        if (instance == null) {
            instance = new ThermalPrinter(context);
        }
        return instance;
    }

    /**
     * Both values go out as raw single bytes, line spacing first.
     */
    public void setSpacing(byte line, byte par) throws ThermalPrinterException, IOException, StatusCodeException, StatusException {
        CommandResult cmdResult = new CommandResult();
        byte[] sendData = new byte[]{line, par};
        this.transport.send(Command.PRN_SET_SPACES, sendData, cmdResult, new byte[0]);
        if (cmdResult.code != 0) throw new ThermalPrinterException(cmdResult.code);
    }

    public void setIndent(int indent) throws ThermalPrinterException, IOException, StatusCodeException, StatusException {
        CommandResult cmdResult = new CommandResult();
        // High byte then low byte, e.g. 300 gives {1, 44}; only 0 to 65535 fits in the two bytes.
        byte[] sendData = new byte[]{(byte)(indent / 256), (byte)(indent % 256)};
        this.transport.send(Command.PRN_SET_INDENT, sendData, cmdResult, new byte[0]);
        if (cmdResult.code != 0) throw new ThermalPrinterException(cmdResult.code);
    }

    public void setGray(int gray) throws ThermalPrinterException, IOException, StatusCodeException, StatusException {
        CommandResult cmdResult = new CommandResult();
        // Same two-byte high-then-low encoding as setIndent.
        byte[] sendData = new byte[]{(byte)(gray / 256), (byte)(gray % 256)};
        this.transport.send(Command.PRN_SET_GRAY, sendData, cmdResult, new byte[0]);
        if (cmdResult.code != 0) throw new ThermalPrinterException(cmdResult.code);
    }

    public byte getStatus() throws ThermalPrinterException, IOException, StatusCodeException, StatusException {
        CommandResult cmdResult = new CommandResult();
        // send fills this one-byte buffer with the reply; its meaning is not interpreted here.
        byte[] receiveData = new byte[1];
        this.transport.send(Command.PRN_GET_STATUS, new byte[0], cmdResult, receiveData);
        if (cmdResult.code != 0) throw new ThermalPrinterException(cmdResult.code);
        return receiveData[0];
    }

    public void printText(String text) throws ThermalPrinterException, IOException, StatusCodeException, StatusException {
        CommandResult cmdResult = new CommandResult();
        // The length prefix counts encoded bytes, not characters, so a multi-byte charset gives a
        // larger prefix than text.length(); e.g. 5 bytes send {0, 5} followed by the bytes.
        byte[] strData = text.getBytes(encoding);
        byte[] sendData = new byte[2 + strData.length];
        sendData[0] = (byte)(strData.length / 256);
        sendData[1] = (byte)(strData.length % 256);
        System.arraycopy(strData, 0, sendData, 2, strData.length);
        this.transport.send(Command.PRN_STR, sendData, cmdResult, new byte[0]);
        if (cmdResult.code != 0) throw new ThermalPrinterException(cmdResult.code);
    }

    // Converts the bitmap into 1-bit rows (MSB first); pixels darker than mid-gray are set.
    private byte[][] toRows(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Width is rounded up to whole bytes, e.g. 385 pixels need 49 bytes; unused low bits of
        // the last byte stay 0, which prints white.
        int bpr = (w + 7) / 8;
        byte[][] rows = new byte[h][];
        for (int y = 0; y < h; y++) {
            rows[y] = new byte[bpr];
            for (int x = 0; x < w; x++) {
                int px = bitmap.getPixel(x, y);
                // Standard RGB luma weights; alpha is ignored, so a fully transparent pixel with
                // black RGB still prints.
                int gray = (int)(0.299 * Color.red(px) + 0.587 * Color.green(px) + 0.114 * Color.blue(px));
                if (gray < 128) {
                    // Example: x = 10 sets bit 5 of byte 1, mask 0x20.
                    rows[y][x / 8] |= (byte)(1 << (7 - x % 8));
                }
            }
        }
        return rows;
    }

    // Sends the image in chunks of up to 40 rows, each row clipped to 48 bytes.
    public void printBitmap(Bitmap bitmap) throws ThermalPrinterException, IOException, StatusCodeException, StatusException {
        CommandResult cmdResult = new CommandResult();
        final int BYTES_PER_LINE = 48;
        final int LINES_PER_PAGE = 40;

        byte[][] rows = toRows(bitmap);
        // Ceiling division, e.g. 100 rows give 3 chunks of 40, 40 and 20.
        int totalPages = (rows.length + LINES_PER_PAGE - 1) / LINES_PER_PAGE;

        for (int page = 0; page < totalPages; page++) {
            int startRow = page * LINES_PER_PAGE;
            // Only the last chunk can be short: with 100 rows it holds 100 - 80 = 20.
            int linesInPage = (page == totalPages - 1) ? rows.length - startRow : LINES_PER_PAGE;
            // Every row has rows[0]'s length, so bytes past 48, meaning pixels right of dot 384,
            // are dropped; with zero rows the loop never runs and rows[0] is never read.
            int rowWidth = (rows[0].length > BYTES_PER_LINE) ? BYTES_PER_LINE : rows[0].length;

            // Payload is a count byte, then per row a 2-byte length and the row bytes; 40 rows of
            // 48 bytes make 1 + 50 * 40 = 2001 bytes.
            byte[] imgBytes = new byte[1 + (2 + rowWidth) * linesInPage];
            int p = 0;
            // The count always fits one byte because a chunk holds at most 40 rows.
            imgBytes[p++] = (byte)linesInPage;

            for (int l = 0; l < linesInPage; l++) {
                int rowIdx = startRow + l;
                imgBytes[p++] = (byte)(rowWidth / 256);
                imgBytes[p++] = (byte)(rowWidth % 256);
                System.arraycopy(rows[rowIdx], 0, imgBytes, p, rowWidth);
                p += rowWidth;
            }

            // cmdResult is reused for each chunk; a failing chunk throws and stops the loop, with
            // earlier chunks already sent.
            this.transport.send(Command.PRN_IMAGE, imgBytes, cmdResult, new byte[0]);
            if (cmdResult.code != 0) throw new ThermalPrinterException(cmdResult.code);
        }
    }

    public void feed(int dots) throws ThermalPrinterException, IOException, StatusCodeException, StatusException {
        CommandResult cmdResult = new CommandResult();
        // Same two-byte high-then-low encoding as setIndent, so only 0 to 65535 dots fit.
        byte[] sendData = new byte[]{(byte)(dots / 256), (byte)(dots % 256)};
        this.transport.send(Command.PRN_FEED, sendData, cmdResult, new byte[0]);
        if (cmdResult.code != 0) throw new ThermalPrinterException(cmdResult.code);
    }

    public void reset() throws ThermalPrinterException, IOException, StatusCodeException, StatusException {
        CommandResult cmdResult = new CommandResult();
        this.transport.send(Command.PRN_RESET, new byte[0], cmdResult, new byte[0]);
        if (cmdResult.code != 0) throw new ThermalPrinterException(cmdResult.code);
    }

    public void start() throws ThermalPrinterException, IOException, StatusCodeException, StatusException {
        CommandResult cmdResult = new CommandResult();
        this.transport.send(Command.PRN_START, new byte[0], cmdResult, new byte[0]);
        if (cmdResult.code != 0) throw new ThermalPrinterException(cmdResult.code);
    }
}
