/*
 * Builds the messages the server sends to each client and decodes them on the client side,
 * applying them to the static state in Client. Each Send method writes a command byte, a
 * fixed-order payload and a trailing CHECK byte to a player's DataOutputStream. Its Decode partner
 * reads the same fields in the same order. Broadcast senders walk Server.players and pick
 * recipients by side, by the unit's controller or by identity. On an IOException they report the
 * error and drop that player. Decoders begin at the payload, so whoever dispatches must already
 * have read the command byte. A wrong CHECK is only printed, so a layout change on one side must
 * be matched field for field on the other.
 */
package ralnoren.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Iterator;
import java.util.ListIterator;

import ralnoren.client.C2SCommunication;
import ralnoren.client.CItemCarried;
import ralnoren.client.CMapData;
import ralnoren.client.Client;
import ralnoren.client.QuadByte;
import ralnoren.client.objects.CBarrel;
import ralnoren.client.objects.CBullet;
import ralnoren.client.objects.CBulletTrail;
import ralnoren.client.objects.CChair;
import ralnoren.client.objects.CCorpse;
import ralnoren.client.objects.CCorpseRobot;
import ralnoren.client.objects.CCorpseTrooper;
import ralnoren.client.objects.CCrate;
import ralnoren.client.objects.CExplosion;
import ralnoren.client.objects.CGrenade;
import ralnoren.client.objects.CMapSquare;
import ralnoren.client.objects.CObject;
import ralnoren.client.objects.CPicture;
import ralnoren.client.objects.CPlayerObject3D;
import ralnoren.client.objects.CPlayerObjectAlien;
import ralnoren.client.objects.CPlayerObjectBattleBot;
import ralnoren.client.objects.CPlayerObjectPrisoner;
import ralnoren.client.objects.CPlayerObjectRobot;
import ralnoren.client.objects.CPlayerObjectSternerRegnix;
import ralnoren.client.objects.CPlayerObjectTrooper;
import ralnoren.client.objects.CPlayerObjectZeeker;
import ralnoren.client.objects.CRocket;
import ralnoren.client.objects.CSmoke;
import ralnoren.client.objects.CTable;
import ralnoren.client.objects.CTestMarker;
import ralnoren.missions.Mission;
import ralnoren.server.items.SItemCarried;
import ralnoren.server.items.SWeaponCarried;
import ralnoren.server.objects.SBarrel;
import ralnoren.server.objects.SBullet;
import ralnoren.server.objects.SBulletTrail;
import ralnoren.server.objects.SCrate;
import ralnoren.server.objects.SGrenade;
import ralnoren.server.objects.SObject;
import ralnoren.server.objects.SPlayerObject3D;
import ralnoren.server.objects.SPlayerObjectAlien;
import ralnoren.server.objects.SPlayerObjectBattleBot;
import ralnoren.server.objects.SPlayerObjectPrisoner;
import ralnoren.server.objects.SPlayerObjectRobot;
import ralnoren.server.objects.SPlayerObjectSternerRegnix;
import ralnoren.server.objects.SPlayerObjectTrooper;
import ralnoren.server.objects.SPlayerObjectZeeker;
import ralnoren.server.objects.SRocket;
import ralnoren.server.objects.STestMarker;

import quameno.awt.PointF;
import quameno.game.CollisionMatrix2D;
import quameno.net.NetworkClient2;

public final class S2CCommunication {

  // Commands
  public static final byte NEW_OBJECT = -1;
  /**
   * Command codes are the first byte of every message and select the Decode method that reads the
   * rest. The codes must stay distinct from one another, but they may repeat values used by the
   * object-type codes below, because those are read only in a payload position.
   */
  public static final byte UPDATE_OBJECT = 1;
  public static final byte REMOVE_OBJECT = 2;
  public static final byte HIGHEST_AP_UPDATE = 3;

  public static final byte APS = 4; // We don't send this to everyone, only to the unit's side.
  public static final byte MAPSQUARE_CHANGE = 5;

  public static final byte VP_UPDATE = 6;
  public static final byte EXPLOSION = 8;
  public static final byte WINNER = 9;
  public static final byte SMOKE = 10;
  public static final byte MSG = 11;
  public static final byte ITEM_LIST = 12; // For sending the list of items carried by a unit

  public static final byte GAME_DATA = 13; // For sending the mission class name
  public static final byte AMMO_LEVEL = 14; // For sending the level of ammo left on a weapon
  public static final byte REMOVE_ITEM = 15;
  public static final byte NEW_MAP = 16;
  public static final byte ARMOUR_LEVEL = 17;
  public static final byte HEALTH_LEVEL = 18;
  public static final byte TROOPER_STATS = 19;
  public static final byte SCENERY = 20;
  public static final byte AUTOFIRE = 21;
  public static final byte CAN_SEE_ENEMY = 22;
  public static final byte UPDATE_ANGLE = 23;
  public static final byte TIME_ELAPSED = 24;
  public static final byte GUARD = 25;

  public static final byte ANIMATE_MOVEMENT = 27;
  public static final byte PLAYERS_NAME = 29;
  public static final byte PING_REPLY = 30;
  public static final byte YOUR_ID_IS = 31;
  public static final byte NEW_PLAYER = 32;
  public static final byte DESELECT_UNIT = 33;
  public static final byte SELECT_UNIT = 34;
  public static final byte SIDE_OPTIONS = 35;
  public static final byte SET_GHOST_MODE = 36;
  public static final byte PLAY_SOUND = 37;
  public static final byte BULLET_MOVEMENT = 38;
  public static final byte SIDE_IS_CPU_CONTROLLED = 39;
  public static final byte SERVER_VERSION = 40;

  /**
   * Trailing marker written after every payload except PING_REPLY. Decoders compare the byte they
   * read against it to detect a stream that has drifted out of step with the sender's layout.
   */
  public static final byte CHECK = 99;

  // Object types.
  public static final byte TROOPER = 0;
  /**
   * Object-type codes are a separate numbering carried inside NEW_OBJECT and SCENERY payloads.
   * BULLET equals HIGHEST_AP_UPDATE, and PICTURE equals ANIMATE_MOVEMENT, which is harmless only
   * because the two kinds of code are never read from the same position.
   */
  public static final byte ROBOT = 1;
  public static final byte STERNER_REGNIX = 2;
  public static final byte BULLET = 3;
  public static final byte ZEEKER = 4;

  public static final byte PRISONER = 6;
  public static final byte BATTLE_BOT = 7;
  public static final byte ALIEN = 8;

  public static final byte GRENADE = 10;
  public static final byte ROCKET = 11;
  public static final byte MEDIKIT = 12;
  public static final byte CHAIR = 13;
  public static final byte TABLE = 14;
  public static final byte CORPSE = 15;
  public static final byte CRATE = 16;
  public static final byte BARREL = 17;
  public static final byte TROOPER_CORPSE = 18;
  public static final byte ROBOT_CORPSE = 19;

  public static final byte TROOPER_COMMANDER = 21;
  public static final byte TROOPER_BASE = 22;
  public static final byte TROOPER_BASIC = 23;
  public static final byte TROOPER_HEAVY_SUPPORT = 24;
  public static final byte TROOPER_SNIPER = 25;
  public static final byte TROOPER_MEDIC = 26;

  public static final byte PICTURE = 27;
  public static final byte TEST_MARKER = 28;
  public static final byte BULLET_TRAIL = 29;

  /**
   * Private constructor, just so that it isn't instantiated.
   */
  private S2CCommunication() {
  }

  /**
   * Looks up a client object by the server-assigned number, which is used directly as the index
   * into Client.objects. It returns null rather than throwing when the array is not yet built or
   * the index is out of range. For example, no = -1, or no equal to the array length, both give
   * null.
   */
  private static CObject getObject(int no) {
    if (Client.objects == null || no < 0 || no >= Client.objects.length) {
      return null;
    }
    return Client.objects[no];
  }

  /**
   * Narrows getObject to units. It gives null both when nothing is at that index and when the
   * object there is not a CPlayerObject3D, so callers cannot tell the two cases apart.
   */
  private static CPlayerObject3D getUnit(int no) {
    CObject obj = getObject(no);
    return (obj instanceof CPlayerObject3D) ? (CPlayerObject3D)obj : null;
  }

  /**
   * Reads exactly len bytes or fails. A negative length throws IOException, and end of stream
   * before len bytes throws EOFException. A zero length returns an empty array without reading.
   */
  private static byte[] readBytes(DataInputStream dis, int len) throws IOException {
    if (len < 0) {
      throw new IOException("Invalid length: " + len);
    }
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    // The buffer is capped at 1024 bytes, so a large declared length does not allocate a large
    // array up front. The result grows only as data actually arrives.
    byte[] buf = new byte[Math.min(len, 1024)];
    int remaining = len;
    while (remaining > 0) {
      // A read may return fewer bytes than asked, so the loop keeps going until remaining reaches
      // zero. For len = 2500 and full reads, the chunks are 1024, 1024 and 452.
      int n = dis.read(buf, 0, Math.min(remaining, buf.length));
      if (n < 0) {
        throw new EOFException();
      }
      bos.write(buf, 0, n);
      remaining -= n;
    }
    return bos.toByteArray();
  }

  /**
   * Tells a newly connected client its server ID: YOUR_ID_IS, an int ID, then CHECK. DecodeMyID
   * reads it back.
   */
  public static void SendPlayersOwnID(SPlayerData pdata) {
    DataOutputStream dos = pdata.conn.getOutput();
    try {
      dos.writeByte(YOUR_ID_IS);
      dos.writeInt(pdata.getID());
      dos.writeByte(CHECK);
      dos.flush();
    } catch (IOException ex) {
      Server.HandleError(ex);
      Server.players.removePlayer(pdata);
    }

  }

  public static void DecodeMyID() throws IOException {
    // Requires that the local player was already added under ID -1 before this message arrives. If
    // no player is registered under -1, getPlayerByID has nothing to rename.
    int id = Client.netClient.getInput().readInt();
    // This player is still registered under the placeholder ID -1
    Client.players.getPlayerByID(-1).id = id;

    // The CHECK is read after the ID has already been applied, so a mismatch is reported but the
    // new ID stays in place.
    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) {
      System.err.println("Error on decode my id.");
    }
    Client.log.addMessage("Decoded unique ID.", 0);
  }

  /**
   * Writes four bytes in a fixed order: side 0 current players, side 0 maximum, side 1 current,
   * side 1 maximum. DecodeSideOptions maps them onto QuadByte fields a, b, c and d in that order.
   */
  public static void SendSideOptions(SPlayerData pdata) {
    // Send the servers noofplayers and maxnoofplayers.
    DataOutputStream dos = pdata.conn.getOutput();
    try {
      dos.writeByte(SIDE_OPTIONS);
      // writeByte keeps only the low eight bits of each count, so any count above 127 reads back
      // negative on the client.
      dos.writeByte(Server.game.getNoOfPlayersOnSide((byte) 0));
      dos.writeByte(Server.game.getMaxNoOfPlayersOnSide((byte) 0));
      dos.writeByte(Server.game.getNoOfPlayersOnSide((byte) 1));
      dos.writeByte(Server.game.getMaxNoOfPlayersOnSide((byte) 1));
      dos.writeByte(CHECK);
      dos.flush();
    } catch (IOException e) {
      Server.HandleError(e);
      Server.players.removePlayer(pdata);
    }
  }

  public static QuadByte DecodeSideOptions() throws IOException {
    DataInputStream dis = Client.netClient.getInput();
    QuadByte qbyte = new QuadByte();
    qbyte.a = dis.readByte(); // Side 0
    qbyte.b = dis.readByte();
    qbyte.c = dis.readByte(); // Side 1
    qbyte.d = dis.readByte();
    // This read goes through Client.netClient directly rather than the local dis, which is the
    // same stream, so the order of reads is unchanged.
    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) {
      System.err.println("Error on decode side options.");
    }
    Client.log.addMessage("Received side options.", 0);

    return qbyte;
  }

  /**
   * Sends the map header followed by every square. The header is NEW_MAP, the size and CHECK. Then
   * come size × size MAPSQUARE_CHANGE messages of 9 bytes each, all flushed once at the end. A
   * size of 20 gives 3 header bytes plus 400 × 9 = 3600 bytes of squares.
   */
  public static void SendNewMap(SPlayerData pdata) {
    DataOutputStream dos = pdata.conn.getOutput();
    try {
      dos.writeByte(NEW_MAP);
      // The size travels as one signed byte, so the client sees the same value only for sizes up
      // to 127.
      dos.writeByte(Server.map.size);

      dos.writeByte(CHECK);

      // Firstly we send the map details
      for (int y=0 ; y<Server.map.size ; y++) {
        for (int x=0 ; x<Server.map.size ; x++) {
          // SendMapSquare writes without flushing, and it catches its own IOException. The single
          // flush after both loops pushes the whole map out together.
          SendMapSquare(pdata, Server.map.getMapSquare(x, y));
        }
      }
      dos.flush();
    } catch (IOException e) {
      Server.HandleError(e);
      Server.players.removePlayer(pdata);
    }
  }

  /**
   * Reads only the header. The client map and collision matrix are sized here, and the square
   * contents arrive afterwards as separate MAPSQUARE_CHANGE messages. That is why this must run
   * before any square update reaches DecodeMapSquareChange.
   */
  public static void DecodeNewMap() throws IOException {
    byte size = Client.netClient.getInput().readByte(); 
    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) {
      System.err.println("Error on decode new map.");
    }
    
    // Replacing Client.map and Client.coll_matrix discards whatever map was there. Any earlier
    // square data has to be resent after this point.
    Client.map = new CMapData(size);
    Client.coll_matrix = new CollisionMatrix2D(size, false);
    // The new map is added to the canvas right away, so it is drawn even before its squares have
    // been filled in.
    Client.canvas.addObject(Client.map);

    Client.log.addMessage("Received new map.", 0);
  }

  /**
   * Sends the fully qualified class name of the running mission so the client can build the same
   * Mission type by reflection.
   */
  public static void SendGameData(SPlayerData pdata) {
    DataOutputStream dos = pdata.conn.getOutput();
    try {
      dos.writeByte(GAME_DATA);
      String mission = Server.game.mission.getClass().getName();
      // C2SCommunication.WriteString supplies the string encoding, and DecodeGameData must read it
      // with the matching ReadString.
      C2SCommunication.WriteString(dos, mission);
      dos.writeByte(CHECK);
      dos.flush();
    } catch (IOException e) {
      Server.HandleError(e); 
      Server.players.removePlayer(pdata); 
    }
  }

  /**
   * Starts the client game from the mission class name. It can fail with any of the listed
   * reflection exceptions if the class is absent on the client or cannot be instantiated.
   */
  public static void DecodeGameData() throws IOException, InstantiationException, IllegalAccessException, ClassNotFoundException {

    String mission = C2SCommunication.ReadString(Client.netClient.getInput());
    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) {
      System.err.println("Error on decode game data.");
    }

    // Class.forName(...).newInstance() needs a public no-argument constructor on the mission class
    // and a class of the same name on the client's classpath.
    Client.mission = (Mission)Class.forName(mission).newInstance();
    // Textures are loaded after the mission is set and before StartNewGame, so both run with the
    // new mission already in Client.mission.
    Client.canvas.loadTextures();

    Client.StartNewGame();

    Client.log.addMessage("Mission: " + Client.mission.getMissionTitle(), 1);
    // The briefing is chosen by this player's side, so the side must already be set on the local
    // player record when GAME_DATA arrives.
    Client.log.addMessage(Client.mission.getMissionBriefing(Client.players.getThisPlayer().side), 0);
    // setupForClient runs last, after the game has been started and the briefing logged.
    Client.mission.setupForClient();
  }

  /**
   * Introduces every already-connected player to the new one. Each other player gets one
   * NEW_PLAYER message sent to new_player's connection. The new player itself is skipped by
   * reference comparison.
   */
  public static void SendExistingPlayersDetailsToNewPlayer(SPlayerData new_player) {
    Iterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData existing_pdata = (SPlayerData)it.next();
      if (existing_pdata != new_player) {
        SendNewPlayer(new_player, existing_pdata);
      }
    }

  }

  /**
   * The reverse of SendExistingPlayersDetailsToNewPlayer: every other player receives one
   * NEW_PLAYER describing the newcomer. Calling both methods gives each pair of players a record
   * of the other.
   */
  public static void SendNewPlayerToExistingPlayers(SPlayerData new_player_pdata) {
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = (SPlayerData)it.next();
      if (pdata != new_player_pdata) {
        SendNewPlayer(pdata, new_player_pdata);
      }
    }
  }

  /**
   * pdata is the recipient and new_player_pdata is the player being described. The payload is the
   * described player's int ID, side byte and name string, then CHECK.
   */
  public static void SendNewPlayer(SPlayerData pdata, SPlayerData new_player_pdata) {
    ClientConnection conn = pdata.conn;
    try {
      // Player
      conn.getOutput().writeByte(NEW_PLAYER);

      // Player's Server id
      conn.getOutput().writeInt(new_player_pdata.getID());

      // Side
      conn.getOutput().writeByte(new_player_pdata.side);

      // Name
      C2SCommunication.WriteString(conn.getOutput(), new_player_pdata.getName());

      // Any IOException here removes the recipient, not the player being described.
      conn.getOutput().writeByte(CHECK);
      conn.getOutput().flush();
    } catch (IOException e) {
      Server.HandleError(e);
      Server.players.removePlayer(pdata);
    }

  }

  /**
   * Reads the fields in exactly the order SendNewPlayer wrote them: int ID, side byte, then a
   * string via ReadString.
   */
  public static void DecodeNewPlayer() throws IOException {
    DataInputStream dis = Client.netClient.getInput();
    int id = dis.readInt();
    byte side = dis.readByte();
    String name = C2SCommunication.ReadString(dis);
    byte check = dis.readByte();
    if (check != CHECK) { System.err.println("Error on decode new player."); }

    // The player is added even when CHECK did not match, because the mismatch is only printed.
    Client.players.addPlayer(id, name, side);
  }

  /**
   * Sends the same object record to every connected player, with no filtering by side or
   * controller.
   */
  public static void SendNewObjectToAll(SObject object) {
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = (SPlayerData)it.next();
      SendNewObject(pdata, object);
    }
  }

  /**
   * Writes NEW_OBJECT, a type code, then the int ID, side byte, x and z floats and an int angle,
   * followed by CHECK. The same full payload is written for every type, so DecodeNewObject can
   * read all the fields before it looks at the type.
   */
  public static void SendNewObject(SPlayerData pdata, SObject object) {
    // Send JUST that object to client
    try {
      ClientConnection conn = pdata.conn;
      conn.getOutput().writeByte(NEW_OBJECT);
      // The first matching instanceof test picks the type code. If one of these server classes
      // extends another, the subclass test must stay above its parent's.
      if (object instanceof SPlayerObjectTrooper) 
      { conn.getOutput().writeByte(TROOPER); }
      else if (object instanceof SPlayerObjectRobot) 
      { conn.getOutput().writeByte(ROBOT); }
      else if (object instanceof SPlayerObjectSternerRegnix) 
      { conn.getOutput().writeByte(STERNER_REGNIX); }
      else if (object instanceof SPlayerObjectZeeker) 
      { conn.getOutput().writeByte(ZEEKER); }
      else if (object instanceof SPlayerObjectPrisoner) 
      { conn.getOutput().writeByte(PRISONER); }
      else if (object instanceof SPlayerObjectBattleBot) 
      { conn.getOutput().writeByte(BATTLE_BOT); }
      else if (object instanceof SPlayerObjectAlien) 
      { conn.getOutput().writeByte(ALIEN); }
      else if (object instanceof SBullet) 
      { conn.getOutput().writeByte(BULLET); }
      else if (object instanceof SBulletTrail) 
      { conn.getOutput().writeByte(BULLET_TRAIL); }
      else if (object instanceof SRocket) 
      { conn.getOutput().writeByte(ROCKET); }
      else if (object instanceof SGrenade) 
      { conn.getOutput().writeByte(GRENADE); }
      else if (object instanceof SCrate) 
      { conn.getOutput().writeByte(CRATE); }
      else if (object instanceof SBarrel) 
      { conn.getOutput().writeByte(BARREL); }
      else if (object instanceof STestMarker) 
      { conn.getOutput().writeByte(TEST_MARKER); }
      else {
        System.err.println("Trying to send unknown object: " + object.toString());
      }
      // The ID, side, position and angle are written after the type branch whatever it chose.
      conn.getOutput().writeInt(object.getID());
      conn.getOutput().writeByte(object.side);
      conn.getOutput().writeFloat(object.getX());
      conn.getOutput().writeFloat(object.getZ());

      // The angle is sent as an int, and DecodeNewObject reads it into y_ang.
      conn.getOutput().writeInt(object.getAngle());

      conn.getOutput().writeByte(CHECK);

      conn.getOutput().flush();
    } catch (IOException ex) {
      Server.HandleError(ex);
      Server.players.removePlayer(pdata);
    }
  }

  /**
   * Reads the whole fixed payload before deciding anything, so the stream stays aligned whatever
   * the type. The matching client class is constructed only when Client.objects exists.
   */
  public static void DecodeNewObject(NetworkClient2 client) throws IOException {
    CObject obj = null;
    byte type = client.getInput().readByte();
    int no = client.getInput().readInt();
    byte side = client.getInput().readByte();
    float x = client.getInput().readFloat();
    float z = client.getInput().readFloat();
    // All six fields are consumed even when Client.objects is null or the type is unknown, which
    // keeps the next message's command byte in place.
    int y_ang = client.getInput().readInt();

    byte check = client.getInput().readByte();
    if (check != CHECK) { System.err.println("Error on decode new object, type " + type); }

    // With no object array yet, the record is read and discarded.
    if (Client.objects != null) {
      if (type == TROOPER) {
        obj = new CPlayerObjectTrooper(no, x, z, y_ang, side);
      }
      else if (type == ROBOT) {
        obj = new CPlayerObjectRobot(no, x, z, y_ang, side);
      }
      else if (type == STERNER_REGNIX) {
        obj = new CPlayerObjectSternerRegnix(no, x, z, y_ang, side);
      }
      else if (type == ZEEKER) {
        obj = new CPlayerObjectZeeker(no, x, z, y_ang, side);
      }
      else if (type == PRISONER) {
        obj = new CPlayerObjectPrisoner(no, x, z, y_ang, side);
      }
      else if (type == BATTLE_BOT) {
        obj = new CPlayerObjectBattleBot(no, x, z, y_ang, side);
      }
      else if (type == ALIEN) {
        obj = new CPlayerObjectAlien(no, x, z, y_ang, side);
      }
      else if (type == BULLET) {
        obj = new CBullet(no, x, z, y_ang, side);
      }
      else if (type == BULLET_TRAIL) {
        obj = new CBulletTrail(no, x, z, y_ang, side);
      }
      else if (type == ROCKET) {
        obj = new CRocket(no, x, z, y_ang, side);
      }
      else if (type == GRENADE) {
        // A grenade is built without the angle, even though the angle was read from the stream.
        obj = new CGrenade(no, x, z, side);
      }
      else if (type == CRATE) {
        // Crates, barrels and test markers take only the number and position. Their side and angle
        // are read but not passed on.
        obj = new CCrate(no, x, z);
      }
      else if (type == BARREL) {
        obj = new CBarrel(no, x, z);
      }
      else if (type == TEST_MARKER) {
        obj = new CTestMarker(no, x, z);
      }
      else {
        System.err.println("Trying to decode unknown object:"+type);
      }
    }
  }


  /**
   * Broadcasts a position update: UPDATE_OBJECT, int ID, x and z floats, CHECK. With force false,
   * the player controlling the unit is skipped, so its client does not get its own move echoed
   * back. With force true, every player receives it.
   */
  public static void SendObjectUpdateToAll(SObject object, boolean force) {
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = (SPlayerData)it.next();

      // Only SPlayerObject3D units have a controller. Any other object is sent to everyone even
      // when force is false.
      if (force == false) {
        // Is the 'object' is a trooper and the player is controlling it then don't send it an update.
        boolean send = true;
        if (object instanceof SPlayerObject3D) {
          SPlayerObject3D unit = (SPlayerObject3D)object;
          if (unit.getCurrentController() == pdata) {
            send = false;
          }
        }
        if (send == false) {
          // Don't send it an update.
          continue;
        }
      }

      // The stream is fetched only after the skip check, so skipped players get no bytes at all
      // for this update.
      DataOutputStream dos = pdata.conn.getOutput();

      try {
        dos.writeByte(UPDATE_OBJECT);
        dos.writeInt(object.getID());
        dos.writeFloat(object.getX());
        dos.writeFloat(object.getZ());
        dos.writeByte(CHECK);
        dos.flush();
      } catch (IOException ex) {
        Server.HandleError(ex);
        Server.players.removePlayer(pdata);
      }
    }
  }

  /**
   * Reads the int ID and two floats, then moves the matching client object. Unknown IDs are
   * reported and ignored.
   */
  public static void DecodeObjectUpdate(NetworkClient2 client) throws IOException {
    DataInputStream dis = client.getInput();
    int no = dis.readInt();
    float x = dis.readFloat();
    float z = dis.readFloat();
    byte check = dis.readByte();

    if (check != CHECK) { System.err.println("Error on update object."); }
    if (Client.objects != null) {
      // getObject bounds-checks the number, so an ID outside the array is reported here as a null
      // object instead of throwing.
      CObject obj = getObject(no);
      if (obj != null) {
        obj.setLocation(x, z);
        // The visible squares are recalculated only when the moved object is the camera's viewer.
        // Here the flags are false, false, while a turn update passes true, true.
        if (obj == Client.camera.getViewer()) {
          Client.map.recalcVisibleSquares(false, false);
        }
      } else {
        System.err.println("Trying to update null object!");
      }
    }
  }

  /**
   * Sends REMOVE_OBJECT with the object's int ID to every player. The killed flag is not written,
   * so each client gets the same message either way.
   */
  public static void SendRemoveObject(SObject object, boolean killed) {
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = ((SPlayerData)it.next());
      ClientConnection conn = pdata.conn;

      try {
        conn.getOutput().writeByte(REMOVE_OBJECT);
        conn.getOutput().writeInt(object.getID());
        conn.getOutput().writeByte(CHECK);
        conn.getOutput().flush();
      } catch (IOException ex) {
        Server.HandleError(ex);
        Server.players.removePlayer(pdata);
      }
    }
  }

  /**
   * The CHECK is read before the removal, so the whole message has been consumed before
   * obj.remove() runs.
   */
  public static void DecodeRemoveObject() throws IOException {
    int no = Client.netClient.getInput().readInt();
    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) { System.err.println("Error on remove object."); }

    if (Client.objects != null) {
      CObject obj = getObject(no);
      if (obj != null) {
        // The client object removes itself. This class does not clear the slot in Client.objects.
        obj.remove();
      } else {
        System.err.println("Trying to remove null object!");
      }
    }
  }

  /**
   * Writes APS, the unit's int ID and its action points as a float, then CHECK.
   */
  public static void SendAPs(SPlayerObject3D trooper) {

    // Only send it to the side
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = (SPlayerData)it.next();

      if (pdata.side == trooper.side) {

        DataOutputStream dos = pdata.conn.getOutput();

        try {
          dos.writeByte(APS);
          dos.writeInt(trooper.getID());
          dos.writeFloat(trooper.getAPs());
          dos.writeByte(CHECK);
          dos.flush();
        } catch (IOException ex) {
          Server.HandleError(ex);
          Server.players.removePlayer(pdata);
        }
      }
    }       
  }

  /**
   * Applies the action points as soon as they are read. The CHECK byte is read afterwards.
   */
  public static void DecodeAPs() throws IOException {
    DataInputStream din = Client.netClient.getInput();
    int trooperno = din.readInt();
    float aps = din.readFloat();

    // getUnit returns null for an ID outside the array and also for an object that is not a unit,
    // and both cases are reported as a null trooper.
    CPlayerObject3D trooper = getUnit(trooperno);
    if (trooper != null) {
      trooper.setAPs(aps);
    } else {
      System.err.println("Trying to give APs to null trooper!");
    }
    // The CHECK is read whether or not a unit was found, so the stream stays aligned.
    byte check = din.readByte();
    if (check != CHECK) {
      System.err.println("Error on inc AP's.");
    }
  }

  /**
   * Broadcasts the winning side as one byte to every player, followed by CHECK.
   */
  public static void SendWinner(byte winner) {
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = ((SPlayerData)it.next());
      ClientConnection conn = pdata.conn;
      try {
        conn.getOutput().writeByte(WINNER);
        conn.getOutput().writeByte(winner);
        conn.getOutput().writeByte(CHECK);
        conn.getOutput().flush();
      } catch (IOException ex) {
        Server.HandleError(ex);
        Server.players.removePlayer(pdata);
      }
    }
  }

  /**
   * Compares the winning side with this player's side. Any value other than the player's own side
   * is shown as a loss.
   */
  public static void DecodeWinner() throws IOException {
    byte winner = Client.netClient.getInput().readByte();
    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) {
      System.err.println("Error on decoding winner.");
    }

    // The sound plays for both outcomes, before the win or loss text is chosen.
    Client.sfx.playSound("./data/sounds/winner.wav"); 

    if (winner == Client.players.getThisPlayer().side) {
      Client.log.addMessage("*    YOU HAVE WON!!!   *", 2);
      Client.setWinnerText("YOU HAVE WON!");
    } else {
      Client.log.addMessage("*    YOU HAVE LOST!!!  *", 2);
      Client.setWinnerText("YOU HAVE LOST!");
    }
  }

  /**
   * Sends one square change to everyone. SendMapSquare does not flush, so the flush here is what
   * pushes each player's copy out immediately.
   */
  public static void SendMapSquareToAll(SMapSquare sq) {
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = ((SPlayerData)it.next());
      SendMapSquare(pdata, sq);
      try {
        pdata.conn.getOutput().flush();
      } catch (IOException ex) {
        Server.HandleError(ex);
        Server.players.removePlayer(pdata);
      }
    }
  }

  /**
   * Writes one 9-byte square record: MAPSQUARE_CHANGE, x, z and type bytes, four booleans, CHECK.
   * The same record serves the full map in SendNewMap and single changes in SendMapSquareToAll,
   * and neither case flushes here.
   */
  public static void SendMapSquare(SPlayerData pdata, SMapSquare sq) {
    try {
      ClientConnection conn = pdata.conn;
      conn.getOutput().writeByte(MAPSQUARE_CHANGE);
      // Coordinates go out as single signed bytes, so x and z above 127 read back negative on the
      // client.
      conn.getOutput().writeByte(sq.x);
      conn.getOutput().writeByte(sq.z);
      conn.getOutput().writeByte(sq.getType());
      // The four flags are written in a fixed order (damaged, blocks movement, blocks targeting
      // view, blocks scenery view), and the decoder must read them in that same order.
      conn.getOutput().writeBoolean(sq.damaged);
      conn.getOutput().writeBoolean(sq.blocks_movement);
      conn.getOutput().writeBoolean(sq.blocks_targetting_view);
      conn.getOutput().writeBoolean(sq.blocks_scenery_view);
      // There is no flush after CHECK. The caller decides when the buffered bytes are sent.
      conn.getOutput().writeByte(CHECK);
    } catch (IOException ex) {
      Server.HandleError(ex);
      Server.players.removePlayer(pdata);
    }
  }

  /**
   * Reads one square record and applies it to Client.map. If the map does not exist yet, the
   * record is read and dropped.
   */
  public static void DecodeMapSquareChange(NetworkClient2 client) throws IOException {
    byte x = client.getInput().readByte(); 
    byte z = client.getInput().readByte(); 
    byte type = client.getInput().readByte();
    boolean damaged = client.getInput().readBoolean();
    boolean blocks_move = client.getInput().readBoolean();
    boolean blocks_targets = client.getInput().readBoolean();
    boolean blocks_scenery = client.getInput().readBoolean();
    byte check = client.getInput().readByte();

    if (check != CHECK) { System.err.println("Error on decode mapsquare (" + check + ")"); }

    if (Client.map != null) {
      CMapSquare sq = Client.map.getMapSquare(x, z);
      // The sound is chosen from the square's type before the change, because setMapSquareType
      // runs only afterwards. A computer square plays one sound and a door square another,
      // whatever the new type is.
      if (sq != null) {
        // Play a sound depending on the type of the square being changed
        if (sq.type == SMapSquare.ATTACKER_COMPUTER || sq.type == SMapSquare.DEFENDER_COMPUTER) {
          Client.sfx.playSound("./data/sounds/deact_computer.wav"); 
        } else if (sq.type == SMapSquare.OPEN_DOOR || sq.type == SMapSquare.CLOSED_DOOR) {
          Client.sfx.playSound("./data/sounds/door.wav");
        }
      }
      // The square is updated even when getMapSquare returned null for it. That case only skips
      // the sound.
      Client.map.setMapSquareType(x, z, type, damaged, blocks_move, blocks_targets, blocks_scenery);
    }
  }

  /**
   * Broadcasts one side's victory points: VP_UPDATE, side byte, points byte, CHECK.
   */
  public static void SendVPUpdate(byte side) {
    // The points are read once before the loop, so every player receives the same value even if
    // the score changes while sending.
    byte vps = Server.game.getVPs(side);
    ListIterator it = Server.players.getIterator();

    while (it.hasNext()) {
      SPlayerData pdata = ((SPlayerData)it.next());
      ClientConnection conn = pdata.conn;
      try {
        conn.getOutput().writeByte(VP_UPDATE);
        conn.getOutput().writeByte(side);
        conn.getOutput().writeByte(vps);

        conn.getOutput().writeByte(CHECK);
        conn.getOutput().flush();
      } catch (IOException ex) {
        Server.HandleError(ex);
        Server.players.removePlayer(pdata);
      }
    }
  }

  /**
   * Reads the side byte, then the points byte, and passes both to Client.SetVPs after the CHECK.
   */
  public static void DecodeVPs(NetworkClient2 client) throws IOException {
    byte side = client.getInput().readByte();
    byte vps = client.getInput().readByte();
    byte check = client.getInput().readByte();

    if (check != CHECK) {
      System.err.println("Error on decode VPs.");
    }
    Client.SetVPs(side, vps);
  }

  /**
   * Broadcasts an explosion at the source object's x and z, with shard count and size as ints.
   * Only the source's position is sent, not its ID.
   */
  public static void SendExplosion(SObject source, int shards, int size) {
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = ((SPlayerData)it.next());
      ClientConnection conn = pdata.conn;
      try {
        conn.getOutput().writeByte(EXPLOSION);
        conn.getOutput().writeFloat(source.getX());
        conn.getOutput().writeFloat(source.getZ());
        conn.getOutput().writeInt(shards);
        conn.getOutput().writeInt(size);
        conn.getOutput().writeByte(CHECK);
        conn.getOutput().flush();
      } catch (IOException ex) {
        Server.HandleError(ex);
        Server.players.removePlayer(pdata);
      }
    }
  }

  /**
   * Builds the explosion through CExplosion.ExplosionFactory as soon as the four fields are read.
   * The CHECK byte is read afterwards.
   */
  public static void DecodeExplosion() throws IOException {
    float x = Client.netClient.getInput().readFloat();
    float z = Client.netClient.getInput().readFloat();
    int shards = Client.netClient.getInput().readInt();
    int size = Client.netClient.getInput().readInt();

    CExplosion.ExplosionFactory(x, z, shards, size);

    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) { System.err.println("Error on decode explosion."); }
  }

  /**
   * Sends the same text and priority to every connected player.
   */
  public static void SendMessageToAll(String msg, byte priority) {
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = ((SPlayerData)it.next());
      SendMessage(pdata, msg, priority);
    }
  }

  /**
   * Skips the one player passed as except, compared by reference, and sends to all others.
   */
  public static void SendMessageToAllExcept(SPlayerData except, String msg, byte priority) {
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = ((SPlayerData)it.next());
      if (pdata != except) {
        SendMessage(pdata, msg, priority);
      }
    }
  }

  /**
   * Only players whose side byte equals the given side receive the text.
   */
  public static void SendMessageToAllOnSide(String msg, byte priority, byte side) {
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = ((SPlayerData)it.next());
      if (pdata.side == side) {
        SendMessage(pdata, msg, priority);
      }
    }
  }

  /**
   * Writes MSG, the text via WriteString, the priority byte and CHECK. It writes nothing when
   * pdata or its connection is null.
   */
  public static void SendMessage(SPlayerData pdata, String msg, byte priority) {
    if (pdata != null) {
      try {
        ClientConnection conn = pdata.conn;
        if (conn != null) { // If it's null they may be being kicked from the server
          conn.getOutput().writeByte(MSG);
          C2SCommunication.WriteString(conn.getOutput(), msg);
          conn.getOutput().writeByte(priority);
          conn.getOutput().writeByte(CHECK);
          conn.getOutput().flush();
        }
      } catch (IOException ex) {
        Server.HandleError(ex);
        Server.players.removePlayer(pdata);
      }
    }
  }

  /**
   * Reads the text and priority and adds them to the client log even when CHECK did not match.
   */
  public static void DecodeMessage() throws IOException {
    String msg = C2SCommunication.ReadString(Client.netClient.getInput());
    byte priority = Client.netClient.getInput().readByte();
    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) { System.err.println("Error on decode msg."); }
    Client.log.addMessage(msg, priority);
  }

  /**
   * Sends the unit's full item list to every player, whatever side they are on.
   */
  public static void SendTroopersItemsToAll(SPlayerObject3D obj) {
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = ((SPlayerData)it.next());
      SendTroopersItems(pdata, obj);
    }
  }

  /**
   * Writes ITEM_LIST, the unit's int ID, a count byte, then 9 bytes per item: type byte, int ref
   * and int ammo. Weapons send their ammo and every other item sends 1. Three items give 1 + 4 + 1
   * + 27 + 1 = 34 bytes.
   */
  public static void SendTroopersItems(SPlayerData pdata, SPlayerObject3D obj) {
    try {
      ClientConnection conn = pdata.conn;
      conn.getOutput().writeByte(ITEM_LIST);
      conn.getOutput().writeInt(obj.getID());
      // The count is a single byte, and the loop below writes getNoOfItemsCarried() records. A
      // count above 127 would be read back negative by the decoder, which would then read no
      // records.
      conn.getOutput().writeByte(obj.getNoOfItemsCarried());

      // The count is asked for again on each pass, so the list must not change while this loop
      // runs.
      for (int e=0 ; e<obj.getNoOfItemsCarried() ; e++) {
        SItemCarried item = obj.getItemByPos(e);
        conn.getOutput().writeByte(item.type);
        conn.getOutput().writeInt(item.ref);
        if (item instanceof SWeaponCarried) {
          SWeaponCarried wep = (SWeaponCarried)item;
          conn.getOutput().writeInt(wep.ammo);
        } else {
          // Other items - set ammo to '1'
          conn.getOutput().writeInt(1);
        }
      }
      conn.getOutput().writeByte(CHECK);
      conn.getOutput().flush();
    } catch (IOException ex) {
      Server.HandleError(ex);
      Server.players.removePlayer(pdata);
    }
  }

  /**
   * Rebuilds a unit's item list from scratch: all current items are removed, then each received
   * item is added in order.
   */
  public static void DecodeItemsForTrooper() throws IOException {
    int trooperno = Client.netClient.getInput().readInt();
    byte size = Client.netClient.getInput().readByte();

    // When the unit is not found, the old list is left alone, but every item record is still read
    // so the stream stays aligned.
    CPlayerObject3D trooper = getUnit(trooperno);
    if (trooper != null) {
      trooper.removeAllItems();
    }

    // The loop counter is a byte, matching the byte count. A negative count runs no iterations.
    for (byte i=0 ; i<size ; i++) {
      byte type = Client.netClient.getInput().readByte();
      int no = Client.netClient.getInput().readInt();
      int ammo = Client.netClient.getInput().readInt();

      // Each item is built even when there is no unit to hold it. It is then dropped after the
      // error is printed.
      CItemCarried item = new CItemCarried(type, no, ammo);
      if (trooper != null) {
        trooper.addItem(item);
      } else {
        System.err.println("Trying to give items to null trooper!");
      }
    }
    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) {
      System.err.println("Error on decode items for trooper.");
    }
  }

  /**
   * Writes AMMO_LEVEL, the unit's int ID, the weapon's int ref and its remaining ammo, then CHECK.
   */
  public static void SendAmmoLevel(SPlayerObject3D obj, SWeaponCarried weapon) {

    // Only send it to the side
    // Better to send it to all really!
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = (SPlayerData)it.next();

      // Only players on the unit's side are sent the update.
      if (pdata.side == obj.side) {

        DataOutputStream dos = pdata.conn.getOutput();

        try {
          dos.writeByte(AMMO_LEVEL);
          dos.writeInt(obj.getID());
          dos.writeInt(weapon.ref);
          dos.writeInt(weapon.ammo);
          dos.writeByte(CHECK);
          dos.flush();
        } catch (IOException ex) {
          Server.HandleError(ex);
          Server.players.removePlayer(pdata);
        }
      }
    }       
  }

  /**
   * Finds the weapon by the ref number sent with it and overwrites its ammo count. The CHECK is
   * read only after the change.
   */
  public static void DecodeAmmoLevel() throws IOException {
    int trooperno = Client.netClient.getInput().readInt();
    int objno = Client.netClient.getInput().readInt();
    int ammo = Client.netClient.getInput().readInt();

    CPlayerObject3D trooper = getUnit(trooperno);
    if (trooper != null) {
      // getItem looks the item up by ref, the same number the server writes from weapon.ref.
      CItemCarried item = trooper.getItem(objno);
      item.ammo = ammo;
    } else {
      System.err.println("Trying to give ammo to null trooper!");
    }

    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) {
      System.err.println("Error on decode ammo level.");
    }
  }


  /**
   * Writes REMOVE_ITEM, the unit's int ID and the item's ref, then CHECK.
   */
  public static void SendRemoveItem(SPlayerObject3D obj, SItemCarried item) {

    // Only send it to the side
    // Better to send it to all really!
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = (SPlayerData)it.next();

      if (pdata.side == obj.side) {

        DataOutputStream dos = pdata.conn.getOutput();

        try {
          dos.writeByte(REMOVE_ITEM);
          dos.writeInt(obj.getID());
          dos.writeInt(item.ref);
          dos.writeByte(CHECK);
          dos.flush();
        } catch (IOException ex) {
          Server.HandleError(ex);
          Server.players.removePlayer(pdata);
        }
      }
    }       
  }

  /**
   * Removes the item whose ref matches. The CHECK is read afterwards whether or not the unit was
   * found.
   */
  public static void DecodeRemoveItem() throws IOException {
    int trooperno = Client.netClient.getInput().readInt();
    int objno = Client.netClient.getInput().readInt();

    CPlayerObject3D trooper = getUnit(trooperno);
    if (trooper != null) {
      trooper.removeItem(objno);
    } else {
      System.err.println("Trying to remove item from null trooper!");
    }

    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) {
      System.err.println("Error on decode remove item.");
    }
  }


  /**
   * Despite the name, only players on the unit's side are sent the armour level.
   */
  public static void SendArmourLevelToAll(SPlayerObject3D obj) {
    // Better to send it to all really!
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = (SPlayerData)it.next();
      if (pdata.side == obj.side) {
        SendArmourLevel(pdata, obj);
      }
    }       
  }

  /**
   * Writes ARMOUR_LEVEL, the unit's int ID and its armour level as an int, then CHECK.
   */
  public static void SendArmourLevel(SPlayerData pdata, SPlayerObject3D obj) {
    try {
      DataOutputStream dos = pdata.conn.getOutput();
      dos.writeByte(ARMOUR_LEVEL);
      dos.writeInt(obj.getID());
      dos.writeInt(obj.getArmourLevel());
      dos.writeByte(CHECK);
      dos.flush();
    } catch (IOException ex) {
      Server.HandleError(ex);
      Server.players.removePlayer(pdata);
    }
  }

  /**
   * The received level is stored directly in the unit's armour_damage_reduction field. The CHECK
   * is read afterwards.
   */
  public static void DecodeArmourLevel() throws IOException {
    int trooperno = Client.netClient.getInput().readInt();
    int level = Client.netClient.getInput().readInt();

    CPlayerObject3D trooper = getUnit(trooperno);
    if (trooper != null) {
      trooper.armour_damage_reduction = level;
    } else {
      System.err.println("Trying to give armour to null trooper!");
    }

    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) {
      System.err.println("Error on decode ammo level.");
    }
  }

  /**
   * Health goes to every player, unlike armour, which only the unit's own side receives.
   */
  public static void SendHealthLevelToAll(SPlayerObject3D obj) {
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = (SPlayerData)it.next();
      SendHealthLevel(pdata, obj);
    }       
  }

  /**
   * Writes HEALTH_LEVEL, the unit's int ID and its health as an int, then CHECK.
   */
  public static void SendHealthLevel(SPlayerData pdata, SPlayerObject3D obj) {
    try {
      DataOutputStream dos = pdata.conn.getOutput();
      dos.writeByte(HEALTH_LEVEL);
      dos.writeInt(obj.getID());
      dos.writeInt(obj.getHealth());
      dos.writeByte(CHECK);
      dos.flush();
    } catch (IOException ex) {
      Server.HandleError(ex);
      Server.players.removePlayer(pdata);
    }
  }

  /**
   * Reads the whole message, CHECK included, before changing anything. The health is then applied
   * through setHealth.
   */
  public static void DecodeHealthLevel() throws IOException {
    int trooperno = Client.netClient.getInput().readInt();
    int new_health = Client.netClient.getInput().readInt();
    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) {
      System.err.println("Error on decode health level.");
    }

    // getUnit already handles a null array, so this outer test only changes which message is
    // printed. With no array, nothing is printed at all.
    if (Client.objects != null) {
      CPlayerObject3D trooper = getUnit(trooperno);
      if (trooper != null) {
        trooper.setHealth(new_health);
      } else {
        System.err.println("Trying to remove health from null trooper!");
      }
    }
  }

  /**
   * Stats go only to players on the unit's side.
   */
  public static void SendTrooperStatsToAll(SPlayerObject3D trooper) {
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = (SPlayerData)it.next();
      if (pdata.side == trooper.side) {
        SendTrooperStats(pdata, trooper);
      }
    }       
  }

  /**
   * Writes TROOPER_STATS, the int ID, the name as a length-prefixed byte array, an int combat
   * value and a float accuracy, then CHECK.
   */
  public static void SendTrooperStats(SPlayerData pdata, SPlayerObject3D trooper) {
    try {
      ClientConnection conn = pdata.conn;
      conn.getOutput().writeByte(TROOPER_STATS);
      conn.getOutput().writeInt(trooper.getID());
      // Send the length of the string first:
      byte[] name_bytes = trooper.name.getBytes();
      // getBytes uses the platform's default charset and DecodeTrooperStats rebuilds the name with
      // new String(b). A name survives unchanged only when both ends use the same default. For
      // "abc" under an ASCII-compatible default, the length is 3 followed by three bytes.
      conn.getOutput().writeInt(name_bytes.length);
      conn.getOutput().write(name_bytes);
      conn.getOutput().writeInt(trooper.getCombat());
      // Accuracy is the only float field in this message, and it is written after the int combat
      // value.
      conn.getOutput().writeFloat(trooper.getAccuracy());
      conn.getOutput().writeByte(CHECK);
      conn.getOutput().flush();
    } catch (IOException ex) {
      Server.HandleError(ex);
      Server.players.removePlayer(pdata);
    }
  }

  /**
   * Reads the length-prefixed name with readBytes, so a short stream raises EOFException and a
   * negative length raises IOException. Both happen before any field is applied.
   */
  public static void DecodeTrooperStats() throws IOException {
    int objno = Client.netClient.getInput().readInt();
    int len = Client.netClient.getInput().readInt();
    // The length comes from the stream, and readBytes reads exactly that many bytes so the next
    // field starts in the right place.
    byte[] b = readBytes(Client.netClient.getInput(), len);
    int combat = Client.netClient.getInput().readInt();
    float acc = Client.netClient.getInput().readFloat();
    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) {
      System.err.println("Error on decode stats.");
    }

    CPlayerObject3D trooper = getUnit(objno);
    if (trooper != null) {
      // The name, combat and accuracy are written straight into the unit's fields, with no setter
      // calls.
      trooper.name = new String(b);
      trooper.combat = combat;
      trooper.accuracy = acc;
    } else {
      System.err.println("Trying to give name to null trooper!");
    }

  }

  /**
   * Broadcasts a scenery item as a type byte, x and z floats and an int angle, followed by CHECK.
   */
  public static void SendScenery(byte type, float x, float z, int ang) {
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = ((SPlayerData)it.next());
      ClientConnection conn = pdata.conn;
      try {
        conn.getOutput().writeByte(SCENERY);
        conn.getOutput().writeByte(type);
        conn.getOutput().writeFloat(x);
        conn.getOutput().writeFloat(z);
        conn.getOutput().writeInt(ang);
        conn.getOutput().writeByte(CHECK);
        conn.getOutput().flush();
      } catch (IOException ex) {
        Server.HandleError(ex);
        Server.players.removePlayer(pdata);
      }
    }
  }

  /**
   * Builds the scenery object chosen by its type code. The payload has a fixed length, so all four
   * fields are read before the choice and the stream stays aligned even for unknown types.
   */
  public static void DecodeScenery() throws IOException {
    byte type = Client.netClient.getInput().readByte();
    float x = Client.netClient.getInput().readFloat();
    float z = Client.netClient.getInput().readFloat();
    int ang = Client.netClient.getInput().readInt();
    // Create the actual object.
    switch(type) {
      // Each case only calls a constructor. Whatever registration happens must take place inside
      // these constructors, because no reference is kept here.
      case CORPSE : new CCorpse(x, z, ang); break;
      case TROOPER_CORPSE : new CCorpseTrooper(x, z, ang); break;
      case ROBOT_CORPSE : new CCorpseRobot(x, z, ang); break;
      case TABLE : new CTable(x, z); break;
      case CHAIR : new CChair(x, z, ang); break;
      case SMOKE : new CSmoke(x, z); break;
      // A picture is built with no arguments, so the position and angle read above are not passed
      // to it.
      case PICTURE : new CPicture(); break;
      // Unknown types are reported, and the message is still completed by reading CHECK below.
      default : System.err.println("Unknown scenery for decoding: "+type); break;
    }

    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) {
      System.err.println("Error on decode Scenery.");
    }
  }

  /**
   * Writes AUTOFIRE, the unit's int ID and its autofire setting as a boolean, then CHECK, to
   * players on the unit's side only.
   */
  public static void SendAutofire(SPlayerObject3D trooper) { 
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = ((SPlayerData)it.next());
      if (pdata.side == trooper.side) {
        ClientConnection conn = pdata.conn;
        try {
          conn.getOutput().writeByte(AUTOFIRE);
          conn.getOutput().writeInt(trooper.getID());
          conn.getOutput().writeBoolean(trooper.getAutofireSetting());
          conn.getOutput().writeByte(CHECK);
          conn.getOutput().flush();
        } catch (IOException ex) {
          Server.HandleError(ex);
          Server.players.removePlayer(pdata);
        }
      }
    }
  }

  /**
   * The setting is applied before the CHECK byte is read.
   */
  public static void DecodeAutofire() throws IOException { 
    int trooperno = Client.netClient.getInput().readInt();
    boolean autofire = Client.netClient.getInput().readBoolean();

    CPlayerObject3D trooper = getUnit(trooperno);
    if (trooper != null) {
      // The second argument is false here, as in the guard decoders below.
      trooper.setAutofire(autofire, false);
    } else {
      System.err.println("Trying to decode autofire for null trooper!");
    }
    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) {
      System.err.println("Error on decode autofire.");
    }
  }


  /**
   * Writes CAN_SEE_ENEMY, the unit's int ID and a boolean, then CHECK, to players on the unit's
   * side.
   */
  public static void SendCanSeeEnemy(SPlayerObject3D trooper) {
    // Only send it to the side
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = (SPlayerData)it.next();

      if (pdata.side == trooper.side) {

        DataOutputStream dos = pdata.conn.getOutput();

        try {
          dos.writeByte(CAN_SEE_ENEMY);
          dos.writeInt(trooper.getID());
          dos.writeBoolean(trooper.getCanSeeEnemy());
          dos.writeByte(CHECK);
          dos.flush();
        } catch (IOException ex) {
          Server.HandleError(ex);
          Server.players.removePlayer(pdata);
        }
      }
    }       
  }

  /**
   * A true value also takes the unit off guard locally. A false value leaves guard as it was.
   */
  public static void DecodeCanSeeEnemy() throws IOException {
    int trooperno = Client.netClient.getInput().readInt();
    boolean can_see = Client.netClient.getInput().readBoolean();

    CPlayerObject3D trooper = getUnit(trooperno);
    if (trooper != null) {
      trooper.setCanSeeEnemy(can_see);
      if (can_see) {
        // Guard is cleared only when an enemy is visible, through the same setGuard call with
        // false used by DecodeGuard.
        trooper.setGuard(false, false);
      }
    } else {
      System.err.println("Trying to decode can_see_enemy for null trooper!");
    }
    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) {
      System.err.println("Error on decode can see enemy.");
    }
  }

  /**
   * Writes GUARD, the unit's int ID and whether it is guarding, then CHECK, to players on the
   * unit's side.
   */
  public static void SendGuard(SPlayerObject3D trooper) {
    // Only send it to the side
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = (SPlayerData)it.next();
      if (pdata.side == trooper.side) {
        ClientConnection conn = pdata.conn;
        try {
          conn.getOutput().writeByte(GUARD);
          conn.getOutput().writeInt(trooper.getID());
          conn.getOutput().writeBoolean(trooper.isGuarding());
          conn.getOutput().writeByte(CHECK);
          conn.getOutput().flush();
        } catch (IOException ex) {
          Server.HandleError(ex);
          Server.players.removePlayer(pdata);
        }
      }
    }       
  }

  /**
   * Applies the guard flag with setGuard(guard, false). The CHECK byte is read afterwards.
   */
  public static void DecodeGuard() throws IOException {
    int trooperno = Client.netClient.getInput().readInt();
    boolean guard = Client.netClient.getInput().readBoolean();

    CPlayerObject3D trooper = getUnit(trooperno);
    if (trooper != null) {
      trooper.setGuard(guard, false);
    } else {
      System.err.println("Trying to decode guard for null trooper!");
    }

    byte check = Client.netClient.getInput().readByte();

    if (check != CHECK) {
      System.err.println("Error on decode guard.");
    }
  }

  /**
   * Broadcasts an angle change (UPDATE_ANGLE, int ID, int angle, CHECK). It uses the same skip
   * rule as SendObjectUpdateToAll: with force false, the unit's current controller is left out.
   */
  public static void SendObjectTurnUpdateToAll(SObject object, boolean force) {
    ListIterator it = Server.players.getIterator();

    while (it.hasNext()) {
      SPlayerData pdata = (SPlayerData)it.next();

      if (force == false) {
        boolean send = true;
        if (object instanceof SPlayerObject3D) {
          SPlayerObject3D unit = (SPlayerObject3D)object;
          if (unit.getCurrentController() == pdata) {
            send = false;
          }
        }
        if (send == false) {
          continue;
        }
      }

      DataOutputStream dos = pdata.conn.getOutput();

      try {
        dos.writeByte(UPDATE_ANGLE);
        dos.writeInt(object.getID());
        dos.writeInt(object.getAngle());
        dos.writeByte(CHECK);
        dos.flush();
      } catch (IOException ex) {
        Server.HandleError(ex);
        Server.players.removePlayer(pdata);
      }
    }

  }

  /**
   * Reads the ID and angle, then sets the object's y_angle directly. Unknown IDs are reported and
   * ignored.
   */
  public static void DecodeObjectTurnUpdate(NetworkClient2 client) throws IOException {
    int no = client.getInput().readInt();
    int y = client.getInput().readInt();
    byte check = client.getInput().readByte();

    if (check != CHECK) { System.err.println("Error on decode turn object."); }
    if (Client.objects != null) {
      CObject obj = getObject(no);
      if (obj != null) {
        obj.y_angle = y;

        if (obj == Client.camera.getViewer()) {
          // A turn of the viewer recalculates the visible squares with both flags true, whereas a
          // move passes both as false.
          Client.map.recalcVisibleSquares(true, true);
        }
      } else {
        System.err.println("Trying to turn update null object!");
      }
    }
  }


  /**
   * Broadcasts the game's elapsed time as an int, followed by CHECK.
   */
  public static void SendElapsedTime() {
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = ((SPlayerData)it.next());
      ClientConnection conn = pdata.conn;
      try {
        conn.getOutput().writeByte(TIME_ELAPSED);
        // The cast to int drops any fractional part and keeps only the low 32 bits of the value
        // from getElapsedTime.
        conn.getOutput().writeInt((int)Server.game.getElapsedTime());
        conn.getOutput().writeByte(CHECK);
        conn.getOutput().flush();
      } catch (IOException ex) {
        Server.HandleError(ex);
        Server.players.removePlayer(pdata);
      }
    }
  }

  /**
   * The time is handed to Client.setElapsedTime before the CHECK byte is read.
   */
  public static void DecodeElapsedTime() throws IOException {
    Client.setElapsedTime(Client.netClient.getInput().readInt());
    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) { System.err.println("Error on decode new map."); }
  }

  /**
   * Writes ANIMATE_MOVEMENT and the object's int ID, then CHECK, to every player.
   */
  public static void SendAnimate(SObject object) {
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = (SPlayerData)it.next();

      DataOutputStream dos = pdata.conn.getOutput();

      try {
        dos.writeByte(ANIMATE_MOVEMENT);
        dos.writeInt(object.getID());
        dos.writeByte(CHECK);
        dos.flush();
      } catch (IOException ex) {
        Server.HandleError(ex);
        Server.players.removePlayer(pdata);
      }
    }
  }

  /**
   * Starts the movement animation on the client object with this ID. Unknown IDs are reported and
   * ignored.
   */
  public static void DecodeAnimate(NetworkClient2 client) throws IOException {
    int no = client.getInput().readInt();
    byte check = client.getInput().readByte();

    if (check != CHECK) { System.err.println("Error on decode turn object."); }
    if (Client.objects != null) {
      CObject obj = getObject(no);
      if (obj != null) {
        obj.animateMovement();
      } else {
        System.err.println("Trying to animate null object!");
      }
    }
  }

  /**
   * Sends a player's name to everyone except that player. The byte id is compared with each
   * player's ID and then written as an int.
   */
  public static void SendPlayersNameToAll(String name, byte id) {
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = ((SPlayerData)it.next());
      // The named player is skipped, so its own client gets no copy of its own name.
      if (pdata.getID() != id) {
        ClientConnection conn = pdata.conn;
        try {
          conn.getOutput().writeByte(PLAYERS_NAME);
          // The name is sent as an int length followed by bytes from the default charset, the same
          // layout DecodeTrooperStats reads.
          conn.getOutput().writeInt(id);
          byte[] name_bytes = name.getBytes();
          conn.getOutput().writeInt(name_bytes.length);
          conn.getOutput().write(name_bytes);
          conn.getOutput().writeByte(CHECK);
          conn.getOutput().flush();
        } catch (IOException ex) {
          Server.HandleError(ex);
          Server.players.removePlayer(pdata);
        }
      }
    }
  }

  /**
   * Reads the length-prefixed name, renames the player with that ID, and logs a join line.
   */
  public static void DecodePlayersName() throws IOException {
    int id = Client.netClient.getInput().readInt();
    int len = Client.netClient.getInput().readInt();
    byte[] b = readBytes(Client.netClient.getInput(), len);
    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) {
      System.err.println("Error on decode name.");
    }

    String name = new String(b);
    // The player must already be known to Client.players, for example through an earlier
    // NEW_PLAYER, or getPlayerByID has no record to rename.
    Client.players.getPlayerByID(id).setName(name);
    Client.log.addMessage(name + " has joined.", 0);
  }


  /**
   * A PING_REPLY is only the command byte, with no payload and no CHECK byte.
   */
  public static void SendPingReply(SPlayerData pdata) {
    try {
      pdata.conn.getOutput().writeByte(PING_REPLY);    
      // The reply is flushed at once, so the gap the client measures includes no buffering delay
      // on this side.
      pdata.conn.getOutput().flush();
    } catch (IOException e) {
      Server.HandleError(e);
      Server.players.removePlayer(pdata);
    }
  }

  /**
   * Reads nothing from the stream, because SendPingReply writes no payload or CHECK. It only tells
   * ping_test that the reply arrived.
   */
  public static void DecodePingReply() {
    Client.ping_test.pingReceived();
  }

  /**
   * Writes DESELECT_UNIT and the unit's int ID, then CHECK, to players on the unit's side.
   */
  public static void SendDeselectUnit(SPlayerObject3D obj) {

    // Only send it to the side
    // Better to send it to all really!
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = (SPlayerData)it.next();

      if (pdata.side == obj.side) {

        DataOutputStream dos = pdata.conn.getOutput();

        try {
          dos.writeByte(DESELECT_UNIT);
          dos.writeInt(obj.getID());
          dos.writeByte(CHECK);
          dos.flush();
        } catch (IOException ex) {
          Server.HandleError(ex);
          Server.players.removePlayer(pdata);
        }
      }
    }       
  }


  /**
   * Releases a unit on the client. It clears the local selection when that unit was selected, then
   * sets the unit's controller to null.
   */
  public static void DecodeDeselectUnit() throws IOException {
    int trooperno = Client.netClient.getInput().readInt();
    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) { System.err.println("Error on deselect unit."); }

    if (Client.objects != null) {
      CPlayerObject3D trooper = getUnit(trooperno);
      if (trooper != null) {
        // Client.current_unit is cleared only when it refers to this unit. A different selection
        // is left alone.
        if (Client.current_unit == trooper) {
          Client.current_unit = null; 
        }
        // The controller is cleared even when the unit was not this client's current unit.
        trooper.setCurrentController(null); 
      } else {
        System.err.println("Trying to deselect null trooper!");
      }
    }
  }

  /**
   * Announces that player has taken control of obj, sending both IDs to players on the unit's
   * side.
   */
  public static void SendSelectUnit(SPlayerData player, SPlayerObject3D obj) {

    // Only send it to the side
    // Better to send it to all really!
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = (SPlayerData)it.next();

      if (pdata.side == obj.side) {

        DataOutputStream dos = pdata.conn.getOutput();

        try {
          dos.writeByte(SELECT_UNIT);
          // The controlling player's ID comes first and the unit's ID second. DecodeSelectUnit
          // reads them in that order.
          dos.writeInt(player.getID());
          dos.writeInt(obj.getID());
          dos.writeByte(CHECK);
          dos.flush();
        } catch (IOException ex) {
          Server.HandleError(ex);
          Server.players.removePlayer(pdata);
        }
      }
    }       
  }


  /**
   * Sets the unit's controller to the client-side record of the player with the given ID.
   */
  public static void DecodeSelectUnit() throws IOException {
    int playerid = Client.netClient.getInput().readInt();
    int trooperid = Client.netClient.getInput().readInt();
    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) { System.err.println("Error on select unit."); }

    CPlayerObject3D trooper = getUnit(trooperid);
    if (trooper != null) {
      // The controller is looked up by ID at decode time, so it must refer to a player the client
      // already knows.
      trooper.setCurrentController(Client.players.getPlayerByID(playerid));
    } else {
      System.err.println("Trying to select null trooper!");
    }
  }

  /**
   * A message with no payload: SET_GHOST_MODE followed by CHECK.
   */
  public static void SendSetGhostMode(SPlayerData pdata) {
    DataOutputStream dos = pdata.conn.getOutput();

    try {
      dos.writeByte(SET_GHOST_MODE);
      dos.writeByte(CHECK);
      dos.flush();
    } catch (IOException ex) {
      Server.HandleError(ex);
      Server.players.removePlayer(pdata);
    }
  }

  public static void DecodeSetGhostMode() throws IOException {
    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) { System.err.println("Error on set ghost mode."); }

    // Ghost mode is switched on after the CHECK has been read. This message only ever turns it on.
    Client.setGhostMode(true);
  }

  /**
   * Writes PLAY_SOUND and the sound number as an int, then CHECK, to one player.
   */
  public static void SendPlaySound(SPlayerData pdata, int sound) {
    DataOutputStream dos = pdata.conn.getOutput();

    try {
      dos.writeByte(PLAY_SOUND);
      dos.writeInt(sound);
      dos.writeByte(CHECK);
      dos.flush();
    } catch (IOException ex) {
      Server.HandleError(ex);
      Server.players.removePlayer(pdata);
    }
  }

  /**
   * The int is still read, together with CHECK, so the next message starts in the right place.
   */
  public static void DecodePlaySound() throws IOException {
    // The sound number is read but not used
    Client.netClient.getInput().readInt();
    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) { System.err.println("Error on play sound."); }
  }

  /**
   * Broadcasts a bullet's path: int ID, start x and y, finish x and y, and speed as floats, then
   * CHECK. Each PointF's y is sent in the slot the other messages use for z.
   */
  public static void SendBulletMovement(SObject object, PointF start, PointF finish, float speed) {
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = (SPlayerData)it.next();
      DataOutputStream dos = pdata.conn.getOutput();
      try {
        dos.writeByte(BULLET_MOVEMENT);
        dos.writeInt(object.getID());
        dos.writeFloat(start.x);
        // The order is start.x, start.y, finish.x, finish.y, speed, and the decoder reads five
        // floats to match.
        dos.writeFloat(start.y);
        dos.writeFloat(finish.x);
        dos.writeFloat(finish.y);
        dos.writeFloat(speed);
        dos.writeByte(CHECK);
        dos.flush();
      } catch (IOException ex) {
        Server.players.removePlayer(pdata);
        Server.HandleError(ex);
      }
    }
  }

  /**
   * Reads the whole path message so the stream stays aligned. Of its fields, only the ID is used,
   * to look up the object.
   */
  public static void DecodeBulletMovement(NetworkClient2 client) throws IOException {
    DataInputStream dis = client.getInput();
    int no = dis.readInt();

    // Start, end and speed are read but not used
    dis.readFloat();
    dis.readFloat();
    dis.readFloat();
    dis.readFloat();
    dis.readFloat();

    byte check = dis.readByte();
    if (check != CHECK) { System.err.println("Error on decode bullet movement."); }

    // The lookup here only reports an unknown ID. The object that is found is not changed.
    CObject obj = getObject(no);
    if (obj == null) {
      System.err.println("Trying to update null object!");
    }
  }


  /**
   * Writes SIDE_IS_CPU_CONTROLLED, the side byte and CHECK, to one player.
   */
  public static void SendSideIsCPUControlled(SPlayerData pdata, byte side) {
    DataOutputStream dos = pdata.conn.getOutput();

    try {
      dos.writeByte(SIDE_IS_CPU_CONTROLLED);
      dos.writeByte(side);
      dos.writeByte(CHECK);
      dos.flush();
    } catch (IOException ex) {
      Server.HandleError(ex);
      Server.players.removePlayer(pdata);
    }
  }

  /**
   * The side byte is still read, then CHECK, which keeps the stream aligned.
   */
  public static void DecodeSideIsCPUControlled() throws IOException {
    // The side is read but not used
    Client.netClient.getInput().readByte();
    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) { System.err.println("Error on decode cpu controlled."); }
  }

  /**
   * Writes SERVER_VERSION, a fixed float and CHECK, to one player.
   */
  public static void SendServerVersion(SPlayerData pdata) {
    DataOutputStream dos = pdata.conn.getOutput();

    try {
      dos.writeByte(SERVER_VERSION);
      // The version is a literal float constant here rather than a value taken from elsewhere.
      dos.writeFloat(1.3F);
      dos.writeByte(CHECK);
      dos.flush();
    } catch (IOException ex) {
      Server.HandleError(ex);
      Server.players.removePlayer(pdata);
    }
  }

  /**
   * The float is read and then CHECK, so the stream stays in step even though the version is not
   * kept.
   */
  public static void DecodeServerVersion() throws IOException {
    // The version is read but not used
    Client.netClient.getInput().readFloat();
    byte check = Client.netClient.getInput().readByte();
    if (check != CHECK) { System.err.println("Error on decode server version."); }
  }


}
