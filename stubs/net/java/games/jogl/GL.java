// Stand-in: replaces the JOGL 1 API (net.java.games.jogl) that this project calls and hands each
// call on to JOGL 2 (com.jogamp.opengl). Only the members the code uses are here.
package net.java.games.jogl;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;

/**
 * The JOGL 1 GL: OpenGL constants and calls, each handed on to the GL2 of the context that is
 * current on the calling thread.
 */
public class GL {

	public static final int GL_BACK = GL2.GL_BACK;
	public static final int GL_BGR = GL2.GL_BGR;
	public static final int GL_BGRA = GL2.GL_BGRA;
	public static final int GL_BLEND = GL2.GL_BLEND;
	public static final int GL_COLOR_BUFFER_BIT = GL2.GL_COLOR_BUFFER_BIT;
	public static final int GL_COMPILE = GL2.GL_COMPILE;
	public static final int GL_CULL_FACE = GL2.GL_CULL_FACE;
	public static final int GL_DEPTH_BUFFER_BIT = GL2.GL_DEPTH_BUFFER_BIT;
	public static final int GL_DEPTH_TEST = GL2.GL_DEPTH_TEST;
	public static final int GL_DIFFUSE = GL2.GL_DIFFUSE;
	public static final int GL_EXP = GL2.GL_EXP;
	public static final int GL_EXP2 = GL2.GL_EXP2;
	public static final int GL_FOG = GL2.GL_FOG;
	public static final int GL_FOG_COLOR = GL2.GL_FOG_COLOR;
	public static final int GL_FOG_DENSITY = GL2.GL_FOG_DENSITY;
	public static final int GL_FOG_END = GL2.GL_FOG_END;
	public static final int GL_FOG_HINT = GL2.GL_FOG_HINT;
	public static final int GL_FOG_MODE = GL2.GL_FOG_MODE;
	public static final int GL_FOG_START = GL2.GL_FOG_START;
	public static final int GL_FRONT = GL2.GL_FRONT;
	public static final int GL_LEQUAL = GL2.GL_LEQUAL;
	public static final int GL_LIGHTING = GL2.GL_LIGHTING;
	public static final int GL_LINEAR = GL2.GL_LINEAR;
	public static final int GL_LINES = GL2.GL_LINES;
	public static final int GL_MODELVIEW = GL2.GL_MODELVIEW;
	public static final int GL_NICEST = GL2.GL_NICEST;
	public static final int GL_ONE = GL2.GL_ONE;
	public static final int GL_PERSPECTIVE_CORRECTION_HINT = GL2.GL_PERSPECTIVE_CORRECTION_HINT;
	public static final int GL_POSITION = GL2.GL_POSITION;
	public static final int GL_PROJECTION = GL2.GL_PROJECTION;
	public static final int GL_QUADS = GL2.GL_QUADS;
	public static final int GL_RGB = GL2.GL_RGB;
	public static final int GL_RGB8 = GL2.GL_RGB8;
	public static final int GL_SMOOTH = GL2.GL_SMOOTH;
	public static final int GL_SRC_ALPHA = GL2.GL_SRC_ALPHA;
	public static final int GL_TEXTURE_2D = GL2.GL_TEXTURE_2D;
	public static final int GL_TEXTURE_MAG_FILTER = GL2.GL_TEXTURE_MAG_FILTER;
	public static final int GL_TEXTURE_MIN_FILTER = GL2.GL_TEXTURE_MIN_FILTER;
	public static final int GL_TRIANGLES = GL2.GL_TRIANGLES;
	public static final int GL_UNSIGNED_BYTE = GL2.GL_UNSIGNED_BYTE;
	public static final int GL_UNSIGNED_INT_8_8_8_8_REV = GL2.GL_UNSIGNED_INT_8_8_8_8_REV;

	private static GL2 gl2() {
		return GLContext.getCurrentGL().getGL2();
	}

	// JOGL 1 passed a buffer's memory from its start whatever its position.
	private static Buffer fromStart(Buffer b) {
		// JOGL 2 reads pixels from the buffer's current position, so a rewound duplicate is
		// passed, and the caller's buffer keeps its own position.
		return b == null ? null : b.duplicate().rewind();
	}

	public void glBegin(int mode) {
		gl2().glBegin(mode);
	}

	public void glBindTexture(int target, int texture) {
		gl2().glBindTexture(target, texture);
	}

	public void glBlendFunc(int sfactor, int dfactor) {
		gl2().glBlendFunc(sfactor, dfactor);
	}

	public void glCallList(int list) {
		gl2().glCallList(list);
	}

	public void glClear(int mask) {
		gl2().glClear(mask);
	}

	public void glClearColor(float red, float green, float blue, float alpha) {
		gl2().glClearColor(red, green, blue, alpha);
	}

	public void glClearDepth(double depth) {
		gl2().glClearDepth(depth);
	}

	public void glColor3f(float red, float green, float blue) {
		gl2().glColor3f(red, green, blue);
	}

	public void glColor4f(float red, float green, float blue, float alpha) {
		gl2().glColor4f(red, green, blue, alpha);
	}

	public void glCullFace(int mode) {
		gl2().glCullFace(mode);
	}

	public void glDepthFunc(int func) {
		gl2().glDepthFunc(func);
	}

	public void glDisable(int cap) {
		gl2().glDisable(cap);
	}

	public void glEnable(int cap) {
		gl2().glEnable(cap);
	}

	public void glEnd() {
		gl2().glEnd();
	}

	public void glEndList() {
		gl2().glEndList();
	}

	public void glFogf(int pname, float param) {
		gl2().glFogf(pname, param);
	}

	public void glFogfv(int pname, float[] params) {
		gl2().glFogfv(pname, params, 0);
	}

	public void glFogi(int pname, int param) {
		gl2().glFogi(pname, param);
	}

	public int glGenLists(int range) {
		return gl2().glGenLists(range);
	}

	public void glGenTextures(int n, int[] textures) {
		gl2().glGenTextures(n, textures, 0);
	}

	public void glHint(int target, int mode) {
		gl2().glHint(target, mode);
	}

	public void glLightfv(int light, int pname, float[] params) {
		gl2().glLightfv(light, pname, params, 0);
	}

	public void glLoadIdentity() {
		gl2().glLoadIdentity();
	}

	public void glMatrixMode(int mode) {
		gl2().glMatrixMode(mode);
	}

	public void glNewList(int list, int mode) {
		gl2().glNewList(list, mode);
	}

	public void glNormal3f(float nx, float ny, float nz) {
		gl2().glNormal3f(nx, ny, nz);
	}

	public void glPopMatrix() {
		gl2().glPopMatrix();
	}

	public void glPushMatrix() {
		gl2().glPushMatrix();
	}

	public void glRasterPos2f(float x, float y) {
		gl2().glRasterPos2f(x, y);
	}

	public void glRotatef(float angle, float x, float y, float z) {
		gl2().glRotatef(angle, x, y, z);
	}

	public void glScalef(float x, float y, float z) {
		gl2().glScalef(x, y, z);
	}

	public void glShadeModel(int mode) {
		gl2().glShadeModel(mode);
	}

	public void glTexCoord2f(float s, float t) {
		gl2().glTexCoord2f(s, t);
	}

	public void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, byte[] pixels) {
		gl2().glTexImage2D(target, level, internalformat, width, height, border, format, type, ByteBuffer.wrap(pixels));
	}

	public void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {
		gl2().glTexImage2D(target, level, internalformat, width, height, border, format, type, fromStart(pixels));
	}

	public void glTexParameteri(int target, int pname, int param) {
		gl2().glTexParameteri(target, pname, param);
	}

	public void glTranslatef(float x, float y, float z) {
		gl2().glTranslatef(x, y, z);
	}

	public void glVertex3f(float x, float y, float z) {
		gl2().glVertex3f(x, y, z);
	}

	public void glViewport(int x, int y, int width, int height) {
		gl2().glViewport(x, y, width, height);
	}

}
