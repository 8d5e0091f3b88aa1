/*
 * Reads one status reply from the port's input stream with a time limit. readData starts a
 * ReadStatusThread, which waits for bytes and then takes a single read of up to 259 bytes, while
 * the caller polls until that thread ends or the timeout passes. An empty result queues a fixed
 * request on the shared RequestQueue and returns -1. Otherwise the bytes are copied into the
 * caller's buffer.
 */
package com.dravalor.jpos.request;

import android.util.Log;

import com.dravalor.port.PortMediator;

import java.io.IOException;
import java.io.InputStream;

public class BlockingReadStatus{
	
	private InputStream inputStream;
	private RequestQueue queue;
	/**
	 * Milliseconds that readData waits for a reply. Both constructors set it, with 4000 as the
	 * default.
	 */
	private int timeOut = 4000;
	
	public BlockingReadStatus(){
		this(4000);
	}
	
	public BlockingReadStatus(int timeout){
		this.timeOut = timeout;
		queue = RequestQueue.getInstance();
		// The stream is taken from PortMediator once here, so every later readData on this
		// instance reads from that same stream.
		inputStream = PortMediator.getInstance().getIs();
	}
	
	public int readData(byte[] buffer) throws InterruptedException {

		int size = 0;
		ReadStatusThread r_thread = new ReadStatusThread();
		Thread thread = new Thread(r_thread);
		thread.start();
		long timestamp = System.currentTimeMillis();
		Thread.sleep(400);
		// Polls every 100 ms, counting from before the 400 ms sleep. With 4000 the wait ends at
		// the first check past 4000 ms, which is about 4.0 to 4.1 s after the start.
		while (!(thread.isAlive() == false || (System.currentTimeMillis() - timestamp) > timeOut)) {
			Thread.sleep(100);
		}
		// A reader still waiting at the timeout stops, so a late reply is left for the next read.
		thread.interrupt();
		if (r_thread.getSize() == 0) {
			queue.addRequest(new byte[] { 0x10, 0x04, 0x01 });
			size = -1;
			Thread.sleep(100);
		} else {
			byte[] readData = r_thread.getBuffer();
			// Copies at most buffer.length bytes. A 10-byte reply into a 4-byte buffer returns 4
			// and drops the other 6.
			if (readData.length > buffer.length) {
				System.arraycopy(readData, 0, buffer, 0, buffer.length);
				size = buffer.length;
			} else {
				System.arraycopy(readData, 0, buffer, 0, readData.length);
				size = readData.length;
			}
		}
		
		return size;
	}
	
	class ReadStatusThread implements Runnable {
		
		private byte[] readData;
		int totalrin = 0;
		private static final String TAG = "WiFiPortConnection RThread";

		@Override
		public void run() {
			byte[] temp = new byte[259];
			int rin = 0;

			try {
				Thread.sleep(100);
				// Waits for bytes without blocking in read, so an interrupt ends the wait.
				while (inputStream.available() == 0)
					Thread.sleep(10);
				rin = inputStream.read(temp, 0, temp.length);
				if (rin > 0) {
					this.setBuffer(temp, 0, rin);
					totalrin += rin;
				}

			} catch (IOException e) {
				Log.e(TAG, "run() : " + e.getMessage());
			} catch (InterruptedException e) {
				Log.e(TAG, "run() : " + e.getMessage());
			}
		}

		public synchronized byte[] getBuffer() {
			return readData;
		}

		public synchronized int getSize() {
			return totalrin;
		}

		public synchronized void setBuffer(byte[] readBuffer, int offset, int size) {
			this.readData = new byte[size - offset];
			System.arraycopy(readBuffer, offset, this.readData, 0, size);
		}
	}

}
