/*
 * Reads and sets a date on a picker by treating its first three matching child fields as month,
 * day and year, in that order. getDate parses the text of the EditText children into a Date at
 * midnight. setDate types formatted parts into the NumberPicker children and confirms each one
 * with ENTER, using the shared Android driver from MobileActions.
 */
package com.normeria.testautomation.runtime.mobile.elements;

import com.normeria.testautomation.runtime.mobile.api.MobileActions;
import com.normeria.testautomation.runtime.mobile.driver.TaasAndroidDriver;
import com.normeria.testautomation.runtime.mobile.exception.InvalidValueException;

import io.appium.java_client.CommandExecutionHelper;
import io.appium.java_client.android.AndroidKeyCode;
import io.appium.java_client.android.AndroidMobileCommandHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class AndroidDateImpl extends DefaultMobileElementImpl implements AndroidDate {
	
	@Override
	public void replaceValue(String value) {
		CommandExecutionHelper.execute(this, AndroidMobileCommandHelper.replaceElementValueCommand(this,value));
	}

	@Override
	public Date getDate() throws ParseException {
		
		// Needs at least three EditText descendants, because fewer makes the get calls below throw
		// IndexOutOfBoundsException.
		List<WebElement> dateList = super.getWrappedElement().findElements(By.className("android.widget.EditText"));
		
		String month = dateList.get(0).getText();
		String day = dateList.get(1).getText();
		String year = dateList.get(2).getText();
		Date date = null;
		try {
			// The month must be a short month name in the default locale; for example "Jan", "05"
			// and "2020" join to "Jan-05-2020".
			date = new SimpleDateFormat("MMM-dd-yyyy").parse(month + "-" + day + "-" + year);
		} catch (ParseException parseException) {
			// Rethrows with the error offset set to -1, keeping only the message of the original
			// exception.
			throw new ParseException(parseException.getMessage(), -1);
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Clearing HOUR and AM_PM together with the smaller fields gives midnight on the parsed
		// day.
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.AM_PM, 0);
		return calendar.getTime();

	}

	
	@Override
	public void setDate(Date date) {
		TaasAndroidDriver mobileDriver = MobileActions.getAndroidMobileDriver();
		// The driver lookup above runs before this check, so it happens even when the date is
		// null.
		if (date == null) {
			throw new InvalidValueException("Date entered is null");
		}

		// Needs at least three NumberPicker descendants, in month, day, year order.
		List<WebElement> dateList = super.getWrappedElement().findElements(By.className("android.widget.NumberPicker"));
		// The month is typed as the default-locale short name, the day as two digits and the year
		// as four; for example, 7 March 2021 gives "Mar", "07" and "2021".
		String month = new SimpleDateFormat("MMM").format(date);
		dateList.get(0).sendKeys(month);
		mobileDriver.pressKeyCode(AndroidKeyCode.ENTER);

		String day = new SimpleDateFormat("dd").format(date);
		dateList.get(1).sendKeys(day);
		mobileDriver.pressKeyCode(AndroidKeyCode.ENTER);

		String year = new SimpleDateFormat("yyyy").format(date);
		dateList.get(2).sendKeys(year);
		mobileDriver.pressKeyCode(AndroidKeyCode.ENTER);

	}
}
