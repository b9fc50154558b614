// Stands in for SikuliX's Region: a rectangle of the screen, and the mouse acting on it through java.awt.Robot.
package org.sikuli.script;

import java.awt.AWTException;
import java.awt.Robot;

public class Region {

	private static Robot robot;

	public int x;
	public int y;
	public int w;
	public int h;

	public Region(int x, int y) {
		this(x, y, 0, 0);
	}

	public Region(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	/** Moves the mouse to the centre of the region shifted by the given offset. */
	public int mouseMove(int xoff, int yoff) {
		robot().mouseMove(x + w / 2 + xoff, y + h / 2 + yoff);
		return 1;
	}

	/** Moves the mouse to the centre of the region and presses the buttons (InputEvent button masks). */
	public void mouseDown(int buttons) {
		mouseMove(0, 0);
		robot().mousePress(buttons);
	}

	/** Moves the mouse to the centre of the region and releases the buttons (InputEvent button masks). */
	public void mouseUp(int buttons) {
		mouseMove(0, 0);
		robot().mouseRelease(buttons);
	}

	static synchronized Robot robot() {
		if (robot == null) {
			try {
				robot = new Robot();
				robot.setAutoDelay(20);
			} catch (AWTException e) {
				throw new IllegalStateException("No screen to work on: " + e.getMessage(), e);
			}
		}
		return robot;
	}
}
