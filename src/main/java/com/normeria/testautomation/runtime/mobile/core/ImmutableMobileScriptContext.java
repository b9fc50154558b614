/*
 * Holds an Appium hub URL and a script data path, both set once through the nested Builder and
 * never changed afterwards.
 */
package com.normeria.testautomation.runtime.mobile.core;

public class ImmutableMobileScriptContext implements MobileScriptContext
{
	private final String appiumHubUrl;
	private final String scriptData;

	private ImmutableMobileScriptContext(Builder builder)
	{
		this.appiumHubUrl = builder.appiumHubUrl;
		this.scriptData = builder.scriptData;
	}

	@Override
	public String getAppiumHubUrl()
	{
		return this.appiumHubUrl;
	}

	@Override
	public String getScriptData()
	{
		return this.scriptData;
	}

	public static class Builder
	{
		private final String appiumHubUrl;

		/**
		 * Optional: if withScriptData is never called, getScriptData returns null.
		 */
		private String scriptData;

		public Builder(String appiumHubUrl)
		{
			// The hub URL is the only required value; null or empty text is rejected here, before
			// any context is built.
			if (appiumHubUrl == null || appiumHubUrl.isEmpty())
			{
				throw new IllegalArgumentException("Appium HUB URL cannot be null");
			}
			this.appiumHubUrl = appiumHubUrl;
		}

		public Builder withScriptData(String scriptData)
		{
			this.scriptData = scriptData;
			return this;
		}

		public ImmutableMobileScriptContext build()
		{
			return new ImmutableMobileScriptContext(this);
		}
	}
}
