/*
 * Checks that the client's S2CCommunication.DecodePlayersName reads a player's id and a
 * length-prefixed name even when the name bytes arrive late. A negative length must throw
 * IOException and keep the old name. Each test connects Client.netClient to a loopback listener,
 * whose accepted socket plays the server.
 */
package ralnoren.server;

import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ralnoren.client.CPlayers;
import ralnoren.client.Client;

import quameno.net.NetworkClient2;

public class S2CReadBytesTest {

  private ServerSocket listener;
  private Socket server_side;
  private DataOutputStream dos;

  @Before
  public void connect() throws IOException {
    // Port 0 gives a free port and a backlog of 1, bound to loopback only.
    listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    Client.netClient = new NetworkClient2(listener.getLocalPort());
    Client.netClient.connect("127.0.0.1");
    // accept returns the server end of the client's connection, so bytes written to it reach the
    // decoder.
    server_side = listener.accept();
    dos = new DataOutputStream(server_side.getOutputStream());
  }

  @After
  public void close() throws IOException {
    server_side.close();
    listener.close();
  }

  @Test
  public void aPlayersNameIsReadWholeAndANegativeLengthIsAnError() throws Exception {
    // Player 7 already exists, so the decoded message renames an existing entry.
    Client.players = new CPlayers();
    Client.players.addPlayer(1, "Me", (byte)0);
    Client.players.addPlayer(7, "Old name", (byte)1);

    // The name arrives in two parts
    dos.writeInt(7);
    // 9 is the 5 bytes sent now plus the 4 sent 200 ms later by the writer thread.
    dos.writeInt(9);
    dos.write("Sarah".getBytes());
    dos.flush();
    Thread writer = new Thread() {
      public void run() {
        try {
          Thread.sleep(200);
          dos.write(" Lee".getBytes());
          // The CHECK byte ends the message.
          dos.writeByte(S2CCommunication.CHECK);
          dos.flush();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    writer.setDaemon(true);
    writer.start();
    S2CCommunication.DecodePlayersName();
    assertEquals("Sarah Lee", Client.players.getPlayerByID(7).getName());

    dos.writeInt(7);
    // The id is valid, but the length is negative.
    dos.writeInt(-1);
    dos.flush();
    try {
      S2CCommunication.DecodePlayersName();
      fail("No IOException");
    } catch (IOException e) {
      assertEquals("Sarah Lee", Client.players.getPlayerByID(7).getName());
    }
  }

}
