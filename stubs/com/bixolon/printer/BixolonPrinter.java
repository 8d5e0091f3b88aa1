// Stand-in for the Bixolon Android printer SDK's com.bixolon.printer.BixolonPrinter (not served by
// any registry). No radio or USB link is opened: connect keeps the address and a connected flag and
// reports to the caller's Handler with the SDK's message codes (1 state change with arg1 0 none,
// 1 connecting, 2 connected; 4 device name; 5 toast; 7 paired devices; 8 print complete;
// 13 invalid argument). While connected each print call logs what the printer would print and adds
// it to a printed record (getPrinted); with no connection nothing prints.
package com.bixolon.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BixolonPrinter {

	private static final String TAG = "BixolonPrinter";

	private static final int MESSAGE_STATE_CHANGE = 1;
	private static final int MESSAGE_READ = 2;
	private static final int MESSAGE_DEVICE_NAME = 4;
	private static final int MESSAGE_TOAST = 5;
	private static final int MESSAGE_BLUETOOTH_DEVICE_SET = 7;
	private static final int MESSAGE_PRINT_COMPLETE = 8;
	private static final int MESSAGE_ERROR_INVALID_ARGUMENT = 13;
	private static final int STATE_NONE = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;
	private static final int PROCESS_GET_DEFINED_NV_IMAGE_KEY_CODES = 18;

	/** Everything printed, in order: text as given, images and QR codes as "[...]" marks. */
	private static final List<String> printed = Collections.synchronizedList(new ArrayList<String>());

	public static List<String> getPrinted() {
		return printed;
	}

	private final Context context;
	private final Handler handler;
	private volatile boolean connected = false;
	private volatile String address = null;

	public BixolonPrinter(Context context, Handler handler, Looper looper) {
		this.context = context;
		this.handler = handler;
	}

	/** Reports the paired Bluetooth devices (message 7, obj null when there are none). */
	public void findBluetoothPrinters() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> bonded = adapter == null ? null : adapter.getBondedDevices();
		if (bonded == null || bonded.isEmpty()) {
			send(MESSAGE_BLUETOOTH_DEVICE_SET, 0, 0, null, null);
		} else {
			send(MESSAGE_BLUETOOTH_DEVICE_SET, 0, 0, new HashSet<BluetoothDevice>(bonded), null);
		}
	}

	/** Bluetooth printer by MAC address. */
	public void connect(String address) {
		if (!BluetoothAdapter.checkBluetoothAddress(address)) {
			send(MESSAGE_ERROR_INVALID_ARGUMENT, 0, 0, null, null);
			return;
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			toast("Bluetooth is not available");
			send(MESSAGE_STATE_CHANGE, STATE_NONE, 0, null, null);
			return;
		}
		String name = adapter.getRemoteDevice(address).getName();
		connected(address, name == null ? address : name);
	}

	/** First attached USB printer. */
	public void connect() {
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		Map<String, UsbDevice> devices = usbManager == null ? null : usbManager.getDeviceList();
		if (devices == null || devices.isEmpty()) {
			toast("No connected device");
			return;
		}
		connect(devices.values().iterator().next());
	}

	public void connect(UsbDevice device) {
		if (device == null) {
			send(MESSAGE_ERROR_INVALID_ARGUMENT, 0, 0, null, null);
			return;
		}
		connected(device.getDeviceName(), device.getDeviceName());
	}

	private void connected(String address, String name) {
		send(MESSAGE_STATE_CHANGE, STATE_CONNECTING, 0, null, null);
		this.address = address;
		connected = true;
		Log.i(TAG, "connected to " + name + " (" + address + ")");
		Bundle data = new Bundle();
		data.putString("device_name", name);
		send(MESSAGE_DEVICE_NAME, 0, 0, null, data);
		send(MESSAGE_STATE_CHANGE, STATE_CONNECTED, 0, null, null);
	}

	public void disconnect() {
		if (!connected)
			return;
		connected = false;
		Log.i(TAG, "disconnected from " + address);
		address = null;
		send(MESSAGE_STATE_CHANGE, STATE_NONE, 0, null, null);
	}

	/** No NV images are stored, so the reply holds no key codes. */
	public void getDefinedNvImageKeyCodes() {
		if (!checkConnected())
			return;
		Bundle data = new Bundle();
		data.putIntArray("nv_image_key_codes", new int[0]);
		send(MESSAGE_READ, PROCESS_GET_DEFINED_NV_IMAGE_KEY_CODES, 0, null, data);
	}

	public void setSingleByteFont(int font) {
		if (checkConnected())
			Log.i(TAG, "single byte font " + font);
	}

	public void setDoubleByteFont(int font) {
		if (checkConnected())
			Log.i(TAG, "double byte font " + font);
	}

	public void setBsCodePage(int codePage) {
		if (checkConnected())
			Log.i(TAG, "code page " + codePage);
	}

	public void lineFeed(int lines, boolean getResponse) {
		if (!checkConnected())
			return;
		Log.i(TAG, "line feed " + lines);
		done(getResponse);
	}

	/**
	 * The alignment, attribute and size arguments are ignored here, and only the text is recorded.
	 * The SDK's printText uses them to align and style the printed text.
	 */
	public void printText(String text, int alignment, int attribute, int size, boolean getResponse) {
		if (!checkConnected())
			return;
		print(text);
		done(getResponse);
	}

	/**
	 * Width, level, dither and compress are ignored here, and only the path is recorded as a mark.
	 * The SDK uses them to scale and render the bitmap.
	 */
	public void printBitmap(String path, int alignment, int width, int level, boolean dither,
			boolean compress, boolean getResponse) {
		if (!checkConnected())
			return;
		if (path == null || !new File(path).isFile()) {
			Log.w(TAG, "printBitmap: no image at " + path);
			return;
		}
		print("[image " + path + "]");
		done(getResponse);
	}

	public void printQrCode(String data, int alignment, int model, int size, boolean getResponse) {
		if (!checkConnected())
			return;
		print("[qr " + data + "]");
		done(getResponse);
	}

	public void cutPaper(boolean getResponse) {
		if (!checkConnected())
			return;
		Log.i(TAG, "cut paper");
		done(getResponse);
	}

	public void kickOutDrawer(int connectorPin) {
		if (checkConnected())
			Log.i(TAG, "kick out drawer, pin " + connectorPin);
	}

	private void print(String what) {
		Log.i(TAG, "print: " + what);
		printed.add(what);
	}

	private boolean checkConnected() {
		if (!connected)
			Log.w(TAG, "printer not connected, nothing sent");
		return connected;
	}

	private void done(boolean getResponse) {
		if (getResponse)
			send(MESSAGE_PRINT_COMPLETE, 0, 0, null, null);
	}

	private void toast(String text) {
		Bundle data = new Bundle();
		data.putString("toast", text);
		send(MESSAGE_TOAST, 0, 0, null, data);
	}

	private void send(int what, int arg1, int arg2, Object obj, Bundle data) {
		if (handler == null)
			return;
		Message msg = handler.obtainMessage(what, arg1, arg2, obj);
		if (data != null)
			msg.setData(data);
		msg.sendToTarget();
	}
}
