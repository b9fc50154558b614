/*
 * Builds identifiers by joining a time-based UUID and an entity label with "--", so a class named
 * Order gives "<uuid>--Order". The generator is created once at class load, using the network
 * interface's Ethernet address when available and a generator without it otherwise.
 */
package com.normeria.testautomation.runtime.core.util;

import com.fasterxml.uuid.EthernetAddress;
import com.fasterxml.uuid.Generators;
import com.fasterxml.uuid.impl.TimeBasedGenerator;

public final class UUID
{
	private static TimeBasedGenerator UUID_GENERATOR;
	static
	{
		try
		{
			UUID_GENERATOR = Generators.timeBasedGenerator(EthernetAddress.fromInterface());
		}
		catch (Exception e)
		{
			Alarm.warn("Exception occurred while instantiating the UUID generator with MAC address!");
			Alarm.info("Trying to instatiate the UUID generator without MAC address!");
			UUID_GENERATOR = Generators.timeBasedGenerator();
		}
	}

	public static String get(String entity)
	{
		return UUID_GENERATOR.generate() + "--" + entity;
	}

	public static String newUuidFor(Class<?> entity)
	{
		return get(entity.getSimpleName());
	}
}
