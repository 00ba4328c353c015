package ralnoren;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads an uncompressed 24-bit BMP into packed RGB bytes, bottom row first as OpenGL expects.
 */
public class loadImage {

  public int width, height;
  public byte[] data = new byte[0];

  public loadImage() {
  }


  /**
   * On an error the message is printed and the image stays empty (0 x 0). Only RGB is produced;
   * alpha is not supported.
   */
  public void generateTextureInfo(String filename, boolean alpha) {
    try {
      byte[] file = Files.readAllBytes(Paths.get(filename));
      if (file[0] != 'B' || file[1] != 'M') {
        throw new IOException("Not a BMP file");
      }
      // Header fields are little-endian: the pixel data offset is at 10, the width at 18, the
      // height at 22, the bits per pixel at 28 and the compression at 30.
      int offset = readInt(file, 10);
      int w = readInt(file, 18);
      int h = readInt(file, 22);
      int bpp = (file[28] & 0xff) | ((file[29] & 0xff) << 8);
      if (bpp != 24 || readInt(file, 30) != 0) {
        throw new IOException("Only uncompressed 24-bit BMPs are supported");
      }
      // A negative height means the rows are stored top row first.
      boolean top_down = h < 0;
      h = Math.abs(h);
      // Each row is padded to a multiple of 4 bytes.
      int row_size = (w * 3 + 3) & ~3;

      byte[] rgb = new byte[w * h * 3];
      for (int row = 0; row < h; row++) {
        // Each row starts at offset + row * row_size. For example, a width of 5 uses 15 bytes of
        // pixels, which pads to a row_size of 16.
        int src = offset + row * row_size;
        // Bottom-up files are copied in order. Top-down rows are reversed so that output row 0 is
        // always the bottom row.
        int dest = (top_down ? h - 1 - row : row) * w * 3;
        for (int col = 0; col < w; col++) {
          // Stored as BGR
          rgb[dest] = file[src + 2];
          rgb[dest + 1] = file[src + 1];
          rgb[dest + 2] = file[src];
          src += 3;
          dest += 3;
        }
      }
      // The fields are set only after the whole image has been read, so a failure leaves the
      // previous values in place.
      width = w;
      height = h;
      data = rgb;
    } catch (IOException ex) {
      System.err.println("Error loading image " + filename + ": " + ex.getMessage());
    }
  }


  /**
   * Reads a little-endian 32-bit int. The top byte carries the sign, so a negative height comes
   * out negative.
   */
  private static int readInt(byte[] b, int pos) {
    return (b[pos] & 0xff) | ((b[pos + 1] & 0xff) << 8) | ((b[pos + 2] & 0xff) << 16) | ((b[pos + 3] & 0xff) << 24);
  }

}
