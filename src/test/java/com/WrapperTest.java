/*
 * Checks the com.weltavel.mpos.pax.d180 wrapper classes DeviceDisplay, DevicePed and ExceptionUtil
 * against the ReaderStandIn from ReaderTest. The reader records each line it is sent as a string,
 * with '!' for inverse and '<', '=' or '>' for the alignment byte, and the expectations use these
 * marks. Failures come back as the wrapper's own DeviceException, which carries a type and a code
 * and is distinct from com.DeviceException.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.weltavel.mpos.pax.d180.DeviceDispLine;
import com.weltavel.mpos.pax.d180.DeviceDisplay;
import com.weltavel.mpos.pax.d180.DevicePed;
import com.weltavel.mpos.pax.d180.ExceptionUtil;
import com.weltavel.mpos.pax.d180.ExcptionTypes;
import com.weltavel.mpos.pax.d180.ParsException;

import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import standin.ReaderStandIn;

public class WrapperTest extends ReaderTest {

	private DeviceDisplay display;

	@Before
	public void setUp() {
		display = DeviceDisplay.getInstance(context);
	}

	/**
	 * Each line is UTF-8 content, centered unless a test changes it.
	 */
	private static DeviceDispLine[] lines(String... texts) {
		DeviceDispLine[] lines = new DeviceDispLine[texts.length];
		for (int i = 0; i < texts.length; i++) {
			lines[i] = new DeviceDispLine();
			lines[i].content = texts[i].getBytes(StandardCharsets.UTF_8);
			lines[i].alignment = LcdController.TEXT_CENTER;
		}
		return lines;
	}

	/** The wrapper's DeviceException that the call throws. */
	private static com.weltavel.mpos.pax.d180.DeviceException thrown(ThrowingCall call) throws Exception {
		// Any other exception propagates and fails the test; a call that returns normally gives an
		// AssertionError.
		try {
			call.run();
		} catch (com.weltavel.mpos.pax.d180.DeviceException e) {
			return e;
		}
		throw new AssertionError("no DeviceException");
	}

	@Test
	public void setsBacklightAndLanguage() throws Exception {
		display.scrBacklight(2);
		assertEquals(2, reader.backlight);
		display.setLanguage(DeviceDisplay.TERMINAL_LANGUAGE_FARSI);
		assertEquals(DeviceDisplay.TERMINAL_LANGUAGE_FARSI, reader.language);
		try {
			// ReaderStandIn accepts only languages 1 and 2; 5 is expected to end in ParsException
			// PARS_ERR_INVALID_INPUT_PARA.
			display.setLanguage((byte) 5);
			fail();
		} catch (ParsException e) {
			assertEquals(ParsException.PARS_ERR_INVALID_INPUT_PARA, e.exceptionCode);
		}
	}

	@Test
	public void showsAMessageLongerThanTheTimeout() throws Exception {
		Settings settings = Settings.getInstance(context);
		// The reader sleeps for the message's 1000 ms before replying, twice this 500 ms timeout.
		// The test expects the call to succeed anyway and Settings to hold 500 again afterwards.
		settings.timeoutMs = 500;
		DeviceDispLine[] message = lines("Amount", "1000");
		message[0].inverse = true;
		message[1].alignment = LcdController.TEXT_RIGHT;
		try {
			display.showMessage(message, (byte) 1, (byte) 0, 1000);
			assertEquals(500, settings.timeoutMs);
		} finally {
			// finally restores 2000 even when an assertion fails, so later tests keep the usual
			// timeout.
			settings.timeoutMs = 2000;
		}
		assertEquals(Arrays.asList("!=Amount", ">1000"), reader.lines);
		assertEquals(1, reader.font);
		assertEquals(1000, reader.messageTimeout);

		// Five lines exceed ReaderStandIn.SCREEN_LINES (4). The reader replies with status 2 and
		// the line count 5 as error, expected as exceptionType 2 and exceptionCode 5.
		com.weltavel.mpos.pax.d180.DeviceException e = thrown(
				() -> display.showMessage(lines("1", "2", "3", "4", "5"), (byte) 0, (byte) 0, 0));
		assertEquals(2, e.exceptionType);
		assertEquals(5, e.exceptionCode);
	}

	@Test
	public void setsTheIdleMessage() throws Exception {
		display.setIdleMessage(lines("Ready"), (byte) 30);
		assertEquals(Arrays.asList("=Ready"), reader.idleLines);
		assertEquals(30, reader.idleDuration);
	}

	@Test
	public void readsThePedVersion() throws Exception {
		assertEquals(reader.pedVersion, DevicePed.getInstance(context).pedGetVer());
	}

	@Test
	public void convertsEachSdkException() throws Exception {
		try {
			// ReaderStandIn's system exchange answers only class 0x03, so 0x04 gives RC_UNKNOWN
			// (255), and the SDK's DeviceException carries ERR_GENERAL - 255.
			BaseSystem.getInstance(context).exchange((byte) 0x04, new byte[0]);
			fail();
		} catch (DeviceException e) {
			assertEquals(DeviceException.ERR_GENERAL - ReaderStandIn.RC_UNKNOWN, e.errorCode);
			// The caught exception is reused as the first case; the list covers each SDK exception
			// class plus an unrelated IllegalStateException.
			Exception[] sdk = {e, new ReturnCodeException(2), new ProtocolException(3), new PedManagerException(4),
					new StatusException(StatusException.ERR_WARN_1), new StatusCodeException(StatusCodeException.ERR_TIMEOUT),
					new IllegalStateException()};
			// Pairs follow the order of sdk. PedManagerException(4) is expected to come out as 4 -
			// 65536, and an exception outside the SDK falls back to EXCEPTION_TYPE_PAX with code
			// -1.
			int[][] expected = {
					{ExcptionTypes.EXCEPTION_TYPE_PAX_BASE_SYSTEM, DeviceException.ERR_GENERAL - ReaderStandIn.RC_UNKNOWN},
					{ExcptionTypes.EXCEPTION_TYPE_PAX_UI_MANAGER, ReturnCodeException.BASE_CODE - 2},
					{ExcptionTypes.EXCEPTION_TYPE_PAX_KEYBOARD_MANAGER, ProtocolException.BASE_CODE - 3},
					{ExcptionTypes.EXCEPTION_TYPE_PAX_PED_MANAGER, 4 - 65536},
					{ExcptionTypes.EXCEPTION_TYPE_PAX_COMMON, StatusException.ERR_WARN_1},
					{ExcptionTypes.EXCEPTION_TYPE_PAX_PROTOCOL, StatusCodeException.ERR_TIMEOUT},
					{ExcptionTypes.EXCEPTION_TYPE_PAX, -1}};
			for (int i = 0; i < sdk.length; i++) {
				Exception from = sdk[i];
				com.weltavel.mpos.pax.d180.DeviceException to = thrown(() -> ExceptionUtil.convertException(from));
				assertEquals(expected[i][0], to.exceptionType);
				assertEquals(expected[i][1], to.exceptionCode);
			}
		}
	}
}
