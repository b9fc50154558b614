/*
 * Turns a suite description into an in-memory TestNG run for one job. Both entry points mark the
 * calling thread as the system user, put the job's test binaries on disk, and take the suite model
 * from the caller or else from the unpacked binaries. They then translate it into XmlSuite,
 * XmlTest and XmlClass objects, loading each class through a JarUtil over the binaries. The suite
 * runs synchronously on a TestNG instance that has default listeners off and ignores
 * KryptonPlatformBootstrap listeners.
 */
package com.normeria.krypton.suiterunner.util;

import static com.normeria.krypton.suiterunner.util.JarUtil.EXTRACT_JAR;
import static com.normeria.krypton.suiterunner.util.JarUtil.GET_TEST_SUITE_FROM_DIR;
import static com.normeria.testautomation.runtime.core.util.FilePathUtils.newFileFromCanonicalPath;
import static com.normeria.testautomation.runtime.core.util.FilePathUtils.pathOf;

import com.normeria.krypton.framework.util.RuntimeEnvironmentUtil;
import com.normeria.krypton.suiterunner.model.JobDetails;
import com.normeria.krypton.suiterunner.model.Parameter;
import com.normeria.krypton.suiterunner.model.Suite;
import com.normeria.krypton.suiterunner.model.Test;
import com.normeria.krypton.suiterunner.model.TestClass;
import com.normeria.runtime.integrator.DataIntegrator;
import com.normeria.runtime.usermgt.permission.SystemUser;
import com.normeria.testautomation.runtime.core.Toolbox.Directories;
import com.normeria.testautomation.runtime.testng.KryptonPlatformBootstrap;
import com.normeria.testautomation.runtime.testng.TestScriptConstants.TestScriptParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.testng.ITestNGListener;
import org.testng.TestNG;
import org.testng.xml.XmlClass;
import org.testng.xml.XmlSuite;
import org.testng.xml.XmlTest;

public class TestNgRunner {

	/**
	 * Unpacks the given archive into the job's folder under the binary directory and builds the
	 * run from it. Of testScriptParamsMap only MANAGER_URL is used, copied into every test's
	 * parameters. Checked exceptions from TestNG propagate unchanged.
	 */
	public static void runSuite2(String jobId, File binaryAtrifactFile, String suiteName,
			Map<String, String> testScriptParamsMap, Suite testNGXML, boolean testRunFlag) throws ClassNotFoundException, IOException, ExecutionException {
		
		// The user goes into DataIntegrator's thread-local map, so only code on this calling
		// thread sees the system user.
		DataIntegrator.setSessionDTO(DataIntegrator.DataType.USER, SystemUser.SYSTEM_USER.getUser());
		
		Suite s = null;
		JobDetails binaryJob = new JobDetails();
		binaryJob.setJobId(jobId);
		binaryJob.setNexusUrl(binaryAtrifactFile.getAbsolutePath());
		binaryJob.setSuiteName(suiteName);
		File downloadedFile = newFileFromCanonicalPath(Directories.Binary.path(), jobId);
		
		// Unpacking has to finish before JarUtil is created, since class loading reads from this
		// folder.
		JarUtil.unpackZipFile(binaryAtrifactFile, downloadedFile);
		JarUtil jarUtil = new JarUtil(downloadedFile.getAbsolutePath());

		if (testNGXML != null) {
			s = testNGXML;
		}
		else {
			s = GET_TEST_SUITE_FROM_DIR.apply(binaryJob);
		}
		
		XmlSuite suite = new XmlSuite();
		suite.setName(s.getName());

		Map<String, String> suitePara= new HashMap<String, String>();
		if (!s.getParameters().isEmpty()) {
			for (Parameter p : s.getParameters()) {
				suitePara.put(p.getName(), p.getValue());
			}
		}

		suite.setParameters(suitePara);
		// Verbose is held as text; a null or non-numeric value makes parseInt throw
		// NumberFormatException before anything runs.
		suite.setVerbose(Integer.parseInt(s.getVerbose()));
		suite.setParallel(String.valueOf(s.isParallel()));

		for (Test t : s.getTestCases()) {
			XmlTest test = new XmlTest(suite);
			test.setName(t.getName());

			Map<String, String> parameters = new HashMap<String, String>();
			
			// Every test receives the job's binary folder as BINARY_FILE_PATH. Test parameters are
			// put later into the same HashMap, so a test parameter with that name replaces it.
			parameters.put(
					TestScriptParams.BINARY_FILE_PATH.getParamValue(), 
					pathOf(
							Directories.Binary.get(), jobId).
					toString());
			
			parameters.put(
					TestScriptParams.MANAGER_URL.getParamValue(),
					testScriptParamsMap.get(TestScriptParams.MANAGER_URL.getParamValue()));
			
			for(Parameter p : t.getParameters()) {		
				parameters.put(p.getName(), p.getValue());
			}
			
			if (parameters.size() > 0) {			
				test.setParameters(parameters);
			}
			
			List<XmlClass> classes = new ArrayList<XmlClass>();
			
			for(TestClass tc : t.getClasses()){

				// Classes that JarUtil does not resolve to a non-null Class are skipped without
				// error. For example, classes A and B with only A found leave the test with [A],
				// and a test with none found gets no classes set.
				Class cls = jarUtil.loadClass(tc.getName());
				
				if(cls != null){
					
					XmlClass xClass = new XmlClass(cls, false);
					classes.add(xClass);
					test.setXmlClasses(classes);
				}
			}
		}

		List<XmlSuite> suites = new ArrayList<XmlSuite>();
		suites.add(suite);
		
		// Registration of any KryptonPlatformBootstrap listener is dropped, so it never runs for
		// this suite; all other listeners go through normal registration.
		TestNG tng = new TestNG(false){
			@Override
			public void addListener(ITestNGListener listener) {
				
				if (listener instanceof KryptonPlatformBootstrap) {
					return;
				}
				super.addListener(listener);
			}
		};
		tng.setServiceLoaderClassLoader(null);
		tng.setUseDefaultListeners(false);
		tng.setXmlSuites(suites);
		tng.run();


	}

	/**
	 * Builds the run from a jar located by URL and merges every entry of testScriptParamsMap into
	 * the suite parameters. Any failure while creating or running TestNG comes back as a
	 * RuntimeException wrapping the cause.
	 */
	public static void runSuite(String jobId, String jarFileUrl, String suiteName,
			Map<String, String> testScriptParamsMap, Suite testNGXML, boolean testRunFlag) throws ClassNotFoundException, IOException, ExecutionException {
		
		DataIntegrator.setSessionDTO(DataIntegrator.DataType.USER, SystemUser.SYSTEM_USER.getUser());
		
		JobDetails binaryJob = new JobDetails();
		binaryJob.setJobId(jobId);
		binaryJob.setNexusUrl(jarFileUrl);
		binaryJob.setSuiteName(suiteName);
		File downloadedFile = null;
		Suite s = null;
		
		// In unit tests or when testRunFlag is set, nothing is extracted and a jar relative to the
		// working directory is used instead of the job folder.
		if (RuntimeEnvironmentUtil.isUnitTest() || testRunFlag) {
			downloadedFile = new File("testscripts-16.2.0-SNAPSHOT.jar");
		} else {
			// Extraction is driven by binaryJob, whose URL came from jarFileUrl; afterwards the
			// job's folder under the binary directory is the class source.
			EXTRACT_JAR.apply(binaryJob);
			downloadedFile = newFileFromCanonicalPath(Directories.Binary.get(), jobId);
		}
		
		JarUtil jarUtil = new JarUtil(pathOf(downloadedFile).toString());

		if (testNGXML != null) {
			s = testNGXML;
		}
		else {
			s = GET_TEST_SUITE_FROM_DIR.apply(binaryJob);
		}
		
		XmlSuite suite = new XmlSuite();
		suite.setName(s.getName());

		Map<String, String> suitePara= new HashMap<String, String>();
		if (!s.getParameters().isEmpty()) {
			for (Parameter p : s.getParameters()) {
				suitePara.put(p.getName(), p.getValue());
			}
		}
		// Caller parameters are copied after the suite's own, so on a shared key the caller wins:
		// suite env=qa plus map env=prod gives env=prod.
		if (!testScriptParamsMap.isEmpty()) {
			for(Map.Entry<String, String> param : testScriptParamsMap.entrySet()) {
				suitePara.put(param.getKey(), param.getValue());
			}		
		}

		suite.setParameters(suitePara);
		suite.setVerbose(Integer.parseInt(s.getVerbose()));
		suite.setParallel(String.valueOf(s.isParallel()));

		for (Test t : s.getTestCases()) {
			XmlTest test = new XmlTest(suite);
			test.setName(t.getName());

			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put(
					TestScriptParams.BINARY_FILE_PATH.getParamValue(), 
					pathOf(
							Directories.Binary.get(), jobId).
					toString());
			
			for(Parameter p : t.getParameters()) {		
				parameters.put(p.getName(), p.getValue());
			}
			
			if (parameters.size() > 0) {			
				test.setParameters(parameters);
			}
			
			List<XmlClass> classes = new ArrayList<XmlClass>();
			
			for(TestClass tc : t.getClasses()){

				Class cls = jarUtil.loadClass(tc.getName());
				
				if(cls != null){
					
					XmlClass xClass = new XmlClass(cls, false);
					classes.add(xClass);
					test.setXmlClasses(classes);
				}
			}
		}

		List<XmlSuite> suites = new ArrayList<XmlSuite>();
		suites.add(suite);
		TestNG tng = null;
		try {
			tng = new TestNG(false){
				@Override
				public void addListener(ITestNGListener listener) {
					if (listener instanceof KryptonPlatformBootstrap) {
						return;
					}
					super.addListener(listener);
				}
			};
			tng.setServiceLoaderClassLoader(null);
			tng.setUseDefaultListeners(false);
			tng.setXmlSuites(suites);
			tng.run();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
	}

	//TODO - Implement the logic and test it. 
	/**
	 * S3 Artifact Loader
	 *
	 */
	private class S3ArtifactLoader{

		void download(JobDetails jobDetails){
		}


	}

}
