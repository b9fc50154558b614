/*
 * Names a cache slot by a string key and moves values through it. setCacheValue stores a value as
 * a test-suite attribute, attaches a multi-line text dump of it to the current test, and also
 * writes it to the shared global cache. getCacheValue reads from the global cache, then repeats
 * the suite-attribute and attachment steps without writing back globally.
 */
package com.normeria.testautomation.runtime.core.api;

import com.google.common.net.MediaType;
import com.normeria.testautomation.runtime.bo.FileAttachment;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.util.SharedPublic;

import java.util.Calendar;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class CacheReference implements HasReference<String> {

	final private String reference;

	private CacheReference(final String value) {
		this.reference = value;
	}

	public static CacheReference valueOf(final String value) {
		return new CacheReference(value);
	}

	@Override
	public String reference() {
		return this.reference;
	}

	/**
	 * The boolean only controls the final global write; the suite attribute and the attachment are
	 * produced either way.
	 */
	private void setCache(final Object value, final boolean checkGlobalCache) {
		TestCache.getTestContext().getSuite().setAttribute(this.reference, value);
		final byte[] data = ToStringBuilder.reflectionToString(value, ToStringStyle.MULTI_LINE_STYLE).getBytes();

		final FileAttachment dataAttach = new FileAttachment();
		dataAttach.setData(data);
		dataAttach.setTimestamp(Calendar.getInstance().getTime());
		dataAttach.setSize(data.length);
		// The description joins the test UUID, the current epoch milliseconds and the media type's
		// text with no separators.
		dataAttach.setDescription(TestCache.getUuid() + System.currentTimeMillis() + MediaType.PLAIN_TEXT_UTF_8);
		dataAttach.setMimetype(MediaType.PLAIN_TEXT_UTF_8);
		dataAttach.setFilename(reference + " (CACHED DATA).txt");
		TestCache.attach(dataAttach);
		if (checkGlobalCache) {
			SharedPublic.setCache(this.reference, value);
		}
	}

	public final void setCacheValue(final Object obj) {
		setCache(obj, true);
	}

	public final <T> T getCacheValue(final Class<T> clazz) {
		final T object = SharedPublic.getCache(this.reference, clazz);
		setCache(object, false);
		return object;
	}

}
