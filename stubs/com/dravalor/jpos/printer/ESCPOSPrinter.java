// Stand-in for the Dravalor printer SDK's com.dravalor.jpos.printer.ESCPOSPrinter (not served by
// any registry). It prints through the shared BluetoothPort: while that port is connected each call
// logs what the printer would print and adds it to a printed record (getPrinted); with no
// connection nothing prints and the calls return -1.
package com.dravalor.jpos.printer;

import android.graphics.Typeface;
import android.util.Log;

import com.dravalor.port.android.BluetoothPort;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ESCPOSPrinter {

	private static final String TAG = "ESCPOSPrinter";
	private static final int SUCCESS = 0;
	private static final int FAIL = -1;

	/** Everything printed, in order: text lines as given, images and QR codes as "[...]" marks. */
	private static final List<String> printed = Collections.synchronizedList(new ArrayList<String>());

	public static List<String> getPrinted() {
		return printed;
	}

	public ESCPOSPrinter() {
	}

	/** 0 when the printer answers, -1 when it cannot be reached. */
	public int printerCheck() {
		return BluetoothPort.getInstance().isConnected() ? SUCCESS : FAIL;
	}

	/** Printer status bits; 0 means ready (no cover open, paper present). */
	public int status() {
		return BluetoothPort.getInstance().isConnected() ? SUCCESS : FAIL;
	}

	public int printBitmap(String path, int alignment) {
		if (!BluetoothPort.getInstance().isConnected())
			return notConnected();
		if (path == null || !new File(path).isFile()) {
			Log.w(TAG, "printBitmap: no image at " + path);
			return FAIL;
		}
		return print("[image " + path + "]");
	}

	public int printAndroidFont(String text, int width, int size, int alignment) {
		return printAndroidFont(Typeface.DEFAULT, text, width, size, alignment);
	}

	public int printAndroidFont(Typeface typeface, String text, int width, int size, int alignment) {
		if (!BluetoothPort.getInstance().isConnected())
			return notConnected();
		return print(text);
	}

	public int printQRCode(String data, int dataLength, int moduleSize, int eccLevel, int alignment) {
		if (!BluetoothPort.getInstance().isConnected())
			return notConnected();
		return print("[qr " + data + "]");
	}

	public int lineFeed(int lines) {
		if (!BluetoothPort.getInstance().isConnected())
			return notConnected();
		Log.i(TAG, "line feed " + lines);
		return SUCCESS;
	}

	private int print(String what) {
		Log.i(TAG, "print: " + what);
		printed.add(what);
		return SUCCESS;
	}

	private int notConnected() {
		Log.w(TAG, "printer not connected, nothing printed");
		return FAIL;
	}
}
