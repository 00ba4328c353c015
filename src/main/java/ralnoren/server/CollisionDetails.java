/*
 * Records what one attempted move ran into: scenery, an object, or nothing. A move counts as
 * successful only when neither is set, and reset clears both so the same instance can be reused
 * for the next move.
 */
package ralnoren.server;

import ralnoren.server.objects.SObject;

/*
 * Keeps information of what a particular move collided with.
 */
public class CollisionDetails {

  private boolean blocked_by_scenery;
  private SObject blocking_object;

  public CollisionDetails() {
    this.reset();
  }
  
  public void reset() {
    this.blocked_by_scenery = false;
    this.blocking_object = null;
  }

  public boolean moveSuccessful() {
    if (this.blocked_by_scenery || this.blockedByObject()) {
      return false;
    } else {
      return true;
    }
  }
  
  public boolean blockedByScenery() {
    return blocked_by_scenery;
  }

  public boolean blockedByObject() {
    if (this.blocking_object != null) {
      return true;
    } else {
      return false;
    }
  }

  public void setBlockedByScenery() {
    this.blocked_by_scenery = true;
  }

  /**
   * Passing null clears the object block, because blockedByObject only tests whether the stored
   * object is non-null.
   */
  public void setBlockedByObject(SObject obj) {
    this.blocking_object = obj;
  }

  public SObject getBlockingObject() {
    return this.blocking_object;
  }

}
