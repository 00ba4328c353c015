/*
 * Implements the client-to-server half of a binary message protocol. Each Send method runs on the
 * client: it locks the shared output stream, writes a one-byte message code, its fields and a
 * trailing CHECK byte, then flushes. Each Decode method runs on the server after the caller has
 * already consumed the code byte; it reads the same fields in the same order from that player's
 * input stream and applies them to server state, so every Send/Decode pair must agree exactly on
 * field order and type. Unit numbers are indexes into Server.objects, resolved through getObject
 * and the two getUnit overloads. An IOException during a decoder's reads goes to
 * Server.HandleError and the player is removed.
 */
package ralnoren.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import ralnoren.client.objects.CObject;
import ralnoren.client.objects.CPlayerObject3D;
import ralnoren.server.ClientConnection;
import ralnoren.server.S2CCommunication;
import ralnoren.server.SPlayerData;
import ralnoren.server.Server;
import ralnoren.server.ServerFunctions;
import ralnoren.server.items.SGrenadeCarried;
import ralnoren.server.objects.SObject;
import ralnoren.server.objects.SPlayerObject3D;
import ralnoren.shared.PlayerObject3D;

import quameno.lang.Functions;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class C2SCommunication {

	/**
	 * Upper bound, in bytes, on the length prefix accepted by ReadString and DecodePlayersName, so
	 * a hostile or corrupt length never makes the server allocate a huge array.
	 */
	private static final int MAX_STRING_LENGTH = 1024;
	
	/**
	 * Message codes, each written as the first byte of one message type; client and server must
	 * use the same values and they must stay distinct. The values 8 to 12 and 15 are not assigned
	 * in this class.
	 */
	public static final byte AUTOFIRE = 1;
	public static final byte GUARD = 2;
	public static final byte RELOAD = 3;
	public static final byte ACTION = 4;
	public static final byte USE_ITEM = 5;
	public static final byte CHANGED_ITEM = 6;
	public static final byte ANGLE = 7;
	public static final byte PLAYERS_DATA = 13;
	public static final byte PRIME_AND_THROW = 14;
	public static final byte KEY_PRESSED = 16;
	public static final byte KEY_RELEASED = 17;
	public static final byte CHANGED_TROOPER = 18;
	public static final byte WAIT = 19;
	public static final byte SHOT_TYPE = 20;
	public static final byte BUY_UNIT = 21;
	public static final byte DISCONNECT = 22;
	public static final byte PLAYERS_NAME = 23;
	public static final byte MSG = 24;
	public static final byte PING = 25;
	public static final byte SELECT_NEXT_UNIT = 26;
	public static final byte SELECT_PREV_UNIT = 27;
	public static final byte PLAY_AGAINST_CPU = 28;
	public static final byte SIDE_SELECTED = 29;
	public static final byte DESELECT_UNIT = 30;
	public static final byte LOCATION = 31;
	public static final byte OBJECTS_COLLIDED = 32;
	public static final byte VOTE_SENT = 33;
	
	/**
	 * Written as the last byte of every message here except DISCONNECT. Decoders only log a
	 * mismatch and carry on, so a desynchronised stream is reported but not recovered.
	 */
	public static final byte CHECK = 99;
	
	private C2SCommunication() {
	}


	/**
	 * Bounds-checks the index before reading the array. For example -1 or Server.objects.length
	 * returns null instead of throwing ArrayIndexOutOfBoundsException, and an empty slot also
	 * yields null.
	 */
	private static SObject getObject(int no) {
		if (no >= 0 && no < Server.objects.length) {
			return Server.objects[no];
		}
		return null;
	}


	/**
	 * Returns null when the index is out of range, the slot is empty or the object is not an
	 * SPlayerObject3D; it does not check who controls the unit.
	 */
	private static SPlayerObject3D getUnit(int no) {
		SObject obj = getObject(no);
		if (obj instanceof SPlayerObject3D) {
			return (SPlayerObject3D)obj;
		}
		return null;
	}


	// A unit takes orders only from the player who controls it
	private static SPlayerObject3D getUnit(SPlayerData pdata, int no) {
		SPlayerObject3D unit = getUnit(no);
		// The controller test compares references, so the unit must be controlled by this exact
		// SPlayerData instance.
		if (unit != null && unit.getCurrentController() == pdata) {
			return unit;
		}
		return null;
	}


	/**
	 * The layout is a 4-byte big-endian length followed by the raw bytes in the platform default
	 * charset. For example, "Bob" becomes 00 00 00 03 followed by three bytes. The length counts
	 * bytes, not characters, and ReadString decodes with the same default charset, so both ends
	 * must share it.
	 */
	public static void WriteString(DataOutputStream dos, String str) throws IOException {
		byte[] b = str.getBytes();
		dos.writeInt(b.length);
		dos.write(b);
	}


	// Waits up to a second for the whole string to arrive
	public static String ReadString(DataInputStream dis) throws IOException {
		int len = dis.readInt();
		// The length is validated before any allocation; anything negative or above 1024 takes the
		// error branch.
		if (len >= 0 && len <= MAX_STRING_LENGTH) {
			byte[] b = new byte[len];
			// Polls every 100 ms until available() reports the whole string. If it is still
			// incomplete after about a second it throws, and the calling decoder then removes the
			// player.
			long wait_until = System.currentTimeMillis() + 1000;
			do {
				if (dis.available() >= len) {
					dis.read(b);
					return new String(b);
				} else {
					Functions.delay(100);
				}
			} while (System.currentTimeMillis() <= wait_until);
			throw new IOException("Error waiting for string.");
		} else {
			dis.skipBytes(len); // so that the next message is read from its start
			// Returns a marker string instead of throwing, so the caller goes on to read its
			// following fields, such as the CHECK byte.
			return "ERROR STRING RCVD";
		}
	}
	

	/**
	 * Opens the handshake by sending the client version 1.3 and the player's name. The server
	 * answers with side options, which leads on to SendPlayersSide. Locking the output stream
	 * keeps messages sent from different threads from interleaving mid-message.
	 */
	public static void SendPlayersData() throws IOException {
		synchronized (Client.netClient.getOutput()) {
			Client.netClient.getOutput().writeByte(PLAYERS_DATA);  
			Client.netClient.getOutput().writeFloat(1.3F);
			WriteString(Client.netClient.getOutput(), Client.players.getThisPlayer().getName());
			Client.netClient.getOutput().writeByte(CHECK);  
			Client.netClient.getOutput().flush();
		}
	}
	
		
	/**
	 * Reads version, name and CHECK, then compares the version with the server's 1.3. For example,
	 * a client sending 1.2 gets an upgrade notice, 1.4 gets a warning that the server is older,
	 * and exactly 1.3 gets neither. The name is then registered and the side options are sent,
	 * which continues the handshake.
	 */
	public static void DecodePlayersData(SPlayerData pdata) { // Server
		ClientConnection conn = pdata.conn;
		try {
			float client_version = conn.getInput().readFloat();
			String name = ReadString(conn.getInput());
			byte check = conn.getInput().readByte();
			if (check != CHECK) {
				System.err.println("Error decoding players data.");
			}
			System.out.println("Players version:" + client_version);
			if (client_version < 1.3F) {
				S2CCommunication.SendMessage(pdata, "There is a newer version of the software available.  Please upgrade as soon as possible.", (byte) 2);
			} else if (client_version > 1.3F) {
				S2CCommunication.SendMessage(pdata, "WARNING!  The server you have connected to is running an older version of the software (1.3).", (byte) 2);
				System.out.println("Warning - server software is too old for client.");
				System.out.println("Server: 1.3");
				System.out.println("Client: " + client_version);
			}
			Server.players.setPlayersName(conn, name);
			S2CCommunication.SendSideOptions(pdata);
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata);
		}


	}

	
	/**
	 * Sends the chosen side as a single byte.
	 */
	public static void SendPlayersSide() throws IOException {
		synchronized (Client.netClient.getOutput()) {
			Client.netClient.getOutput().writeByte(SIDE_SELECTED);
			Client.netClient.getOutput().writeByte(Client.players.getThisPlayer().side);
			Client.netClient.getOutput().writeByte(CHECK);
			Client.netClient.getOutput().flush();
		}
	}

	
	/**
	 * Runs the join sequence once a side is known. It registers the side, introduces the newcomer
	 * and the existing players to each other, and sends game data and the map. It then sends every
	 * object, then VPs and elapsed time, then informational messages, and finally either selects a
	 * unit or puts the player into ghost mode.
	 */
	public static void DecodePlayersSide(SPlayerData pdata) {
		ClientConnection conn = pdata.conn;
		try {
			byte side = conn.getInput().readByte();
			byte check = conn.getInput().readByte();
			if (check != CHECK) {
				System.err.println("Error decoding players side.");
			}
			Server.players.setPlayersSide(conn, side);
			S2CCommunication.SendNewPlayerToExistingPlayers(pdata);
			S2CCommunication.SendExistingPlayersDetailsToNewPlayer(pdata);
			S2CCommunication.SendGameData(pdata);
			S2CCommunication.SendNewMap(pdata);
			// Now send the objects
			for (int p=0 ; p<Server.objects.length ; p++) {
				SObject object = Server.objects[p];
				if (object != null) {
					S2CCommunication.SendNewObject(pdata, object);
					if (object instanceof SPlayerObject3D) {
						SPlayerObject3D obj = (SPlayerObject3D)object;
						S2CCommunication.SendTroopersItems(pdata, obj);
						S2CCommunication.SendHealthLevel(pdata, obj);
						S2CCommunication.SendArmourLevel(pdata, obj);
						S2CCommunication.SendTrooperStats(pdata, obj);
						S2CCommunication.SendCanSeeEnemy(obj);
						S2CCommunication.SendGuard(obj);
						S2CCommunication.SendAutofire(obj);
						if (obj.getCurrentController() != null) {
							S2CCommunication.SendSelectUnit(obj.getCurrentController(), obj);
						}
					}
				}
			}
			S2CCommunication.SendVPUpdate(side); // Send VPs
			S2CCommunication.SendElapsedTime();
			// Send info message
			byte other_side = ServerFunctions.getOppositeSide(side);
			// Tells the new player whether the opposing side is run by the CPU, or warns when no
			// human is on it.
			if (Server.game.isControlledByCPU(other_side)) {
				S2CCommunication.SendMessage(pdata, "You are playing against the CPU.", (byte) 0);
			} else {
				if (Server.game.getNoOfPlayersOnSide(other_side) == 0) {
					S2CCommunication.SendMessage(pdata, "No-one is currently controlling the opposite side.  You can either wait for others to join or play against the CPU.", (byte) 1);
				}
			}
			S2CCommunication.SendMessage(pdata, "There are " + Server.game.getNoOfUnitsOnSide(other_side) + " units remaining on the opposing side.", (byte) 0);
			// The player count is read after setPlayersSide has run. With a maximum of 2, a side
			// count of 2 still selects a unit, while 3 sends the no-units message and switches the
			// player to ghost mode.
			if (Server.game.getNoOfPlayersOnSide(side) <= Server.game.getMaxNoOfPlayersOnSide(side)) {
				pdata.selectNextUnit();
				S2CCommunication.SendMessage(pdata, "Press G for game options, and U for unit options.", (byte) 0);
			} else {
				S2CCommunication.SendMessage(pdata, "There are no available units to select.", (byte) 2);
				S2CCommunication.SendSetGhostMode(pdata);
				S2CCommunication.SendMessage(pdata, "Press G for game options.", (byte) 0);
			}
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata); 
		}
	}
	
	
	/**
	 * Sends the trooper's current item number, or -1 when it holds no item.
	 */
	public static void SendChangedItem(CPlayerObject3D trooper) throws IOException {
		synchronized (Client.netClient.getOutput()) {
			Client.netClient.getOutput().writeByte(CHANGED_ITEM);  
			Client.netClient.getOutput().writeInt(trooper.id);
			if (trooper.getCurrentItem() != null) {
				Client.netClient.getOutput().writeInt(trooper.getCurrentItem().no);
			} else {
				Client.netClient.getOutput().writeInt(-1);
			}
			Client.netClient.getOutput().writeByte(CHECK);  
			Client.netClient.getOutput().flush();
		}
	}

	
	/**
	 * All fields are read before the unit lookup, so a command for a unit this player does not
	 * control still consumes its bytes and leaves the stream aligned.
	 */
	public static void DecodeChangedItem(SPlayerData pdata) { // Server
		ClientConnection conn = pdata.conn;
		try {
			int trooperno = conn.getInput().readInt();
			int itemno = conn.getInput().readInt();
			SPlayerObject3D trooper = getUnit(pdata, trooperno); 
			if (trooper != null) {
				// Switching to a real item costs CHANGE_ITEM_COST APs; -1 clears the item at no
				// cost.
				if (itemno != -1) {
					trooper.setCurrentItemByNo(itemno);
					trooper.reduceAPs(SPlayerObject3D.CHANGE_ITEM_COST, true);
				} else {
					trooper.setCurrentItemByNo(-1);
				}
			} else {
				System.err.println("Decode changed item pointed to null trooper.");
			}
			byte check = conn.getInput().readByte();
			if (check != CHECK) {
				System.err.println("Error decoding changed item.");
			}
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata); 
		}
	}
		
	
	/**
	 * Sends the unit's current autofire state as an absolute value, not a toggle.
	 */
	public static void SendAutofire(CPlayerObject3D obj) throws IOException {
		synchronized (Client.netClient.getOutput()) {
			Client.netClient.getOutput().writeByte(AUTOFIRE);  
			Client.netClient.getOutput().writeInt(obj.id);
			Client.netClient.getOutput().writeBoolean(obj.isAutofiring());
			Client.netClient.getOutput().writeByte(CHECK);  
			Client.netClient.getOutput().flush();
		}
	}

	
	/**
	 * Applies the flag only to a unit controlled by the sending player; otherwise it just logs.
	 */
	public static void DecodeAutofire(SPlayerData pdata) { // Server
		ClientConnection conn = pdata.conn;
		try {
			int no = conn.getInput().readInt();
			boolean autofire = conn.getInput().readBoolean();
			SPlayerObject3D trooper = getUnit(pdata, no); 
			if (trooper != null) {
				trooper.setAutofire(autofire, false);
			} else {
				System.err.println("Decode autofire pointed to null trooper.");
			}
			byte check = conn.getInput().readByte();
			if (check != CHECK) {
				System.err.println("Error decoding autofire.");
			}
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata); 
		}
	}
		

	
	/**
	 * Sends the unit's current guard state as an absolute value.
	 */
	public static void SendGuard(CPlayerObject3D obj) throws IOException {
		synchronized (Client.netClient.getOutput()) {
			Client.netClient.getOutput().writeByte(GUARD); 
			Client.netClient.getOutput().writeInt(obj.id);
			Client.netClient.getOutput().writeBoolean(obj.isGuarding());
			Client.netClient.getOutput().writeByte(CHECK);  
			Client.netClient.getOutput().flush();
		}
	}


	/**
	 * Sets guard on the sender's own unit and then caps its APs.
	 */
	public static void DecodeGuard(SPlayerData pdata) { // Server
		ClientConnection conn = pdata.conn;
		try {
			int no = conn.getInput().readInt();
			boolean guard = conn.getInput().readBoolean();
			SPlayerObject3D obj = getUnit(pdata, no); 
			if (obj != null) {
				obj.setGuard(guard, false);
				// Any value from 20 upward drops to 19; for example 35 becomes 19, while 12 stays
				// 12.
				if (obj.getAPs() >= 20.0F) {
					obj.setAPs(19); 
				}
			} else {
				System.err.println("Decode guard pointed to null trooper.");
			}
			byte check = conn.getInput().readByte();
			if (check != CHECK) {
				System.err.println("Error decoding guard.");
			}
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata); 
		}
	}
	

	/**
	 * Carries only the unit number; the server decides what reloading does.
	 */
	public static void SendReload(CPlayerObject3D obj) throws IOException {
		synchronized (Client.netClient.getOutput()) {
			Client.netClient.getOutput().writeByte(RELOAD);  
			Client.netClient.getOutput().writeInt(obj.id);
			Client.netClient.getOutput().writeByte(CHECK);  
			Client.netClient.getOutput().flush();
		}
	}

	
	/**
	 * Reloads only a unit controlled by the sender.
	 */
	public static void DecodeReload(SPlayerData pdata) { // Server
		ClientConnection conn = pdata.conn;
		try {
			int no = conn.getInput().readInt();
			SPlayerObject3D obj = getUnit(pdata, no); 
			if (obj != null) {
				obj.reload(false);
			} else {
				System.err.println("Decode reload pointed to null trooper.");
			}
			byte check = conn.getInput().readByte();
			if (check != CHECK) {
				System.err.println("Error decoding reload.");
			}
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata); 
		}
	}
	
	
	/**
	 * Carries only the unit number; the action itself is chosen on the server.
	 */
	public static void SendAction(CPlayerObject3D obj) throws IOException {
		synchronized (Client.netClient.getOutput()) {
			Client.netClient.getOutput().writeByte(ACTION);  
			Client.netClient.getOutput().writeInt(obj.id);
			Client.netClient.getOutput().writeByte(CHECK);  
			Client.netClient.getOutput().flush();
		}
	}


	/**
	 * Whether the action happens, and its AP cost, are decided inside performActionIfEnoughAPs.
	 */
	public static void DecodeAction(SPlayerData pdata) { // Server
		ClientConnection conn = pdata.conn;
		try {
			int no = conn.getInput().readInt();
			SPlayerObject3D obj = getUnit(pdata, no); 
			if (obj != null) {
				obj.performActionIfEnoughAPs();
			} else {
				System.err.println("Decode action pointed to null trooper.");
			}
			byte check = conn.getInput().readByte();
			if (check != CHECK) {
				System.err.println("Error decoding action.");
			}
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata);
		}
	}

	
	/**
	 * Asks the server to use the unit's current item; only the unit number is sent.
	 */
	public static void SendUseItem(CPlayerObject3D obj) throws IOException {
		synchronized (Client.netClient.getOutput()) {
			Client.netClient.getOutput().writeByte(USE_ITEM);  
			Client.netClient.getOutput().writeInt(obj.id);
			Client.netClient.getOutput().writeByte(CHECK);  
			Client.netClient.getOutput().flush();
		}
	}

	
	/**
	 * Uses the item only when the sender controls the unit and that unit holds an item; each
	 * failure just logs.
	 */
	public static void DecodeUseItem(SPlayerData pdata) { // Server
		ClientConnection conn = pdata.conn;
		try {
			int no = conn.getInput().readInt();
			SPlayerObject3D unit = getUnit(pdata, no); 
			if (unit != null) {
				if (unit.getCurrentItem() != null) {
					unit.useCurrentItem();
				} else {
					System.err.println("Trying to use a null item!");
				}
			} else {
				System.err.println("Decode use item points to null trooper."); 
			}
			byte check = conn.getInput().readByte();
			if (check != CHECK) {
				System.err.println("Error decoding use item.");
			}
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata); 
		}
	}


	/**
	 * Reads the item number from trooper.getCurrentItem(), so the caller must make sure the
	 * trooper holds an item. Prime time and distance travel as plain ints.
	 */
	public static void SendPrimeAndThrow(CPlayerObject3D trooper, int primetime, int dist) throws IOException {
		synchronized (Client.netClient.getOutput()) {
			Client.netClient.getOutput().writeByte(PRIME_AND_THROW);  
			Client.netClient.getOutput().writeInt(trooper.id);
			Client.netClient.getOutput().writeInt(trooper.getCurrentItem().no);
			Client.netClient.getOutput().writeInt(primetime);
			Client.netClient.getOutput().writeInt(dist);
			Client.netClient.getOutput().writeByte(CHECK);  
			Client.netClient.getOutput().flush();
		}
	}


	/**
	 * Looks the item up by its number on the unit and proceeds only if it is an SGrenadeCarried.
	 * Any other item, or no item, is ignored without a log line.
	 */
	public static void DecodePrimeAndThrow(SPlayerData pdata) {  // Server
		ClientConnection conn = pdata.conn;
		try {
			int trooperno = conn.getInput().readInt();
			int itemno = conn.getInput().readInt();
			int primetime = conn.getInput().readInt();
			int dist = conn.getInput().readInt();
			SPlayerObject3D trooper = getUnit(pdata, trooperno);
			if (trooper != null) {
				if (trooper.getItemByRef(itemno) instanceof SGrenadeCarried) {
					SGrenadeCarried gren =	(SGrenadeCarried)trooper.getItemByRef(itemno);
					gren.primeAndThrow(trooper, primetime, dist);
				}
			} else {
				System.err.println("Decode prime and throw pointed to null trooper.");
			}
			byte check = conn.getInput().readByte();
			if (check != CHECK) {
				System.err.println("Error decoding prime and throw.");
			}
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata); 
		}
	}


	/**
	 * A key event is a single byte code, then CHECK.
	 */
	public static void SendKeyPressed(byte code) throws IOException {
		synchronized (Client.netClient.getOutput()) {
			DataOutputStream dos = Client.netClient.getOutput();
			dos.writeByte(KEY_PRESSED);  
			dos.writeByte(code);  
			dos.writeByte(CHECK);  
			dos.flush();
		}
	}

	
	/**
	 * The code is used as an index into pdata.keys, and anything outside the array is dropped.
	 * Because readByte is signed, a code written as 200 arrives as -56 and is therefore ignored.
	 */
	public static void DecodeKeyPressed(SPlayerData pdata) {
		try {
			byte code = pdata.conn.getInput().readByte();
			if (code >= 0 && code < pdata.keys.length) {
				pdata.keys[code] = true;
			}
			byte check = pdata.conn.getInput().readByte();
			if (check != CHECK) {
				System.err.println("Error decoding key pressed.");
			}
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata);
		}
	}


	public static void SendKeyReleased(byte code) throws IOException {
		synchronized (Client.netClient.getOutput()) {
			DataOutputStream dos = Client.netClient.getOutput();
			dos.writeByte(KEY_RELEASED);  
			dos.writeByte(code);  
			dos.writeByte(CHECK);  
			dos.flush();
		}
	}

	
	/**
	 * Mirrors DecodeKeyPressed but clears the flag, with the same range rule.
	 */
	public static void DecodeKeyReleased(SPlayerData pdata) {
		try {
			byte code = pdata.conn.getInput().readByte();
			if (code >= 0 && code < pdata.keys.length) {
				pdata.keys[code] = false;
			}
			byte check = pdata.conn.getInput().readByte();
			if (check != CHECK) {
				System.err.println("Error decoding key released.");
			}
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata);
		}
	}
	

	/**
	 * Asks the server to select the given unit for this player.
	 */
	public static void SendChangedTrooper(CPlayerObject3D trooper) throws IOException {
		synchronized (Client.netClient.getOutput()) {
			DataOutputStream dos = Client.netClient.getOutput();
			dos.writeByte(CHANGED_TROOPER);  
			dos.writeInt(trooper.id);
			dos.writeByte(CHECK);  
			dos.flush();
		}
	}

	
	public static void DecodeChangedTrooper(SPlayerData pdata) {
		try {
			int trooperno = pdata.conn.getInput().readInt();
			// Resolves the number with getUnit(int), so selectUnit receives null when the slot is
			// out of range, empty or not a unit.
			pdata.selectUnit(getUnit(trooperno));
			byte check = pdata.conn.getInput().readByte();
			if (check != CHECK) {
				System.err.println("Error decoding changed trooper.");
			}
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata);
		}
	}


	/**
	 * Carries only the unit number; the AP cost is applied on the server.
	 */
	public static void SendWait(CPlayerObject3D obj) throws IOException {
		synchronized (Client.netClient.getOutput()) {
			Client.netClient.getOutput().writeByte(WAIT);  
			Client.netClient.getOutput().writeInt(obj.id);
			Client.netClient.getOutput().writeByte(CHECK);  
			Client.netClient.getOutput().flush();
		}
	}

	
	public static void DecodeWait(SPlayerData pdata) {
		try {
			ClientConnection conn = pdata.conn;
			int no = conn.getInput().readInt();
			SPlayerObject3D trooper = getUnit(pdata, no); 
			if (trooper != null) {
				// Waiting costs 10 APs and the result is floored at zero; for example 6 APs
				// becomes -4, then 0.
				trooper.reduceAPs(10.0F, true);
				if (trooper.getAPs() < 0.0F) {
					trooper.setAPs(0); 
				}
			} else {
				System.err.println("Wait pointed to null trooper.");
			}
			byte check = conn.getInput().readByte();
			if (check != CHECK) {
				System.err.println("Error decoding wait.");
			}
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata);
		}
	}


	/**
	 * Sends the code alone, with no CHECK byte; the decoder reads nothing further.
	 */
	public static void SendDisconnect() throws IOException {
		synchronized (Client.netClient.getOutput()) {
			Client.netClient.getOutput().writeByte(DISCONNECT);  
			Client.netClient.getOutput().flush();
		}
	}

	
	/**
	 * Removes the player at once, without reading any more bytes.
	 */
	public static void DecodeDisconnect(SPlayerData pdata) { // Server - disconnect from server
		Server.players.removePlayer(pdata);
	}
	
	
	/**
	 * Sends the unit's current shot type as an int.
	 */
	public static void SendShotType(CPlayerObject3D obj) throws IOException {
		synchronized (Client.netClient.getOutput()) {
			Client.netClient.getOutput().writeByte(SHOT_TYPE);  
			Client.netClient.getOutput().writeInt(obj.id);
			Client.netClient.getOutput().writeInt(obj.getShotType());
			Client.netClient.getOutput().writeByte(CHECK);  
			Client.netClient.getOutput().flush();
		}
	}

	
	/**
	 * Applies the shot type only to the sender's own unit.
	 */
	public static void DecodeShotType(SPlayerData pdata) { // Server
		ClientConnection conn = pdata.conn;
		try {
			int no = conn.getInput().readInt();
			int type = conn.getInput().readInt();
			SPlayerObject3D trooper = getUnit(pdata, no); 
			if (trooper != null) {
				trooper.setShotType(type);
			} else {
				System.err.println("Decode shot_type pointed to null trooper.");
			}
			byte check = conn.getInput().readByte();
			if (check != CHECK) {
				System.err.println("Error decoding shot_type.");
			}
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata); 
		}
	}
		

	/**
	 * Sends only the vertical-axis angle, y_angle, as an int.
	 */
	public static void SendAngle(CPlayerObject3D obj) throws IOException {
		synchronized (Client.netClient.getOutput()) {
			DataOutputStream dos = Client.netClient.getOutput();
			dos.writeByte(ANGLE); 
			dos.writeInt(obj.id);
			dos.writeInt(obj.y_angle);
			dos.writeByte(CHECK);  
			dos.flush();
		}
	}


	public static void DecodeAngle(SPlayerData pdata) { // Server
		ClientConnection conn = pdata.conn;
		try {
			DataInputStream dis = conn.getInput();
			int no = dis.readInt();
			int ang = dis.readInt();
			// Unlike most decoders, this one checks the CHECK byte before applying the change.
			byte check = conn.getInput().readByte();
			if (check != CHECK) {
				System.err.println("Error decoding angle.");
			}
			SPlayerObject3D obj = getUnit(pdata, no); 
			if (obj != null) {
				// The cost is derived from the old angle before turnRegardless is applied. A
				// difference of 90 from GetDiffBetweenAngles costs 90 × 0.022 = 1.98 APs.
				float cost = Functions.GetDiffBetweenAngles(ang, obj.getAngle()) * 0.022F;
				obj.turnRegardless(ang, true, true, false);
				obj.reduceAPs(cost, false);
			} else {
				System.err.println("Decode angle pointed to null trooper.");
			}
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata); 
		}
	}

	
	/**
	 * Sends only x and z; no height value travels with the location.
	 */
	public static void SendUnitsLocation(CPlayerObject3D obj) throws IOException {
		synchronized (Client.netClient.getOutput()) {
			DataOutputStream dos = Client.netClient.getOutput();
			dos.writeByte(LOCATION); 
			dos.writeInt(obj.id);
			dos.writeFloat(obj.getX());
			dos.writeFloat(obj.getZ());
			dos.writeByte(CHECK);  
			dos.flush();
		}
	}


	public static void DecodeUnitsLocation(SPlayerData pdata) { // Server
		ClientConnection conn = pdata.conn;
		try {
			DataInputStream dis = conn.getInput();
			int no = dis.readInt();
			float x = dis.readFloat();
			float z = dis.readFloat();
			byte check = conn.getInput().readByte();
			if (check != CHECK) {
				System.err.println("Error decoding location.");
			}
			// The location is applied as sent, and every location message charges the same cost
			// regardless of distance moved.
			SPlayerObject3D obj = getUnit(pdata, no); 
			if (obj != null) {
				obj.setLocation(x, z, false);
				// For example, a move_fwd_cost of 10 gives 0.6 APs, which adjustCostForArmour then
				// changes according to the unit's armour_damage_reduction.
				float cost = obj.move_fwd_cost * 0.06F;
				cost = PlayerObject3D.adjustCostForArmour(obj.armour_damage_reduction, cost);
				obj.reduceAPs(cost, false);

			} else {
				System.err.println("Decode location pointed to null trooper.");
			}
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata); 
		}
	}

	
	/**
	 * Writes the same length-prefixed layout as WriteString, inline, followed by CHECK.
	 */
	public static void SendPlayersName(String name) throws IOException {
		synchronized (Client.netClient.getOutput()) {
			DataOutputStream dos = Client.netClient.getOutput();
			dos.writeByte(PLAYERS_NAME);  
			byte[] b = name.getBytes();
			dos.writeInt(b.length);
			dos.write(b);
			dos.writeByte(CHECK);  
			dos.flush();
		}
	}

	
	/**
	 * Unlike ReadString, this throws on an out-of-range length, so the player is removed rather
	 * than given a marker name. It also waits for the bytes with no time limit.
	 */
	public static void DecodePlayersName(SPlayerData pdata) {
		ClientConnection conn = pdata.conn;
		DataInputStream dis = conn.getInput();
		try {
			int len = dis.readInt();
			if (len < 0 || len > MAX_STRING_LENGTH) {
				throw new IOException("Invalid name length: " + len);
			}
			byte b[] = new byte[len];
			// Wait until the whole name has arrived
			while (dis.available() < len) {
				
			}
			dis.read(b);
			byte check = dis.readByte();
			if (check != CHECK) {
				System.err.println("Error on decode name.");
			}			
			String name = new String(b);
			Server.players.setPlayersName(conn, name);
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata); 
		}
	}

	
	// Send a message to the Server
	public static void SendMessage(String msg, boolean own_side_only) throws IOException {
		synchronized (Client.netClient.getOutput()) {
			DataOutputStream dos = Client.netClient.getOutput();
			dos.writeByte(MSG);
			dos.writeBoolean(own_side_only);
			WriteString(dos, msg);
			dos.writeByte(CHECK);  
			dos.flush();
		}
	}

	
	// Server receives a message and broadcasts it
	public static void DecodeMessage(SPlayerData pdata) {
		ClientConnection conn = pdata.conn;
		DataInputStream dis = conn.getInput();
		try {
			boolean own_side_only = dis.readBoolean();
			String msg = ReadString(dis);
			byte check = dis.readByte();
			if (check != CHECK) {
				System.err.println("Error on decode msg.");
			}
			String sender = Server.players.GetPlayersNameByConn(conn);
			byte side = Server.players.GetPlayersSideByConn(conn);
			// The log line uses pdata.getName(), while the broadcast uses the name looked up by
			// connection.
			Server.frm_log.log("Msg: " + pdata.getName() + ": " + msg);
			if (own_side_only) {
				S2CCommunication.SendMessageToAllOnSide(sender + ": " + msg, (byte) 0, side);
			} else {
				S2CCommunication.SendMessageToAll(sender + ": " + msg, (byte) 0);
			}
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata); 
		}
	}


	// Send a ping to the Server
	public static void SendPing() throws IOException {
		synchronized (Client.netClient.getOutput()) {
			Client.netClient.getOutput().writeByte(PING);
			Client.netClient.getOutput().writeByte(CHECK); 
			Client.netClient.getOutput().flush();
			Client.ping_test.pingSent();
		}
	}


	// Server receives a ping request
	public static void DecodePing(SPlayerData pdata) {
		try {
			byte check = pdata.conn.getInput().readByte();
			if (check != CHECK) {
				System.err.println("Error on decode ping.");
			}
			S2CCommunication.SendPingReply(pdata);
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata); 
		}
	}

	
	/**
	 * Carries no fields; which unit comes next is decided on the server by selectNextUnit.
	 */
	public static void SendSelectNextUnit() throws IOException {
		synchronized (Client.netClient.getOutput())  {
			Client.netClient.getOutput().writeByte(SELECT_NEXT_UNIT);
			Client.netClient.getOutput().writeByte(CHECK); 
			Client.netClient.getOutput().flush();
		}
	}


	/**
	 * Moves this player's selection forward on the server.
	 */
	public static void DecodeSelectNextUnit(SPlayerData pdata) {
		DataInputStream dis = pdata.conn.getInput();
		try {
			byte check = dis.readByte();
			if (check != CHECK) {
				System.err.println("Error on decode select next unit.");
			}
			pdata.selectNextUnit();
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata); 
		}
	}


	/**
	 * Carries no fields; which unit comes before is decided on the server by selectPrevUnit.
	 */
	public static void SendSelectPrevUnit() throws IOException {
		synchronized (Client.netClient.getOutput())  {
			Client.netClient.getOutput().writeByte(SELECT_PREV_UNIT);
			Client.netClient.getOutput().writeByte(CHECK); 
			Client.netClient.getOutput().flush();
		}
	}


	/**
	 * Moves this player's selection backward on the server.
	 */
	public static void DecodeSelectPrevUnit(SPlayerData pdata) {
		DataInputStream dis = pdata.conn.getInput();
		try {
			byte check = dis.readByte();
			if (check != CHECK) {
				System.err.println("Error on decode select prev unit.");
			}
			pdata.selectPrevUnit();
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata); 
		}
	}


	/**
	 * Carries no fields; the server drops whichever unit this player has selected.
	 */
	public static void SendDeselectCurrentUnit() throws IOException {
		synchronized (Client.netClient.getOutput())  {
			Client.netClient.getOutput().writeByte(DESELECT_UNIT);
			Client.netClient.getOutput().writeByte(CHECK); 
			Client.netClient.getOutput().flush();
		}
	}


	/**
	 * Releases this player's current unit on the server.
	 */
	public static void DecodeDeselectCurrentUnit(SPlayerData pdata) {
		DataInputStream dis = pdata.conn.getInput();
		try {
			byte check = dis.readByte();
			if (check != CHECK) {
				System.err.println("Error on decode deselect unit.");
			}
			pdata.deselectCurrentUnit();
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata); 
		}
	}	


	// A player is asking that the game be played against the CPU
	public static void SendPlayAgainstCPU() throws IOException {
		synchronized (Client.netClient.getOutput())  {
			Client.netClient.getOutput().writeByte(PLAY_AGAINST_CPU);
			Client.netClient.getOutput().writeByte(CHECK); 
			Client.netClient.getOutput().flush();
		}
	}


	/**
	 * Marks a side as occupied if any of its units has a controller or is computer controlled. AI
	 * is then set up for each unoccupied side, and that side is flagged as CPU-controlled only
	 * when setupAI succeeds. For example, with humans only on side 0, AI is built for side 1
	 * alone; with no controllers at all, both sides get AI.
	 */
	public static void DecodePlayAgainstCPU(SPlayerData pdata) { // Server
		DataInputStream dis = pdata.conn.getInput();
		try {
			byte check = dis.readByte();
			if (check != CHECK) {
				System.err.println("Error on decode ask play against CPU.");
			}
			boolean has_player[] = new boolean[2];
			has_player[0] = false;
			has_player[1] = false;
			// Find which sides already have a controller
			for (int u=0 ; u<Server.objects.length ; u++) {
				if (Server.objects[u] != null && Server.objects[u] instanceof SPlayerObject3D) {
					SPlayerObject3D unit = (SPlayerObject3D)Server.objects[u];
					if (unit.getCurrentController() != null || unit.isComputerControlled()) {
						// The object's side is used directly as an index into the two-element
						// array, so sides are expected to be 0 or 1.
						has_player[Server.objects[u].side] = true;
					}
				}
			}
			for (byte s=0 ; s<2 ; s++) {
				if (has_player[s] == false) {
					if (Server.game.mission.setupAI(s)) {
						S2CCommunication.SendMessageToAll("Enemy AI generated for the " + ServerFunctions.getSideName(s) + "s.", (byte) 1);
						Server.game.setControlledByCPU(s, true);
					} else {
						S2CCommunication.SendMessageToAll("Could not generate Enemy AI for the " + ServerFunctions.getSideName(s) + "s.", (byte) 1);
					}
				}					
			}
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata); 
		}
	}


	/**
	 * Sends the ids of both objects involved in a collision detected on the client.
	 */
	public static void SendObjectsCollided(CObject obj1, CObject obj2) throws IOException {
		synchronized (Client.netClient.getOutput()) {
			Client.netClient.getOutput().writeByte(OBJECTS_COLLIDED); 
			Client.netClient.getOutput().writeInt(obj1.id);
			Client.netClient.getOutput().writeInt(obj2.id);
			Client.netClient.getOutput().writeByte(CHECK);  
			Client.netClient.getOutput().flush();
		}
	}
	
	
	public static void DecodeObjectsCollided(SPlayerData pdata) { // Server
		DataInputStream dis = pdata.conn.getInput();
		try {
			int id1 = dis.readInt();
			int id2 = dis.readInt();
			byte check = dis.readByte();
			if (check != CHECK) {
				System.err.println("Error on decode objects collided.");
			}
			// The first object must be a unit controlled by the sender, while the second may be
			// any object, or null for an invalid id.
			SObject obj1 = getUnit(pdata, id1);
			SObject obj2 = getObject(id2);
			if (obj1 != null) {
				obj1.hasCollidedWith(obj2);
			}
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata); 
		}
	}

	
	/**
	 * Sends a single yes/no vote.
	 */
	public static void SendVote(boolean y) throws IOException {
		synchronized (Client.netClient.getOutput())  {
			Client.netClient.getOutput().writeByte(VOTE_SENT);
			Client.netClient.getOutput().writeBoolean(y);
			Client.netClient.getOutput().writeByte(CHECK); 
			Client.netClient.getOutput().flush();
		}
	}


	/**
	 * Consumes the vote flag and the CHECK byte so the stream stays aligned for the next message.
	 */
	public static void DecodeVoteSent(SPlayerData pdata) {
		DataInputStream dis = pdata.conn.getInput();
		try {
			dis.readBoolean();
			byte check = dis.readByte();
			if (check != CHECK) {
				System.err.println("Error on decode vote sent.");
			}
		} catch (IOException e) {
			Server.HandleError(e);
			Server.players.removePlayer(pdata); 
		}
	}
	
}
