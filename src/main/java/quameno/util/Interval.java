package quameno.util;

/**
 * Says when a period of time has passed since it was created or last hit.
 */
public class Interval {

  private final long period;
  private long last_hit;

  public Interval(long ms) {
    this.period = ms;
    // The first hit comes one full period after construction.
    this.last_hit = System.currentTimeMillis();
  }

  /**
   * True once the period has elapsed since the last hit, which then starts the next period.
   */
  public boolean hitInterval() {
    long now = System.currentTimeMillis();
    if (now - last_hit >= period) {
      // The next period counts from this check, not from when the period ended. E.g. with 5000 ms
      // checked at 5030, the next hit is due at 10030.
      last_hit = now;
      return true;
    }
    return false;
  }

}
