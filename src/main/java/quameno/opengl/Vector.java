/*
 * Holds a mutable 3D point or direction whose operations change the vector in place. copyFrom, add
 * and subtract return this, so calls can be chained, while normalise and tendTowards return
 * nothing; distances come from Functions.distance and per-axis gaps from Functions.mod.
 */
package quameno.opengl;

import quameno.lang.Functions;

public class Vector {

	public float x, y, z;
	
	public Vector() {
		
	}
	
	public Vector(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public Vector copyFrom(Vector v) {
		this.x = v.x;
		this.y = v.y;
		this.z = v.z;
		return this;
	}

	/**
	 * The boundary counts: a distance exactly equal to dist gives true.
	 */
	public boolean isWithin(Vector v, float dist) {
		if (Functions.distance(this.x, this.y, this.z, v.x, v.y, v.z) <= dist) {
			return true;
		}
		return false;
	}
	
	public Vector add(Vector v) {
		this.x += v.x;
		this.y += v.y;
		this.z += v.z;
		return this;
	}
	
	public Vector subtract(Vector v) {
		this.x -= v.x;
		this.y -= v.y;
		this.z -= v.z;
		return this;
	}

	// Scales the vector so its largest component has magnitude amt
	public void normalise(float amt) {
		float max;
		max = Math.max(Functions.mod(this.x), Functions.mod(this.y));
		max = Math.max(max, Functions.mod(this.z));
		if (max == 0) return; // a zero vector has no direction to scale
		this.x = this.x / max * amt;
		this.y = this.y / max * amt;
		this.z = this.z / max * amt;
	}
	
	/**
	 * Each axis moves on its own, so the path toward v is not a straight line. An axis that
	 * differs steps by speed per call and is set to v's value once Functions.mod of its gap is
	 * below speed.
	 */
	public void tendTowards(Vector v, float speed) {
		if (this.x != v.x) {
			if (Functions.mod(this.x - v.x) < speed) {
				this.x = v.x;
			} else {
				if (this.x > v.x) {
					this.x -= speed;
				} else {
					this.x += speed;
				}
			}
		}
		
		if (this.y != v.y) {
			if (Functions.mod(this.y - v.y) < speed) {
				this.y = v.y;
			} else {
				if (this.y > v.y) {
					this.y -= speed;
				} else {
					this.y += speed;
				}
			}
		}
		
		if (this.z != v.z) {
			if (Functions.mod(this.z - v.z) < speed) {
				this.z = v.z;
			} else {
				if (this.z > v.z) {
					this.z -= speed;
				} else {
					this.z += speed;
				}
			}
		}
	}
}
