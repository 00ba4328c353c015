/*
 * Holds one player's id, side and display name; the name stays "Unknown" until setName is called.
 */
package ralnoren.client;

import java.io.IOException;

public class CPlayerData {
  
  private String name = "Unknown";
  public byte side;
  public int id;


  
  public void setName(String n) throws IOException {
    name = n;

  }
  

  
  public String getName() {	 
    return name;
    }
  
}
