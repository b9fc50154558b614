/*
 * Wraps a password string for JSON transfer, created from a value property and read back through
 * getValue. toString never includes the value, and toMd5 gives the hex MD5 digest of its UTF-8
 * bytes.
 */
package com.normeria.testautomation.runtime.bo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Charsets;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.normeria.krypton.api.DataTransferObject;

public final class Password implements DataTransferObject {
	public static class Helper {

		public static HashCode hash(
				final HashFunction hf,
				final CharSequence chars) {

			// Feeds the characters into a fresh hasher as UTF-8; HashCode.toString renders the
			// digest as lowercase hex, 32 characters for MD5.
			return hf.newHasher()
					.putString(chars, Charsets.UTF_8)
					.hash();
		}

		public static String toMd5(final String chars) {
			return hash(Hashing.md5(), chars).toString();
		}
	}

	/** Generated Serial Version UID */
	private static final long serialVersionUID =
			-5059057810824544339L;

	private final String value;

	@JsonCreator
	// TODO encrypt the password
	public Password(@JsonProperty("value") final String password) {
		value = password;
	}

	public final String getValue() {
		return value;
	}

	/**
	 * Ignores this instance and wraps the argument in a new Password.
	 */
	public final Password valueOf(final String password) {
		return new Password(password);
	}

	public final String toMd5() {
		return Helper.toMd5(value);
	}

	@Override
	public final String toString() {
		// Do not print the password value
		return "[Password]";
	}
}
