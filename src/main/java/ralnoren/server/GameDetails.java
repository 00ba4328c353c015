/*
 * Holds one listed server's details and moves them over a data stream. write() sends the fields in
 * a fixed order and read() reads them back in that same order, so the two must change together.
 * The game number is set once at construction and is never sent.
 */
package ralnoren.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import ralnoren.client.C2SCommunication;

/**
 * One game server as listed by the server list.
 */
public class GameDetails {

  public final int game;
  public String game_name = "";
  public String server_name = "";
  public int tot_players;
  public int max_players;
  public float version;
  public String ip = "";
  public int port;

  public GameDetails(int g) {
    this.game = g;
  }


  /**
   * Fields are overwritten one by one, so after an IOException some may already hold new values.
   */
  public void read(DataInputStream dis) throws IOException {
    game_name = C2SCommunication.ReadString(dis);
    server_name = C2SCommunication.ReadString(dis);
    tot_players = dis.readInt();
    max_players = dis.readInt();
    version = dis.readFloat();
    ip = C2SCommunication.ReadString(dis);
    port = dis.readInt();
  }


  public void write(DataOutputStream dos) throws IOException {
    C2SCommunication.WriteString(dos, game_name);
    C2SCommunication.WriteString(dos, server_name);
    dos.writeInt(tot_players);
    dos.writeInt(max_players);
    dos.writeFloat(version);
    C2SCommunication.WriteString(dos, ip);
    dos.writeInt(port);
  }

}
