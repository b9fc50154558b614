/*
 * Fetches a build identifier for a test environment by reading that environment's build-version
 * feed with Jsoup. It keeps both the whole page text and the text of title elements containing
 * "_build.". OF_ENV builds an instance and fetches at once, and the retrying of() overload hands
 * that same function to a Selenium FluentWait so failed fetches are tried again until the timeout.
 * A public no-arg constructor and the Jackson hint on env let instances also be rebuilt from JSON,
 * while the environment getter is left out of JSON output.
 */
package com.normeria.testautomation.runtime.core.util;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Function;
import com.normeria.testautomation.runtime.bo.EnvironmentImpl;
import com.normeria.testautomation.runtime.core.Environment;
import com.normeria.testautomation.runtime.core.api.Envs;
import com.normeria.testautomation.runtime.core.api.ProductVersion;

import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.openqa.selenium.support.ui.FluentWait;

public class RSSProductVersion implements ProductVersion {
	private static final long serialVersionUID = -1391122954610846466L;
	/**
	 * Applying this always performs the network fetch; any failure surfaces as the
	 * RuntimeException thrown by fetch.
	 */
	public static final Function<Environment, RSSProductVersion> OF_ENV = new Function<Environment, RSSProductVersion>() {

		@Override
		public RSSProductVersion apply(Environment input) {
			RSSProductVersion buildPro = new RSSProductVersion(input);
			buildPro.fetch();
			return buildPro;
		}
	};
	/**
	 * The servlet path is appended straight onto the base URL's external form, so the base URL
	 * needs a trailing slash for the result to form a valid path.
	 */
	public static final Function<Environment, String> FEED_URL = new Function<Environment, String>() {

		@Override
		public String apply(Environment input) {
			return new StringBuilder(input.getBaseUrl().toExternalForm())
					.append("DynamicContentServlet?producer=BuildVersionContentProducer&env=").append(input.getId())
					.toString();
		}
	};
	public static final long DEFAULT_POLL = 500;
	public static final long DEFAULT_TIMEOUT = 3;
	public static final String XMLSLURPER = "title:contains(_build.)";
	private String buildNo = null;
	private String rawRss = null;

	@JsonDeserialize(as = EnvironmentImpl.class)
	private Environment env;

	public RSSProductVersion() {

	}

	private RSSProductVersion(Environment env) {
		this.env = env;
	}

	public static RSSProductVersion of(Environment environment) {
		return OF_ENV.apply(environment);
	}

	/**
	 * FluentWait ignores every Throwable, so each exception from a fetch only triggers another
	 * attempt after the polling interval. The interval is applied in milliseconds and the timeout
	 * in seconds, e.g. (500, 3) tries about every half second for three seconds before the wait
	 * gives up with its timeout exception.
	 */
	public static RSSProductVersion of(final Environment environment, final long pollingSec, final long timeoutSec) {
		return (RSSProductVersion) new FluentWait<>(environment).ignoring(Throwable.class)
				.pollingEvery(pollingSec, TimeUnit.MILLISECONDS)
				.withMessage("[Environment] Retrying to Fech Release Version of " + environment.getName())
				.withTimeout(timeoutSec, TimeUnit.SECONDS).until(OF_ENV);

	}

	private void fetch() {
		String url = "";
		try {
			// For the environment returned by Envs.FTE no request is made, the build number
			// becomes the empty string and rawRss stays null.
			if (env != Envs.FTE.get()) {
				url = FEED_URL.apply(env);
				Document doc = Jsoup.connect(FEED_URL.apply(env)).ignoreHttpErrors(true).ignoreContentType(true).get();
				rawRss = doc.text();
				// Jsoup's :contains matches element text case-insensitively; text() on the matches
				// joins their texts with spaces and gives an empty string when nothing matches.
				Elements build = doc.select(XMLSLURPER);
				buildNo = build.text();
			} else {
				buildNo = "";
			}
		} catch (Exception failed_to_fetch_env) {
			throw new RuntimeException("Failed to Fetch Product Version For " + url, failed_to_fetch_env);
		}
	}

	@Override
	public String getBuildNo() {
		return this.buildNo;
	}

	@Override
	public String getRawRss() {
		return this.rawRss;
	}

	@JsonIgnore
	public Environment getEnvironment() {
		return env;
	}
}
