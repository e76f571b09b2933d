/*
 * Drives CardService's CardCommands against the reader object inherited from ReaderTest. It checks
 * both the return values and the state that reader keeps: candidate selection order, the AID and
 * pre-processing lists, and the values set for pre-transaction and version.
 */
package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import standin.ReaderStandIn;

public class CardCommandsTest extends ReaderTest {

	/**
	 * Two seven-byte AIDs that differ only in their fifth byte.
	 */
	private static final byte[] VISA = {(byte) 0xA0, 0, 0, 0, 3, 0x10, 0x10};
	private static final byte[] MASTER = {(byte) 0xA0, 0, 0, 0, 4, 0x10, 0x10};

	private CardCommands commands;

	@Before
	public void setUp() {
		commands = CardService.getInstance(context).commands;
	}

	/** The final select's AID, after checking its kernel type. */
	private byte[] finalSelect(int kernel) throws Exception {
		byte[] out = new byte[32];
		assertEquals(0, commands.finalSelect(out));
		assertEquals(kernel, out[0]);
		return Arrays.copyOfRange(out, 2, 2 + out[1]);
	}

	/**
	 * CommandException stores ERROR_CODE_BASE minus the raw code, so the raw code is mapped before
	 * comparing. fail() throws an AssertionError, which this catch does not swallow.
	 */
	private void expectCode(int code, ThrowingCall call) throws Exception {
		try {
			call.run();
			fail();
		} catch (CommandException e) {
			assertEquals(CommandException.ERROR_CODE_BASE - code, e.code);
		}
	}

	@Test
	public void readsTheVersion() throws Exception {
		assertEquals("ENTRY 1.00", commands.getVersion());
	}

	@Test
	public void selectsCandidatesInTurn() throws Exception {
		commands.addAidWithFlags(VISA, 0, 3);
		commands.addAidWithFlags(MASTER, 1, 2);
		// VISA, with kernel 3, is the first candidate; deleting it moves to MASTER, and unlocking
		// VISA makes it current again. After two more deletions the list is empty, and
		// RC_NOT_FOUND comes back.
		commands.selectApplet(0, 0);
		assertArrayEquals(VISA, finalSelect(3));
		byte[] fci = commands.getFinalSelectData();
		assertArrayEquals(VISA, Arrays.copyOfRange(fci, 4, fci.length));

		commands.deleteCurrentCandidateApp();
		assertArrayEquals(MASTER, finalSelect(2));
		SelectRecord unlock = new SelectRecord();
		System.arraycopy(VISA, 0, unlock.aidInfo, 0, VISA.length);
		commands.unlockApp(new DeviceInfo(), unlock);
		assertArrayEquals(VISA, finalSelect(3));

		commands.deleteCurrentCandidateApp();
		assertArrayEquals(MASTER, finalSelect(2));
		commands.deleteCurrentCandidateApp();
		assertEquals(ReaderStandIn.RC_NOT_FOUND, commands.finalSelect(new byte[32]));
		assertEquals(ReaderStandIn.RC_NOT_FOUND, commands.getErrorCode());
	}

	@Test
	public void keepsTheAidList() throws Exception {
		commands.addAidWithFlags(VISA, 0, 3);
		commands.addAidWithFlags(MASTER, 0, 2);
		// Deleting an unknown AID fails, and the reader keeps the remaining AIDs keyed by their
		// hex text.
		expectCode(ReaderStandIn.RC_NOT_FOUND, () -> commands.deleteAids(new byte[] {1, 2, 3}));
		commands.deleteAids(VISA);
		assertEquals(Arrays.asList("A0000000041010"), Arrays.asList(reader.aids.keySet().toArray()));
		commands.deleteAllAids();
		expectCode(ReaderStandIn.RC_NOT_FOUND, () -> commands.selectApplet(0, 0));
	}

	@Test
	public void reportsPreProcessingOfTheSelectedAid() throws Exception {
		TransactionRecord record = new TransactionRecord();
		System.arraycopy(MASTER, 0, record.aid, 0, MASTER.length);
		record.mode = 7;
		commands.setPreProcInfo(record);
		commands.addAidWithFlags(MASTER, 0, 2);
		commands.selectApplet(0, 0);
		finalSelect(2);
		// With a pre-processing record for the selected AID, the flags report type 1 and the
		// record's mode 7; after deletion the type drops to 0.
		CardHeader flags = commands.getPreProcInterFlag();
		assertEquals(1, flags.type);
		assertEquals(7, flags.flags);

		commands.deletePreProcInfo(MASTER);
		assertEquals(0, commands.getPreProcInterFlag().type);
		expectCode(ReaderStandIn.RC_NOT_FOUND, () -> commands.deletePreProcInfo(MASTER));
		commands.setPreProcInfo(record);
		commands.deleteAllPreProcInfo();
		assertTrue(reader.preProc.isEmpty());
	}

	@Test
	public void setsPreTransactionAndMcVersion() throws Exception {
		DeviceInfo info = new DeviceInfo();
		info.version = 4;
		info.mac[5] = 9;
		commands.setPreTransProc(info);
		assertArrayEquals(info.toBytes(), reader.preTrans);
		commands.setMcVersion(3);
		assertEquals(3, reader.mcVersion);
	}
}
