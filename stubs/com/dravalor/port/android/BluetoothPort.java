// Stand-in for the Dravalor printer SDK's com.dravalor.port.android.BluetoothPort (not served by
// any registry). No radio link is opened: connect keeps the device's address and a connected flag,
// and the port's streams are in-memory ones to a simulated printer that answers a real-time status
// request (DLE EOT n) with "online, no error".
package com.dravalor.port.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.dravalor.port.PortMediator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothPort {

	private static final String TAG = "BluetoothPort";
	private static final BluetoothPort instance = new BluetoothPort();

	private volatile boolean connected = false;
	private volatile String address = null;
	private DeviceInput input;
	private DeviceOutput output;

	private BluetoothPort() {
	}

	public static BluetoothPort getInstance() {
		return instance;
	}

	public synchronized void connect(BluetoothDevice device) throws IOException {
		if (device == null || !isValidAddress(device.getAddress()))
			throw new IOException("Invalid Bluetooth device");
		if (connected)
			close();
		input = new DeviceInput();
		output = new DeviceOutput(input);
		address = device.getAddress();
		connected = true;
		PortMediator.getInstance().setStreams(input, output);
		Log.i(TAG, "connected to " + address);
	}

	public synchronized void disconnect() throws IOException, InterruptedException {
		if (!connected)
			return;
		close();
		Log.i(TAG, "disconnected");
	}

	private void close() {
		connected = false;
		address = null;
		input.close();
		PortMediator.getInstance().setStreams(null, null);
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isValidAddress(String address) {
		return BluetoothAdapter.checkBluetoothAddress(address);
	}

	/** What the printer sends back; a read takes what has arrived and does not wait (0 if none). */
	private static class DeviceInput extends InputStream {
		private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
		private boolean closed = false;

		synchronized void reply(byte[] data) {
			pending.write(data, 0, data.length);
		}

		@Override
		public synchronized int read() throws IOException {
			byte[] one = new byte[1];
			int n = read(one, 0, 1);
			// With nothing pending this gives -1 (end of stream), whereas InputStream.read() would
			// block until a byte arrives.
			return n <= 0 ? -1 : (one[0] & 0xff);
		}

		@Override
		public synchronized int read(byte[] b, int off, int len) throws IOException {
			if (closed)
				return -1;
			byte[] all = pending.toByteArray();
			// With len above 0 and nothing pending this returns 0, whereas the InputStream
			// contract blocks for at least one byte.
			int n = Math.min(len, all.length);
			System.arraycopy(all, 0, b, off, n);
			pending.reset();
			pending.write(all, n, all.length - n);
			return n;
		}

		@Override
		public synchronized int available() {
			return pending.size();
		}

		@Override
		public synchronized void close() {
			closed = true;
		}
	}

	/** What is sent to the printer; a DLE EOT n status request is answered. */
	private static class DeviceOutput extends OutputStream {
		private final DeviceInput input;
		private int prev2 = -1, prev1 = -1;

		DeviceOutput(DeviceInput input) {
			this.input = input;
		}

		@Override
		public synchronized void write(int b) {
			b = b & 0xff;
			if (prev2 == 0x10 && prev1 == 0x04 && b >= 1 && b <= 4) {
				// fixed bits 1 and 4 set, no error bits
				input.reply(new byte[] { 0x12 });
			}
			prev2 = prev1;
			prev1 = b;
		}
	}
}
