// Stands in for SikuliX's Pattern: an image file to look for, the lowest similarity a match needs and the offset of
// the point to act on from the match's centre.
package org.sikuli.script;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Pattern {

	private final String file;
	private double similarity = 0.7;
	private Location offset = new Location(0, 0);

	public Pattern(String file) {
		this.file = file;
	}

	public Pattern similar(double similarity) {
		this.similarity = similarity;
		return this;
	}

	public Pattern targetOffset(int x, int y) {
		offset = new Location(x, y);
		return this;
	}

	public Location getTargetOffset() {
		return offset;
	}

	/** True when the image file can be read. */
	public boolean isValid() {
		return image() != null;
	}

	double similarity() {
		return similarity;
	}

	BufferedImage image() {
		try {
			// Reads the file again on each call, relative to the working directory; SikuliX
			// resolves names on its image path.
			return file == null ? null : ImageIO.read(new File(file));
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return file + " (similarity " + similarity + ")";
	}
}
