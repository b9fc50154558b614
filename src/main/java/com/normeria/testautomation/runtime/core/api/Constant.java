/*
 * Wraps a fixed string so it can be passed where a HasValue of String is expected; value returns
 * it unchanged.
 */
package com.normeria.testautomation.runtime.core.api;

public final class Constant implements HasValue<String> {

	private final String value;

	private Constant(final String value) {
		this.value = value;
	}

	public static Constant valueOf(final String value) {
		return new Constant(value);
	}

	@Override
	public String value() {
		return this.value;
	}

}
