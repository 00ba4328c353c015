package quameno.lang;

/**
 * General static helpers: random numbers, distances, absolute values and angles.
 */
public final class Functions {

  private Functions() {
  }

  /**
   * A random int from min to max, both inclusive.
   */
  public static int rnd(int min, int max) {
    // E.g. rnd(1, 6): random * 6 lies in [0, 6), truncates to 0..5, plus 1 gives 1..6.
    return min + (int)(Math.random() * (max - min + 1));
  }

  public static float rndFloat(float min, float max) {
    // max itself is never returned.
    return min + (float)(Math.random() * (max - min));
  }

  public static double rndDouble(double min, double max) {
    return min + Math.random() * (max - min);
  }

  public static double distance(double x1, double z1, double x2, double z2) {
    return Math.sqrt((x2 - x1) * (x2 - x1) + (z2 - z1) * (z2 - z1));
  }

  public static double distance(double x1, double y1, double z1, double x2, double y2, double z2) {
    return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1) + (z2 - z1) * (z2 - z1));
  }

  /**
   * Absolute value, not a remainder.
   */
  public static int mod(int v) {
    return Math.abs(v);
  }

  public static float mod(float v) {
    return Math.abs(v);
  }

  public static int sign(int v) {
    return Integer.signum(v);
  }

  /**
   * The difference between two angles in degrees, from 0 to 180.
   */
  public static int GetDiffBetweenAngles(int a, int b) {
    // E.g. 10 and 350: the difference is 340, and 360 - 340 = 20. A difference of a full turn plus
    // some angle is reduced first.
    int diff = Math.abs(a - b) % 360;
    return diff > 180 ? 360 - diff : diff;
  }

  /**
   * Waits for the given time; a wait of zero or less returns at once.
   */
  public static void delay(long ms) {
    if (ms > 0) {
      try {
        Thread.sleep(ms);
      } catch (InterruptedException ex) {
        // Sets the interrupt flag again so callers can still see the interrupt.
        Thread.currentThread().interrupt();
      }
    }
  }

}
