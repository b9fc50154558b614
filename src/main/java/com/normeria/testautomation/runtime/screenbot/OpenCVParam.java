/*
 * Mutable holder that template matching fills in: the best score, the top-left point of that match
 * and the scaled screenshot size at which it occurred. The score starts at 0.0, so only a positive
 * match replaces the empty Point and Size defaults.
 */
package com.normeria.testautomation.runtime.screenbot;

import org.opencv.core.Point;
import org.opencv.core.Size;

/**
 * @function OpenCV Param are set to correctly match images.
 */
public class OpenCVParam {

	private double maxScore = 0.0;
	private Point matchingPoint = new Point();
	private Size matchingSize = new Size();
	
	public Point getMatchingPoint() {
		return matchingPoint;
	}
	public void setMatchingPoint(Point matchingPoit) {
		this.matchingPoint = matchingPoit;
	}
	public Size getMatchingSize() {
		return matchingSize;
	}
	public void setMatchingSize(Size matchingSize) {
		this.matchingSize = matchingSize;
	}
	public double getMaxScore() {
		return maxScore;
	}
	public void setMaxScore(double maxScore) {
		this.maxScore = maxScore;
	}
	
	
}
