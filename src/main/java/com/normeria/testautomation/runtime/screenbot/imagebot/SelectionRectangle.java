/*
 * Captures the whole screen and shows it in a borderless, always-on-top window. There the user
 * drags out a rectangle and then clicks inside it. The Swing work runs on the event dispatch
 * thread through invokeLater. The element popup is opened on the JavaFX thread through
 * Platform.runLater, which then posts the window's closing back to Swing. The frame, screenshot,
 * selection and drag start are shared between the listeners created in open.
 */
package com.normeria.testautomation.runtime.screenbot.imagebot;

import com.normeria.testautomation.runtime.testng.exception.desktop.imagebot.ImageBotException;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javafx.application.Platform;
import javafx.stage.Stage;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Shows a screenshot of the whole screen in a full-screen window. The user drags a rectangle
 * around the element, then clicks the point inside it that the element is clicked at. The
 * selection, the screenshot and the point marker go to {@link ImageSnippingListenerImpl}, and the
 * element name popup opens. Esc closes the window.
 */
public class SelectionRectangle {

	/**
	 * Width and height, in pixels, of the marker label, whose centre is put on the clicked point.
	 */
	private static final int MARKER_SIZE = 16;

	private JFrame frame;
	private BufferedImage screenshot;
	private JPanel selection;
	/**
	 * Set on each mouse press and read by every following drag event.
	 */
	private Point dragStart;

	/**
	 * Takes the screenshot and opens the selection window.
	 */
	public void start() {
		// Both capture and window creation run later on the event dispatch thread, so start
		// returns before the window is open.
		SwingUtilities.invokeLater(this::open);
	}

	/**
	 * Closes the selection window.
	 */
	public void stop() {
		// Runs on the event dispatch thread and tolerates repeated calls, because the frame is set
		// to null after it is disposed.
		SwingUtilities.invokeLater(() -> {
			if (frame != null) {
				frame.dispose();
				frame = null;
			}
		});
	}

	private void open() {
		// Covers only the default toolkit's screen size, so the capture and the window span that
		// area starting at 0,0.
		Rectangle screenRect = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		try {
			// Captured before the window is shown, so the snipping window itself is not in the
			// image.
			screenshot = new Robot().createScreenCapture(screenRect);
		} catch (AWTException captureError) {
			throw new ImageBotException("Unable to capture the screen for the snipping!", captureError);
		}

		// The null layout lets the selection panel be placed with setBounds, and the screenshot is
		// painted as the background.
		JPanel background = new JPanel(null) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.drawImage(screenshot, 0, 0, null);
			}
		};

		selection = new JPanel(null);
		selection.setOpaque(false);
		selection.setBorder(BorderFactory.createLineBorder(Color.RED, 2));
		selection.setVisible(false);
		background.add(selection);

		MouseAdapter dragListener = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A new press discards the previous selection and marker and starts a zero-size
				// rectangle.
				dragStart = e.getPoint();
				selection.removeAll();
				selection.setBounds(dragStart.x, dragStart.y, 0, 0);
				selection.setVisible(true);
				background.repaint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				// Taking the minimum corner and absolute sizes lets a drag go in any direction.
				// For example, a press at 100,100 and a drag to 60,80 give x 60, y 80, width 40
				// and height 20.
				int x = Math.min(dragStart.x, e.getX());
				int y = Math.min(dragStart.y, e.getY());
				selection.setBounds(x, y, Math.abs(e.getX() - dragStart.x), Math.abs(e.getY() - dragStart.y));
				background.repaint();
			}
		};
		background.addMouseListener(dragListener);
		background.addMouseMotionListener(dragListener);

		// Clicks land on the selection panel itself, so the point is in the selection's own
		// coordinates.
		selection.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				markAndName(e.getPoint());
			}
		});

		frame = new JFrame("Krypton Screen Bot - Snipping");
		frame.setUndecorated(true);
		frame.setAlwaysOnTop(true);
		frame.setContentPane(background);
		frame.setBounds(screenRect);
		// Key events reach the frame only while it has focus, hence the requestFocus after it is
		// shown.
		frame.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					stop();
				}
			}
		});
		frame.setVisible(true);
		frame.toFront();
		frame.requestFocus();
	}

	/**
	 * Puts the marker with its centre at the clicked point of the selection and opens the name
	 * popup on the JavaFX thread.
	 */
	private void markAndName(Point clicked) {
		// Ignores a selection with no area, such as one left by a press without a drag.
		if (selection.getWidth() == 0 || selection.getHeight() == 0) {
			return;
		}
		JLabel marker = new JLabel("+", SwingConstants.CENTER);
		marker.setForeground(Color.RED);
		// Centres the marker on the click. For example, a click at 40,30 gives bounds 32,22 with
		// size 16 by 16.
		marker.setBounds(clicked.x - MARKER_SIZE / 2, clicked.y - MARKER_SIZE / 2, MARKER_SIZE, MARKER_SIZE);
		selection.removeAll();
		selection.add(marker);
		selection.repaint();
		// Dropping always-on-top lets the JavaFX popup appear above the snipping window.
		frame.setAlwaysOnTop(false);

		// The listener receives the selection, screenshot and marker before the popup is started,
		// so they are in place when the popup opens.
		ImageElementPopupController.initInstance(new ImageSnippingListenerImpl(selection, screenshot, marker));
		Platform.runLater(() -> {
			try {
				new ImageElementPopupStarter().start(new Stage());
			} catch (Exception popupError) {
				throw new ImageBotException("Unable to open the image element popup!", popupError);
			}
			// Reached only after start returns normally; if the popup fails, the exception is
			// thrown and the snipping window stays open.
			stop();
		});
	}
}
