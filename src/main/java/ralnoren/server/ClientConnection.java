package ralnoren.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * The server end of one client's socket. The same streams are returned on every call; output is
 * buffered, so every message ends with a flush.
 */
public class ClientConnection {

  private final Socket sck;
  private final DataInputStream dis;
  private final DataOutputStream dos;

  public ClientConnection(Socket s) throws IOException {
    this.sck = s;
    // Nagle's algorithm is turned off so that small command messages are sent at once.
    this.sck.setTcpNoDelay(true);
    // The streams are built once, so buffered data is kept between calls to the getters.
    this.dis = new DataInputStream(new BufferedInputStream(s.getInputStream()));
    this.dos = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
  }


  public DataInputStream getInput() {
    return dis;
  }


  public DataOutputStream getOutput() {
    return dos;
  }


  public InetAddress getINetAddress() {
    return sck.getInetAddress();
  }


  /**
   * Closing the socket also closes both streams. Errors are only logged.
   */
  public void close() {
    try {
      sck.close();
    } catch (IOException e) {
      Server.HandleError(e);
    }
  }

}
