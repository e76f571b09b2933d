/*
 * Checks CardReader and IccReader against the reader object inherited from ReaderTest. It covers
 * detection, setup read-back, ISO commands, block authentication, block read, write and value
 * operations, lights, and the contact slot's life cycle. setUp prepares a card holding file 0x3F00
 * and key slot 1, and opens the contactless reader before every test, so each test starts with
 * picc open.
 */
package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import standin.ReaderStandIn;

public class CardReadersTest extends ReaderTest {

	private static final byte[] KEY = {1, 2, 3, 4, 5, 6};

	private CardReader picc;
	private IccReader icc;
	private ReaderStandIn.Card card;

	@Before
	public void setUp() throws Exception {
		picc = CardReader.getInstance(context);
		icc = IccReader.getInstance(context);
		card = new ReaderStandIn.Card();
		card.files.put(0x3F00, new byte[] {0x6F, 0x01, 0x02});
		card.keys[1] = KEY;
		picc.open();
	}

	/**
	 * Builds an ISO 7816 SELECT, INS 0xA4, with the file identifier high byte first: 0x3F00 gives
	 * p2 {0x3F, 0x00} and lc 2.
	 */
	private static CommandHeader select(int file) {
		CommandHeader header = new CommandHeader();
		header.ins = (byte) 0xA4;
		header.p2[0] = (byte) (file >> 8);
		header.p2[1] = (byte) file;
		header.lc = 2;
		return header;
	}

	/**
	 * Each exception type has its own base, so the raw code is mapped with the base of whichever
	 * one is thrown.
	 */
	private static void expectCode(int code, ThrowingCall call) throws Exception {
		try {
			call.run();
			fail();
		} catch (ErrorCodeException e) {
			assertEquals(ErrorCodeException.BASE_CODE - code, e.errorCode);
		} catch (IccReaderException e) {
			assertEquals(IccReaderException.ERR_BASE - code, e.errorCode);
		}
	}

	@Test
	public void detectsTheCardInTheField() throws Exception {
		assertNull(picc.detectCard(CardReader.MODE_A));
		reader.field = card;
		DetectResult result = picc.detectCard(CardReader.MODE_A);
		assertEquals(CardReader.TYPE_A, result.type);
		assertArrayEquals(card.uid, result.uid);
		assertEquals(card.sak, result.sak);
		assertArrayEquals(card.ats, result.ats);
		picc.close();
		// After close, detection fails with RC_NOT_OPEN rather than returning null.
		expectCode(ReaderStandIn.RC_NOT_OPEN, () -> picc.detectCard(CardReader.MODE_A));
	}

	@Test
	public void writesAndReadsTheSetup() throws Exception {
		ApduRequest setup = new ApduRequest();
		setup.setData(new byte[] {9, 8, 7});
		// 'w' stores the setup bytes, and 'r' reads them back into the 3-byte request given.
		picc.setupCard((byte) 'w', setup);
		ApduRequest read = new ApduRequest();
		read.setData(new byte[3]);
		assertArrayEquals(new byte[] {9, 8, 7}, picc.setupCard((byte) 'r', read).getData());
	}

	@Test
	public void sendsIsoCommandsAndWaitsForRemoval() throws Exception {
		reader.field = card;
		CommandResponse response = picc.sendIsoCommand((byte) 0, select(0x3F00));
		assertArrayEquals(new byte[] {0x6F, 0x01, 0x02}, response.data);
		assertEquals((byte) 0x90, response.sw1);
		response = picc.sendIsoCommand((byte) 0, select(0x2F00));
		assertEquals(0, response.data.length);
		// A missing file answers with no data and status 0x6A82, while removeCard stays false
		// until the field is emptied.
		assertEquals(0x6A82, (response.sw1 & 0xFF) << 8 | (response.sw2 & 0xFF));
		assertFalse(picc.removeCard((byte) 0, (byte) 0));
		reader.field = null;
		assertTrue(picc.removeCard((byte) 0, (byte) 0));
	}

	@Test
	public void readsWritesAndOperatesOnM1Blocks() throws Exception {
		reader.field = card;
		// A key other than KEY fails authentication, and reading a block without authentication
		// fails the same way.
		expectCode(ReaderStandIn.RC_AUTH, () -> picc.m1Authenticate((byte) 'A', (byte) 4, new byte[6], card.uid));
		expectCode(ReaderStandIn.RC_AUTH, () -> picc.m1ReadBlock((byte) 4));
		picc.m1Authenticate((byte) 'A', (byte) 4, KEY, card.uid);
		byte[] data = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
		picc.m1WriteBlock((byte) 5, data);
		assertArrayEquals(data, picc.m1ReadBlock((byte) 5));

		// The value block holds the value, its bitwise inverse and the value again, little-endian;
		// 100 + 25 - 5 = 120 is then transferred into block 4.
		ByteBuffer value = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(100).putInt(~100).putInt(100);
		picc.m1WriteBlock((byte) 6, value.array());
		picc.m1Operate(CardReader.OP_INCREMENT, (byte) 6, 25, (byte) 6);
		picc.m1Operate(CardReader.OP_DECREMENT, (byte) 6, 5, (byte) 6);
		picc.m1Operate(CardReader.OP_TRANSFER, (byte) 6, 0, (byte) 4);
		ByteBuffer result = ByteBuffer.wrap(picc.m1ReadBlock((byte) 4)).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(120, result.getInt(0));
		assertEquals(~120, result.getInt(4));
		// Block 5 holds the plain data written above, and an increment on it fails with RC_VALUE.
		expectCode(ReaderStandIn.RC_VALUE, () -> picc.m1Operate(CardReader.OP_INCREMENT, (byte) 5, 1, (byte) 5));
	}

	@Test
	public void setsLightsAndFelica() throws Exception {
		picc.setLight((byte) (CardReader.MASK_1 | CardReader.MASK_4), CardReader.ON);
		picc.setLight(CardReader.MASK_1, CardReader.OFF);
		// Only MASK_4 stays lit, since the second call turns off just MASK_1.
		assertEquals(CardReader.MASK_4, reader.lights);
		picc.initFelica((byte) 1, (byte) 2);
		assertArrayEquals(new byte[] {1, 2}, reader.felica);
	}

	@Test
	public void talksToTheContactCard() throws Exception {
		// Before slot 0 holds a card, detection is false and init fails with RC_NO_CARD; after the
		// card is placed, init returns the card's ATR.
		assertFalse(icc.isDetected((byte) 0));
		expectCode(ReaderStandIn.RC_NO_CARD, () -> icc.init((byte) 0));
		reader.slots.put((byte) 0, card);
		assertTrue(icc.isDetected((byte) 0));
		assertEquals(0, icc.getDetectValue((byte) 0));
		assertArrayEquals(card.atr, icc.init((byte) 0));
		icc.setAutoResponse((byte) 0, (byte) 1);
		assertEquals(Byte.valueOf((byte) 1), reader.autoResponse.get((byte) 0));
		CommandResponse response = icc.sendCommand((byte) 0, select(0x3F00));
		assertArrayEquals(new byte[] {0x6F, 0x01, 0x02}, response.data);
		assertEquals((byte) 0x00, response.sw2);
		icc.close((byte) 0);
		// Closing the slot makes later commands fail with RC_NOT_OPEN.
		expectCode(ReaderStandIn.RC_NOT_OPEN, () -> icc.sendCommand((byte) 0, select(0x3F00)));
	}
}
