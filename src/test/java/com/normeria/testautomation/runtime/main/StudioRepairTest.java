/*
 * Writes a minimal Maven project with a unique artifactId into a fresh home and runs StudioRepair
 * in its own process with maven.home set. It then expects the project's jar in the local Maven
 * repository and removes it afterwards.
 */
package com.normeria.testautomation.runtime.main;

import static org.junit.Assert.assertTrue;

import com.normeria.testautomation.runtime.web.GtafProcess;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/** Job: StudioRepair runs mvn install (maven-invoker) on the project in the home directory. */
public class StudioRepairTest {

	@Test
	public void installsTheHomeProject() throws Exception {
		GtafProcess home = GtafProcess.newHome();
		// nanoTime makes the artifactId unique, so a jar left by an earlier run cannot satisfy the
		// check.
		String artifact = "repair-" + System.nanoTime();
		GtafProcess.write(home.home.resolve("pom.xml"), "<project xmlns=\"http://maven.apache.org/POM/4.0.0\">\n"
				+ "  <modelVersion>4.0.0</modelVersion>\n  <groupId>test.studiorepair</groupId>\n"
				+ "  <artifactId>" + artifact + "</artifactId>\n  <version>0.1</version>\n"
				+ "  <properties><maven.compiler.source>17</maven.compiler.source><maven.compiler.target>17</maven.compiler.target></properties>\n"
				+ "</project>\n");
		GtafProcess.write(home.home.resolve("src/main/java/demo/Hello.java"), "package demo; public class Hello {}\n");
		Process process = home.start("repair", Collections.singletonList("-Dmaven.home=/usr/share/maven"), StudioRepair.class.getName());
		// Allows up to 300 s for the build to finish.
		assertTrue(process.waitFor(300, java.util.concurrent.TimeUnit.SECONDS));
		// The jar is looked for under the real HOME's repository, following groupId
		// test.studiorepair, not under the temp home.
		Path installed = new File(System.getenv("HOME"), ".m2/repository/test/studiorepair").toPath();
		try {
			assertTrue(home.logText("repair"), Files.exists(installed.resolve(artifact + "/0.1/" + artifact + "-0.1.jar")));
		} finally {
			// The whole test.studiorepair group is deleted afterwards, pass or fail.
			FileUtils.deleteQuietly(installed.toFile());
		}
	}
}
