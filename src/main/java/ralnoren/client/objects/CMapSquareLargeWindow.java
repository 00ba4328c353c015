package ralnoren.client.objects;

import ralnoren.server.SMapSquare;

/**
 * Like a window, but the gap is taller: thin 0.1-high panels at the top and bottom only.
 */
public class CMapSquareLargeWindow extends CMapSquareWindow {

  public CMapSquareLargeWindow(byte x_pos, byte z_pos) {
    // 0.1 sets the height of the top and bottom panels.
    super(x_pos, z_pos, SMapSquare.LARGE_WINDOW, 0.1f);
  }

}
