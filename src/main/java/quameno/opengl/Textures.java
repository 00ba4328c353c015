package quameno.opengl;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLDrawable;
import net.java.games.jogl.GLU;

/**
 * Holds one GL texture name per slot; a subclass fills the slots in loadTextures() by calling
 * loadTexture(no, name) for each index.
 */
public abstract class Textures {
	
	public GL gl;
	private GLDrawable glDrawable;
	public final int[] textures;
	private String texture_dir;
	private int max_textures;
	
	public Textures(String tex_dir, int max_tex) {
		max_textures = max_tex;
		texture_dir = tex_dir;
		textures = new int[max_textures];
	}
	

	/**
	 * Must run before any loadTexture call, since texture names are only generated here and gl
	 * stays null until then.
	 */
	public void setGL(GL gl, GLDrawable glDrawable) {
		this.gl = gl;
		this.glDrawable = glDrawable;
		gl.glGenTextures(max_textures, textures);
	}
	
	
	public abstract void loadTextures();
	
	
	/**
	 * An empty name leaves slot no unbound and unloaded. A missing or unreadable file is only
	 * printed; the RuntimeException is thrown only when not even a file URL can be made.
	 */
	public void loadTexture(int no, String name) {
		try {
			if (name.length() > 0) {
				gl.glBindTexture(GL.GL_TEXTURE_2D, textures[no]);
				BufferedImage img = readPNGImage(texture_dir + name);
		    	// Filters are set after the upload and stay linear with no mipmaps, because
		    	// mipmapped is always false here.
		    	makeRGBTexture(gl, glDrawable.getGLU(), img, GL.GL_TEXTURE_2D, false);
				gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
				gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
			}
		} catch (IOException ex) {
			System.err.println("Error loading texture " + name);
		}
	}


	private BufferedImage readPNGImage(String resourceName) throws IOException {
	    // Tries the classpath first, then falls back to a plain file URL.
	    URL url = getResource(resourceName);
	    if (url == null) {
	      throw new RuntimeException("Error reading resource " + resourceName);
	    }
	    BufferedImage img = ImageIO.read(url);
	    // Flip the image vertically to match OpenGL's texture origin
	    AffineTransform tx = AffineTransform.getScaleInstance(1.0, -1.0);
		// Scaling y by -1 puts rows at negative y; translating by the height shifts them back,
		// e.g. with height 64 row 0 lands at row 63.
		tx.translate(0, -img.getHeight(null));
		AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
		img = op.filter(img, null);
	    
	    return img;
	  }
	  
	  /**
	   * Returns null only if the file URL cannot be built; a file URL is returned even when no
	   * such file exists.
	   */
	  private static final URL getResource(String filename) {
	    URL url = ClassLoader.getSystemResource(filename);
	    if (url == null) {
	      try {
	        url = new URL("file", "localhost", filename);
	      } catch (Exception e) {
	      }
	    }
	    return url;
	  }
	
	private void makeRGBTexture(GL gl, GLU glu, BufferedImage img, int target, boolean mipmapped) {
		ByteBuffer dest = null;		
		int format = GL.GL_RGB;
		int type = GL.GL_UNSIGNED_BYTE;
		switch (img.getType()) {
			// Each int pixel is written in native byte order, which is how GL reads a packed
			// 8_8_8_8_REV pixel: blue in the lowest byte, then green and red.
			case BufferedImage.TYPE_INT_RGB: {
			    int[] data = ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
			    dest = ByteBuffer.allocateDirect(data.length * 4);
			    dest.order(ByteOrder.nativeOrder());
			    dest.asIntBuffer().put(data, 0, data.length);
			    format = GL.GL_BGRA;
			    type = GL.GL_UNSIGNED_INT_8_8_8_8_REV;
			    break;
			}
			// These types are read as raw bytes, so a TYPE_CUSTOM image whose buffer is not
			// byte-backed fails on the cast. TYPE_3BYTE_BGR holds blue, green, red.
			case BufferedImage.TYPE_3BYTE_BGR:
				format = GL.GL_BGR;
			case BufferedImage.TYPE_CUSTOM: {
				byte[] data = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();
				dest = ByteBuffer.allocateDirect(data.length);
				dest.order(ByteOrder.nativeOrder());
				dest.put(data, 0, data.length);
				break;
			}
			
			default:
				throw new RuntimeException("Unsupported image type " + img.getType());
		}
	    
	    if (mipmapped) {
	    	glu.gluBuild2DMipmaps(target, GL.GL_RGB8, img.getWidth(), img.getHeight(), format, type, dest);
	    } else {
	    	// Width and height are passed as-is, so the image must already be a size the GL driver
	    	// accepts.
	    	gl.glTexImage2D(target, 0, GL.GL_RGB, img.getWidth(), img.getHeight(), 0, format, type, dest);
	    }
	}

}
