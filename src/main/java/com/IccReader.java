package com;

import android.content.Context;

import java.io.IOException;

public class IccReader {
	
	public static final byte TYPE_ZERO = 0;
	public static final byte TYPE_128 = (byte) 128;
	public static final byte TYPE_64 = 64;
	public static final byte TYPE_ZERO_B = 0;
	public static final byte TYPE_32 = 32;
	public static final byte TYPE_24 = 24;
	public static final byte TYPE_16 = 16;
	public static final byte TYPE_8 = 8;
	public static final byte TYPE_7 = 7;
	public static final byte TYPE_6 = 6;
	public static final byte TYPE_5 = 5;
	public static final byte TYPE_ZERO_C = 0;
	public static final byte TYPE_4 = 4;
	public static final byte TYPE_3 = 3;
	public static final byte TYPE_2 = 2;
	public static final byte TYPE_1 = 1;
	public static final byte TYPE_0 = 0;
	
	private final DeviceLink transport;
	
	private static IccReader instance = null;
	
	
	private IccReader(Context context) {
		transport = DeviceLink.getInstance(context);
	}
	
	public static IccReader getInstance(Context context) {
		if (instance == null)
			instance = new IccReader(context);
		
		return instance;
	}
	
	/**
	 * Initializes the ICC card.
	 * @param slot The slot to initialize
	 * @return The data returned by the reader for this slot.
	 */
	public byte[] init(byte slot) throws IccReaderException, IOException, StatusCodeException,
			StatusException {
		CommandResult response = new CommandResult();
		byte[] body = new byte[1];
		byte[] result = new byte[33];
		byte[] atr;
		
		body[0] = slot;
		
		transport.send(Command.ICC_INIT, body, response, result);
		
		if (response.code != 0) {
			throw new IccReaderException(response.code);
		} else {
			atr = new byte[result[0]];
			
			System.arraycopy(result, 1, atr, 0, result[0]);
		}
		
		return atr;
	}
	
	/**
	 * Close a session.
	 * @param slot The slot to close.
	 */
	public void close(byte slot) throws IccReaderException, IOException,
			StatusCodeException, StatusException {
		CommandResult response = new CommandResult();
		byte[] body = new byte[1];
		
		body[0] = slot;
		
		transport.send(Command.ICC_CLOSE, body, response, new byte[0]);
		
		if (response.code != 0)
			throw new IccReaderException(response.code);
	}
	
	/**
	 * Sets the auto response.
	 * @param slot The slot to set.
	 */
	public void setAutoResponse(byte slot, byte mode) throws IccReaderException, IOException,
			StatusCodeException, StatusException {
		CommandResult response = new CommandResult();
		byte[] body = new byte[2];
		
		body[0] = slot;
		body[1] = mode;
		
		transport.send(Command.ICC_AUTO_RESP, body, response, new byte[0]);
		
		if (response.code != 0)
			throw new IccReaderException(response.code);
	}
	
	/**
	 * Sends a command to the ICC.
	 * @param slot The slot to send the command to.
	 * @param frame The frame to send to the ICC.
	 */
	public CommandResponse sendCommand(byte slot, CommandHeader frame)
			throws IccReaderException, IOException, StatusCodeException, StatusException {
		CommandResult response = new CommandResult();
		byte[] buffer = frame.toBytes();
		byte[] body = new byte[buffer.length+1];
		CommandResponse result = new CommandResponse();
		byte[] reply = result.toBytes();
		
		body[0] = slot;
		System.arraycopy(buffer, 0, body, 1, buffer.length);
		
		transport.send(Command.ICC_ISOCOMMAND, body, response, reply);
		
		if (response.code != 0)
			throw new IccReaderException(response.code);
		else {
			result.fromBytes(reply);
		}
		
		return result;
	}
	
	/**
	 * Checks the ICC detect value.
	 * @param slot The slot to check.
	 * @return true if the detect value is zero, else false
	 */
	public boolean isDetected(byte slot) throws IccReaderException, IOException,
			StatusCodeException, StatusException {
		CommandResult response = new CommandResult();
		byte[] body = new byte[1];
		byte[] result = new byte[1];
		
		body[0] = slot;
		
		transport.send(Command.ICC_DETECT, body, response, result);
		
		if (response.code != 0) {
			throw new IccReaderException(response.code);
		}
		
		return result[0] == 0;
	}
	
	/**
	 * Return the ICC detect value.
	 * @param slot The slot to check.
	 * @return The detect value of the slot.
	 */
	public byte getDetectValue(byte slot) throws IccReaderException, IOException,
			StatusCodeException, StatusException {
		CommandResult response = new CommandResult();
		byte[] body = new byte[1];
		byte[] result = new byte[1];
		
		body[0] = slot;
		
		transport.send(Command.ICC_DETECT, body, response, result);
		
		if (response.code != 0) {
			throw new IccReaderException(response.code);
		}
		
		return result[0];
	}
	
}
