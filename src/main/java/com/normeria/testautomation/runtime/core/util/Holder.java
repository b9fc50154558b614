/*
 * Mutable single-value box that doubles as a Guava Supplier. toOptional reports absent when
 * nothing, or null, is held.
 */
package com.normeria.testautomation.runtime.core.util;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;

public class Holder<O> implements Supplier<O> {

	private O object;

	public Holder() {

	}

	public Holder(O seed) {
		this.object = seed;
	}

	public void set(O object) {
		this.object = object;
	}

	public O get() {
		return this.object;
	}

	public Optional<O> toOptional() {
		return Optional.fromNullable(this.object);
	}
}
