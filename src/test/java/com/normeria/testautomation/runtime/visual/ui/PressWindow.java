/*
 * Shows a window with one large button whose action writes "pressed" to args[1], then captures
 * part of the button as a PNG at args[0].
 */
package com.normeria.testautomation.runtime.visual.ui;

import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** The program under test: a window with one button that writes the file args[1]; its picture is cut to args[0]. */
public class PressWindow {

	public static void main(String[] args) throws Exception {
		JButton button = new JButton("Press me");
		button.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
		button.addActionListener(e -> {
			try {
				Files.write(Paths.get(args[1]), "pressed".getBytes());
			} catch (IOException io) {
				throw new UncheckedIOException(io);
			}
		});
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame("Press");
			frame.add(button);
			frame.setBounds(300, 200, 320, 160);
			frame.setVisible(true);
		});
		// Gives the frame time to be painted before its pixels are captured.
		Thread.sleep(1500);
		Point at = button.getLocationOnScreen();
		File image = new File(args[0]);
		// Captures the button minus 40 pixels on each side, so only its face is kept. A button 240
		// wide and 120 high gives a 160 × 40 picture.
		ImageIO.write(new Robot().createScreenCapture(new Rectangle(at.x + 40, at.y + 40, button.getWidth() - 80, button.getHeight() - 80)),
				"png", new File(image.getPath() + ".part"));
		// The picture is written as .part and then renamed, so the waiting test never finds the
		// final name before the file is complete.
		new File(image.getPath() + ".part").renameTo(image);
	}
}
