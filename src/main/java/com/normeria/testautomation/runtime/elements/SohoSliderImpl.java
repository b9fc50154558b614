/*
 * Slider driven by horizontal mouse drags measured against its hit area. A percentage becomes that
 * share of the hit area's width in pixels. Absolute moves first subtract the handle's current
 * percentage, found from the position of its centre. Named points are reached by clicking their
 * label.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElementImpl;
import com.normeria.testautomation.runtime.core.api.Actions;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class SohoSliderImpl extends DefaultElementImpl implements SohoSlider {

	@Override
	public void dragTo(String pointName) {
		point(pointName).click();

	}

	/**
	 * For example, dragTo(60) with the handle at 25% drags by 35%, which is 140 px on a 400 px hit
	 * area.
	 */
	@Override
	public void dragTo(int percentage) {
		drag(percentage - currentPercentageOf(handle()));		
	}
	
	@Override
	public void drag(int percentage) {
		drag(handle(), percentage);		
	}

	/**
	 * Clicks the same named label as dragTo(String); no handle is chosen.
	 */
	@Override
	public void dragLowerTo(String pointName) {
		point(pointName).click();
		
	}

	@Override
	public void dragLowerTo(int percentage) {
		drag(lower(), percentage - currentPercentageOf(lower()));		
		
	}

	@Override
	public void dragUpperTo(String pointName) {
		point(pointName).click();
		
	}

	@Override
	public void dragUpperTo(int percentage) {
		drag(upper(), percentage - currentPercentageOf(upper()));
		
	}

	@Override
	public String currentValue() {
		// the slider has no text field showing its current value
		return null;
	}
	
	/**
	 * The label sits inside a single-quoted XPath literal, so it must not contain a single quote.
	 */
	private WebElement point(String label) {
		return getElement().findElement(By.xpath(".//span[@class='label' and text()='" + label + "']"));
	}

	/**
	 * Matches by class substring and returns the first handle in document order, while lower and
	 * upper require the exact class strings.
	 */
	private WebElement handle() {
		return getElement().findElement(By.xpath(".//div[contains(@class,'slider-handle')]"));
	}

	private WebElement lower() {
		return getElement().findElement(By.xpath(".//div[@class='slider-handle lower']"));
	}

	private WebElement upper() {
		return getElement().findElement(By.xpath(".//div[@class='slider-handle higher']"));
	}

	private WebElement hitArea() {
		return getElement().findElement(By.xpath(".//div[@class='slider-hit-area']"));
	}

	/**
	 * Integer division truncates toward zero, and negative percentages drag left; e.g. -25 on 400
	 * px gives -100 px.
	 */
	private void drag(WebElement e, int percent) {
		int pixelToMove = (hitArea().getSize().width * percent) / 100;
		Actions.interactions().dragAndDropBy(e, pixelToMove, 0).build().perform();
	}

	/**
	 * For example, a hit area at x=100 with width 400 and a handle at x=190 with width 20 put the
	 * centre 100 px in, so 100*100/400 = 25.
	 */
	private int currentPercentageOf(WebElement handle) {
		int totalWidth = hitArea().getSize().width;
		int sliderX = hitArea().getLocation().x;
		int handleWidth = handle.getSize().getWidth();
		int handleX = handle.getLocation().x;
		return (100 * (handleX - sliderX + (handleWidth / 2))) / totalWidth;
	}

}
