// Stands in for SikuliX's Match: where a pattern was found on the screen, with its score and the point to act on.
package org.sikuli.script;

import java.awt.Color;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class Match extends Region {

	private final double score;
	private final Location target;

	Match(int x, int y, int w, int h, double score, Location offset) {
		super(x, y, w, h);
		this.score = score;
		this.target = new Location(x + w / 2 + offset.x, y + h / 2 + offset.y);
	}

	public double getScore() {
		return score;
	}

	/** Draws a red frame around the match for the given seconds. */
	public void highlight(int seconds) {
		Rectangle[] sides = { new Rectangle(x - 3, y - 3, w + 6, 3), new Rectangle(x - 3, y + h, w + 6, 3),
				new Rectangle(x - 3, y, 3, h), new Rectangle(x + w, y, 3, h) };
		JWindow[] frame = new JWindow[sides.length];
		try {
			SwingUtilities.invokeAndWait(() -> {
				for (int i = 0; i < sides.length; i++) {
					frame[i] = new JWindow();
					frame[i].getContentPane().setBackground(Color.RED);
					frame[i].setBounds(sides[i]);
					frame[i].setAlwaysOnTop(true);
					frame[i].setVisible(true);
				}
			});
			Thread.sleep(seconds * 1000L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		} finally {
			SwingUtilities.invokeLater(() -> {
				for (JWindow side : frame)
					if (side != null)
						side.dispose();
			});
		}
	}

	Location target() {
		return target;
	}
}
