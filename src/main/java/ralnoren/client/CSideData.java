/*
 * Stores each side's Victory Points and logs a message whenever a side is given a positive total.
 */
package ralnoren.client;

public final class CSideData {
  
  private byte[] vps = new byte[2];
  
  /**
   * side must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
   */
  public byte getVPs(byte side) {
    return this.vps[side];
  }
  
  public void setVPs(byte side, byte amt) {
    this.vps[side] = amt;
    if (amt > 0) {
      // The local player must already be registered in Client.players.
      if (side == Client.players.getThisPlayer().side) {
        Client.log.addMessage("You have "+amt+" Victory Points.", 0);
      } else {
        Client.log.addMessage("Opponent has "+amt+" Victory Points.", 0);
      }
    }
  }

  
}
