/*
 * Keeps two static lists of qName:instance strings, created on the first add: one for all elements
 * and one for WebViews, filled by the Android tree handler while parsing. Entries accumulate
 * across parses until removeData or removeWebViews sets a list back to null. The getters return
 * the live list itself, or null before the first add or after a removal.
 */
package com.normeria.testautomation.runtime.mobile.pagebot.mapper;

import java.util.LinkedList;
import java.util.List;

public class AndroidElementInstanceBinder {

	private static List<String> androidElementInstanceBinding;
	private static List<String> androidWebViewElementInstanceBinding;

	public static void addData(final String value)
	{
		if(androidElementInstanceBinding == null)
		{
			androidElementInstanceBinding = new LinkedList<>();
			androidElementInstanceBinding.add(value);
		}
		else
		{
			androidElementInstanceBinding.add(value);
		}
	}

	public static List<String> getAndroidElementInstanceMapping()
	{
		return androidElementInstanceBinding;
	}

	public static void removeData()
	{
		androidElementInstanceBinding = null;
	}

	public static void addWebView(final String value)
	{
		if (androidWebViewElementInstanceBinding == null)
		{
			androidWebViewElementInstanceBinding = new LinkedList<>();
			androidWebViewElementInstanceBinding.add(value);
		}
		else
		{
			androidWebViewElementInstanceBinding.add(value);
		}
	}

	public static List<String> getAndroidWebViewElementInstanceMapping()
	{
		return androidWebViewElementInstanceBinding;
	}

	public static void removeWebViews()
	{
		androidWebViewElementInstanceBinding = null;
	}
}
