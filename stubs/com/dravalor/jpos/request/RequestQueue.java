// Stand-in for the Dravalor printer SDK's com.dravalor.jpos.request.RequestQueue (not served by
// any registry): the queue of raw commands the RequestHandler thread sends to the port.
package com.dravalor.jpos.request;

import java.util.concurrent.LinkedBlockingQueue;

public class RequestQueue {

	private static final RequestQueue instance = new RequestQueue();

	private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();

	private RequestQueue() {
	}

	public static RequestQueue getInstance() {
		return instance;
	}

	public void addRequest(byte[] request) {
		queue.add(request);
	}

	/** Waits for the next command; used by RequestHandler. */
	public byte[] getRequest() throws InterruptedException {
		return queue.take();
	}
}
