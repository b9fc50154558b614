/*
 * Color picker driven through the trigger span beside the element. Picking opens the trigger and
 * clicks the swatch whose inline style contains the matching rgb() text. Reading converts the
 * trigger's CSS background color to a #rrggbb string.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElementImpl;
import com.normeria.testautomation.runtime.core.api.Actions;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class SohoColorPickerImpl extends DefaultElementImpl implements SohoColorPicker {

	@Override
	public void pick(String hexColor) {
		// Every '#' is removed before parsing. For example, "#1A2B3C" parses to 0x1A2B3C, giving
		// r=26, g=43, b=60; non-hex text throws NumberFormatException.
		hexColor = hexColor.replace("#", "");
		int color = (int)Long.parseLong(hexColor, 16);
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = (color >> 0) & 0xFF;
		pick( r,  g,  b);
	}

	@Override
	public void pick(int r, int g, int b) {
		getColorBox().click();
		// The style must read exactly "rgb(r, g, b)", with a comma and a space between components.
		Actions.findWebElement(By.xpath("//ul[@role='listbox']/li/a/span[contains(@style,'rgb("+r +", "+g+", "+b+")')]")).click();
	}
	
	@Override
	public String getColor() {
		String color = getColorBox().getCssValue("background-color").toString();
		
		return rgbStringToHex(color);
	}
	
	protected WebElement getColorBox() {
		return getElement().findElement(By.xpath("./following-sibling::span[@class='trigger']"));
	}
	
	/**
	 * Only rgba(r, g, b, a) with an integer alpha matches, e.g. "rgba(26, 43, 60, 1)" becomes
	 * "#1a2b3c". Any other text, such as rgb(...) or a fractional alpha, yields ERROR.
	 */
	private String rgbStringToHex(String color) {
		Pattern p = Pattern.compile("rgba *\\( *([0-9]+), *([0-9]+), *([0-9]+), *([0-9]+) *\\)");
		Matcher m = p.matcher(color);
		if(m.matches()) {
			 Color c = new Color(Integer.valueOf(m.group(1)), Integer.valueOf(m.group(2)), Integer.valueOf(m.group(3)));
			 // getRGB puts alpha 0xFF in the top byte, so the hex has eight digits and dropping
			 // two leaves rrggbb.
			 return "#" + Integer.toHexString(c.getRGB()).substring(2);
		}
		return "ERROR";
	}

}
