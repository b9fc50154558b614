// Stands in for SikuliX's ScreenImage: a picture taken of a part of the screen.
package org.sikuli.script;

import java.awt.image.BufferedImage;

/**
 * Holds only the image, unlike SikuliX's.
 */
public class ScreenImage {

	private final BufferedImage image;

	ScreenImage(BufferedImage image) {
		this.image = image;
	}

	public BufferedImage getImage() {
		return image;
	}
}
