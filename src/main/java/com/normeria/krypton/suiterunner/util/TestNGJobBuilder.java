package com.normeria.krypton.suiterunner.util;

import com.google.common.base.Preconditions;
import com.normeria.krypton.suiterunner.model.Suite;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Fluent builder that collects a job's settings and passes them to TestNgRunner. Every with-method
 * stores one value and returns this, so calls can be chained in any order. Values never set stay
 * null, or false for the run flag. The deprecated build starts a job from a download URL, while
 * build2 starts it from a local artefact file.
 */
public class TestNGJobBuilder {

	private String id;
	private String jarFileUrl;
	private String suiteName;
	private Map<String, String> testScriptParamsMap;
	private Suite testNGXML;
	private boolean testRunFlag;
	private File binaryAtrifactFile;
	public TestNGJobBuilder withJarFileUrl(String jarFileUrl) {
		this.jarFileUrl = jarFileUrl;
		return this;
	}
	
	public TestNGJobBuilder withJarFile(File binaryAtrifactFile) {
	    this.binaryAtrifactFile = binaryAtrifactFile;
		return this;
	}
	
	public TestNGJobBuilder withTestSuite(Suite testNGXML) {
		this.testNGXML = testNGXML;
		return this;
	}
	
	public TestNGJobBuilder withSuiteName(String suiteName) {
		this.suiteName = suiteName;
		return this;
	}
	
	public TestNGJobBuilder withTestScriptParams(Map<String, String> testScriptParamsMap) {
		this.testScriptParamsMap = testScriptParamsMap;
		return this;
	}
	
	public TestNGJobBuilder isTest(boolean testRunFlag) {
		this.testRunFlag = testRunFlag;
		return this;
	}
	
	public TestNGJobBuilder withId(String id) {
		this.id = id;
		return this;
	}

	@Deprecated
	public void build() throws ClassNotFoundException, IOException, ExecutionException {
				
		Preconditions.checkNotNull(id, "[TestNGJobBuilder] Job id can not be empty");
		Preconditions.checkNotNull(jarFileUrl, "[TestNGJobBuilder] Nexus URL can not be empty");
		TestNgRunner.runSuite(id, jarFileUrl, suiteName, testScriptParamsMap, testNGXML, testRunFlag);
	}
	
	/**
	 * Requires id, the artefact file and the suite name. The parameters and the suite are passed
	 * through unchecked.
	 */
	public void build2() throws ClassNotFoundException, IOException, ExecutionException {
	    
	    Preconditions.checkNotNull(id, "[TestNGJobBuilder] Job id can not be empty");
	    Preconditions.checkNotNull(binaryAtrifactFile, "[TestNGJobBuilder] Nexus URL can not be empty");
	    Preconditions.checkNotNull(suiteName, "[TestNGJobBuilder] SuiteName can not be empty");
	    TestNgRunner.runSuite2(id, binaryAtrifactFile, suiteName, testScriptParamsMap, testNGXML, testRunFlag);
	}
	
}
