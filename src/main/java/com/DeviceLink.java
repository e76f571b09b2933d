/*
 * Frames each command and writes it on the link that ReaderManager opens. It reads the reply back
 * from the buffer that the reader thread fills and checks its length, check byte, sequence and
 * command echo before handing over the result code and output. send is synchronized, so the
 * sequence counter and the shared buffer serve one command at a time.
 */
package com;

import android.content.Context;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * Sends a command to the reader and reads its reply over the ReaderManager's link.
 * A frame is a PacketHeader (level: sequence number, value: payload length), the payload
 * and a check byte, the XOR of all bytes before it. A request's payload is the two-byte
 * command code and the input; a reply's is the command code, a four-byte result code and the output.
 */
public class DeviceLink {

	private static final byte FRAME_KIND = 0x02;
	private static final int HEADER_SIZE = 7;
	/**
	 * A reply payload needs at least 6 bytes: the 2-byte echoed command code and the 4-byte result
	 * code.
	 */
	private static final int REPLY_PREFIX = 6;

	private static DeviceLink instance;

	private final Context context;
	private final Settings settings;
	private final ReaderManager manager;
	private byte sequence;

	private DeviceLink(Context context) {
		this.context = context;
		this.settings = Settings.getInstance(context);
		this.manager = ReaderManager.getInstance();
	}

	public static synchronized DeviceLink getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceLink(context);
		}
		return instance;
	}

	/**
	 * Sends a command and waits up to Settings.timeoutMs for its reply.
	 * @return the length of the output copied into out (no more than out holds).
	 */
	public synchronized int send(int code, byte[] in, CommandResult result, byte[] out)
			throws IOException, StatusCodeException, StatusException {
		OutputStream stream = manager.connect(context, settings.deviceAddress);
		PacketHeader header = new PacketHeader();
		header.kind = FRAME_KIND;
		// Each command gets a new sequence number, so a late reply to an earlier command fails the
		// sequence check below.
		header.level = ++sequence;
		header.value = 2 + in.length;
		byte[] head = header.toBytes();
		// For 3 input bytes the payload is 5 bytes and the frame is 7 + 5 + 1 = 13 bytes, its last
		// byte the XOR of the first 12.
		byte[] frame = new byte[HEADER_SIZE + header.value + 1];
		System.arraycopy(head, 0, frame, 0, HEADER_SIZE);
		ByteUtils.writeShort((short) code, frame, HEADER_SIZE);
		System.arraycopy(in, 0, frame, HEADER_SIZE + 2, in.length);
		frame[frame.length - 1] = checkByte(frame, frame.length - 1);
		// Emptying the buffer first keeps bytes left from an earlier reply from being read as this
		// reply's header.
		ReaderManager.getBuffer(manager).clear();
		stream.write(frame);
		stream.flush();

		// The header read and the payload read share this one deadline, so the whole reply must
		// arrive within timeoutMs.
		long deadline = System.currentTimeMillis() + settings.timeoutMs;
		byte[] reply = receive(HEADER_SIZE, deadline);
		header.fromBytes(reply);
		if (header.value < REPLY_PREFIX) {
			throw new StatusCodeException(StatusCodeException.ERR_COMMAND);
		}
		byte[] rest = receive(header.value + 1, deadline);
		// The check byte covers header and payload, so XOR-ing the two partial checks equals one
		// pass over both.
		if ((checkByte(reply, HEADER_SIZE) ^ checkByte(rest, header.value)) != rest[header.value]) {
			throw new StatusCodeException(StatusCodeException.ERR_CHECKSUM);
		}
		if (header.level != sequence) {
			throw new StatusCodeException(StatusCodeException.ERR_SEQUENCE);
		}
		if (ByteUtils.readShort(rest, 0) != (short) code) {
			throw new StatusCodeException(StatusCodeException.ERR_COMMAND);
		}
		int status = ByteUtils.readInt(rest, 2);
		// Statuses that StatusException.isFatal accepts throw here; any other status becomes
		// result.code for the caller to judge.
		if (StatusException.isFatal(status)) {
			throw new StatusException(status);
		}
		result.code = status;
		// A payload of 10 bytes yields 4 output bytes, cut to out.length if out is shorter.
		int length = ByteUtils.min(header.value - REPLY_PREFIX, out.length);
		System.arraycopy(rest, REPLY_PREFIX, out, 0, length);
		return length;
	}

	private byte[] receive(int length, long deadline) throws IOException, StatusCodeException {
		byte[] data = new byte[length];
		int got = 0;
		// Adds whatever the buffer holds and sleeps 1 ms between tries; manager.read throws once
		// the link has dropped and nothing is buffered, so a dead link fails before the deadline.
		while ((got += manager.read(data, got, length - got)) < length) {
			if (System.currentTimeMillis() > deadline) {
				throw new StatusCodeException(StatusCodeException.ERR_TIMEOUT);
			}
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			}
		}
		return data;
	}

	private static byte checkByte(byte[] data, int length) {
		byte check = 0;
		for (int i = 0; i < length; i++) {
			check ^= data[i];
		}
		return check;
	}
}
