/*
 * A plain stand-in for the card reader device, not the device itself. It takes the Bluetooth
 * socket that Robolectric hands out for an address, reads the SDK's request frames on its own
 * thread and answers each from its content and the state kept here: screen and texts, printer
 * queue and paper, contactless and contact cards, the contactless entry point, the system
 * exchange and the PED. Texts are taken as UTF-8. An unknown command gets RC_UNKNOWN.
 */
package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ReaderStandIn {

	public static final int RC_NOT_OPEN = 1;
	public static final int RC_NOT_FOUND = 2;
	public static final int RC_NO_CARD = 3;
	public static final int RC_AUTH = 4;
	public static final int RC_VALUE = 5;
	public static final int RC_CARD_PRESENT = 6;
	public static final int RC_UNKNOWN = 255;
	/** The display's lines: a message with more gets status 2. */
	public static final int SCREEN_LINES = 4;

	/** A card: contactless (type, UID, SAK, ATS, M1 blocks and sector keys) or contact (ATR); both hold files. */
	public static class Card {
		public byte type = 'A';
		public byte[] uid = {1, 2, 3, 4};
		public byte sak = 0x08;
		public byte[] ats = {0x05, 0x78};
		public byte[] atr = {0x3B, 0x02, 0x14, 0x50};
		public final Map<Integer, byte[]> files = new HashMap<>();
		public final byte[][] blocks = new byte[64][16];
		public final byte[][] keys = new byte[16][];

		public Card() {
			for (int i = 0; i < keys.length; i++) {
				keys[i] = new byte[] {-1, -1, -1, -1, -1, -1};
			}
		}
	}

	// LCD
	public String screen = "";
	public final Map<String, String> texts = new HashMap<>();
	public int backlight = -1;
	public String image;
	// printer
	public int lineSpacing, paragraphSpacing, indent, gray;
	public byte printerStatus;
	public final List<String> queue = new ArrayList<>();
	public final List<String> paper = new ArrayList<>();
	// contactless reader and the card in its field
	public boolean piccOpen;
	public byte[] setup = new byte[0];
	public Card field;
	public int authenticatedSector = -1;
	public int lights;
	public byte[] felica;
	// contact slots
	public final Map<Byte, Card> slots = new HashMap<>();
	public final Map<Byte, Boolean> powered = new HashMap<>();
	public final Map<Byte, Byte> autoResponse = new HashMap<>();
	// contactless entry point
	public final Map<String, byte[]> aids = new LinkedHashMap<>();
	public final Map<String, byte[]> preProc = new HashMap<>();
	public byte[] preTrans;
	public final List<String> candidates = new ArrayList<>();
	public String selected;
	public int lastError;
	public int mcVersion;
	// system exchange and PED
	public int language = 2;
	public final List<String> lines = new ArrayList<>();
	public int font = -1, messageTimeout;
	public final List<String> idleLines = new ArrayList<>();
	public int idleDuration;
	public String pedVersion = "PED 1.00";

	/** Accepts a connection: takes a fresh socket for the address and serves it on a new thread. */
	public void accept(String address) throws IOException {
		ShadowBluetoothDevice.reset();
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
				.createRfcommSocketToServiceRecord(UUID.randomUUID());
		ShadowBluetoothSocket shadow = Shadow.extract(socket);
		DataInputStream requests = new DataInputStream(shadow.getOutputStreamSink());
		OutputStream replies = shadow.getInputStreamFeeder();
		Thread thread = new Thread(() -> serve(requests, replies));
		thread.setDaemon(true);
		thread.start();
	}

	private void serve(DataInputStream requests, OutputStream replies) {
		try {
			while (true) {
				byte[] head = new byte[7];
				requests.readFully(head);
				byte[] payload = new byte[ByteBuffer.wrap(head, 3, 4).getInt()];
				requests.readFully(payload);
				requests.readByte();
				ByteBuffer in = ByteBuffer.wrap(payload);
				short code = in.getShort();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int result;
				synchronized (this) {
					result = answer(code, in, out);
				}
				ByteBuffer reply = ByteBuffer.allocate(7 + 6 + out.size() + 1);
				reply.put(head, 0, 3).putInt(6 + out.size()).putShort(code).putInt(result).put(out.toByteArray());
				byte check = 0;
				for (int i = 0; i < reply.position(); i++) {
					check ^= reply.get(i);
				}
				replies.write(reply.put(check).array());
				replies.flush();
			}
		} catch (IOException e) {
			// the SDK dropped this connection
		}
	}

	private static byte[] take(ByteBuffer in, int length) {
		byte[] b = new byte[length];
		in.get(b);
		return b;
	}

	private static String text(ByteBuffer in, int length) {
		return new String(take(in, length), StandardCharsets.UTF_8);
	}

	/** A text after its length byte. */
	private static void writeText(ByteArrayOutputStream out, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		out.write(b.length);
		out.write(b);
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02X", x));
		}
		return s.toString();
	}

	private static byte[] unhex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/** An AID of a fixed-size field: its bytes up to the trailing zeros. */
	private static String aidOf(byte[] field) {
		int n = field.length;
		while (n > 0 && field[n - 1] == 0) {
			n--;
		}
		return hex(Arrays.copyOf(field, n));
	}

	private int answer(short code, ByteBuffer in, ByteArrayOutputStream out) throws IOException {
		switch (code >> 8) {
			case 1:
				return lcd(code, in, out);
			case 2:
				return printer(code, in, out);
			case 3:
				return contactless(code, in, out);
			case 4:
				return contact(code, in, out);
			case 5:
				return entryPoint(code, in, out);
			case 6:
				return system(in, out);
			case 7:
				if (code == 0x0701) {
					writeText(out, pedVersion);
					return 0;
				}
				return RC_UNKNOWN;
			default:
				return RC_UNKNOWN;
		}
	}

	private int lcd(short code, ByteBuffer in, ByteArrayOutputStream out) throws IOException {
		switch (code) {
			case 0x0101:
				screen = "";
				return 0;
			case 0x0102:
				screen = text(in, in.get() & 0xFF);
				return 0;
			case 0x0103: {
				String t = texts.get(in.get() + "/" + in.get());
				if (t == null) {
					return RC_NOT_FOUND;
				}
				writeText(out, t);
				return 0;
			}
			case 0x0104:
				texts.put(in.get() + "/" + in.get(), text(in, in.get() & 0xFF));
				return 0;
			case 0x0105: {
				String t = texts.get(in.get() + "/" + in.get());
				if (t == null) {
					return RC_NOT_FOUND;
				}
				screen = t;
				return 0;
			}
			case 0x0106: {
				int effect = in.get(), layout = in.get(), top = in.getShort(), left = in.getShort();
				image = text(in, in.get() & 0xFF) + " effect " + effect + " layout " + layout + " at " + top + "," + left;
				return 0;
			}
			case 0x0107:
				backlight = in.get();
				return 0;
			default:
				return RC_UNKNOWN;
		}
	}

	private int printer(short code, ByteBuffer in, ByteArrayOutputStream out) {
		switch (code) {
			case 0x0201:
				lineSpacing = in.get();
				paragraphSpacing = in.get();
				return 0;
			case 0x0202:
				indent = in.getShort();
				return 0;
			case 0x0203:
				gray = in.getShort();
				return 0;
			case 0x0204:
				out.write(printerStatus);
				return 0;
			case 0x0205:
				queue.add(text(in, in.getShort()));
				return 0;
			case 0x0206:
				for (int rows = in.get() & 0xFF; rows > 0; rows--) {
					StringBuilder row = new StringBuilder();
					for (byte b : take(in, in.getShort())) {
						for (int bit = 7; bit >= 0; bit--) {
							row.append((b >> bit & 1) != 0 ? '#' : '.');
						}
					}
					queue.add(row.toString());
				}
				return 0;
			case 0x0207:
				queue.add("");
				return 0;
			case 0x0208:
				queue.clear();
				lineSpacing = paragraphSpacing = indent = gray = 0;
				return 0;
			case 0x0209:
				if (queue.isEmpty()) {
					return RC_NOT_FOUND;
				}
				paper.addAll(queue);
				queue.clear();
				return 0;
			default:
				return RC_UNKNOWN;
		}
	}

	/** Answers an ISO command header: SELECT (INS A4) of a file the card holds gives its data and 9000. */
	private static void iso(Card card, ByteBuffer in, ByteArrayOutputStream out) throws IOException {
		byte[] header = take(in, 6);
		byte[] file = card.files.get(((header[3] & 0xFF) << 8) | (header[4] & 0xFF));
		int sw = (header[1] != (byte) 0xA4) ? 0x6D00 : (file == null) ? 0x6A82 : 0x9000;
		byte[] data = (sw == 0x9000) ? file : new byte[0];
		out.write(ByteBuffer.allocate(4 + data.length).putShort((short) data.length).put(data).putShort((short) sw).array());
	}

	private int contactless(short code, ByteBuffer in, ByteArrayOutputStream out) throws IOException {
		if (code == 0x0301) {
			piccOpen = true;
			return 0;
		}
		if (!piccOpen) {
			return RC_NOT_OPEN;
		}
		switch (code) {
			case 0x0302: {
				byte param = in.get();
				if (param == 'w' || param == 'W') {
					setup = take(in, in.getShort());
				} else {
					out.write(ByteBuffer.allocate(2).putShort((short) setup.length).array());
					out.write(setup);
				}
				return 0;
			}
			case 0x0303:
				if (field == null) {
					return RC_NO_CARD;
				}
				authenticatedSector = -1;
				out.write(field.type);
				out.write(field.uid.length);
				out.write(field.uid);
				out.write(field.sak);
				out.write(field.ats);
				return 0;
			case 0x0304:
				if (field == null) {
					return RC_NO_CARD;
				}
				in.get();
				iso(field, in, out);
				return 0;
			case 0x0305:
				return (field == null) ? 0 : RC_CARD_PRESENT;
			case 0x0306:
				piccOpen = false;
				return 0;
			case 0x0307: {
				in.get();
				int block = in.get() & 0xFF;
				byte[] key = take(in, in.get());
				byte[] uid = take(in, in.get());
				if (field == null) {
					return RC_NO_CARD;
				}
				boolean ok = Arrays.equals(uid, field.uid) && Arrays.equals(key, field.keys[block / 4]);
				authenticatedSector = ok ? block / 4 : -1;
				return ok ? 0 : RC_AUTH;
			}
			case 0x0308: {
				int block = in.get() & 0xFF;
				if (field == null || block / 4 != authenticatedSector) {
					return RC_AUTH;
				}
				out.write(16);
				out.write(field.blocks[block]);
				return 0;
			}
			case 0x0309: {
				int block = in.get() & 0xFF;
				byte[] data = take(in, in.get());
				if (field == null || block / 4 != authenticatedSector) {
					return RC_AUTH;
				}
				field.blocks[block] = Arrays.copyOf(data, 16);
				return 0;
			}
			case 0x030A:
				return operate(in.get(), in.get() & 0xFF, in.getInt(), in.get() & 0xFF);
			case 0x030B: {
				int mask = in.get();
				lights = (in.get() != 0) ? (lights | mask) : (lights & ~mask);
				return 0;
			}
			case 0x030C:
				felica = take(in, 2);
				return 0;
			default:
				return RC_UNKNOWN;
		}
	}

	/** A value block holds its value little-endian at 0, inverted at 4 and again at 8. */
	private int operate(byte op, int block, int amount, int target) {
		if (field == null || block / 4 != authenticatedSector || target / 4 != authenticatedSector) {
			return RC_AUTH;
		}
		ByteBuffer b = ByteBuffer.wrap(field.blocks[block]).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		int value = b.getInt(0);
		if (b.getInt(4) != ~value || b.getInt(8) != value) {
			return RC_VALUE;
		}
		value += (op == '+') ? amount : (op == '-') ? -amount : 0;
		ByteBuffer t = ByteBuffer.wrap(field.blocks[target]).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		t.putInt(0, value).putInt(4, ~value).putInt(8, value);
		return 0;
	}

	private int contact(short code, ByteBuffer in, ByteArrayOutputStream out) throws IOException {
		byte slot = in.get();
		Card card = slots.get(slot);
		switch (code) {
			case 0x0401:
				if (card == null) {
					return RC_NO_CARD;
				}
				powered.put(slot, true);
				out.write(card.atr.length);
				out.write(card.atr);
				return 0;
			case 0x0402:
				powered.remove(slot);
				return 0;
			case 0x0403:
				autoResponse.put(slot, in.get());
				return 0;
			case 0x0404:
				if (card == null || !powered.containsKey(slot)) {
					return RC_NOT_OPEN;
				}
				iso(card, in, out);
				return 0;
			case 0x0405:
				out.write(card == null ? 1 : 0);
				return 0;
			default:
				return RC_UNKNOWN;
		}
	}

	private int entryPoint(short code, ByteBuffer in, ByteArrayOutputStream out) throws IOException {
		int rc = 0;
		switch (code) {
			case 0x0501:
				writeText(out, "ENTRY 1.00");
				break;
			case 0x0502: {
				String aid = hex(take(in, in.get()));
				aids.put(aid, take(in, 2));
				break;
			}
			case 0x0503:
				rc = (aids.remove(hex(take(in, in.get()))) == null) ? RC_NOT_FOUND : 0;
				break;
			case 0x0504:
				aids.clear();
				break;
			case 0x0505: {
				byte[] record = take(in, in.remaining());
				preProc.put(aidOf(Arrays.copyOfRange(record, 2, 17)), record);
				break;
			}
			case 0x0506:
				rc = (preProc.remove(hex(take(in, in.get()))) == null) ? RC_NOT_FOUND : 0;
				break;
			case 0x0507:
				preProc.clear();
				break;
			case 0x0508:
				preTrans = take(in, in.remaining());
				break;
			case 0x0509:
				candidates.clear();
				candidates.addAll(aids.keySet());
				selected = null;
				rc = candidates.isEmpty() ? RC_NOT_FOUND : 0;
				break;
			case 0x050A:
				if (candidates.isEmpty()) {
					rc = RC_NOT_FOUND;
					break;
				}
				selected = candidates.get(0);
				byte[] aid = unhex(selected);
				out.write(aids.get(selected)[1]);
				out.write(aid.length);
				out.write(aid);
				break;
			case 0x050B:
				rc = (selected != null && candidates.remove(selected)) ? 0 : RC_NOT_FOUND;
				selected = null;
				break;
			case 0x050C: {
				byte[] record = (selected == null) ? null : preProc.get(selected);
				byte[] header = new byte[10];
				if (record != null) {
					header[8] = 1;
					header[9] = record[31];
				}
				out.write(header);
				rc = (selected == null) ? RC_NOT_FOUND : 0;
				break;
			}
			case 0x050D: {
				if (selected == null) {
					rc = RC_NOT_FOUND;
					break;
				}
				byte[] aid2 = unhex(selected);
				byte[] fci = ByteBuffer.allocate(4 + aid2.length).put((byte) 0x6F).put((byte) (2 + aid2.length))
						.put((byte) 0x84).put((byte) aid2.length).put(aid2).array();
				out.write(ByteBuffer.allocate(4).putInt(fci.length).array());
				out.write(fci);
				break;
			}
			case 0x050E: {
				preTrans = take(in, 34); // a DeviceInfo, then a SelectRecord with its AID at 265
				String aid3 = aidOf(Arrays.copyOfRange(take(in, in.remaining()), 6 + 257 + 2, 6 + 257 + 2 + 15));
				if (!aids.containsKey(aid3)) {
					rc = RC_NOT_FOUND;
					break;
				}
				candidates.remove(aid3);
				candidates.add(0, aid3);
				break;
			}
			case 0x050F:
				out.write(ByteBuffer.allocate(4).putInt(lastError).array());
				return 0;
			case 0x0510:
				mcVersion = in.get();
				break;
			default:
				rc = RC_UNKNOWN;
		}
		if (rc != 0) {
			lastError = rc;
		}
		return rc;
	}

	private static void readLines(ByteBuffer in, List<String> into) {
		into.clear();
		for (int n = in.get(); n > 0; n--) {
			boolean inverse = in.get() != 0;
			char align = "<=>".charAt(Math.min(in.get() & 0xFF, 2));
			into.add((inverse ? "!" : "") + align + text(in, in.get() & 0xFF));
		}
	}

	/** Class 0x03 is the display: set language, show message, set idle message; the reply is a status and an error code. */
	private int system(ByteBuffer in, ByteArrayOutputStream out) throws IOException {
		if (in.get() != 0x03) {
			return RC_UNKNOWN;
		}
		int status = 0, error = 0;
		switch (in.get()) {
			case 0x01: {
				byte lang = in.get();
				if (lang == 1 || lang == 2) {
					language = lang;
				} else {
					status = 1;
					error = -8;
				}
				break;
			}
			case 0x02: {
				messageTimeout = in.getInt();
				font = in.get();
				in.get();
				if (in.get(in.position()) > SCREEN_LINES) {
					status = 2;
					error = in.get(in.position());
					break;
				}
				readLines(in, lines);
				screen = String.join("\n", lines);
				try {
					Thread.sleep(messageTimeout);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				break;
			}
			case 0x03:
				idleDuration = in.get();
				readLines(in, idleLines);
				break;
			default:
				return RC_UNKNOWN;
		}
		out.write(status);
		out.write(ByteBuffer.allocate(4).putInt(error).array());
		return 0;
	}
}
