/*
 * Drives a JOGL canvas. Its Animator calls display repeatedly, and each frame runs the game-loop
 * callback, clears the buffers, applies every effect, sets the camera with gluLookAt, draws each
 * shown object inside its own matrix push, runs the manual-draw hook, then sleeps to pad the frame
 * to loop_delay milliseconds. init sets up depth testing, blending, the effects and the shared
 * quadric once the GL context exists, and reshape rebuilds the projection from the window size.
 * Several fields are static and so shared by every instance. startTextMode and finishTextMode must
 * be paired around writeString calls.
 */
package quameno.opengl;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.ListIterator;

import net.java.games.jogl.Animator;
import net.java.games.jogl.GL;
import net.java.games.jogl.GLCanvas;
import net.java.games.jogl.GLCapabilities;
import net.java.games.jogl.GLDrawable;
import net.java.games.jogl.GLDrawableFactory;
import net.java.games.jogl.GLEventListener;
import net.java.games.jogl.GLU;
import net.java.games.jogl.GLUquadric;
import net.java.games.jogl.util.GLUT;

import quameno.lang.Functions;

public class Canvas3D implements GLEventListener {

	/**
	 * Read every frame, so changing it takes effect on the next display.
	 */
	public static boolean texture_on = true;//set to false to disable texturing
	/**
	 * Applied after the effects each frame, overriding any lighting state they set.
	 */
	public static boolean global_lights_on;
	/**
	 * When false, display still runs the game loop but draws nothing and skips the frame delay.
	 */
	public static boolean draw_gl = true;//to stop drawing
	public GLCanvas glcanvas;
	public static Textures textures;
	//Used for lathed cylinders and spheres
	public static GLUquadric quadratic;

	private ICamera camera;

	public static boolean is_drawing;

	private Animator anim;

	private ArrayList objects = new ArrayList();
	private float max_view_dist;
	/**
	 * Milliseconds spent drawing the last frame; used to size the sleep.
	 */
	public static long draw_time;
	/**
	 * Effects added after init never get their init call, but are still processed each frame.
	 */
	public ArrayList effects = new ArrayList();

	private GLUT glut = new GLUT();
	private int canvas_width, canvas_height;
	private IManualDraw mdraw;
	/**
	 * Holds width divided by height, the aspect passed to gluPerspective.
	 */
	private float height_ratio;
	private boolean change_max_view_dist_on_next_redraw = false;

	private IGameLoop game_loop;

	private boolean textures_loaded;

	private int loop_delay;

	public Canvas3D(float view_dist, ICamera cam, IManualDraw md, IGameLoop g_loop, Object listen, int l_delay) {
		super();

		this.textures_loaded = false;
		this.max_view_dist = view_dist;
		mdraw = md;
		this.game_loop = g_loop;
		this.loop_delay = l_delay;

		glcanvas = getGLCanvas();
		glcanvas.addGLEventListener(this);
		// Keeps the canvas from taking keyboard focus.
		glcanvas.setFocusable(false);

		anim = new Animator(glcanvas);

		camera = cam;
		// A null camera is only reported; display reads it every frame.
		if (cam == null) {
			System.err.println("Warning: Camera is null!");
		}
	}

	// Textures are only loaded when loadTextures() is called.
	public void setTextures(Textures tex) {
		textures = tex;
	}

	/**
	 * Must run before the first display, because it gives the texture loader its GL context and
	 * initialises every effect listed so far.
	 */
	public void init(GLDrawable drawable) {
		GL gl = drawable.getGL();
		GLU glu	= drawable.getGLU();

		if (textures != null) {
			textures.setGL(gl, drawable);
		} else {
			System.out.println("Canvas3D Warning - no texture loader set.");
		}

		gl.glShadeModel(GL.GL_SMOOTH);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		gl.glClearDepth(1.0);
		gl.glEnable(GL.GL_DEPTH_TEST);

		gl.glDepthFunc(GL.GL_LEQUAL);
		// Additive blending by source alpha, used only where blending is enabled elsewhere.
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE);
		gl.glHint(GL.GL_PERSPECTIVE_CORRECTION_HINT, GL.GL_NICEST);

		for (int i=0 ; i<effects.size() ; i++) {
			AbstractEffect effect = (AbstractEffect)effects.get(i);
			effect.init(this, gl);
		}

		quadratic = glu.gluNewQuadric();
		glu.gluQuadricNormals(quadratic, GLU.GLU_SMOOTH);
		glu.gluQuadricTexture(quadratic, true);

		is_drawing = true;
	}

	public void startAnim() {
		anim.start();
	}

	public void stopAnim() {
		anim.stop();
	}

	public void setMaxViewDist(float dist) {
		this.max_view_dist = dist;
		this.change_max_view_dist_on_next_redraw = true;
	}

	public float getMaxViewDist() {
		return this.max_view_dist;
	}

	/**
	 * Stores the canvas size for later projection rebuilds and for text mode.
	 */
	public void reshape(GLDrawable drawable, int x, int y, int width, int height) {

		this.is_drawing = false;//dont draw until done
		this.canvas_width = width;
		this.canvas_height = height;

		GL gl = drawable.getGL();
		GLU glu = drawable.getGLU();

        // The quadric is recreated on every reshape, replacing the one from init.
        quadratic = glu.gluNewQuadric();
        glu.gluQuadricNormals(quadratic, GLU.GLU_SMOOTH);
        glu.gluQuadricTexture(quadratic, true);

		// Guards the aspect division: a height of 0 becomes 1, so an 800-wide canvas gets ratio
		// 800 instead of a division by zero.
		if (height <= 0) {
			height = 1;
		}

		height_ratio = (float)width / (float)height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glLoadIdentity();

		glu.gluPerspective(45.0f, height_ratio, 0.1, max_view_dist);
		gl.glMatrixMode(GL.GL_MODELVIEW);
		gl.glLoadIdentity();
		this.is_drawing = true;
	}

	/**
	 * Loads at most once, and does nothing until a texture loader has been set.
	 */
	public void loadTextures() {
		if (this.textures_loaded == false && textures != null) {
			this.textures.loadTextures();
			this.textures_loaded = true;
		}
	}

	public void display(GLDrawable drawable) {

		if (this.game_loop != null) {
			this.game_loop.glGameLoop();
		}

		if (draw_gl) {
			long start = System.currentTimeMillis();

			GL gl = drawable.getGL();
			GLU glu = drawable.getGLU();

			// setMaxViewDist only sets a flag, and the projection is rebuilt here with the stored
			// size and aspect; note the near plane is 0.001 here against 0.1 in reshape.
			if (this.change_max_view_dist_on_next_redraw) {
				gl.glViewport(0, 0, canvas_width, canvas_height);
				gl.glMatrixMode(GL.GL_PROJECTION);
				gl.glLoadIdentity();
				glu.gluPerspective(45.0, height_ratio, 0.001, this.max_view_dist);
				gl.glMatrixMode(GL.GL_MODELVIEW);
				gl.glLoadIdentity();
				this.change_max_view_dist_on_next_redraw = false;
			}

			gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
			// Clears the modelview matrix so gluLookAt starts from identity.
			gl.glLoadIdentity();
			gl.glCullFace(GL.GL_BACK);
			gl.glEnable(GL.GL_CULL_FACE);
			if (texture_on) {
				gl.glEnable(GL.GL_TEXTURE_2D);
			} else {
				gl.glDisable(GL.GL_TEXTURE_2D);
			}

			for (int i=0 ; i<effects.size() ; i++) {
				AbstractEffect effect = (AbstractEffect)effects.get(i);
				effect.process(gl);
			}
			if (global_lights_on) {
				gl.glEnable(GL.GL_LIGHTING);
			} else {
				gl.glDisable(GL.GL_LIGHTING);
			}

			try {
				Vector from = camera.getViewFrom();
				Vector to = camera.getViewTo();
				Vector orientation = camera.getOrientation();
				glu.gluLookAt(from.x, from.y, from.z,
					to.x, to.y, to.z, orientation.x, orientation.y, orientation.z);

				// If the object list changes during this loop, the iterator throws
				// ConcurrentModificationException and the rest of the frame is dropped with a
				// message; any other exception ends the program.
				ListIterator it = objects.listIterator();
				while (it.hasNext()) {
					I3DObject obj = (I3DObject)it.next();
					if (obj.shouldBeDrawn()) {
						gl.glPushMatrix();
						obj.draw(gl, glu);
						gl.glPopMatrix();
					}
				}

				if (mdraw != null) {
					mdraw.drawGL(gl, glu);
				}
			} catch (ConcurrentModificationException ex) {
				System.err.println(ex.getMessage());
			} catch (Exception ex) {
				System.err.println(ex.getMessage());
				ex.printStackTrace();
				System.exit(-1);
			}
			draw_time = System.currentTimeMillis() - start;

			//Force constant game speed
			long wait = loop_delay - draw_time;
			Functions.delay(wait);
		}

	}

	public void displayChanged(GLDrawable drawable, boolean modeChanged, boolean deviceChanged) {
	}

	private GLCanvas getGLCanvas()	{
		GLCapabilities capabilities	= new GLCapabilities();
		return GLDrawableFactory.getFactory().createGLCanvas(capabilities);
	}

	/**
	 * Switches to a pixel-sized orthographic view with y flipped, so (0, 0) is the top-left corner
	 * and y = 10 is ten pixels down. Both matrices are pushed, and finishTextMode pops them.
	 */
	public void startTextMode(GL gl, GLU glu) {
		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		glu.gluOrtho2D(0, this.canvas_width, 0d, this.canvas_height);
		gl.glScalef(1, -1, 1);
		gl.glTranslatef(0, -this.canvas_height, 0);
		gl.glMatrixMode(GL.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glDisable(GL.GL_TEXTURE_2D);
	}

	/**
	 * Sets the raster position per character and advances x by each glyph's bitmap width, so the
	 * characters sit side by side.
	 */
	public void writeString(GL gl, int x, int y, int font, String string) {
		for (int c=0 ; c<string.length() ; c++) {
			gl.glRasterPos2f(x, y);
			char ch = string.charAt(c);
			glut.glutBitmapCharacter(gl, font, ch);
			x += glut.glutBitmapWidth(font, ch);
		}
	}

	public void addObject(I3DObject obj) {
		this.objects.add(obj);
	}

	public void removeObject(I3DObject obj) {
		this.objects.remove(obj);
	}

	public int getHeight() {
		return this.canvas_height;
	}

	public int getWidth() {
		return this.canvas_width;
	}

	/**
	 * Pops modelview, then projection, in reverse of startTextMode; texturing stays off until the
	 * next frame re-enables it.
	 */
	public void finishTextMode(GL gl) {
		gl.glPopMatrix();
		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL.GL_MODELVIEW);
	}

	public void removeAllObjects() {
		this.objects.clear();
	}

	public static void SetRandomColour(GL gl) {
		gl.glColor3f(Functions.rndFloat(0, 1), Functions.rndFloat(0, 1), Functions.rndFloat(0, 1));
	}

}
