/*
 * Checks helpers that need no reader: hex and big-endian conversion in ByteUtils, byte comparison,
 * ByteRingBuffer, the fixed-size records' byte layouts, and how each exception class stores its
 * code. Each test feeds known bytes or numbers and compares them with hand-worked results.
 */
package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.IntUnaryOperator;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void convertsHex() {
		byte[] data = {0x0A, (byte) 0xFF, 0};
		assertEquals("0aff00", ByteUtils.toHex(data, 0, 3));
		assertEquals("ff", ByteUtils.toHex(data, 1, 1));
		// Offset 2 with length 2 runs past the 3-byte array; the expected result is an empty
		// string, not a partial one or an exception.
		assertEquals("", ByteUtils.toHex(data, 2, 2));
		assertEquals("", ByteUtils.toHex(data, 4, 0));
		byte[] seventeen = new byte[17];
		seventeen[16] = 1;
		// Each group of 16 bytes starts on a new line and each byte is two digits and a space, so
		// 17 bytes give two lines.
		assertEquals("\n" + "00 ".repeat(16) + "\n01 ", ByteUtils.toHexDump(seventeen, 0, 17));
		// Upper- and lower-case digits are both accepted.
		assertArrayEquals(new byte[] {0x0A, (byte) 0xFF, 0x1b}, ByteUtils.fromHex("0aFF1b"));
	}

	@Test
	public void readsAndWritesBigEndianNumbers() {
		byte[] a = new byte[5];
		ByteUtils.writeInt(-2, a, 1);
		// -2 is 0xFFFFFFFE, written highest byte first from index 1, leaving a[0] untouched.
		assertArrayEquals(new byte[] {0, -1, -1, -1, -2}, a);
		assertEquals(-2, ByteUtils.readInt(a, 1));
		ByteUtils.writeInt(0x01020384, a, 0);
		assertEquals(0x01020384, ByteUtils.readInt(a, 0));
		ByteUtils.writeShort((short) -300, a, 3);
		assertEquals(-300, ByteUtils.readShort(a, 3));
		// -300 is 0xFED4 as a short, so its high byte 0xFE lands first, at index 3.
		assertEquals((byte) 0xFE, a[3]);

		// Logger.counter must move by exactly one: the write while countingEnabled is true counts,
		// and the one after it is switched off does not.
		int counted = Logger.counter;
		ByteUtils.countingEnabled = true;
		ByteUtils.writeInt(1, a, 0);
		ByteUtils.countingEnabled = false;
		ByteUtils.writeInt(1, a, 0);
		assertEquals(counted + 1, Logger.counter);
	}

	@Test
	public void comparesAndCombinesBytes() {
		// Only the first 2 bytes are combined: 1^3 = 2 and 2^2 = 0.
		assertArrayEquals(new byte[] {2, 0}, ByteUtils.xor(new byte[] {1, 2, 3}, new byte[] {3, 2, 1}, 2));
		byte[] data = {1, 2, 3, 4};
		// Compares data[1..2] = {2,3} with bytes 1 and 2 of the other array, also {2,3}.
		assertTrue(ByteUtils.regionMatches(data, 1, new byte[] {9, 2, 3}, 1, 2));
		assertFalse(ByteUtils.regionMatches(data, 0, new byte[] {1, 3}, 0, 2));
		// A region running past the end of data must give false rather than throw.
		assertFalse(ByteUtils.regionMatches(data, 3, new byte[] {4, 5}, 0, 2));
	}

	@Test
	public void ringBufferWrapsAndKeepsOneByteFree() {
		// Capacity 8 stores at most 7 bytes, keeping one slot free.
		ByteRingBuffer ring = new ByteRingBuffer(8);
		byte[] out = new byte[10];
		// Of the ten bytes only 1 to 7 fit.
		assertEquals(7, ring.write(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, 10));
		assertEquals(3, ring.read(out, 0, 3));
		// After 1, 2 and 3 are read, four bytes remain, so there is room for three more. These
		// wrap round to the start of the array.
		assertEquals(3, ring.write(new byte[] {11, 12, 13, 14}, 4));
		assertEquals(7, ring.read(out, 0, 10));
		assertArrayEquals(new byte[] {4, 5, 6, 7, 11, 12, 13}, Arrays.copyOf(out, 7));
		// The buffer was emptied by the read above, so all five bytes fit.
		assertEquals(5, ring.write(new byte[] {21, 22, 23, 24, 25}, 5));
		// Reads into out starting at index 1.
		assertEquals(2, ring.read(out, 1, 2));
		assertArrayEquals(new byte[] {21, 22}, Arrays.copyOfRange(out, 1, 3));
		ring.clear();
		assertEquals(0, ring.read(out, 0, 10));
	}

	@Test
	public void recordsRoundTripTheirLayout() throws Exception {
		Object[] records = {new CardBuffer(), new CardHeader(), new CardState(), new CommandHeader(), new DataFrame(),
				new DeviceInfo(), new KeyInfo(), new PacketHeader(), new PrinterState(), new ReaderConfig(),
				new ReaderSettings(), new SelectRecord(), new StatusBlock(), new TransactionRecord()};
		// Encoded length of each record, in the same order as records.
		int[] sizes = {296, 10, 530, 6, 297, 34, 32, 7, 615, 284, 306, 314, 9, 52};
		for (int r = 0; r < records.length; r++) {
			Object record = records[r];
			Method toBytes = record.getClass().getMethod("toBytes");
			// Three leading bytes make a fromBytes that takes an offset start at 3; records
			// without that overload get the bare copy.
			byte[] pattern = new byte[3 + sizes[r]];
			for (int i = 0; i < pattern.length; i++) {
				// 7 is odd, so i*7+1 takes 256 different values before repeating, and a field read
				// or written at a wrong offset yields different bytes.
				pattern[i] = (byte) (i * 7 + 1);
			}
			byte[] bytes = Arrays.copyOfRange(pattern, 3, pattern.length);
			try {
				record.getClass().getMethod("fromBytes", byte[].class, int.class).invoke(record, pattern, 3);
			} catch (NoSuchMethodException e) {
				record.getClass().getMethod("fromBytes", byte[].class).invoke(record, (Object) bytes);
			}
			assertArrayEquals(record.getClass().getSimpleName(), bytes, (byte[]) toBytes.invoke(record));
		}
		PacketHeader header = (PacketHeader) records[7];
		// PacketHeader.value must be the big-endian int at bytes 3 to 6 of its encoding.
		assertEquals(ByteUtils.readInt(header.toBytes(), 3), header.value);
		CommandHeader iso = (CommandHeader) records[3];
		// The 6-byte header encodes cla, ins, p1, both p2 bytes and lc, in that order.
		assertArrayEquals(new byte[] {iso.cla, iso.ins, iso.p1, iso.p2[0], iso.p2[1], iso.lc}, iso.toBytes());
	}

	@Test
	public void exceptionsCountTheirCodesBelowTheirBase() {
		Object[][] cases = {
				{(IntUnaryOperator) c -> new ConnectionException(c).code, ConnectionException.BASE_CODE},
				{(IntUnaryOperator) c -> new ProtocolException(c).code, ProtocolException.BASE_CODE},
				{(IntUnaryOperator) c -> new DeviceException(c).errorCode, DeviceException.ERR_GENERAL},
				{(IntUnaryOperator) c -> new IccReaderException(c).errorCode, IccReaderException.ERR_BASE},
				{(IntUnaryOperator) c -> new CommandException(c).code, CommandException.ERROR_CODE_BASE},
				{(IntUnaryOperator) c -> new ErrorCodeException(c).errorCode, ErrorCodeException.BASE_CODE},
				{(IntUnaryOperator) c -> new ThermalPrinterException(c).errorCode, ThermalPrinterException.BASE_CODE},
				{(IntUnaryOperator) c -> new ReturnCodeException(c).errorCode, ReturnCodeException.BASE_CODE}};
		for (Object[] c : cases) {
			IntUnaryOperator stored = (IntUnaryOperator) c[0];
			int base = (Integer) c[1];
			// A code c of 4 or -255 is stored as base - c, so -255 gives base + 255. -65535 is
			// kept as given.
			assertEquals(base - 4, stored.applyAsInt(4));
			assertEquals(base + 255, stored.applyAsInt(-255));
			assertEquals(-65535, stored.applyAsInt(-65535));
		}
		// PedManagerException instead maps -301 to ERROR_CODE_01.
		assertEquals(PedManagerException.ERROR_CODE_01, new PedManagerException(-301).errorCode);
		assertEquals(-65535, new PedManagerException(-65535).errorCode);
		assertEquals(StatusException.ERR_WARN_3, new StatusException(StatusException.ERR_WARN_3).errorCode);

		// Pins the edges of isFatal: ERR_FATAL_BASE is fatal and one above it is not, while
		// ERR_LIMIT is not fatal and one above it is.
		assertTrue(StatusException.isFatal(StatusException.ERR_FATAL_BASE));
		assertFalse(StatusException.isFatal(StatusException.ERR_FATAL_BASE + 1));
		assertTrue(StatusException.isFatal(StatusException.ERR_LIMIT + 1));
		assertFalse(StatusException.isFatal(StatusException.ERR_LIMIT));
	}
}
