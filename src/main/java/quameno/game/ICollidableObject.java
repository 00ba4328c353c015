/*
 * X–Z position and radius from which CollisionMatrix2D picks grid cells.
 */
package quameno.game;

public interface ICollidableObject {

	public float getX();

	public float getZ();

	public float getRadius();

}
