package ralnoren.server;

import ralnoren.server.objects.SObject;

import quameno.lang.Functions;

public final class ServerFunctions {

  private static final float BLAST_RADIUS = 3f;
  private static final int BLAST_DAMAGE = 60;

  private ServerFunctions() {
  }


  public static String getSideName(byte side) {
    if (side == 0) {
      return "Attacker";
    } else if (side == 1) {
      return "Defender";
    }
    return "Unknown";
  }


  /**
   * Anything other than 0 maps to 0. For example, -1 gives 0.
   */
  public static byte getOppositeSide(byte side) {
    if (side == 0) {
      return 1;
    }
    return 0;
  }


  /**
   * Walks the line between the points; a square that blocks the targetting view before the
   * target's own square is reached blocks the view.
   */
  public static boolean CanSee(float x1, float z1, float x2, float z2) {
    // Samples the line every 0.25 units.
    double iterations = Functions.distance(x1, z1, x2, z2) * 4;
    // A zero distance gives no iterations, so the result is true.
    double x_off = (x2 - x1) / iterations;
    double z_off = (z2 - z1) / iterations;
    double x = x1, z = z1;
    int last_x = -1, last_z = -1;
    for (int s=0 ; s<iterations ; s++) {
      // Each cell is checked once, when the walk first enters it.
      if ((int)x != last_x || (int)z != last_z) {
        // The target's own square never blocks the view.
        if ((int)x == (int)x2 && (int)z == (int)z2) {
          return true; // Reached the target's square
        }
        // The starting square is checked too, so standing in a blocking square blocks the view
        // unless it is also the target's square.
        SMapSquare sq = Server.map.getMapSquare((int)x, (int)z);
        if (sq.blocks_targetting_view) {
          return false;
        }
        last_x = (int)x;
        last_z = (int)z;
      }
      x += x_off;
      z += z_off;
    }
    return true;
  }


  /**
   * Damages every damagable object within the blast radius of the source.
   */
  public static void explode(SObject source) {
    S2CCommunication.SendExplosion(source, 50, 5);

    // Copied so that objects changed by the blast do not disturb the loop.
    SObject[] objs = Server.objects.clone();
    for (int o=0 ; o<objs.length ; o++) {
      SObject obj = objs[o];
      // The source itself is never damaged.
      if (obj != null && obj != source && !obj.isDestroyed() && obj instanceof IDamagable) {
        // Every object within 3 units takes the full 60, whatever its distance.
        if (obj.distanceTo(source) <= BLAST_RADIUS) {
          ((IDamagable)obj).damage(BLAST_DAMAGE, obj.getAbsoluteAngleTo(source));
        }
      }
    }
  }

}
