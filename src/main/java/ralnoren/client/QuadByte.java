/*
 * Groups four public byte fields with no behaviour of its own.
 */
package ralnoren.client;

public class QuadByte {

  public byte a, b, c, d;
  
  public QuadByte() {
  }
  
}
