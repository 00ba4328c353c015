/*
 * Checks that CollisionMatrix2D returns as potential colliders only the added objects near the one
 * asked about. It also checks that removing an object, or clearing the matrix, leaves the squares
 * empty.
 */
package quameno.game;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class CollisionMatrix2DTest {

  private static ICollidableObject at(final float x, final float z) {
    return new ICollidableObject() {
      public float getX() {
        return x;
      }

      public float getZ() {
        return z;
      }

      public float getRadius() {
        return 0.2f;
      }
    };
  }

  @Test
  public void cellsNeverFilledOrResetHoldNoColliders() {
    CollisionMatrix2D matrix = new CollisionMatrix2D(10, false);
    ICollidableObject a = at(3.9f, 3.5f), b = at(4.1f, 3.5f), c = at(8.5f, 8.5f);
    assertTrue(matrix.getPotentialColliders(b).isEmpty());
    matrix.addObject(a);
    matrix.addObject(c);
    // a lies 0.2 from b across x = 4 and is found, while c, far off, is not.
    assertEquals(List.of(a), matrix.getPotentialColliders(b));
    matrix.removeObject(a);
    assertTrue(matrix.getPotentialColliders(b).isEmpty());

    matrix.removeAllObjects();
    // Removing an object that removeAllObjects has already cleared must not fail.
    matrix.removeObject(c);
    assertTrue(matrix.isSquareClear(8, 8));
  }

}
