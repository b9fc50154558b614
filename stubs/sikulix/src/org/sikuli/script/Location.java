// Stands in for SikuliX's Location: a point on the screen.
package org.sikuli.script;

public class Location {

	public int x;
	public int y;

	public Location(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Location(double x, double y) {
		this((int) Math.round(x), (int) Math.round(y));
	}
}
