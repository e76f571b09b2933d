/*
 * Drives DeviceLink.send over Robolectric's shadow Bluetooth socket. The other side is either a
 * ReaderStandIn or device(), a local reader thread whose replies each test shapes. Every frame is
 * a 7-byte header whose bytes 3 to 6 hold the big-endian payload length, then a payload that
 * starts with the 2-byte command, then one XOR check byte. reply() builds the good answer, and the
 * tests corrupt it, withhold it or vary its result code. setUp points Settings at ADDRESS with a
 * 1000 ms timeout before fetching the link, and tearDown disconnects and puts the timeout back.
 */
package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.function.UnaryOperator;

import standin.ReaderStandIn;

@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {

	/**
	 * Same address as ReaderTest.ADDRESS. This class does not extend ReaderTest because several
	 * tests answer frames with device() instead of a ReaderStandIn.
	 */
	static final String ADDRESS = "00:11:22:33:44:55";

	private Context context;
	private DeviceLink link;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		Settings.getInstance(context).deviceAddress = ADDRESS;
		// Shortens the reply wait so failsWithoutAReplyInTime ends after about a second.
		Settings.getInstance(context).timeoutMs = 1000;
		link = DeviceLink.getInstance(context);
	}

	@After
	public void tearDown() {
		ReaderManager.getInstance().disconnect();
		// 2000 ms is the value WrapperTest also restores, so no later test inherits the 1000 ms
		// wait.
		Settings.getInstance(context).timeoutMs = 2000;
	}

	/** Plays the reader: answers each request (header, payload, check byte) with what make returns, or nothing for null. */
	private void device(UnaryOperator<byte[]> make) throws IOException {
		ShadowBluetoothSocket socket = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
				.createRfcommSocketToServiceRecord(UUID.randomUUID()));
		Thread thread = new Thread(() -> {
			try {
				DataInputStream in = new DataInputStream(socket.getOutputStreamSink());
				while (true) {
					// Sized for the header at first; once the length at bytes 3 to 6 is known,
					// copyOf grows it to header, payload and check byte. For example, a payload of
					// 3 (the command plus one input byte) gives 7 + 3 + 1 = 11 bytes.
					byte[] request = new byte[7 + 2 + 1];
					in.readFully(request, 0, 7);
					request = java.util.Arrays.copyOf(request, 7 + ByteUtils.readInt(request, 3) + 1);
					// Reads the payload and check byte in one go. request[7] and request[8] are
					// then the command, and request[9] is the first input byte, which the tests
					// use as a switch.
					in.readFully(request, 7, request.length - 7);
					byte[] reply = make.apply(request);
					// A null reply writes nothing, so the sender is left waiting until its
					// timeout.
					if (reply != null) {
						socket.getInputStreamFeeder().write(reply);
						socket.getInputStreamFeeder().flush();
					}
				}
			} catch (IOException e) {
				// the link was dropped
			}
		});
		// Daemon, so the endless loop never keeps the test JVM alive when no IOException ends it.
		thread.setDaemon(true);
		thread.start();
	}

	/** A good reply frame to the request: its header and command, the result code, the output and the check byte. */
	static byte[] reply(byte[] request, int result, byte[] output) {
		// 7 header bytes, 6 payload bytes for the command and the 4-byte result, the output, then
		// the check byte.
		ByteBuffer b = ByteBuffer.allocate(7 + 6 + output.length + 1);
		// Copies the request's first three header bytes and its command, so an unaltered request
		// gets a matching reply. ByteBuffer writes the length and result big-endian, the same
		// layout ReaderStandIn sends.
		b.put(request, 0, 3).putInt(6 + output.length).put(request, 7, 2).putInt(result).put(output);
		// XOR of every byte already written; with empty output that is the first 13 of the 14
		// bytes.
		byte check = 0;
		for (int i = 0; i < b.position(); i++) {
			check ^= b.get(i);
		}
		return b.put(check).array();
	}

	@Test
	public void exchangesAFrameWithTheReader() throws Exception {
		ReaderStandIn reader = new ReaderStandIn();
		reader.accept(ADDRESS);
		CommandResult result = new CommandResult();
		byte[] out = new byte[32];
		// The reply output is a length byte followed by the text. With the default "PED 1.00",
		// send returns 9 and out[0] is 8.
		int length = link.send(Command.PED_GET_VER, new byte[0], result, out);
		assertEquals(0, result.code);
		assertEquals(1 + reader.pedVersion.length(), length);
		assertEquals(reader.pedVersion, new String(out, 1, out[0]));

		// Class byte 0x7F has no case in ReaderStandIn.answer, which replies RC_UNKNOWN (255). The
		// test expects that code back in result, not thrown.
		link.send(0x7F7F, new byte[] {1}, result, out);
		assertEquals(ReaderStandIn.RC_UNKNOWN, result.code);
	}

	@Test
	public void rejectsABadReply() throws Exception {
		device(request -> { // the input byte says what is wrong: 1 the check byte, 2 the sequence, 3 the command
			// The sequence case alters header byte 2 and the command case alters the command's low
			// byte, both before reply() copies them, so the reply no longer echoes the request. In
			// every other case each line adds 0.
			request[2] += (request[9] == 2) ? 1 : 0;
			request[8] += (request[9] == 3) ? 1 : 0;
			byte[] r = reply(request, 0, new byte[0]);
			// The check-byte case flips the lowest bit after the checksum is computed.
			r[r.length - 1] ^= (request[9] == 1) ? 1 : 0;
			return r;
		});
		// One device() thread serves all three calls; the input byte alone picks the fault.
		expectFrameError(new byte[] {1}, StatusCodeException.ERR_CHECKSUM);
		expectFrameError(new byte[] {2}, StatusCodeException.ERR_SEQUENCE);
		expectFrameError(new byte[] {3}, StatusCodeException.ERR_COMMAND);
	}

	@Test
	public void failsWithoutAReplyInTime() throws Exception {
		// Never answers, so the call can only end through the 1000 ms timeout set in setUp.
		device(request -> null);
		expectFrameError(new byte[0], StatusCodeException.ERR_TIMEOUT);
	}

	private void expectFrameError(byte[] in, int code) throws Exception {
		try {
			// An empty output buffer is enough, since only the frame checks are under test.
			link.send(Command.LCD_CLS, in, new CommandResult(), new byte[0]);
			fail();
		} catch (StatusCodeException e) {
			assertEquals(code, e.errorCode);
		}
	}

	@Test
	public void throwsAFatalResultAndCutsLongOutput() throws Exception {
		// Input 0 gets result ERR_WARN_2 and input 1 gets 7, each with three output bytes.
		device(request -> reply(request, request[9] == 0 ? StatusException.ERR_WARN_2 : 7, new byte[] {1, 2, 3}));
		try {
			// ERR_WARN_2 is expected to surface as a StatusException rather than in result.code.
			link.send(Command.LCD_CLS, new byte[] {0}, new CommandResult(), new byte[0]);
			fail();
		} catch (StatusException e) {
			assertEquals(StatusException.ERR_WARN_2, e.errorCode);
		}
		CommandResult result = new CommandResult();
		byte[] out = new byte[2];
		// A 2-byte buffer against 3 output bytes: send keeps the first two and returns 2, while
		// result 7 is only stored.
		assertEquals(2, link.send(Command.LCD_CLS, new byte[] {1}, result, out));
		assertEquals(7, result.code);
		assertArrayEquals(new byte[] {1, 2}, out);
	}

	@Test
	public void connectsAgainAfterDisconnect() throws Exception {
		// accept resets Robolectric's Bluetooth device state and serves a fresh socket for
		// ADDRESS.
		new ReaderStandIn().accept(ADDRESS);
		link.send(Command.LCD_CLS, new byte[0], new CommandResult(), new byte[0]);
		ReaderManager.getInstance().disconnect();

		// A second ReaderStandIn takes the socket handed out after the disconnect. The expected
		// screen proves the next send reached it, so the link connected anew.
		ReaderStandIn reader = new ReaderStandIn();
		reader.accept(ADDRESS);
		// The input is a length byte and then the text.
		link.send(Command.LCD_SHOW_TEXT, new byte[] {2, 'o', 'k'}, new CommandResult(), new byte[0]);
		assertEquals("ok", reader.screen);
	}
}
