package com.normeria.testautomation.runtime.mobile.pagebot;

import static org.junit.Assert.assertEquals;

import java.util.regex.Matcher;

import org.junit.Test;

public class PageContentTest {

	private static final String SIMULATOR = "iPhone 8 Plus (13.3) [25C641C9-3A7E-43A1-B42A-185A2061754E]";

	@Test
	public void simulatorEntrySplitsIntoNameVersionAndUdid() {
		Matcher name = PageContent.BRACKET.matcher(SIMULATOR);
		Matcher version = PageContent.WITHIN_BRACKETS.matcher(SIMULATOR);
		Matcher udid = PageContent.UDID_BRACKET.matcher(SIMULATOR);
		name.find();
		version.find();
		udid.find();
		assertEquals("iPhone 8 Plus", name.group());
		assertEquals("13.3", version.group(1));
		assertEquals("25C641C9-3A7E-43A1-B42A-185A2061754E", udid.group(1));
	}
}
