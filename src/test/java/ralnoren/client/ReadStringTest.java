/*
 * Tests C2SCommunication's length-prefixed strings: a four-byte length followed by that many
 * bytes. Strings written with WriteString must read back in order. A length below zero or above
 * 1024 must yield the error text while the stream stays aligned. A late body must be waited for,
 * but a body that never arrives must end in an IOException after about a second.
 */
package ralnoren.client;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class ReadStringTest {

  /**
   * Writes a length, the body, then a marker byte 99. The length need not match the body, so tests
   * can fake bad or short headers; reading 99 afterwards proves exactly how many bytes ReadString
   * consumed.
   */
  private static DataInputStream stream(int len, byte[] body) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bos);
    dos.writeInt(len);
    dos.write(body);
    dos.writeByte(99);
    return new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));
  }

  @Test
  public void aWrittenStringIsReadBackAndTheStreamStaysInStep() throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bos);
    C2SCommunication.WriteString(dos, "Hello there");
    // An empty string must round-trip too, leaving the marker as the next byte.
    C2SCommunication.WriteString(dos, "");
    dos.writeByte(99);
    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));
    assertEquals("Hello there", C2SCommunication.ReadString(dis));
    assertEquals("", C2SCommunication.ReadString(dis));
    assertEquals(99, dis.readByte());

    // 1024 bytes is the longest length accepted; the next test shows 1025 is rejected.
    byte[] longest = new byte[1024];
    Arrays.fill(longest, (byte)'x');
    assertEquals(new String(longest), C2SCommunication.ReadString(stream(1024, longest)));
  }

  @Test
  public void aNegativeOrTooLongLengthGivesTheErrorString() throws IOException {
    assertEquals("ERROR STRING RCVD", C2SCommunication.ReadString(stream(-1, new byte[0])));
    // The 1025 body bytes are really present, so the marker check below shows that a rejected
    // string's body is still skipped.
    DataInputStream dis = stream(1025, new byte[1025]);
    assertEquals("ERROR STRING RCVD", C2SCommunication.ReadString(dis));
    assertEquals(99, dis.readByte()); // what follows the string
  }

  @Test
  public void theStringIsWaitedForButNotForever() throws Exception {
    // Bytes that arrive a little after the length are read
    PipedInputStream in = new PipedInputStream(4096);
    final PipedOutputStream out = new PipedOutputStream(in);
    new DataOutputStream(out).writeInt(5);
    // The 300 ms sleep makes ReadString see the length before any body bytes exist, so it has to
    // wait.
    Thread writer = new Thread() {
      public void run() {
        try {
          Thread.sleep(300);
          out.write("Later".getBytes());
          out.flush();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    // A daemon thread cannot keep the JVM alive if the write stalls.
    writer.setDaemon(true);
    writer.start();
    assertEquals("Later", C2SCommunication.ReadString(new DataInputStream(in)));

    // Bytes that never arrive: an IOException after about a second
    long start = System.currentTimeMillis();
    try {
      // Length 10 but only "abc" plus the marker follow, 4 bytes in all, so the rest never
      // arrives.
      C2SCommunication.ReadString(stream(10, "abc".getBytes()));
      fail("No IOException");
    } catch (IOException e) {
      long waited = System.currentTimeMillis() - start;
      // At least 900 ms allows timer slack around one second; the 5000 ms ceiling catches a reader
      // that hangs.
      assertTrue("waited " + waited, waited >= 900 && waited < 5000);
    }
  }

}
