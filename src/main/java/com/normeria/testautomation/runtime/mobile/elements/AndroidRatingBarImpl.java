package com.normeria.testautomation.runtime.mobile.elements;

import com.normeria.testautomation.runtime.mobile.api.MobileActions;
import com.normeria.testautomation.runtime.mobile.driver.TaasAndroidDriver;
import com.normeria.testautomation.runtime.mobile.exception.InvalidValueException;

import io.appium.java_client.TouchAction;

public class AndroidRatingBarImpl extends DefaultMobileElementImpl implements AndroidRatingBar {

	/**
	 * Starts at 0 and is updated only by rate(); it is never read back from the widget.
	 */
	private int rate=0;

	@Override
	public void replaceValue(String value) {
		//does nothing for this element
		return;
	}

	@Override
	public void rate(int starCount, int maxStarCount) {
		TaasAndroidDriver mobileDriver = MobileActions.getAndroidMobileDriver();

		// Both counts are validated before any touch is sent.
		if (starCount<1){
			throw new InvalidValueException("Star count should greater or equal than 1");
		}
		if (maxStarCount<1){
			throw new InvalidValueException("Max star count should be greater than 1");
		}
		//tap at the right end of the chosen star, on the element's top edge
		int endXValue =super.getSize().getWidth();
		int startYValue =super.getLocation().getY();
		double singleStarValue = 1.0/(double)maxStarCount;
		// The per-star width is truncated before multiplying. Width 502 with 5 stars gives 100 per
		// star, so 3 stars taps 300 to the right of the element's left edge.
		int tapAt=super.getLocation().getX()+((int) (endXValue*singleStarValue))*starCount;
		TouchAction touchAction = new TouchAction(mobileDriver);
		touchAction.press(tapAt,startYValue).release().perform();
		rate = starCount;
	}

	@Override
	public int getRate() {
		return rate;
	}
}
