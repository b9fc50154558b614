/*
 * Declares a clickable link with a page-returning click overload and a shared Guava predicate for
 * javascript: URLs.
 */
package com.normeria.testautomation.runtime.elements;

import com.google.common.base.Predicate;
import com.normeria.krypton.elements.DefaultElement;
import com.normeria.testautomation.runtime.core.BasePageObject;

import org.apache.commons.lang3.StringUtils;

public interface Link extends DefaultElement {

	/**
	 * True when the string starts with javascript: in any letter case, e.g. "JavaScript:void(0)";
	 * a null string gives false.
	 */
	public static final Predicate<String> IS_JAVASCRIPT_PREDICATE = new Predicate<String>() {
		@Override
		public boolean apply(String link) {
			return StringUtils.startsWithIgnoreCase(link, "javascript:");
		}
	};

	@Override
	void click();

	<P extends BasePageObject<P>> P click(Class<P> page);

}
