/*
 * Measures the milliseconds between the last pingSent call and pingReceived; getPing returns 0
 * before any reply.
 */
package ralnoren.client;

public final class PingTest {
  
  private long ping_sent;
  private long diff;
  
  public PingTest() {
  }
  
  public void pingSent() {
    ping_sent = System.currentTimeMillis();
  }
  
  public void pingReceived() {
    diff = (System.currentTimeMillis() - ping_sent);
  }
  
  public long getPing() {
    return diff; 
  }
    
}
