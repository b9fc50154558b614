/*
 * Drags a seek bar from one percentage of its width to another with a long press, a move and a
 * release on the shared Android driver, all along the element's top edge; replaceValue does
 * nothing here.
 */
package com.normeria.testautomation.runtime.mobile.elements;

import com.normeria.testautomation.runtime.mobile.api.MobileActions;
import com.normeria.testautomation.runtime.mobile.driver.TaasAndroidDriver;
import com.normeria.testautomation.runtime.mobile.exception.UnsupportedStartAndEndCoordinatesException;

import io.appium.java_client.TouchAction;

public class AndroidSeekBarImpl extends DefaultMobileElementImpl implements AndroidSeekBar {
	@Override
	public void replaceValue(String value) {
		//does nothing for this element
		return;
	}

	@Override
	public void clickAndDragSeekBar(int start, int end) {
		TaasAndroidDriver mobileDriver = MobileActions.getAndroidMobileDriver();
		TouchAction touchAction = new TouchAction(mobileDriver);
		// Both values must lie between 0 and 100 inclusive; start may be greater than end, and
		// then the drag goes leftward.
		if (start>=0 && end >=0 && start<=100 && end<=100 ){

			// Example: width 400 with start 25 and end 75 gives startPoint and moveTo 100 and 300 right of the element's left x.
			double startPosition = start/100.0;
			double endPosition = end/100.0;
			int startPoint = 0;
			// Zero maps to the left edge, which is the same point the general formula would give.
			if (start==0){
				startPoint = super.getLocation().getX();
			}
			else
				startPoint=super.getLocation().getX()+(int) (super.getSize().getWidth()*startPosition);
			// The int cast drops fractions of a pixel; for example, width 333 at 50 gives 166.
			int moveTo=super.getLocation().getX()+(int)(super.getSize().getWidth()*endPosition);
			touchAction
					.longPress(startPoint,super.getLocation().getY())
					.moveTo(moveTo,super.getLocation().getY())
					.release()
					.perform();
		}
		else
			throw new UnsupportedStartAndEndCoordinatesException("Start or End coordinates are invalid");
	}
}
