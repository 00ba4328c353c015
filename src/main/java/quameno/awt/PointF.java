package quameno.awt;

/**
 * A point with float coordinates.
 */
public class PointF {

  /**
   * Public fields, read and set directly.
   */
  public float x;
  public float y;

  public PointF(float x, float y) {
    this.x = x;
    this.y = y;
  }

}
