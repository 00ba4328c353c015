/*
 * Loads and saves the client's connection and preference settings as name=value lines in a text
 * file. The constructor reads the file once, matching keys without regard to case and ignoring
 * unknown ones; fields not found keep their defaults. saveSettings writes all five keys back in a
 * fixed order.
 */
package ralnoren.client;

import java.io.IOException;

import quameno.io.TextFile;
import quameno.util.CSVString;

public class ClientSettings {
  
  private static final String FILENAME = "client_settings.dat";
  
  private static final String NAME = "name";
  private static final String IP = "ip";
  private static final String PORT = "port";
  private static final String TUTORIAL = "tutorial";
  private static final String FAST3D = "fast3d";
  
  public String name = "";
  public String ip_address = "";
  public String port = "";
  public boolean tutorial = true;
  public boolean fast3d = false;

  /**
   * Any IOException from opening or reading is swallowed, so fields not read by then keep their
   * defaults.
   */
  public ClientSettings() {
    TextFile tf = new TextFile();
    try {
      tf.openFile(FILENAME, TextFile.READ);
      while (tf.isEOF() == false) {
        CSVString line = new CSVString(tf.readLine(), "=");
        if (line.getFirstSection().equalsIgnoreCase(NAME)) {
          name = line.getSection(1);
        } else if (line.getFirstSection().equalsIgnoreCase(IP)) {
          ip_address = line.getSection(1);
        } else if (line.getFirstSection().equalsIgnoreCase(PORT)) {
          port = line.getSection(1);
        } else if (line.getFirstSection().equalsIgnoreCase(TUTORIAL)) {
          // Only "Y", in either case, counts as true; any other value, including "N", gives false.
          tutorial = line.getSection(1).equalsIgnoreCase("Y");
        } else if (line.getFirstSection().equalsIgnoreCase(FAST3D)) {
          fast3d = line.getSection(1).equalsIgnoreCase("Y");
        } 
      }
      tf.close();
    } catch (IOException ex) {
    }    
  }
  
  
  /**
   * The flags are stored as Y or N so the constructor can read them back. Write errors are
   * swallowed, and the caller gets no sign of them.
   */
  public void saveSettings(String players_name, String ip, String port, boolean tutor, boolean f3d) {
    TextFile tf = new TextFile();
    try {
      tf.openFile(FILENAME, TextFile.WRITE);
      tf.writeLine(NAME+"="+players_name);
      tf.writeLine(IP+"="+ip);
      tf.writeLine(PORT+"="+port);
      if (tutor) {
        tf.writeLine(TUTORIAL+"=Y");
      } else {
        tf.writeLine(TUTORIAL+"=N");
      }
      if (f3d) {
        tf.writeLine(FAST3D+"=Y");
      } else {
        tf.writeLine(FAST3D+"=N");
      }
      tf.close();
    } catch (IOException ex) {
    }    
  }

}
