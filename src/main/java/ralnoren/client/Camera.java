/*
 * Drives the 3D camera by keeping a target eye position and look-at point and easing the current
 * ones toward them in process(), which acts only while Canvas3D.is_drawing is set. The targets
 * follow the viewed trooper. In normal view the eye sits at the trooper's position and height, in
 * map view it sits above at zoom height, and in cinema view it hovers near the trooper at a random
 * offset. Once easing brings the eye exactly to the trooper in normal view, the camera locks and
 * copies the targets directly until showTopDown or showCinemaView unlocks it.
 */
package ralnoren.client;

import ralnoren.client.objects.CPlayerObject3D;

import quameno.lang.Functions;
import quameno.opengl.Canvas3D;
import quameno.opengl.ICamera;
import quameno.opengl.Vector;

public final class Camera implements ICamera {
 
  public static final int VIEW_NORMAL = 0; // i.e. 3d view
  public static final int VIEW_TOP_DOWN = 1;
  public static final int VIEW_CINEMA = 2;
  
  /**
   * Largest change per axis per process() call while easing; a gap smaller than this is closed in
   * one step.
   */
  private static final float CAMERA_MOVE_SPEED = 0.5f;
  
  private CPlayerObject3D trooper;
  /**
   * getViewFrom and getViewTo hand out the current vectors; process and the view methods set the
   * target vectors.
   */
  private Vector current_view_from;
  private Vector current_view_to;
  private Vector target_view_from; // target
  private Vector target_view_to; // target
  private Vector orientation;
  
  private int view_mode = VIEW_NORMAL;
  /**
   * Eye height in map and cinema views. zoomIn and zoomOut keep it between 1 and 60 in steps of
   * 0.5.
   */
  private float zoom = 10f;
  /**
   * Set only by process() once isAtEyeLevel holds, and cleared when switching to map or cinema
   * view.
   */
  private boolean locked_to_trooper = false;
  /**
   * How far ahead of the trooper the normal and map views look; kept between 1 and the map size.
   */
  private float pan_dist = 2;

  public Camera() {
    // The eye starts at (20, 40, 20); orientation (0, 1, 0) makes y the up axis.
    this.current_view_from = new Vector(20, 40f, 20);
    this.target_view_from = new Vector();
    this.current_view_to = new Vector();
    this.target_view_to = new Vector();
    this.orientation = new Vector(0, 1, 0);
  }
  
  
  /**
   * True only in normal view when all three coordinates of the current eye equal the trooper's
   * position exactly, which happens after easing snaps each axis onto its target.
   */
  private boolean isAtEyeLevel() {
    if (trooper != null) {
      if (view_mode == VIEW_NORMAL) {
        if (current_view_from.x == trooper.getX() && 
            current_view_from.y == (trooper.y_pos) && 
            current_view_from.z == trooper.getZ()) {
          return true;
        }
      }
    }
    return false;
  }
  
  
  /**
   * Points the camera at a new trooper; null is allowed and leaves the targets unchanged. It then
   * forces a visibility recalculation for the new viewer. In cinema view a fresh random cinema
   * position is chosen instead of moving the eye onto the trooper.
   */
  public void showFromTrooper(CPlayerObject3D obj) {
    this.trooper = obj;
    if (view_mode != VIEW_CINEMA) {
      if (trooper != null) {
        target_view_from.x = trooper.getX();
        target_view_from.z = trooper.getZ();
      }
    } else {
      showCinemaView();
    }
    if (trooper != null) {
      target_view_to.x = trooper.getX();
      target_view_to.z = trooper.getZ();
    }
    
    Client.map.recalcVisibleSquares(true, false);
  }
  
  
  public CPlayerObject3D getViewer() {
    return trooper;
  }
  
  
  public int getViewMode() {
    return view_mode;
  }
  
  
  /**
   * Cycles normal, map, cinema, then back to normal. Returning to normal does not lock at once;
   * the lock follows when easing reaches the trooper's eye.
   */
  public void toggleView() {
    if (this.view_mode == Camera.VIEW_NORMAL) {
      this.showTopDown();
      Client.str_view_mode_text = "Map View";
    } else if (this.view_mode == Camera.VIEW_TOP_DOWN) {
      this.showCinemaView();
      Client.str_view_mode_text = "Cinema View";
    } else {
      view_mode = Camera.VIEW_NORMAL;
      setViewDistance();
      Client.str_view_mode_text = "Normal View";
    }
  }
  
  
  /**
   * The normal-view limit of 40 matches the 40 squares that CMapData scans on each side of the
   * viewer.
   */
  private void setViewDistance() {
    if (this.getViewMode() != Camera.VIEW_NORMAL) {
      Client.canvas.setMaxViewDist(200);
    } else {
      Client.canvas.setMaxViewDist(40f);
    }
  }
  
  
  public void showTopDown() {
    view_mode = VIEW_TOP_DOWN;    
    locked_to_trooper = false;
    target_view_from.y = zoom;
    target_view_to.y = 0;
    setViewDistance();
  }
  
  
  public void showCinemaView() {
    // Example: a trooper at (12, 30) with random offsets 4 and -7 puts the target eye at (16, 23),
    // at a height from Functions.rndFloat(5, zoom). Without a viewer it falls back to the map
    // view.
    if (this.getViewer() != null) {
      view_mode = VIEW_CINEMA;
      locked_to_trooper = false;
      target_view_from.x = this.getViewer().getX() + Functions.rnd(-10, 10);
      target_view_from.y = Functions.rndFloat(5, zoom);
      target_view_from.z = this.getViewer().getZ() + Functions.rnd(-10, 10);
      target_view_to.y = 0;
      setViewDistance();
    } else {
      showTopDown();
    }
  }

  
  public Vector getViewFrom() {
    return current_view_from;
  }

  
  public Vector getViewTo() {
    return current_view_to;
  }


  public void zoomIn() {
    if (zoom > 1) {
      zoom -= 0.5f;
    }
  }


  public void zoomOut() {
    if (zoom < 60) {
      zoom += 0.5f;
    }
  }


  public void panForwards() {
    // Example: on a 64-square map, pan_dist can grow from 2 up to 64.
    if (pan_dist < Client.getMapSize()) {
      pan_dist++;
    }
  }


  public void panBackwards() {
    if (pan_dist > 1) {
      pan_dist--;
    }
  }

  
  public boolean isLockedToTrooper() {
    if (locked_to_trooper == true && trooper != null) {
      return true;
    }
    return false;
  }

  
  public void process() {
    if (Canvas3D.is_drawing) {
      if (trooper != null) {
        if (view_mode != VIEW_CINEMA) {
          target_view_from.x = trooper.getX();
          target_view_from.z = trooper.getZ();
        } else {
          // In cinema view the target eye jumps 10 units toward the trooper only when
          // Functions.mod of the gap is above 5. Example: target x 30 and trooper x 18 give a gap
          // of 12, so the target becomes 20 and then stays, since the gap is now 2.
          if (Functions.mod(target_view_from.x - trooper.getX()) > 5) {
            if (target_view_from.x > trooper.getX()) {
              target_view_from.x -= 10;
            } else {
              target_view_from.x += 10;
            }
          }
          
          if (Functions.mod(target_view_from.z - trooper.getZ()) > 5) {
            if (target_view_from.z > trooper.getZ()) {
              target_view_from.z -= 10;
            } else {
              target_view_from.z += 10;
            }
          }
        }
        
        if (view_mode == VIEW_NORMAL) {
          target_view_from.y = trooper.y_pos;
        } else {
          target_view_from.y = zoom;
        }
        
        if (view_mode != VIEW_CINEMA) {
          // The look-at point lies pan_dist ahead along the angle 270 - y_angle. Example: y_angle
          // 0 gives cos 0 and sin -1, so with pan_dist 2 the target is 2 units from the trooper
          // toward lower z.
          float x = (float) Math.cos(Math.toRadians(270 - trooper.y_angle)) * pan_dist;
          float z = (float) Math.sin(Math.toRadians(270 - trooper.y_angle)) * pan_dist;
          target_view_to.x = trooper.getX() + x;
          target_view_to.y = trooper.y_pos;
          target_view_to.z = trooper.getZ() + z;
        } else {
          target_view_to.x = trooper.getX();
          target_view_to.y = trooper.y_pos;
          target_view_to.z = trooper.getZ();
        }
      }
      
      // While locked, the camera follows the trooper with no lag. The lock is not re-checked here,
      // so it lasts until a view change clears it.
      if (locked_to_trooper) {
        this.current_view_from.x = this.target_view_from.x;
        this.current_view_from.y = this.target_view_from.y;
        this.current_view_from.z = this.target_view_from.z;
        this.current_view_to.x = this.target_view_to.x;
        this.current_view_to.y = this.target_view_to.y;
        this.current_view_to.z = this.target_view_to.z;
      } else {
        // Move current view towards the target
        // View from
        if (this.current_view_from.x != this.target_view_from.x) {
          // Example: current x 20 and target 21.2 give 20.5, then 21.0; the gap of 0.2 is then
          // under 0.5, so x snaps to 21.2. This exact snap is what lets isAtEyeLevel compare with
          // ==.
          if (Functions.mod(this.current_view_from.x - this.target_view_from.x) < CAMERA_MOVE_SPEED) {
            this.current_view_from.x = this.target_view_from.x;
          } else {
            if (this.current_view_from.x > this.target_view_from.x) {
              this.current_view_from.x = this.current_view_from.x - CAMERA_MOVE_SPEED;
            } else {
              this.current_view_from.x = this.current_view_from.x + CAMERA_MOVE_SPEED;
            }
          }
        }

        if (this.current_view_from.y != this.target_view_from.y) {
          if (Functions.mod(this.current_view_from.y - this.target_view_from.y) < CAMERA_MOVE_SPEED) {
            this.current_view_from.y = this.target_view_from.y;
          } else {
            if (this.current_view_from.y > this.target_view_from.y) {
              this.current_view_from.y = this.current_view_from.y - CAMERA_MOVE_SPEED;
            } else {
              this.current_view_from.y = this.current_view_from.y + CAMERA_MOVE_SPEED;
            }
          }
        }

        if (this.current_view_from.z != this.target_view_from.z) {
          if (Functions.mod(this.current_view_from.z - this.target_view_from.z) < CAMERA_MOVE_SPEED) {
            this.current_view_from.z = this.target_view_from.z;
          } else {
            if (this.current_view_from.z > this.target_view_from.z) {
              this.current_view_from.z = this.current_view_from.z - CAMERA_MOVE_SPEED;
            } else {
              this.current_view_from.z = this.current_view_from.z + CAMERA_MOVE_SPEED;
            }
          }
        }
        
        // View to
        if (this.current_view_to.x != this.target_view_to.x) {
          if (Functions.mod(this.current_view_to.x - this.target_view_to.x) < CAMERA_MOVE_SPEED) {
            this.current_view_to.x = this.target_view_to.x;
          } else {
            if (this.current_view_to.x > this.target_view_to.x) {
              this.current_view_to.x = this.current_view_to.x - CAMERA_MOVE_SPEED;
            } else {
              this.current_view_to.x = this.current_view_to.x + CAMERA_MOVE_SPEED;
            }
          }
        }

        if (this.current_view_to.y != this.target_view_to.y) {
          if (Functions.mod(this.current_view_to.y - this.target_view_to.y) < CAMERA_MOVE_SPEED) {
            this.current_view_to.y = this.target_view_to.y;
          } else {
            if (this.current_view_to.y > this.target_view_to.y) {
              this.current_view_to.y = this.current_view_to.y - CAMERA_MOVE_SPEED;
            } else {
              this.current_view_to.y = this.current_view_to.y + CAMERA_MOVE_SPEED;
            }
          }
        }

        if (this.current_view_to.z != this.target_view_to.z) {
          if (Functions.mod(this.current_view_to.z - this.target_view_to.z) < CAMERA_MOVE_SPEED) {
            this.current_view_to.z = this.target_view_to.z;
          } else {
            if (this.current_view_to.z > this.target_view_to.z) {
              this.current_view_to.z = this.current_view_to.z - CAMERA_MOVE_SPEED;
            } else {
              this.current_view_to.z = this.current_view_to.z + CAMERA_MOVE_SPEED;
            }
          }
        }      
        // Re-evaluated after every easing step, so in normal view the camera locks on the call
        // where the eye lands exactly on the trooper.
        this.locked_to_trooper = this.isAtEyeLevel();
      }

    }
  }


  public Vector getOrientation() {
    return orientation;
  }


}
