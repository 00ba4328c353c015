/*
 * Loads the game's textures into the numbered slots of the Textures base class, rooted at
 * ./data/textures/. Slots for walls, floors, doors, ceiling, starfield, exit, road and posters
 * take file names from Client.mission; the other slots use fixed files. The star particle texture
 * is handled differently: a BMP is read through loadImage and uploaded directly with OpenGL calls.
 * Client.mission and the base class's gl context must be ready before loadTextures is called.
 */
package ralnoren.client;

import net.java.games.jogl.GL;

import ralnoren.loadImage;

import quameno.opengl.Textures;

public class TexLoader extends Textures {

  /**
   * Each constant is a slot index into the texture array and must stay below MAX_TEXTURES.
   */
  public static final int OUTER_WALL = 0;
  public static final int INNER_FLOOR = 1;
  public static final int OUTER_FLOOR = 2;
  public static final int DOOR = 3;
  public static final int PLANET = 4;
  public static final int PLASMA1 = 5;
  public static final int STARFIELD = 6;
  public static final int SHIP = 7;
  public static final int CEILING = 8;
  public static final int ATTACKERS_COMPUTER = 9;
  public static final int DEFENDERS_COMPUTER = 10;
  public static final int TROOPER = 11;
  public static final int LOCKED_DOOR = 12;
  public static final int EXIT = 13;
  public static final int ALIEN_SKIN = 14;
  public static final int PLASMA2 = 15;
  public static final int TREE_TRUNK = 16;
  public static final int TREE_LEAVES = 17;
  public static final int BARREL = 18;
  public static final int SMOKE = 19;
  public static final int CRATE = 20;
  public static final int FURNITURE = 21;
  public static final int WATER = 22;
  public static final int POSTER1 = 23;
  public static final int POSTER2 = 24;
  public static final int POSTER3 = 25;
  public static final int ROAD = 26;
  
  /**
   * Slots 27 to 30 are left unused; POSTER4 and STAR sit after that gap.
   */
  public static final int POSTER4 = 31;
  public static final int STAR = 32;
  
  /**
   * One more than the highest slot, STAR at 32, so the array holds indices 0 to 32.
   */
  private static final int MAX_TEXTURES = 33;
  
public TexLoader() {
  super("./data/textures/", MAX_TEXTURES);
}
  
public void loadTextures() {
  super.loadTexture(TexLoader.OUTER_WALL, Client.mission.getOuterWallTexture());
  super.loadTexture(TexLoader.INNER_FLOOR, Client.mission.getInnerFloorTexture());
  super.loadTexture(TexLoader.OUTER_FLOOR, Client.mission.getOuterFloorTexture());
  super.loadTexture(TexLoader.DOOR, Client.mission.getDoorTexture());
  super.loadTexture(TexLoader.PLANET, "planet.png");
  super.loadTexture(TexLoader.PLASMA1, "cells2.png");
  super.loadTexture(TexLoader.STARFIELD, Client.mission.getStarfieldTexture());
  super.loadTexture(TexLoader.SHIP, "spaceship_hull.png");
  super.loadTexture(TexLoader.CEILING, Client.mission.getCeilingTexture());
  super.loadTexture(TexLoader.ATTACKERS_COMPUTER, "cpu1.png");
  super.loadTexture(TexLoader.DEFENDERS_COMPUTER, "cpu2.png");
  super.loadTexture(TexLoader.TROOPER, "trooper.png");
  super.loadTexture(TexLoader.LOCKED_DOOR, Client.mission.getLockedDoorTexture());
  super.loadTexture(TexLoader.EXIT, Client.mission.getExitTexture());
  super.loadTexture(TexLoader.ALIEN_SKIN, "alien skin.png");
  super.loadTexture(TexLoader.PLASMA2, "cells3.png");
  super.loadTexture(TexLoader.TREE_TRUNK, "treetrunk.png");
  super.loadTexture(TexLoader.TREE_LEAVES, "tree01.png");
  super.loadTexture(TexLoader.BARREL, "depot.png");
  super.loadTexture(TexLoader.SMOKE, "smoke.png");
  super.loadTexture(TexLoader.CRATE, "crate.png");
  super.loadTexture(TexLoader.FURNITURE, "trooper.png");
  super.loadTexture(TexLoader.WATER, "water14t.png");
  // The slot number itself is passed to getPictureTexture to choose which mission picture fills
  // that slot.
  super.loadTexture(TexLoader.POSTER1, Client.mission.getPictureTexture(TexLoader.POSTER1));
  super.loadTexture(TexLoader.POSTER2, Client.mission.getPictureTexture(TexLoader.POSTER2));
  super.loadTexture(TexLoader.POSTER3, Client.mission.getPictureTexture(TexLoader.POSTER3));
  super.loadTexture(TexLoader.POSTER4, Client.mission.getPictureTexture(TexLoader.POSTER4));
  super.loadTexture(TexLoader.ROAD, Client.mission.getRoadTexture());
  
  // Star particle texture
  loadImage TextureImage = loadBMP("./data/textures/star.bmp");
  // Uses the texture name already held in slot STAR of the inherited textures array. Linear
  // filtering for both magnification and minification means no mipmaps are needed.
  gl.glBindTexture(GL.GL_TEXTURE_2D, textures[TexLoader.STAR]);	// Create linear filtered texture
  gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
  gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
  
  // Uploads level 0 as 3-component RGB bytes, using the width, height and pixel data the loader
  // decoded.
  gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, 3, TextureImage.width, TextureImage.height, 0, GL.GL_RGB, GL.GL_UNSIGNED_BYTE, TextureImage.data);
}



/**
 * Returns the loader itself, which carries the decoded width, height and data; the false argument
 * is passed unchanged to generateTextureInfo.
 */
private loadImage loadBMP(String filename) {
    loadImage loader = new loadImage();
    loader.generateTextureInfo(filename, false);
    return loader;
}



}
