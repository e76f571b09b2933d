/*
 * Fetches the PED version through the shared DeviceLink. It raises PedManagerException on a
 * non-zero result code and decodes the length-prefixed text from the reply buffer.
 */
package com;

import android.content.Context;

import java.io.IOException;

/**
 * The reader's PIN entry device.
 */
public class PedManager {

	private static PedManager instance;

	private final DeviceLink link;

	private PedManager(Context context) {
		link = DeviceLink.getInstance(context);
	}

	public static PedManager getInstance(Context context) {
		if (instance == null) {
			instance = new PedManager(context);
		}
		return instance;
	}

	/**
	 * @return the PED's version text, which the reader sends after its length byte.
	 * @throws PedManagerException when the reader answers with a non-zero result code.
	 */
	public String getVersion() throws PedManagerException, IOException, StatusCodeException, StatusException {
		CommandResult result = new CommandResult();
		BufferHolder holder = new BufferHolder(this, 256);
		link.send(Command.PED_GET_VER, new byte[0], result, holder.primary);
		if (result.code != 0) {
			throw new PedManagerException(result.code);
		}
		// A reply starting {3, '1', '.', '0'} yields "1.0"; the length byte is read unsigned, and
		// the platform charset decodes the text.
		return new String(holder.primary, 1, holder.primary[0] & 0xFF);
	}
}
