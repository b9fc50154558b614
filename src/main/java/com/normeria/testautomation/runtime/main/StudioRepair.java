package com.normeria.testautomation.runtime.main;

import com.normeria.testautomation.runtime.core.Toolbox;

import java.io.File;
import java.util.Collections;

import org.apache.maven.shared.invoker.DefaultInvocationRequest;
import org.apache.maven.shared.invoker.DefaultInvoker;
import org.apache.maven.shared.invoker.InvocationRequest;
import org.apache.maven.shared.invoker.Invoker;
import org.apache.maven.shared.invoker.MavenInvocationException;

/**
 * Used for a repair maven action on multimoduled project. Installs all modules to
 * local maven repository.
 */
public class StudioRepair {

	/** key representing output location */
	public static final String OUT_PATH_KEY = "output.path";

	/**
	 * Main method
	 */
	public static void main(String[] args) {
		// Resolving "src" and then taking the parent gives the home directory itself, so pom.xml
		// must sit directly there.
		String projectPath = Toolbox.getHomeDirectoryPath().resolve("src").getParent().toString();
		String pomPath = projectPath + File.separatorChar + "pom.xml";
		File file = new File(pomPath);

		// Without a pom.xml nothing runs and nothing is reported.
		if(file.exists()) {
			executeMavenInstall(pomPath);
		}
	}

	/**
	 * Uses Maven Invoker API to run maven install
	 * @param pathToPom string path to root pom
	 */
	public static void executeMavenInstall(String pathToPom) {
		InvocationRequest request = new DefaultInvocationRequest();
		request.setPomFile(new File(pathToPom));
		request.setGoals(Collections.singletonList("install"));

		Invoker invoker = new DefaultInvoker();
		try {
			// Only an invocation failure is caught. The returned result is not inspected, so a
			// failed build still returns normally.
			invoker.execute(request);
		} catch (MavenInvocationException e) {
			e.printStackTrace();
		}
	}

}
