/*
 * Switches the JVM default time zone, the Joda-Time default and the user.timezone property to one
 * zone for the length of a try-with-resources block, and close puts all three back.
 */
package com.normeria.testautomation.runtime.core.api;

import java.util.TimeZone;

import org.joda.time.DateTimeZone;

public class ChangeTimeZoneScope implements AutoCloseable {

	/**
	 * Field initializers run before the constructor body, so these capture the defaults in force
	 * before the switch.
	 */
	final TimeZone originalTz = TimeZone.getDefault();
	final DateTimeZone jodaOriginal = DateTimeZone.getDefault();
	final String userTimezone = System.getProperty("user.timezone");
	final TimeZone newTz;

	public static ChangeTimeZoneScope utcTimeZoneScoped() {
		return new ChangeTimeZoneScope("UTC");
	}

	public ChangeTimeZoneScope(final String newTzStr) {
		this.newTz = TimeZone.getTimeZone(newTzStr);
		TimeZone.setDefault(newTz);
		System.setProperty("user.timezone", newTz.getID());// To change the
															// time zone in JVM
		DateTimeZone.setDefault(DateTimeZone.forTimeZone(this.newTz));
	}

	public TimeZone getTimeZone() {
		return this.newTz;
	}

	@Override
	public void close() {
		// Restores the captured values, so nested scopes must close in reverse order to end on the
		// outermost original.
		TimeZone.setDefault(this.originalTz);
		DateTimeZone.setDefault(this.jodaOriginal);
		System.setProperty("user.timezone", this.userTimezone);
	}

	@Override
	public String toString() {
		return "ChangeTimeZoneScope [originalTz=" + originalTz + ", jodaOriginal=" + jodaOriginal + ", userTimezone="
				+ userTimezone + ", newTz=" + newTz + "]";
	}

}
