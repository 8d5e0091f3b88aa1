// Stand-in for the Dravalor printer SDK's com.dravalor.request.android.RequestHandler (not served
// by any registry): the thread body that sends queued commands to the open port until interrupted.
package com.dravalor.request.android;

import android.util.Log;

import com.dravalor.jpos.request.RequestQueue;
import com.dravalor.port.PortMediator;

import java.io.IOException;
import java.io.OutputStream;

public class RequestHandler implements Runnable {

	private static final String TAG = "RequestHandler";

	@Override
	public void run() {
		RequestQueue queue = RequestQueue.getInstance();
		while (!Thread.currentThread().isInterrupted()) {
			byte[] request;
			try {
				request = queue.getRequest();
			} catch (InterruptedException e) {
				break;
			}
			OutputStream os = PortMediator.getInstance().getOs();
			if (os == null) {
				Log.w(TAG, "no open port, dropped " + request.length + " bytes");
				continue;
			}
			try {
				os.write(request);
				os.flush();
			} catch (IOException e) {
				Log.e(TAG, "write failed: " + e.getMessage());
			}
		}
	}
}
