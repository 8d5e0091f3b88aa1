// Stand-in for the Dravalor printer SDK's com.dravalor.port.PortMediator (not served by any
// registry): hands the streams of the open port to the SDK's request and status classes.
package com.dravalor.port;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PortMediator {

	private static final PortMediator instance = new PortMediator();

	private InputStream is;
	private OutputStream os;

	private PortMediator() {
	}

	public static PortMediator getInstance() {
		return instance;
	}

	/** Called by the port on connect (streams) and disconnect (nulls). */
	public synchronized void setStreams(InputStream is, OutputStream os) {
		this.is = is;
		this.os = os;
	}

	/** The open port's input stream; with no port open, an empty stream. */
	public synchronized InputStream getIs() {
		if (is == null)
			return new ByteArrayInputStream(new byte[0]);
		return is;
	}

	/** The open port's output stream, or null when no port is open. */
	public synchronized OutputStream getOs() {
		return os;
	}
}
