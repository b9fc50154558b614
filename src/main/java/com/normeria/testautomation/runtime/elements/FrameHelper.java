/*
 * Switches the driver into the chain of frames listed in a field's @IFrames annotation, starting
 * from the top document and entering each listed frame in turn. A private helper checks an
 * IFrame's attribute strings for a class of m-app-frame.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.testautomation.runtime.annotations.IFrame;
import com.normeria.testautomation.runtime.annotations.IFrames;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.pagebot.MingleListener;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class FrameHelper {

	public static void switchToFrame(Field field) {
		if (field != null) {
			Actions.switchTo().defaultContent();
			if (field.getAnnotation(IFrames.class) != null) {
				IFrames iframes = field.getAnnotation(IFrames.class);
				IFrame[] frames = iframes.value();
				if (frames.length > 0) {
					// Each frame is looked up inside the one entered before it, so the annotation
					// must list frames from outermost to innermost.
					for (IFrame eachFrame : frames) {
						// The xpath wins over the name. An entry with both blank is skipped
						// without switching.
						if (StringUtils.isNotBlank(eachFrame.xpath())) {
							WebElement frameElement = Actions.findElementHelper(By.xpath(eachFrame.xpath()));
							Actions.switchTo().frame(frameElement);
						} else if (StringUtils.isNotBlank(eachFrame.name())) {
							Actions.switchTo().frame(eachFrame.name());
						}
					}
				}
			}
		}
	}

	/**
	 * Returns false whenever MingleListener.isMingle() is true. Otherwise it returns true only if
	 * an entry reads class=m-app-frame, with spaces allowed around either side, e.g. "class =
	 * m-app-frame".
	 */
	private static boolean isNotMingleAndIsMingleFrame(IFrame frame) {
		if (MingleListener.isMingle()) return false;
		String[] attrs = frame.attributes();
		for (String each : attrs) {
			try {
				String[] attPair = each.split("=");
				if("class".equals(attPair[0].trim()) && "m-app-frame".equals(attPair[1].trim())) {
					return true;
				}
			} catch (Exception e) {}
		}
		return false;
	}
}
