/*
 * Locates an image element on the live screen by OpenCV template matching and returns a Sikuli
 * Location to click. getImageLocation drives the flow: it saves a full-screen capture to a fixed
 * PNG under the user's home folder and reads it back together with the element's image.
 * getTheMatchingPoint then tries the screenshot at a range of scales while OpenCVParam keeps the
 * best score, point and scaled size. Above the threshold, calculateLocation maps the match centre
 * from scaled-screenshot pixels back to screen coordinates; otherwise ImageElementNotFound is
 * thrown.
 */
package com.normeria.testautomation.runtime.screenbot;

import com.normeria.testautomation.runtime.core.api.desktop.DesktopHelperUtil;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.GTAFConfig;
import com.normeria.testautomation.runtime.elements.screen.ImageElement;
import com.normeria.testautomation.runtime.testng.exception.desktop.ImageElementNotFound;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import nu.pattern.OpenCV;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.sikuli.script.Location;

/**
 * Utility has method to find the image point x and y on screen image
 */
public class OpenCVUtility {

	/**
	 * Every capture is written to and read back from this one file, so each call overwrites the
	 * previous screenshot.
	 */
	private static String SCREENSHOT_PATH = System.getProperty("user.home") + File.separator + "imagebasetesting" + File.separator 
			+ "screenimage" + File.separator;
	
	private static String SCREENSHOT_PATH_FOLDER = System.getProperty("user.home") + File.separator + "imagebasetesting" + File.separator + "screenimage";
	
	private static String SCREENIMGNAME = "screen.png";
	private static String IMAGE_TYPE = "png";
	
	/**
	 * Set once by the static block: the width of the widest display mode across all screen
	 * devices, and the height of that same mode, which need not be the tallest.
	 */
	private static double  maxScreenResX = 0;
	private static double maxScreenResY = 0;
	
	/**
	 * Read from configuration once, at class load; IMAGE_THRESHOLD must parse as a double or class
	 * initialisation fails.
	 */
	private static final double THRESHOLD = Double.parseDouble(GTAFConfig.IMAGE_THRESHOLD.value());
	private static final int RESIZING_FACTOR_MIN = GTAFConfig.RESIZING_FACTOR_MIN.intValue();
	private static final int RESIZING_FACTOR_MAX = GTAFConfig.RESIZING_FACTOR_MAX.intValue();
	private static final String PATHREGEX = "(\\/)(\\\\)";

	private static final Pattern PATHPATTERN = Pattern.compile(PATHREGEX);
	private static final int FULLHDWIDTH = 1920;
	private static final int FULLHDHEIGHT = 1080;


	static {
		// Keeps the first mode with a strictly larger width, so among modes of equal width the
		// earliest listed one sets the height.
		GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		for (int i = 0; i < devices.length; i++) {
			GraphicsDevice dev = devices[i];
			DisplayMode[] modes = dev.getDisplayModes();
			for (int j = 0; j < modes.length; j++) {
				DisplayMode m = modes[j];
				if (maxScreenResX < m.getWidth()) {
					maxScreenResX = m.getWidth();
					maxScreenResY = m.getHeight();
				}
			}
		}
	}
	
	/**
	 * maxMatchingScore is optional; only its first value is used, and it can raise the configured
	 * threshold but never lower it.
	 */
	public static Location getImageLocation(ImageElement element,final org.sikuli.script.Pattern pattern,double... maxMatchingScore){
		 
		// Native OpenCV must be loaded before the first Mat is created; the load runs on every call.
		OpenCV.loadLocally();
	
		// The capture must be on disk before imread reads it on the next line, since both use the
		// same path.
		captureScreen();
		
		Mat source = Imgcodecs.imread(SCREENSHOT_PATH + SCREENIMGNAME);
		
		String elementImagePath = element.getImage();
		try {
			// Decodes, collapses "/\", drops the "/" before a drive letter and decodes again: /C:/img/a%20b.png
			// becomes C:/img/a b.png.
			elementImagePath = URLDecoder.decode(elementImagePath,"UTF-8");
			 Matcher matcher =  PATHPATTERN.matcher(elementImagePath);           
	            StringBuffer sb = new StringBuffer(elementImagePath.length());
	              while (matcher.find()) {
	                  matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group(1)));
	               }
	              matcher.appendTail(sb); 
	              elementImagePath = sb.toString().trim();
	              if(elementImagePath.indexOf("/")==0 && elementImagePath.indexOf(":")==2){
	            	  sb.replace(0, 1, "");
	              }
	              elementImagePath = sb.toString().trim();
	              elementImagePath = URLDecoder.decode(elementImagePath,"UTF-8");
		} catch (UnsupportedEncodingException uee) {
			// Rethrown as an unchecked exception because the method declares none; Java always
			// supports UTF-8.
			throw new com.tigervnc.rdr.Exception(uee.getMessage());
		}
		
		// OpenCV's imread returns an empty Mat instead of throwing when the file cannot be read.
		Mat target = Imgcodecs.imread(elementImagePath);
		
		OpenCVParam param = new OpenCVParam();
		getTheMatchingPoint(source, target, param);
		Alarm.info("Matching point found.");
		Location location = getTheMatchingLocation(element, pattern, source, target, param, maxMatchingScore);
		
		// Null here means the best score did not exceed the threshold.
		if(location==null){
			throw new ImageElementNotFound("Image not found!");
		}
		
		return location;
	}
	
	/**
	 * @function get the click location of the best match shifted by the pattern's target offset,
	 * or null when the score does not exceed the threshold
	 */
	private static Location getTheMatchingLocation(ImageElement element,org.sikuli.script.Pattern pattern,Mat source, Mat target, OpenCVParam param,double... maxMatchingScore) {
	
		Location location = null;
		double maxMatchingScr = 0.0;
		if (maxMatchingScore.length > 0) {
			maxMatchingScr = maxMatchingScore[0];
		}
		
		// With a threshold of 0.8, a caller value of 0.9 is used as given, while 0.5 or no value
		// falls back to 0.8.
		if(maxMatchingScr < THRESHOLD) {
			maxMatchingScr = THRESHOLD;
		}
		
		// The score must be strictly greater, so a score equal to the threshold counts as not
		// found.
		if (param.getMaxScore() > maxMatchingScr) {
			Mat resizeimage = new Mat();
			Imgproc.resize(source, resizeimage, param.getMatchingSize());
			
			int targetXOffset = pattern.getTargetOffset().x;
			int targetYOffset = pattern.getTargetOffset().y;
			
			
			// Adds half the image size (integer halves) and the pattern's target offset to the
			// match corner, still in scaled-screenshot pixels. A match at (400, 200) for a 100 by
			// 50 image with no offset gives (450, 225).
			Point clickPoint = new Point(param.getMatchingPoint().x + target.width() / 2 + targetXOffset, param
					.getMatchingPoint().y + target.height() / 2 + targetYOffset);
			
			location = calculateLocation(param.getMatchingSize(), element, clickPoint);
		}
		
		return location;
	}
	
	/**
	 * Calculates actual location for Full Sikuli click event
	 */
	private static Location calculateLocation(Size matchingSize, ImageElement element, Point clickPoint) {
		GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    	// The real resolution comes from the current mode of the default device, whereas
    	// maxScreenResX covers every mode of every device.
    	int realScreenWidth = gd.getDisplayMode().getWidth();
    	int realScreenHeight = gd.getDisplayMode().getHeight();
    	double xRatio = 1.0; 
    	double yRatio = 1.0; 
    	
    	double matchingWidth = matchingSize.width;
    	double matchingHeight = matchingSize.height;
    	// The element's recorded resolution, with width at index 0 and height at index 1, decides
    	// which branch scales the point.
    	int imageResWidth = element.getResolution()[0];
    	int imageResHeight = element.getResolution()[1];
    	
    	/*
    	 * The ratios scale the click point found on the resized screenshot back to real screen
    	 * coordinates, depending on how the image element resolution, the real screen resolution
    	 * and the matching size compare. When only xRatio is decided, yRatio is derived from the heights.
    	 */
    	
    	if (imageResWidth < maxScreenResX && imageResHeight < maxScreenResY) {
    		if (imageResWidth == realScreenWidth || imageResHeight == realScreenWidth) {
    			xRatio = matchingWidth / realScreenWidth;
    		} else if (imageResWidth < realScreenWidth && matchingWidth > realScreenWidth) {
    			xRatio = matchingWidth / realScreenWidth;
    			yRatio = xRatio;
    		} else if (imageResWidth > realScreenWidth && imageResWidth > matchingWidth && realScreenWidth > matchingWidth) {
    			// If the recorded height is below the matching height, the point is scaled by real
    			// over matching width; otherwise it is scaled by widest-mode width over real
    			// width.
    			if(imageResHeight < matchingHeight) {
    				xRatio = realScreenWidth / matchingWidth;
    				yRatio = xRatio;
    			} else {
    				xRatio = maxScreenResX / realScreenWidth;
    				yRatio = xRatio;
    			}
    		
    		} else if (imageResWidth > realScreenWidth && imageResWidth > matchingWidth && realScreenWidth < matchingWidth) {
    			xRatio = matchingWidth / realScreenWidth;
    			yRatio = xRatio;
    		
    		} else if (imageResWidth > realScreenWidth && imageResWidth < matchingWidth && realScreenWidth > matchingWidth) {
    			// ratios stay unchanged
    		} else if (imageResWidth > realScreenWidth && imageResWidth < matchingWidth && realScreenWidth < matchingWidth) {
    			xRatio = matchingWidth / realScreenWidth;
    			yRatio = xRatio;
    		} else if (imageResWidth < realScreenWidth && imageResWidth > matchingWidth && realScreenWidth > matchingWidth) {
    			xRatio = realScreenWidth / matchingWidth;
    			yRatio = xRatio;
    		} else if (imageResWidth < realScreenWidth && imageResWidth > matchingWidth && realScreenWidth < matchingWidth) {
    			// ratios stay unchanged
    		} else if (imageResWidth < realScreenWidth && imageResWidth < matchingWidth && realScreenWidth > matchingWidth) {
    			if(matchingHeight > imageResHeight) {
    				xRatio = maxScreenResX / realScreenWidth;
    				yRatio = xRatio;
    			} else {
    				xRatio = realScreenWidth / matchingWidth;
    				yRatio = xRatio;
    			}
    		} else if (imageResWidth < realScreenWidth && imageResWidth < matchingWidth && realScreenWidth < matchingWidth) {
    			// ratios stay unchanged
    		} else if (imageResWidth > realScreenWidth && matchingWidth < realScreenWidth && realScreenHeight > imageResHeight) {
    			xRatio = 1;
    		} else if (imageResWidth > realScreenWidth && matchingWidth > realScreenWidth && imageResWidth < matchingWidth) {
    			xRatio = 1;
    		} else if(imageResWidth > realScreenWidth && imageResWidth < matchingWidth && realScreenWidth < matchingWidth) {
    			xRatio = 1;
    		} else if(imageResWidth > realScreenWidth && imageResWidth > matchingWidth && realScreenWidth < matchingWidth) {
    			xRatio = 1;
    		} else {
    			xRatio = matchingWidth / realScreenWidth;
    		}
    		
    		// A yRatio still at 1 means the branch set only xRatio, so the heights decide it. A
    		// 1620 matching height on a 1080 screen with a 900 recorded height gives 1620/1080 =
    		// 1.5.
    		if(yRatio == 1) {
    			if(imageResHeight >= realScreenHeight) {
    				yRatio = matchingHeight / realScreenHeight;
    			} else if (imageResHeight < realScreenHeight && matchingHeight < realScreenHeight) {
    				yRatio = realScreenHeight / matchingHeight;
    			} else if(imageResHeight < realScreenHeight && matchingHeight > realScreenHeight) {
    				yRatio = matchingHeight / realScreenHeight;
    			} else {
    				yRatio = matchingHeight / realScreenHeight;
    			}
    		}
    	} else if (imageResWidth == FULLHDWIDTH && imageResHeight == FULLHDHEIGHT) {
    		xRatio = 1;
    		yRatio = 1;
    	} else {
    		// Scales both axes back by width: a 1728-wide match on a 1920-wide screen gives 1920/1728,
    		// so x 450 becomes 500.
    		xRatio = realScreenWidth / matchingWidth;
    		yRatio = xRatio;
    	}
    	
    	// With both ratios at 1, the click point is returned exactly as found.
    	double locationX = xRatio * clickPoint.x;
    	double locationY = yRatio * clickPoint.y;
		
    	return new Location(locationX, locationY);
	}

	/**
	 * @function OpenCV template matching algorithm.
	 */
	private static void getTheMatchingPoint(Mat source, Mat target, OpenCVParam param) {
					
		// TM_CCOEFF_NORMED scores run from -1 to 1, with higher meaning a closer match, which is
		// why the maximum is taken.
		int match_method = Imgproc.TM_CCOEFF_NORMED;
		// Factors run from RESIZING_FACTOR_MIN/10 up to, but not including,
		// RESIZING_FACTOR_MAX/10, so bounds of 5 and 12 try 0.5 through 1.1. If the minimum is not
		// below the maximum, the loop is skipped and param keeps its defaults.
		for(int i = RESIZING_FACTOR_MIN; i < RESIZING_FACTOR_MAX; i++)
			{
				double factor = (double)i / 10;
				Size size = new Size(source.width() * (factor), source.height() * (factor));
				// Resize the screenshot by the current factor
				Mat resizeimage = new Mat();
				Imgproc.resize(source, resizeimage, size, 0.0, 0.0, Imgproc.INTER_CUBIC);
				
				// There is one result cell per position where the image fits inside the resized
				// screenshot: a 960 by 540 screenshot and a 100 by 50 image give 861 by 491 cells.
				int result_cols = resizeimage.cols() - target.cols() + 1;
				int result_rows = resizeimage.rows() - target.rows() + 1;
	
	
				Mat result = new Mat(result_rows, result_cols, CvType.CV_32FC1);
				// Do the Matching
				Imgproc.matchTemplate(resizeimage, target, result, match_method);
				// Localize the best match with minMaxLoc
				Core.MinMaxLocResult mmr = Core.minMaxLoc(result);
	
				// Strictly greater, so a tie keeps the smaller factor tried first. The stored size
				// is the one calculateLocation later compares with the real screen.
				if (mmr.maxVal > param.getMaxScore()) {
					param.setMaxScore(mmr.maxVal);
					param.setMatchingPoint(mmr.maxLoc);
					param.setMatchingSize(size);
				}
			}
			Alarm.info("Maximum matching score : " + param.getMaxScore());
			System.out.println("Maximum matching score : " + param.getMaxScore());
	}
	
	/**
	 * @function this method is to take a screen capture of the user's screen.
	 * 
	 */
	private static void captureScreen() {
		try {
			Robot robot = new Robot();
					
			Toolkit myToolkit = Toolkit.getDefaultToolkit();
			Dimension screenSize = myToolkit.getScreenSize();
			// The capture covers the primary screen from the origin, sized by the toolkit's screen
			// size.
			Rectangle screen = new Rectangle(screenSize.width, screenSize.height);
			
			DesktopHelperUtil.sleep(2);
			
			BufferedImage screenFullImage = robot.createScreenCapture(screen);
			String imagePath = SCREENSHOT_PATH + SCREENIMGNAME;
			
			// The folder is created when missing because ImageIO.write needs the parent directory
			// to exist.
			File screenDir = new File(SCREENSHOT_PATH_FOLDER);
			if(!screenDir.exists()) {
				screenDir.mkdirs();
			}
			
			ImageIO.write(screenFullImage, IMAGE_TYPE, new File(imagePath));
			
		} catch (AWTException | IOException e) {
			// AWT and I/O failures are rethrown as the same unchecked exception type used for
			// decoding errors.
			throw new com.tigervnc.rdr.Exception(e.getMessage());
		}
	}
		
}
