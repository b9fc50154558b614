/*
 * Reads text from the screen or from image files through Sikuli OCR, with one instance cached per
 * test case. localTestCaseInstance first turns on Sikuli's global OCR settings, then fetches the
 * cached instance or builds one through Factory. The region form of recognize captures a screen
 * rectangle, normalises whitespace in both the expected and the recognised text, and tests
 * containment. On a miss it saves a red-framed picture of the region. The ImageElement form
 * decodes the element's image path and returns the recognised word.
 */
package com.normeria.testautomation.runtime.visual.ui;

import com.google.common.base.Supplier;
import com.normeria.testautomation.runtime.core.Factory;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.elements.screen.ImageElement;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import javax.imageio.ImageIO;

import org.sikuli.basics.Settings;
import org.sikuli.script.Region;
import org.sikuli.script.Screen;
import org.sikuli.script.ScreenImage;
import org.sikuli.script.TextRecognizer;

public class ImageTextRecognizer {

    private static final String CACHE_KEY = ImageTextRecognizer.class.getName();
    /**
     * Passed to TestCache.getVal as the builder for this class's cache entry.
     */
    private static final Supplier<ImageTextRecognizer> DEFAULT_TEXTRECOGNIZBOT_SUPPLIER = ImageTextRecognizer::newTextRecognizBot;
    /**
     * One OCR engine, obtained at class load and shared by every instance.
     */
    private static final TextRecognizer textRecognizer = TextRecognizer.getInstance();

    public static final ImageTextRecognizer newTextRecognizBot() {
        return Factory.create(ImageTextRecognizer.class);
    }

    public static final ImageTextRecognizer localTestCaseInstance() {
        init();
        return TestCache.getVal(CACHE_KEY, DEFAULT_TEXTRECOGNIZBOT_SUPPLIER);
    }

    /**
     * Both flags are global Sikuli settings, so turning them on here affects all Sikuli use in the
     * JVM. They are set again on each localTestCaseInstance call.
     */
    private static void init() {
        Settings.OcrTextSearch = true;
        Settings.OcrTextRead = true;
    }

    public boolean recognize(String text, int topLeftX, int topLeftY, int width, int height) {
        boolean isTextPresent = true;
        String reconizedText = "";
        ScreenImage screenImg = null;
        // Trims and collapses whitespace runs to single spaces, so "  Sign" plus a line break plus
        // " in " becomes "Sign in". The OCR result gets the same treatment, so spacing and line
        // breaks do not affect the match.
        String userText = text.trim().replaceAll("\\s+", " ").trim().replaceAll("\\s+", " ");
        try {
            Region region = new Region(topLeftX, topLeftY, width, height);

            Screen screen = new Screen();
            screenImg = screen.capture(region);
            reconizedText = textRecognizer.recognize(screenImg).trim().replaceAll("\\s+", " ").trim().replaceAll("\\s+", " ");

        } catch (Exception reconnizError) {
            System.err.println(reconnizError.getMessage());
            Alarm.error(reconnizError.getMessage(), reconnizError);
        }
        // This is a case-sensitive substring test: expected "Sign in" passes against recognised
        // "Please Sign in now".
        if (!(reconizedText.contains(userText))) {
            isTextPresent = false;
            System.out.println("Expected text : " + text + " ,But Actual text : " + reconizedText);
            // screenImg is null when the capture failed, and then no picture is saved. The file
            // name carries the region corner, e.g. TextReconizeError_topX_10_topY_20.png, so a
            // later miss at the same corner writes over it.
            if (screenImg != null) {
                takePictureOfError(screenImg, "TextReconizeError_topX_" + topLeftX + "_topY_" + topLeftY + ".png");
            }
        }
        return isTextPresent;
    }

    /**
     * Returns the word Sikuli recognises in the element's image file, or an empty string when the
     * path cannot be decoded or the file cannot be read.
     */
    public String recognize(ImageElement element) {
        String imagePath = element.getImage();
        String reconizedText = "";
        try {
            // The stored path may be URL-encoded; decoding turns %20 and + into spaces before the
            // file is opened.
            imagePath = URLDecoder.decode(imagePath, "UTF-8");
            BufferedImage image = ImageIO.read(new File(imagePath));
            reconizedText = textRecognizer.recognizeWord(image);
        } catch (IOException ioException) {
            System.err.println(ioException.getMessage());
            Alarm.error(ioException.getMessage(), ioException);
        }
        return reconizedText;
    }

    /**
     * mkdir creates only the last directory level under the working directory. Its result is
     * ignored, so an existing directory does not stop the save.
     */
    private static void takePictureOfError(ScreenImage screenImg, String name) {
        String dirName = "textRecognizeErrors";
        File dir = new File(dirName);
        dir.mkdir();
        BufferedImage image = screenImg.getImage();
        Graphics g = image.getGraphics();
        g.setColor(Color.RED);
        // Draws a one-pixel red frame on the captured image itself. Subtracting one keeps the
        // frame inside the bounds, e.g. a 200x100 image gets drawRect(0, 0, 199, 99).
        g.drawRect(0, 0, image.getWidth() - 1, image.getHeight() - 1);
        g.dispose();
        try {
            ImageIO.write(image, "png", new File("." + File.separator + dirName + File.separator + name));
        } catch (IOException ioException) {
            System.err.println("[ImageTextRecognizer] Error occurred while saving the screenshot of the error!");
            Alarm.error("[ImageTextRecognizer] Error occurred while saving the screenshot of the error!", ioException);
        }
    }

}
