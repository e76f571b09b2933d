/*
 * Owns the single Bluetooth socket: connect opens it on first use and starts a fresh reader
 * thread, and read serves the bytes that thread buffered. reset, or a read error on the current
 * thread, drops the socket so that the next command reconnects. The thread kept in reader
 * separates the live thread from stale ones, and disconnect also unregisters the state receiver.
 */
package com;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.IntentFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The Bluetooth RFCOMM link to the reader. One socket at a time; an InputReaderThread
 * reads it into a ring buffer, and a BluetoothStateReceiver watches bonding and the link.
 */
public class ReaderManager {

	/**
	 * The standard Bluetooth Serial Port Profile service UUID.
	 */
	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static ReaderManager instance;

	private BluetoothSocket socket;
	private InputStream input;
	private OutputStream output;
	private ByteRingBuffer buffer;
	private Thread reader;
	private IOException error;
	private Context context;
	private BluetoothStateReceiver receiver;

	public static synchronized ReaderManager getInstance() {
		if (instance == null) {
			instance = new ReaderManager();
		}
		return instance;
	}

	/**
	 * Connects to the reader at the address, unless connected.
	 * @return the stream that requests are written to.
	 */
	synchronized OutputStream connect(Context context, String address) throws IOException {
		if (socket != null) {
			return output;
		}
		// An address that is null, or that BluetoothAdapter.checkBluetoothAddress rejects, fails
		// before any Bluetooth call is made.
		if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			throw new IOException("no valid reader address: " + address);
		}
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		BluetoothSocket s = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
		s.connect();
		// The fields are set only after connect succeeds, so a failed attempt leaves socket null
		// and the next command tries again.
		socket = s;
		input = s.getInputStream();
		output = s.getOutputStream();
		error = null;
		// A new thread starts for each socket; getStream and reportError compare against this
		// field to tell it from threads of dropped sockets.
		reader = new InputReaderThread(this);
		reader.start();
		// The receiver is registered once and stays through reconnects; the context kept here is
		// the one disconnect unregisters it from.
		if (receiver == null) {
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			this.context = context;
			receiver = new BluetoothStateReceiver(this);
			context.registerReceiver(receiver, filter);
		}
		return output;
	}

	/**
	 * Reads what the reader has sent so far.
	 * @throws IOException when nothing is left and the link has dropped.
	 */
	synchronized int read(byte[] data, int offset, int length) throws IOException {
		int read = buffer.read(data, offset, length);
		// Bytes already buffered are still returned after a drop; only an empty buffer on a closed
		// link throws, with the recorded read error if there is one.
		if (read == 0 && socket == null) {
			throw (error != null) ? error : new IOException("not connected");
		}
		return read;
	}

	/** Drops the current socket, so that the next command connects again. */
	synchronized void reset() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				Logger.warn("ReaderManager", e.toString());
			}
		}
		// Clearing reader makes the old thread's next getStream throw and makes its reportError be
		// ignored.
		socket = null;
		reader = null;
	}

	/** Closes the link and stops watching the Bluetooth state. */
	public synchronized void disconnect() {
		reset();
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	static ReaderManager getConnection(ReaderManager m) {
		return m;
	}

	static void attachBuffer(ReaderManager m, ByteRingBuffer buffer) {
		synchronized (m) {
			m.buffer = buffer;
		}
	}

	static ByteRingBuffer getBuffer(ReaderManager m) {
		synchronized (m) {
			return m.buffer;
		}
	}

	/** The stream of the current socket; a reader thread of a dropped socket gets an IOException. */
	static InputStream getStream(ReaderManager m) throws IOException {
		synchronized (m) {
			if (Thread.currentThread() != m.reader) {
				throw new IOException("link dropped");
			}
			return m.input;
		}
	}

	/** Drops the link on a read error of its reader thread, so that a waiting command fails at once. */
	static void reportError(ReaderManager m, IOException e) {
		synchronized (m) {
			// An error from a stale thread is ignored, so it cannot drop a newer connection.
			if (Thread.currentThread() == m.reader) {
				m.reset();
				m.error = e;
			}
		}
	}
}
