package quameno.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * TCP connection to a server: the port is given at construction, the host at connect. The output
 * is buffered, so senders flush; the same stream objects are returned on every call, and the
 * output doubles as the send lock.
 */
public class NetworkClient2 {

	private int port;
	private Socket sck;
	private DataInputStream input;
	private DataOutputStream output;

	public NetworkClient2(int port) {
		this.port = port;
	}

	public void connect(String host) throws IOException {
		sck = new Socket(host, port);
		// TCP_NODELAY sends small commands as soon as they are flushed, without waiting to batch
		// them.
		sck.setTcpNoDelay(true);
		input = new DataInputStream(new BufferedInputStream(sck.getInputStream()));
		// Buffered: nothing reaches the server until the output is flushed.
		output = new DataOutputStream(new BufferedOutputStream(sck.getOutputStream()));
	}

	/**
	 * Both streams are null until connect has run.
	 */
	public DataInputStream getInput() {
		return input;
	}

	public DataOutputStream getOutput() {
		return output;
	}

	public void close() {
		try {
			// Closing the socket also closes both of its streams.
			sck.close();
		} catch (IOException e) {
			// Closed either way
		}
	}

}
