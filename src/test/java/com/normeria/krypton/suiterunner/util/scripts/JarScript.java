/*
 * A TestNG script that, on each run, records the cache's result id and a bar-separated line. The
 * line joins whether the cache is open, the binaryfilepath parameter, the data folder and the
 * trimmed greeting.txt context. Callers read both static lists after the suite.
 */
package com.normeria.krypton.suiterunner.util.scripts;

import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.api.TestData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

/** A script shipped in a jar with its suite XML and data; notes where its data came from. */
public class JarScript {

	/**
	 * Copy-on-write lists let appends from test threads go on while a caller iterates, with no
	 * ConcurrentModificationException.
	 */
	public static final List<String> RUNS = new CopyOnWriteArrayList<>();
	public static final List<String> RESULT_IDS = new CopyOnWriteArrayList<>();

	@Test
	@Parameters("binaryfilepath")
	public void readsItsData(String binaryFilePath) {
		RESULT_IDS.add(TestCache.getUuid());
		RUNS.add(TestCache.isOpen() + "|" + binaryFilePath + "|" + TestData.getDataFolder() + "|"
				+ TestData.readContext("greeting.txt").trim());
	}
}
