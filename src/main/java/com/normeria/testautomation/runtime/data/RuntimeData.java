/*
 * Static helpers that draw random test values from one shared SecureRandom, so separate calls
 * never reuse a seed.
 */
package com.normeria.testautomation.runtime.data;

import java.security.SecureRandom;
import java.util.Random;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * Random values for test data generated at run time.
 */
public class RuntimeData {

	private static final Random RANDOM = new SecureRandom();

	/**
	 * The prefix followed by ten random digits.
	 */
	public static String getPONumber(final String prefix) {
		// Letters off and numbers on restrict the draw to the digits 0 to 9, so "PO" gives e.g.
		// "PO0381927465".
		return prefix + RandomStringUtils.random(10, 0, 0, false, true, null, RANDOM);
	}

	/**
	 * A random number from 0 to max, both included.
	 */
	public static int getNumberUpTo(final int max) {
		// The +1 makes max itself reachable. A negative max, or Integer.MAX_VALUE overflowing to a
		// negative bound, makes nextInt throw.
		return RANDOM.nextInt(max + 1);
	}

}
