/*
 * iOS counterpart of the instance store: two static lists of qName:index strings, one for every
 * recorded element and one for WebViews, each created on its first add. Getters return the live
 * list, or null until something is added. removeData and removeWebViews set a list to null rather
 * than emptying it.
 */
package com.normeria.testautomation.runtime.mobile.pagebot.mapper;

import java.util.LinkedList;
import java.util.List;

public class IOSElementInstanceBinder {

	private static List<String> iosElementInstanceBinding;
	private static List<String> iosWebViewElementInstanceBinding;

	public static void addData(final String value)
	{
		if(iosElementInstanceBinding == null)
		{
			iosElementInstanceBinding = new LinkedList<>();
			iosElementInstanceBinding.add(value);
		}
		else
		{
			iosElementInstanceBinding.add(value);
		}
	}

	public static List<String> getIOSElementInstanceMapping()
	{
		return iosElementInstanceBinding;
	}

	public static void removeData()
	{
		iosElementInstanceBinding = null;
	}

	public static void addWebView(final String value)
	{
		if (iosWebViewElementInstanceBinding == null)
		{
			iosWebViewElementInstanceBinding = new LinkedList<>();
			iosWebViewElementInstanceBinding.add(value);
		}
		else
		{
			iosWebViewElementInstanceBinding.add(value);
		}
	}

	public static List<String> getIOSWebViewElementInstanceMapping()
	{
		return iosWebViewElementInstanceBinding;
	}

	public static void removeWebViews()
	{
		iosWebViewElementInstanceBinding = null;
	}

}
