// Stands in for SikuliX's Screen: the primary screen. Finds a pattern's image on a Robot capture of the screen by
// OpenCV template matching (org.openpnp:opencv), and clicks, types and drags there through java.awt.Robot.
package org.sikuli.script;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

import nu.pattern.OpenCV;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.sikuli.basics.Settings;

public class Screen extends Region {

	private static final String SHIFTED = "~!@#$%^&*()_+{}|:\"<>?";
	private static final String UNSHIFTED = "`1234567890-=[]\\;',./";

	static {
		OpenCV.loadLocally();
	}

	public Screen() {
		this(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds());
	}

	private Screen(Rectangle bounds) {
		super(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	public ScreenImage capture(Region region) {
		return new ScreenImage(robot().createScreenCapture(new Rectangle(region.x, region.y, region.w, region.h)));
	}

	public Match find(Pattern pattern) throws FindFailed {
		return wait(pattern, Settings.AutoWaitTimeout);
	}

	/** Looks for the pattern until it is on the screen or the timeout (seconds) has passed. */
	public Match wait(Pattern pattern, double timeout) throws FindFailed {
		long end = System.currentTimeMillis() + (long) (timeout * 1000);
		while (true) {
			Match match = search(pattern);
			if (match != null)
				return match;
			if (System.currentTimeMillis() > end)
				throw new FindFailed("Not found on the screen: " + pattern);
			// The pause between searches is a fixed 0.3 s in this stub, while SikuliX paces its
			// rescans by Settings.WaitScanRate, in scans per second.
			pause(0.3);
		}
	}

	public Match exists(Pattern pattern) {
		return exists(pattern, Settings.AutoWaitTimeout);
	}

	public Match exists(Pattern pattern, double timeout) {
		try {
			return wait(pattern, timeout);
		} catch (FindFailed notThere) {
			return null;
		}
	}

	/** True once the pattern is off the screen, false if it is still there after the timeout (seconds). */
	public boolean waitVanish(Pattern pattern, double timeout) {
		long end = System.currentTimeMillis() + (long) (timeout * 1000);
		while (search(pattern) != null) {
			if (System.currentTimeMillis() > end)
				return false;
			pause(0.3);
		}
		return true;
	}

	public int click(Pattern pattern) throws FindFailed {
		return click(find(pattern).target());
	}

	public int click(Location location) {
		return clicks(location, InputEvent.BUTTON1_DOWN_MASK, 1);
	}

	public int rightClick(Pattern pattern) throws FindFailed {
		return rightClick(find(pattern).target());
	}

	public int rightClick(Location location) {
		return clicks(location, InputEvent.BUTTON3_DOWN_MASK, 1);
	}

	public int doubleClick(Pattern pattern) throws FindFailed {
		return doubleClick(find(pattern).target());
	}

	public int doubleClick(Location location) {
		return clicks(location, InputEvent.BUTTON1_DOWN_MASK, 2);
	}

	public int mouseMove(Pattern pattern) throws FindFailed {
		return mouseMove(find(pattern).target());
	}

	public int mouseMove(Location location) {
		robot().mouseMove(location.x, location.y);
		return 1;
	}

	public int type(Pattern pattern, String text) throws FindFailed {
		return type(find(pattern).target(), text);
	}

	public int type(Location location, String text) {
		return type(location, text, 0);
	}

	public int type(Pattern pattern, String text, int modifiers) throws FindFailed {
		return type(find(pattern).target(), text, modifiers);
	}

	/** Clicks the location, then types the text holding the modifiers (1 shift, 2 ctrl, 4 meta, 8 alt). */
	public int type(Location location, String text, int modifiers) {
		click(location);
		int[] keys = { KeyEvent.VK_SHIFT, KeyEvent.VK_CONTROL, KeyEvent.VK_META, KeyEvent.VK_ALT };
		for (int i = 0; i < keys.length; i++)
			if ((modifiers & (1 << i)) != 0)
				robot().keyPress(keys[i]);
		for (char c : text.toCharArray()) {
			typeChar(c);
			pause(Settings.TypeDelay);
		}
		for (int i = keys.length - 1; i >= 0; i--)
			if ((modifiers & (1 << i)) != 0)
				robot().keyRelease(keys[i]);
		return 1;
	}

	public int dragDrop(Pattern from, Pattern to) throws FindFailed {
		return dragDrop(find(from).target(), find(to).target());
	}

	public int dragDrop(Location from, Location to) {
		robot().mouseMove(from.x, from.y);
		robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int step = 1; step <= 10; step++)
			robot().mouseMove(from.x + (to.x - from.x) * step / 10, from.y + (to.y - from.y) * step / 10);
		robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		return 1;
	}

	private int clicks(Location location, int button, int count) {
		robot().mouseMove(location.x, location.y);
		for (int i = 0; i < count; i++) {
			robot().mousePress(button);
			robot().mouseRelease(button);
		}
		return 1;
	}

	private static void typeChar(char c) {
		boolean shift = Character.isUpperCase(c) || SHIFTED.indexOf(c) >= 0;
		char key = SHIFTED.indexOf(c) >= 0 ? UNSHIFTED.charAt(SHIFTED.indexOf(c)) : c;
		int code = c == '\n' ? KeyEvent.VK_ENTER : c == '\t' ? KeyEvent.VK_TAB : KeyEvent.getExtendedKeyCodeForChar(key);
		if (shift)
			robot().keyPress(KeyEvent.VK_SHIFT);
		robot().keyPress(code);
		robot().keyRelease(code);
		if (shift)
			robot().keyRelease(KeyEvent.VK_SHIFT);
	}

	/** The best place of the pattern's image on a capture of this screen, if it scores at least its similarity. */
	private Match search(Pattern pattern) {
		BufferedImage image = pattern.image();
		if (image == null)
			return null;
		Mat screen = mat(robot().createScreenCapture(new Rectangle(x, y, w, h)));
		Mat template = mat(image);
		if (template.cols() > screen.cols() || template.rows() > screen.rows())
			return null;
		Mat result = new Mat();
		Imgproc.matchTemplate(screen, template, result, Imgproc.TM_CCOEFF_NORMED);
		Core.MinMaxLocResult best = Core.minMaxLoc(result);
		if (best.maxVal < pattern.similarity())
			return null;
		return new Match(x + (int) best.maxLoc.x, y + (int) best.maxLoc.y, template.cols(), template.rows(), best.maxVal,
				pattern.getTargetOffset());
	}

	private static Mat mat(BufferedImage image) {
		BufferedImage bgr = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		bgr.getGraphics().drawImage(image, 0, 0, null);
		Mat mat = new Mat(bgr.getHeight(), bgr.getWidth(), CvType.CV_8UC3);
		mat.put(0, 0, ((DataBufferByte) bgr.getRaster().getDataBuffer()).getData());
		return mat;
	}

	private static void pause(double seconds) {
		try {
			Thread.sleep((long) (seconds * 1000));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
