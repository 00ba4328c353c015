/*
 * Formats a millisecond count as minutes and two-digit seconds; 125000 becomes 2:05, and minutes
 * are not capped at 59.
 */
package quameno.util;

public class TimeFunctions {

  private TimeFunctions() {
  }

  public static String getMMSSFromLong(long t) {
    int mins = (int) (t / 60000);
    int secs = (int) ((t % 60000) / 1000);
    // Zero-pad the seconds to two digits
    String s = "0" + secs;
    // Taking the last two characters drops the extra pad for 10 to 59 seconds, so "012" becomes
    // "12".
    return mins + ":" + s.substring(s.length() - 2, s.length());
  }
}
