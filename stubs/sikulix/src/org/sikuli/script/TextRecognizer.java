// Stands in for SikuliX's TextRecognizer: reads the text of an image with the tesseract command (Debian
// tesseract-ocr); an IOException says when it cannot be run.
package org.sikuli.script;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Unlike SikuliX, which calls Tesseract in process through Tess4J, each call here writes the image
 * to a temporary PNG, runs the command and waits for it to exit.
 */
public class TextRecognizer {

	private static final TextRecognizer INSTANCE = new TextRecognizer();

	public static TextRecognizer getInstance() {
		return INSTANCE;
	}

	public String recognize(ScreenImage image) throws IOException {
		return read(image.getImage(), "3");
	}

	/** Reads the image as one word. */
	public String recognizeWord(BufferedImage image) throws IOException {
		return read(image, "8").trim();
	}

	private static String read(BufferedImage image, String pageSegmentation) throws IOException {
		File png = File.createTempFile("ocr", ".png");
		try {
			ImageIO.write(image, "png", png);
			Process tesseract = new ProcessBuilder("tesseract", png.getPath(), "stdout", "--psm", pageSegmentation)
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			String text = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (tesseract.waitFor() != 0)
				throw new IOException("tesseract could not read the image (exit " + tesseract.exitValue() + ")");
			return text;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException("Interrupted while reading text", e);
		} finally {
			png.delete();
		}
	}
}
