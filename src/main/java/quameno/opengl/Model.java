package quameno.opengl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import net.java.games.jogl.GL;

import quameno.io.TextFile;

/**
 * A Wavefront OBJ model compiled into a display list. Reads v, vt, vn and f (v, v/vt, v/vt/vn or
 * v//vn, negative indices counting back); g and o start groups, numbered from 0 in the order they
 * first appear. Other lines are ignored.
 */
public class Model {

	/**
	 * Shared by all models. Starts at 1 because 0 is not a valid display-list name in OpenGL.
	 */
	private static int next_list_no = 1;

	private int list_no;

	private Model(int list_no) {
		this.list_no = list_no;
	}

	/**
	 * Numbers are handed out from 1 upwards. CMapSquareWall passes one to glGenLists as the range:
	 * that reserves a block starting at or below the number, which no later number can reach.
	 */
	public static synchronized int getNextListNo() {
		// Synchronized so two threads never get the same number.
		return next_list_no++;
	}

	/**
	 * Compiles the model into list listNo, scaled by scale. A drawer, if given, is set up at the
	 * start of the list and chooses per group whether it is drawn and its colour.
	 */
	public static Model LoadObj(String filename, GL gl, int listNo, float scale, IModelDrawer drawer) throws IOException {
		ArrayList verts = new ArrayList();
		ArrayList tex_coords = new ArrayList();
		ArrayList normals = new ArrayList();
		LinkedHashMap groups = new LinkedHashMap();// name -> list of faces
		// Faces that come before any g or o line go into the group named "".
		String group = "";

		TextFile file = new TextFile();
		file.openFile(filename, TextFile.READ);
		try {
			while (!file.isEOF()) {
				String line = file.readLine().trim();
				// Trimmed first, so indented comments and blank lines are skipped too.
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				// Splits on runs of spaces or tabs.
				String[] tok = line.split("\\s+");
				if (tok[0].equals("v")) {
					// Only positions are scaled; texture coordinates and normals are kept as read.
					verts.add(new float[] {Float.parseFloat(tok[1]) * scale, Float.parseFloat(tok[2]) * scale, Float.parseFloat(tok[3]) * scale});
				} else if (tok[0].equals("vt")) {
					// A missing second texture coordinate becomes 0.
					tex_coords.add(new float[] {Float.parseFloat(tok[1]), tok.length > 2 ? Float.parseFloat(tok[2]) : 0f});
				} else if (tok[0].equals("vn")) {
					normals.add(new float[] {Float.parseFloat(tok[1]), Float.parseFloat(tok[2]), Float.parseFloat(tok[3])});
				} else if (tok[0].equals("g") || tok[0].equals("o")) {
					// The name is the rest of the line, so a name with spaces stays whole. A bare
					// g or o goes back to the "" group.
					group = line.substring(tok[0].length()).trim();
				} else if (tok[0].equals("f")) {
					// Each corner holds its vertex, texture coord and normal index (-1 if absent).
					int[][] face = new int[tok.length - 1][];
					for (int i=1 ; i<tok.length ; i++) {
						// "v//vn" gives an empty middle part and "v" gives one part; both give -1
						// for the missing indices.
						String[] parts = tok[i].split("/");
						// Negative indices are resolved against the counts read so far, so they
						// point to elements above this face.
						face[i-1] = new int[] {
							getIndex(parts, 0, verts.size()),
							getIndex(parts, 1, tex_coords.size()),
							getIndex(parts, 2, normals.size())};
					}
					// A group named again later keeps its first place in the map, so its number is
					// that of its first appearance.
					ArrayList faces = (ArrayList)groups.get(group);
					if (faces == null) {
						faces = new ArrayList();
						groups.put(group, faces);
					}
					faces.add(face);
				}
			}
		} finally {
			file.close();
		}

		// The file is fully read before the list is opened, so a parse error leaves no
		// half-compiled list.
		gl.glNewList(listNo, GL.GL_COMPILE);
		if (drawer != null) {
			// Recorded into the list, so the drawer's setup runs every time the model is rendered.
			drawer.initGL(gl);
		}
		int group_no = 0;
		// group_no moves on in the loop update, so a skipped group still uses up its number.
		for (Iterator it = groups.values().iterator() ; it.hasNext() ; group_no++) {
			ArrayList faces = (ArrayList)it.next();
			if (drawer != null) {
				if (drawer.drawGroup(group_no) == false) {
					continue;
				}
				drawer.setColourForGroup(gl, group_no);
			}
			gl.glBegin(GL.GL_TRIANGLES);
			for (int f=0 ; f<faces.size() ; f++) {
				int[][] face = (int[][])faces.get(f);
				// Polygons are drawn as a fan of triangles around the first corner.
				for (int c=1 ; c<face.length-1 ; c++) {
					drawCorner(gl, face[0], verts, tex_coords, normals);
					drawCorner(gl, face[c], verts, tex_coords, normals);
					drawCorner(gl, face[c+1], verts, tex_coords, normals);
				}
			}
			gl.glEnd();
		}
		gl.glEndList();

		return new Model(listNo);
	}

	private static int getIndex(String[] parts, int no, int count) {
		if (parts.length <= no || parts[no].length() == 0) {
			return -1;
		}
		// E.g. with 10 read so far, "3" gives 2 and "-1" gives 9, the last one.
		int i = Integer.parseInt(parts[no]);
		// OBJ counts from 1; negative numbers count back from the last one read.
		return i < 0 ? count + i : i - 1;
	}

	private static void drawCorner(GL gl, int[] corner, ArrayList verts, ArrayList tex_coords, ArrayList normals) {
		// The normal and texture coordinate must be set before glVertex. A corner without them
		// takes those of the corner before it.
		if (corner[2] >= 0) {
			float[] n = (float[])normals.get(corner[2]);
			gl.glNormal3f(n[0], n[1], n[2]);
		}
		if (corner[1] >= 0) {
			float[] t = (float[])tex_coords.get(corner[1]);
			gl.glTexCoord2f(t[0], t[1]);
		}
		float[] v = (float[])verts.get(corner[0]);
		gl.glVertex3f(v[0], v[1], v[2]);
	}

	public void render(GL gl) {
		gl.glCallList(list_no);
	}

}
