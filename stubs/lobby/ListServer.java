/*
 * Stand-in for the author's server list ("lobby"), which is not part of this project. It is not
 * game code: it only lets ralnoren.client.frmFindServers show a list.
 *
 * Listens on 127.0.0.1:40000 and lists the game servers named on its command line, one argument
 * per server:
 *
 *   name=host:port[:version[:players:max_players]]
 *
 * e.g. "My server=127.0.0.1:16384:1.3". version defaults to 1.3, players to 0 and max_players
 * to 12.
 *
 * Protocol (as frmFindServers speaks it): the client sends byte 3, int game, byte 1; the reply is
 * an int count followed by that many GameDetails records; the client ends with byte 4, which
 * closes the connection.
 */
package lobby;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import ralnoren.server.GameDetails;

public final class ListServer {

  public static final int PORT = 40000;
  public static final String GAME_NAME = "Ralnoren";

  private static final byte LIST_REQUEST = 3;
  private static final byte END = 4;

  private final ArrayList servers = new ArrayList();
  private final ServerSocket listener;

  public ListServer(String[] args) throws IOException {
    for (int i=0 ; i<args.length ; i++) {
      servers.add(parse(args[i]));
    }
    listener = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
  }


  public static void main(String[] args) throws IOException {
    ListServer ls = new ListServer(args);
    System.out.println("Server list listening on 127.0.0.1:" + PORT + " with " + args.length + " server(s).");
    ls.run();
  }


  // name=host:port[:version[:players:max_players]]
  public static GameDetails parse(String arg) {
    int eq = arg.lastIndexOf('=');
    String[] parts = arg.substring(eq + 1).split(":");
    GameDetails details = new GameDetails(2);
    details.game_name = GAME_NAME;
    details.server_name = arg.substring(0, eq);
    details.ip = parts[0];
    details.port = Integer.parseInt(parts[1]);
    details.version = 1.3f;
    details.max_players = 12;
    if (parts.length > 2) {
      details.version = Float.parseFloat(parts[2]);
    }
    if (parts.length > 4) {
      details.tot_players = Integer.parseInt(parts[3]);
      details.max_players = Integer.parseInt(parts[4]);
    }
    return details;
  }


  public void run() {
    while (!listener.isClosed()) {
      try {
        final Socket sck = listener.accept();
        new Thread("List client") {
          public void run() {
            serve(sck);
          }
        }.start();
      } catch (IOException e) {
        if (!listener.isClosed()) {
          e.printStackTrace();
        }
      }
    }
  }


  public void close() throws IOException {
    listener.close();
  }


  private void serve(Socket sck) {
    try {
      DataInputStream dis = new DataInputStream(sck.getInputStream());
      DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(sck.getOutputStream()));
      while (true) {
        byte cmd = dis.readByte();
        if (cmd == LIST_REQUEST) {
          dis.readInt(); // game
          dis.readByte();
          dos.writeInt(servers.size());
          for (int i=0 ; i<servers.size() ; i++) {
            ((GameDetails)servers.get(i)).write(dos);
          }
          dos.flush();
        } else if (cmd == END) {
          break;
        } else {
          System.err.println("Unknown request: " + cmd);
          break;
        }
      }
    } catch (EOFException e) {
      // Client went away
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        sck.close();
      } catch (IOException e) {
      }
    }
  }

}
