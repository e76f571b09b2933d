/*
 * Wraps a command class and its data into one SYS_EXCHANGE request on the shared DeviceLink. A
 * non-zero result code becomes a DeviceException, and the reply is trimmed to the length the link
 * reports.
 */
package com;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;

/**
 * The reader's system side: requests of a command class, answered with data.
 */
public class BaseSystem {

	private static BaseSystem instance;

	private final DeviceLink link;

	private BaseSystem(Context context) {
		link = DeviceLink.getInstance(context);
	}

	public static BaseSystem getInstance(Context context) {
		if (instance == null) {
			instance = new BaseSystem(context);
		}
		return instance;
	}

	/**
	 * Sends the data of a command class and returns the reader's reply.
	 * @throws DeviceException when the reader answers with a non-zero result code.
	 */
	public byte[] exchange(byte commandClass, byte[] data)
			throws DeviceException, IOException, StatusCodeException, StatusException {
		CommandResult result = new CommandResult();
		// The class byte goes first, then the data: class 3 with data {1, 2} is sent as {3, 1, 2}.
		byte[] in = new byte[1 + data.length];
		byte[] out = new byte[1024];
		in[0] = commandClass;
		System.arraycopy(data, 0, in, 1, data.length);
		int length = link.send(Command.SYS_EXCHANGE, in, result, out);
		if (result.code != 0) {
			throw new DeviceException(result.code);
		}
		return Arrays.copyOf(out, length);
	}
}
