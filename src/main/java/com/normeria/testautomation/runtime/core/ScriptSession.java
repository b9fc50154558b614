/*
 * Manages one test script's session state held in the inherited cache. open fills a fresh map with
 * execution identifiers, timeouts, runtime collections and optional overrides, then publishes it.
 * close uses that state: it captures mobile device logs, quits every web, desktop and mobile
 * driver, and stops the stopwatch. It then builds a TestResult from the cached values and saves
 * it, unless this is a dry run outside agent execution. Registered on-close procedures run after
 * that, and the cache entry is removed last, even when saving or closing fails, so open must come
 * before close.
 */
package com.normeria.testautomation.runtime.core;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Stopwatch;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.net.MediaType;
import com.normeria.testautomation.agent.utils.TestResultsUtils;
import com.normeria.testautomation.runtime.annotations.TestCase;
import com.normeria.testautomation.runtime.bo.ExecutionRequestMetaData;
import com.normeria.testautomation.runtime.bo.FileAttachment;
import com.normeria.testautomation.runtime.bo.TempResultsBO;
import com.normeria.testautomation.runtime.bo.TestResult;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.api.BenchmarkActions;
import com.normeria.testautomation.runtime.core.api.Envs;
import com.normeria.testautomation.runtime.core.persistence.BOUtil;
import com.normeria.testautomation.runtime.core.persistence.Procedure;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.HibernateConfiguration;
import com.normeria.testautomation.runtime.core.util.RSSProductVersion;
import com.normeria.testautomation.runtime.drivers.WindowsAppiumDriver;
import com.normeria.testautomation.runtime.mobile.api.MobileActions;
import com.normeria.testautomation.runtime.mobile.driver.TaasAndroidDriver;
import com.normeria.testautomation.runtime.mobile.driver.TaasIOSDriver;
import com.normeria.testautomation.runtime.mobile.enums.ApplicationType;
import com.normeria.testautomation.runtime.mobile.enums.DevicePlatform;
import com.normeria.testautomation.runtime.testng.TestScriptConstants;
import com.normeria.testautomation.runtime.vo.TestResultVO;

import io.appium.java_client.AppiumDriver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.net.ssl.SSLContext;
import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.openqa.selenium.WebDriver;
import org.testng.ITestContext;
import org.xerial.snappy.Snappy;

/**
 * Inherits the static cache field and the accessors that read the session map built by open.
 */
public class ScriptSession extends TestCache {

	/**
	 * Placeholder written into the result when the environment, instance name or capabilities are
	 * null.
	 */
	private static final String UNDEFINED = "N/A";

	/**
	 * A new map is built on every call, so a second open replaces the previous session's entries
	 * instead of merging with them.
	 */
	public static void open(AutomationContext context) {
		
		Map<String, Object> map = Maps.newHashMap();
		
		// Both branches write the same key, so a supplied result id takes the place of the
		// generated execution UUID.
		if (context.getResultId().isPresent()) {
			map.put("__test.exec.uuid", context.getResultId().get()); // execution uuid
		} else {
			map.put("__test.exec.uuid", context.getExecutionUUID()); // execution uuid
		}
		
		map.put("__test.exec.tep.uuid", context.getTestExecutionPlanUUID()); // test execution plan uuid in which test script uuid is present
		map.put("__test.exec.name", context.getTestInstance()); // test script execution instance name
		map.put("__test.exec.script.name", context.getScriptName()); // test script name
		map.put("__test.exec.script.uuid", context.getScriptUUID()); // test script uuid
		map.put("__selenium.hub.url", context.getScriptContext().getSeleniumHubUrl());
		
		/* Runtime Constants */
		map.put("__stopwatch", Stopwatch.createStarted());
		// Mutable collections are created fresh for each session, so attachments, page traces and
		// window handles never carry over from an earlier script.
		map.put("__test.attachments", Lists.newArrayList());
		map.put("__test.page.trace.list", Lists.newArrayList());
		// The expected size is only a capacity hint; the set still grows past two entries.
		map.put("__test.browser.window.stack", Sets.newHashSetWithExpectedSize(2));
		map.put("__test.data.folder", context.dataFolder());
		map.put("__test.action_delay", context.getDelay());
		map.put("__test.implicitlyWaitTime", context.implicitlyWaitTime());
		map.put("__test.pageLoadTimeout", context.pageLoadTimeout());
		map.put("__test.scriptTimeout",context.scriptTimeout());
		map.put("__binary.filePath", context.binaryFilePath());
		map.put("__script.context", context.getScriptContext());
		
		// Optional values are stored only when present, so an absent option reads back as a
		// missing key rather than as an empty Optional.
		if (context.testManagerId().isPresent()) map.put("__test.manager.id",context.testManagerId().get());
		if (context.parallelExecutionMetaData().isPresent()) map.put("_agent.execution.parallel", context.parallelExecutionMetaData().get());
		map.put("__web.driver.provider", context.getDriverProvider());
		if (context.overrideProductLabel().isPresent()) map.put("__override.product.label", context.overrideProductLabel().get());
		if (context.overrideProductTag().isPresent()) map.put("__override.product.tag", context.overrideProductTag().get());
		if (context.overrideAllContextVersion().isPresent()) map.put("__override.all.context.version", context.overrideAllContextVersion().get());
		if (context.getBuildNo().isPresent()) map.put("__build.no", context.getBuildNo().get());
		if (context.getScriptExecutor().isPresent()) map.put("__script.executor", context.getScriptExecutor().get());
		
		// May store null when the script class has no TestCase annotation or its id is blank;
		// HashMap accepts null values.
		map.put("_test.case.id", getCurrentTestCaseId(context.getInstance()));
		//test automator pretty name
		if(context.getScriptExecutorPrettyName().isPresent()) map.put("__script.executor.pretty.name", context.getScriptExecutorPrettyName().get());
		//organization name
				if(context.getOrganization().isPresent())map.put("__organization", context.getOrganization().get());
		        if(context.getOrganizationId().isPresent())map.put("__organization.id", context.getOrganizationId().get());
		//api auth headers
		if(context.getAuthHeaders().isPresent()) map.put("__api.auth.headers",context.getAuthHeaders().get());
		// This key comes from the constants enum rather than a literal, unlike the other entries.
		if(context.getAPIUrl().isPresent()) map.put(TestScriptConstants.TestScriptParams.MANAGER_URL.getParamValue(),context.getAPIUrl().get());
		
		// A malformed hub URL is logged and the key left out, so open still completes for the rest
		// of the session.
		if (context.isMobileCapable()) {
			try {
				URL appiumHubUrl = new URL(context.getMobileScriptContext().getAppiumHubUrl());
				map.put("__appium.hub.url", appiumHubUrl);		
			} catch (MalformedURLException e) {
				Alarm.error("Appium HUB URl is Malformed",e);
			}
		}
		// The map is published only after it is fully populated.
		cache.set(map);
	}

	/**
	 * Any exception is logged and rethrown through Throwables.propagate, which wraps checked
	 * exceptions in a RuntimeException. Agent executions always persist results; other runs skip
	 * persistence in dry-run mode.
	 */
	public static final void close() {
		try {
			// Runs before clearState because capturing the device log needs the mobile driver
			// still open.
			captureLogFiles();
			// Stopping the stopwatch here fixes the elapsed time before persistTestResults prints
			// it and toTestResult records it, so both read the same value.
			clearState();
			if (Toolbox.isAgentExecution()){
				persistTestResults();
			}
			else {
				if (!isDryRunMode())
					persistTestResults();
				else
					Alarm.warn("[SCRIPTSESSION]Skipping results since dryRunMode is enabled");
			}
		} catch (Exception e) {
			Alarm.error("[ERROR] Error in closing the script session", e);
			Throwables.propagate(e);
		} finally {
			try {
				notifyOnCloseSubscribers(); // Notify after test results are collected
			} finally {
				// Sits in a nested finally so the cache entry is removed even if fetching or
				// running the subscribers throws.
				cache.remove();
			}
		}
	}

	/**
	 * Only native apps get a log: logcat on Android, syslog on iOS. Hybrid and other application
	 * types capture nothing, and any failure is only printed so close carries on.
	 */
	private static void captureLogFiles() {
		if (isMobileDriverActive()) {
			try {
				if (getMobileApplicationType().equals(ApplicationType.NATIVE)) {
					if (getMobilePlatform().equals(DevicePlatform.ANDROID)) {
						MobileActions.captureLogFile("logcat");
					}
					if (getMobilePlatform().equals(DevicePlatform.IOS)) {
						MobileActions.captureLogFile("syslog");
					}
				} else if (getMobileApplicationType().equals(ApplicationType.HYBRID)){

				}
			} catch (Exception e) {
				Alarm.out("Error occurred while capturing the log file");
			}
		}
	}

	/**
	 * Each procedure runs in turn; a Throwable from one is logged and the remaining procedures
	 * still run.
	 */
	private static void notifyOnCloseSubscribers() {
		final List<Procedure> onCloseSubs = getOnCloseSubscribers();
		for (Procedure procedure : onCloseSubs) {
			try {
				procedure.execute();
			} catch (Throwable e) {
				Toolbox.failedLogger().error("Failed to execute procedure", e);
			}
		}
	}

	/**
	 * Under DB2 the TestResult entity is saved directly; otherwise it is converted to a value
	 * object, compressed and saved inside a TempResultsBO. Save failures are logged and not
	 * rethrown, so close still notifies subscribers and clears the cache.
	 */
	private static void persistTestResults() {

		System.out.println("[MODULE=RUNTIME,ACTION=SAVE_RESULTS,CLASS=SCRIPTSESSION]- Total Execution Time(in Seconds): "+getStopwatch().elapsed(TimeUnit.SECONDS));
		System.out.println("[MODULE=RUNTIME,ACTION=SAVE_RESULTS,CLASS=SCRIPTSESSION]- Saving Results PLEASE WAIT...... ");

		// The result is built before the try, so an exception while assembling it escapes to
		// close's catch instead of the save-failure handler below.
		final TestResult testResult = toTestResult();
		try {

			if (HibernateConfiguration.DB2.isCurrent()) {
				BOUtil.save(testResult);


			}

			else {
				TestResultVO testResultVO = TestResultsUtils.convertToTestResultVo(testResult);
				TempResultsBO tempResultsBO = new TempResultsBO();
				// The row id is the result uid, which is also the id postResult uses to load the
				// row it deletes.
				tempResultsBO.setId(testResult.getUid());
				tempResultsBO.setTimestamp(Calendar.getInstance().getTime());
				tempResultsBO.setActive(true);
				tempResultsBO.setTestResultVO(Toolbox.compress(testResultVO));
				BOUtil.save(tempResultsBO);
				if (StringUtils.isNotBlank(testResultVO.getTestManagerId())) {
					System.out.println("[MODULE=RUNTIME,ACTION=SAVE_RESULTS,CLASS=SCRIPTSESSION] Saved Test Results for JOB-ID-"+testResultVO.getTestManagerId());
				}
				if(Envs.PRODUCTION.get().equals(getEnv()))
				{
					testResult.setTimestamp(new Date());
				}
			}
		} catch (Exception failed_to_save) {
			System.out.println("[MODULE=RUNTIME,ACTION=SAVE_RESULTS,CLASS=SCRIPTSESSION] Failed to Save " +testResult.toString());
		     Toolbox.failedLogger().error("[MODULE=RUNTIME,ACTION=SAVE_RESULTS,CLASS=SCRIPTSESSION]-Failed to save test results", failed_to_save );
		}

	}

	/**
	 * Assembles the result from cached session state. It also has side effects on that state: it
	 * attaches the execution log and request log, shortens the cached app capability, compresses
	 * attachments in place and may store a generated build number.
	 */
	private static TestResult toTestResult() {
		
		final TestResult testResult = new TestResult();
		
		testResult.setResultid(getUuid());
		testResult.setTestscript(getScriptName());
		if (getTestType() == TestType.MOBILE) {
			// isAssignableFrom matches when the driver's runtime class is TaasAndroidDriver itself
			// or one of its supertypes; anything else falls through to the iOS check and then to a
			// generic label.
			if (getMobileDriver().getClass().isAssignableFrom(TaasAndroidDriver.class)) {
				testResult.setEnvironment("Android") ;
			}else if (getMobileDriver().getClass().isAssignableFrom(TaasIOSDriver.class)) {
				testResult.setEnvironment("IOS") ;
			}else
				testResult.setEnvironment("Unknown Mobile Platform");
		} else {
			testResult.setEnvironment(getEnv() == null ? UNDEFINED : getEnv().getName());
		}
		testResult.setInstance(get("__test.exec.name") == null ? UNDEFINED : get("__test.exec.name").toString());
		if(TestCache.getParallelExecutionMetaData().isPresent()){
			// The metadata is comma-separated with the plan UUID first and the parent plan name
			// second, so it needs at least two fields. For example "abc,Suite.xml" gives uid "abc"
			// and plan "Suite", since substringBefore drops everything from the first dot.
			String [] parallelExecutionMetaData=TestCache.getParallelExecutionMetaData().get().split(",");
			String tepUuid=parallelExecutionMetaData[0];
			String parentTepName=parallelExecutionMetaData[1];
		System.out.println("[MODULE=RUNTIME,ACTION=PARALLEL_EXECUTION,CLASS=SCRIPTSESSION]-Parallel execution testplan UUID - "+tepUuid);
		System.out.println("[MODULE=RUNTIME,ACTION=PARALLEL_EXECUTION,CLASS=SCRIPTSESSION]-Parallel execution parent TEP_NAME-"+parentTepName);

		testResult.setTestExecutionPlanUid(tepUuid);
		testResult.setTestExecutionPlan(StringUtils.substringBefore(parentTepName, "."));
		}
		else {
		System.out.println("[MODULE=RUNTIME,ACTION=SEQUENTIAL_EXECUTION,CLASS=SCRIPTSESSION]-Sequential execution testplan UUID - " + getTestExecutionPlanUuid());
		System.out.println("[MODULE=RUNTIME,ACTION=SEQUENTIAL_EXECUTION,CLASS=SCRIPTSESSION]-Sequential execution parent TEP_NAME-" + getTestExecutionPlan());
		testResult.setTestExecutionPlanUid(getTestExecutionPlanUuid());
		testResult.setTestExecutionPlan(getTestExecutionPlan());
		}
		// UTC time is recorded only for agent executions.
		if (Toolbox.isAgentExecution()) testResult.setUtcTime(Toolbox.getUtcTime());
		testResult.setTestExecutionPlanFullName(getTestExecutionPlanFullName());
        // elapsed truncates to whole seconds, so a run of 90.9 seconds is stored as 90.
        testResult.setExecutionTime(getStopwatch().elapsed(TimeUnit.SECONDS));
		testResult.setBaseUrl(getBaseUrl());
		if (getTestType() == TestType.MOBILE) {
			// Reduces the app path to its last segment, splitting on "/" on macOS and on a
			// backslash elsewhere. For example, "C:\apps\demo.apk" becomes "demo.apk". The short
			// name is written back into the cached capabilities, so it also appears in the
			// capabilities string below.
			Object appCapability = getMobileCapabilities().getCapability("app");
			if (appCapability != null) {
				String appName;
				if (SystemUtils.IS_OS_MAC) {
					String pathToken[] = appCapability.toString().split("/");
					appName = pathToken[pathToken.length - 1];
				}
				else {
					String pathToken[] = appCapability.toString().split(Pattern.quote("\\"));
					appName = pathToken[pathToken.length - 1];
				}
				getMobileCapabilities().setCapability("app", appName);

			}
			testResult.setCapabilities(getMobileCapabilities().toString());
		} else {
			testResult.setCapabilities(getCapabilities() == null ? UNDEFINED : getCapabilities().toString());
		}

		testResult.setTestStatus(getTestStatus());
		testResult.setTestType(getTestType());
		if (getTestType() == TestType.MOBILE) {
			testResult.setRuntimeVersion("N/A");
		} else {
			testResult.setRuntimeVersion(Toolbox.getRuntimeVersion());
		}

		testResult.setRuntimeVersion(Toolbox.getRuntimeVersion());

		// The browser name is copied only when capabilities exist and name a browser; otherwise
		// the field stays unset.
		if (TestCache.getCapabilities() != null && StringUtils.isNotEmpty(TestCache.getCapabilities().getBrowserName())) {
			testResult.setBrowser(TestCache.getCapabilities().getBrowserName());
		}
		if (TestCache.getOrganization().isPresent()) {
			System.out.println("[MODULE=RUNTIME,ACTION=GET_ORGANIZATION,CLASS=SCRIPTSESSION]- Org : "+ TestCache.getOrganization().get());
			testResult.setOrganization(TestCache.getOrganization().get());
		}
	
		
		testResult.setReason(getReason());
		testResult.setReasonUrl(getReasonUrl());
		testResult.setFailedLine(getFailedLine());

		
		try {
			// Reads the whole file behind the logger's File appender. The resolution hint is
			// derived from that content only when the status string equals FAILED.
			final 	FileAppender<ILoggingEvent>	logFile = (FileAppender<ILoggingEvent>) getLogger().getAppender(Toolbox.AppenderTypes.File.name());
			System.out.println("[MODULE=RUNTIME,ACTION=ILOGGING_EVENT,CLASS=SCRIPTSESSION]-"
					+ logFile);
			final byte[] content = Files.readAllBytes(new File(logFile.getFile()).toPath());
			if (StringUtils.equals(TestStatus.FAILED.toString(),testResult.getTestStatus().toString())) {
				String resolutionHint = Toolbox.getResolutionHint(content);
				testResult.setResolutionHint(resolutionHint);
			}

			Actions.attach(content, "EXECUTIONLOG.log",
					MediaType.PLAIN_TEXT_UTF_8);
		} catch (Exception e) {
			// On any failure the attachment still gets the EXECUTIONLOG.log name, with the stack
			// trace as its text, so the result always carries an entry under that name.
			Actions.attach("[TestResults] Failed to fetch the execution log " + Throwables.getStackTraceAsString(e),
					"EXECUTIONLOG.log", MediaType.PLAIN_TEXT_UTF_8);
			Toolbox.failedLogger().error(testResult.getExecutionLog(), e);
		}
		
		/* if its benchmark test */
		if (isBenchmarkCapable()) {
			// For benchmark runs, a non-empty request log is trimmed, attached as a compressed
			// file and stored on the result. The server details are also recorded.
			System.out.println("[MODULE=RUNTIME,ACTION=IS_BENCHMARK_CAPABLE,CLASS=SCRIPTSESSION]-isBenchmarkCapable=true");
		    	String results = BenchmarkActions.fetchRequestLog();
		    	if(org.apache.commons.lang3.StringUtils.isNotEmpty(results)) {
		    		 results = results.trim(); 
			     	 attach(createRequestLogAttachment(results));
			     	 testResult.setRequestLog(results);
			     }	
				/* set sut details to test results */
			      testResult.setSut(getServerDetails().toString());
			      // Replaces the test type set from getTestType earlier, so benchmark results are
			      // always typed BENCHMARK.
			      testResult.setTestType(TestType.BENCHMARK);
		     }
		
		List<FileAttachment> fileAttachments = getAttachments();
        if(getTestType() == TestType.MOBILE) {
            Set<String> nameSet = new HashSet<>();
            // HashSet.add returns false for a filename already seen, so the filter keeps only the
            // first attachment with each name.
            fileAttachments = getAttachments().stream().filter(e -> nameSet.add(e.getFilename())).collect(Collectors.toList());
        }
		
		/* compress attachments that are not compressed yet */
		if(CollectionUtils.isNotEmpty(getAttachments())) {
					// Lists.transform returns a lazy view: apply runs whenever an element is read,
					// not here. The iscompressed flag stops a second read from compressing the
					// same data again, and a null flag counts as not compressed.
					List<FileAttachment> compressedList = Lists.transform(getAttachments(), new Function<FileAttachment, FileAttachment>() {
						@Override
						public FileAttachment apply(FileAttachment each) {
							if (each.getIscompressed() == null || !each.getIscompressed()) {
								try {
									byte[] compressed = Snappy.compress(each.getData());
									each.setData(compressed);
									each.setIscompressed(true);
								} catch (IOException e) {
		
								}
							}
							return each;
						}
					});
					testResult.setAttachements(compressedList);
		}
		
		// A build number is resolved only when none is cached. It is fetched from the
		// environment's product version; if that throws, a name of the form
		// Build-yyyyMMdd-HHmmss-SSS is made from the current time and the failure's stack trace
		// becomes the build info.
		if (null==getBuildNo()) {
		  String buildNo="";
		  try {
			  RSSProductVersion buidPro=RSSProductVersion.of(getEnv());
			buildNo= buidPro.getBuildNo();
		     testResult.setBuildInfo(buidPro.getRawRss());
		  } catch (Throwable unable_make_contact_to_env) {
			  if(org.apache.commons.lang3.StringUtils.isBlank(buildNo)){
				  buildNo= "Build-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
				 testResult.setBuildInfo("GTAF-AUTO-GENERATED: FAILED Fetch "+Throwables.getStackTraceAsString(unable_make_contact_to_env));
			  }
		  }
		 // don't override the build no when a script executor is set
		if (!TestCache.getScriptExecutor().isPresent()) {
			setBuildNo(buildNo);
		}
		}
				 testResult.setBuildNo(getBuildNo());
				 testResult.setBuildInfo(getBuildInfo());
				final ITestContext contxt = getTestContext();
				if (contxt != null) {
					// The suite XML is recorded only for sequential runs that have a TestNG
					// context.
					if(!TestCache.getParallelExecutionMetaData().isPresent()){
						testResult.setTestExecutionPlanXml(contxt.getSuite().getXmlSuite().toXml());
					}
				}

		try {
			//FAILURE TO FETCH FTEID SHOULD NOT HALT THE TEST RESULTS BEING SAVED
    		testResult.setFteid(getFteid());
		if (TestCache.getScriptExecutor().isPresent()) {
			testResult.setAutomator(TestCache.getScriptExecutor().get());
		} else {
			testResult.setAutomator(Toolbox.getAutomatorName());
		}
		// Agent executions identify the node as "host-ip"; other runs use the host name alone. If
		// any step in this block throws, the node is set to UNKNOWN, whichever step failed.
		if ( Toolbox.isAgentExecution()){
			testResult.setNode(Toolbox.getHost().concat("-").concat(Toolbox.getHostIp()));
		}else {
			testResult.setNode(Toolbox.getHost());
		}
		} catch (Exception e) {
			testResult.setNode("UNKNOWN");
			Toolbox.failedLogger().error("Failed to retrieve execution node",e);
		}
		
		/* add page trace results to test result */
		if (CollectionUtils.isNotEmpty(getPageTraces())) {
			testResult.setPagetraces(getPageTraces());
		}
		
		try {
			testResult.setIssues(TestCache.getCurrentTestCaseId());
	  	    // skipNulls drops a missing part, so a repo and name give "repo/name", a name alone
	  	    // gives just the name, and neither gives an empty string.
	  	    testResult.setBranch(Joiner.on("/").skipNulls().join(Toolbox.readPropertyOrEnv("BRANCH_REPO",null),Toolbox.readPropertyOrEnv("BRANCH_NAME",null)));
  	   	    testResult.setBaseLineBranch(Joiner.on("/").skipNulls().join(Toolbox.readPropertyOrEnv("BASELINE_BRANCH_REPO",null),Toolbox.readPropertyOrEnv("BASELINE_BRANCH_NAME",null)));
		    // Falls back to "master" when no script branch is configured.
		    testResult.setScriptBranch(Toolbox.readPropertyOrEnv("SCRIPT_BRANCH","master"));
			// A manager id from the session takes precedence over the property or environment
			// value.
			if (TestCache.getTestManagerId().isPresent()) {
				testResult.setTestManagerId(TestCache.getTestManagerId().get());
			}
			else {testResult.setTestManagerId(Toolbox.readPropertyOrEnv("TEST_MANAGER_ID",null));}
			// An override label is trimmed before use; without one, a fixed product short code is
			// used.
			if (TestCache.getOverrideProductLabel().isPresent()) {
				testResult.setProduct(TestCache.getOverrideProductLabel().get().toString().trim());
			} else {
				testResult.setProduct(ProductShortCode.KRYPTON.toString().trim());
			}
			if (TestCache.getOverrideProductTag().isPresent()) {
				testResult.setProductTag(TestCache.getOverrideProductTag().get());
				// Only when the tag equals the PPV parameter value, ignoring case, is request
				// metadata built from script parameters. Each field is copied only when its
				// parameter is non-null.
				if (StringUtils.equalsIgnoreCase(TestScriptConstants.TestScriptParams.PPV.getParamValue(), TestCache.getOverrideProductTag().get())) {
					ExecutionRequestMetaData metaData = new ExecutionRequestMetaData();
					metaData.setAutomator(testResult.getAutomator());
					if (Objects.nonNull(Actions.getParameter(TestScriptConstants.TestScriptParams.ORDER_ID.getParamValue()))) {
						metaData.setOrderId(Actions.getParameter(TestScriptConstants.TestScriptParams.ORDER_ID.getParamValue()));
					}
					if (Objects.nonNull(Actions.getParameter(TestScriptConstants.TestScriptParams.REQUEST_ID.getParamValue()))) {
						metaData.setRequestId(Actions.getParameter(TestScriptConstants.TestScriptParams.REQUEST_ID.getParamValue()));
					}
					if (Objects.nonNull(Actions.getParameter(TestScriptConstants.TestScriptParams.CLOUD_SKU.getParamValue()))) {
						metaData.setCloudSku(Actions.getParameter(TestScriptConstants.TestScriptParams.CLOUD_SKU.getParamValue()));
					}
					if (Objects.nonNull(Actions.getParameter(TestScriptConstants.TestScriptParams.SKU.getParamValue()))) {
						metaData.setSku(Actions.getParameter(TestScriptConstants.TestScriptParams.SKU.getParamValue()));
					}
					if (Objects.nonNull(Actions.getParameter(TestScriptConstants.TestScriptParams.EXECUTION_TOKEN.getParamValue()))) {
						metaData.setToken(Actions.getParameter(TestScriptConstants.TestScriptParams.EXECUTION_TOKEN.getParamValue()));
					}
					if (Objects.nonNull(Actions.getParameter(TestScriptConstants.TestScriptParams.TENANT_ID.getParamValue()))) {
						metaData.setTenantId(Actions.getParameter(TestScriptConstants.TestScriptParams.TENANT_ID.getParamValue()));
					}
					if (Objects.nonNull(Actions.getParameter(TestScriptConstants.TestScriptParams.TENANT_ENV.getParamValue()))) {
						metaData.setTenantType(Actions.getParameter(TestScriptConstants.TestScriptParams.TENANT_ENV.getParamValue()));
					}
					testResult.setExecutionRequestMetaData(metaData);
				}
			} else {
				testResult.setProductTag(Products.Krypton.toString());
			}
		} catch (Exception e) {
			Toolbox.failedLogger().error("Couldn't Apply Jenkins Constants",e);
		}
		
		// Set outside the try blocks, so the task id and creation time are present on every result
		// returned.
		testResult.setTaskid(Toolbox.currentTaskId());
		testResult.setCreateTimestamp(Calendar.getInstance().getTime());
		
		return testResult;
	}
	
	/**
	 * Snappy-compresses the UTF-8 bytes of the request log. The recorded size is the length of the
	 * stored bytes, not of the original text.
	 */
	private static FileAttachment createRequestLogAttachment(final String input) 
	{
			final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		    final FileAttachment attachment = new FileAttachment();
		    
		    byte[] compressed = null;
		    try {
		    	compressed = Snappy.compress(input.getBytes("UTF-8"));
		    } catch (IOException e) {
		    	compressed = input.getBytes();
			}
		    
		    attachment.setData(compressed);
		    attachment.setTimestamp(Calendar.getInstance().getTime());
		    attachment.setSize(compressed.length);
		    attachment.setMimetype(MediaType.ANY_TEXT_TYPE);
		    attachment.setFilename("request.log");
		    attachment.setDescription("request.log");
		    attachment.setIscompressed(true);
		    
		    return attachment;
	}
	
	/**
	 * Quits the web driver, then the desktop drivers, then the mobile driver, and stops the
	 * stopwatch last.
	 */
	private static void clearState() {
		closeDriver();
		closeDesktopDrivers();
		closeAppiumDriver();
		getStopwatch().stop();
	}

	/**
	 * Unlike the other closers, quit is called directly here, so an exception propagates to close,
	 * which logs and rethrows it without persisting results.
	 */
	private static void closeAppiumDriver() {
		if (isMobileDriverActive()) {
			getMobileDriver().quit();
		}
	}
	
	private static void closeDesktopDrivers() {

		Map<String, WindowsAppiumDriver> drivers = getDesktopDriverMap();

		// A null or empty driver map is skipped; each desktop driver is closed on its own, so one
		// failure does not stop the rest.
		if (MapUtils.isNotEmpty(drivers)) {
			for (AppiumDriver<?> desktopDriver : drivers.values()) {
				closeWebdriverSafely(desktopDriver);
			}
		}
	}
	 
	/**
	 * Accepts null, and swallows any Throwable from quit so closing one driver cannot stop the
	 * others.
	 */
	private static void closeWebdriverSafely(WebDriver webdriverThatShouldQuit) { 
		try {
			if (webdriverThatShouldQuit != null) {
				webdriverThatShouldQuit.quit();
			}
		} catch (Throwable e) {
			// no-op
		}
	}

	private static void closeDriver() {
		if (isDriverActive()) {
			closeWebdriverSafely(getDriver());
		}
	}
	
	/**
	 * Posts the compressed value object repeatedly until the hub answers 200, then loads the
	 * TempResultsBO row by id and hard-deletes it. Connection errors are logged and retried; other
	 * exceptions end the loop wrapped in a RuntimeException.
	 */
	private static void postResult(TestResultVO tVO, String tempBOId) {
		try {
			System.out.println("[MODULE=RUNTIME,ACTION=POST_TEST_RESULTS,CLASS=SCRIPTSESSION]-Posting test results into hub...");
			Alarm.info("Posting test results into hub...");
			WebTarget wt = ClientBuilder.newBuilder()
					.sslContext((SSLContext) Toolbox.EstablishTrustedConnection.DEFAULT.get()).build().target("target URL");
			Invocation.Builder ib = wt.request("text/plain").accept("application/json");
			Response response=null;
			boolean isPosted=false;
			while (isPosted!=true) {
				try {
                    response = ib.post(Entity.entity(Toolbox.compress(tVO), "text/plain"));
                    System.out.println("[MODULE=RUNTIME,ACTION=POST_TEST_RESULTS,CLASS=SCRIPTSESSION]-Response status code:"+response.getStatus());
					if (response.getStatus() == 200) {
						TempResultsBO tempBO=BOUtil.load(TempResultsBO.class, tempBOId);
						BOUtil.hardDelete(tempBO);
						isPosted=true;
						System.out.println("[MODULE=RUNTIME,ACTION=DELETE_TEST_RESULTS_FROM_DB,CLASS=SCRIPTSESSION]-Test plan name-"+tVO.getTestExecutionPlan() +" UUID-"+tempBOId+" is deleted from DB.");
						Alarm.info("[ScriptSession]Test plan name-"+tVO.getTestExecutionPlan() +" uuid-"+tempBOId+" is deleted from DB.");
					}
				}catch (ProcessingException e){
					Alarm.error("[ScriptSession]error:Reconnecting to "+wt.getUri(),e);
					System.out.println("[MODULE=RUNTIME,ACTION=POST_TEST_RESULTS,CLASS=SCRIPTSESSION]-Error:Reconnecting to "+wt.getUri());
				}finally {
                    // Closes the response after every attempt. If the post threw before response
                    // was ever assigned, the NullPointerException is caught and logged, so the
                    // loop keeps retrying.
                    try {
                        response.close();
                    } catch (NullPointerException nullPointerException) {
                        Alarm.error("[ScriptSession] response obj is null", nullPointerException);
                    }
                }

            }
		}catch(Exception resultPostingError) {
			throw new RuntimeException("[ScriptSession]error:can not post test results into KRM", resultPostingError);
		}
	}
	
	/**
	 * Returns the TestCase annotation's id when it is non-blank. It returns null both when the
	 * annotation is absent and when its id is blank; only the blank case prints a notice.
	 */
	private static Object getCurrentTestCaseId(Object currentScriptobj) {
		 String testCaseId = null;	
		if (currentScriptobj.getClass().isAnnotationPresent(TestCase.class)) {
				 final TestCase testCase=currentScriptobj.getClass().getAnnotation(TestCase.class);
				 if(StringUtils.isNotBlank(testCase.id())) {
					 testCaseId=testCase.id();
				 }else
					 System.out.println("[MODULE=RUNTIME,ACTION=SCAN_TEST_CASE_ID,CLASS=SCRIPTSESSION]-Test Case id is missing in TestCase annotation.Please declare it");
			}
			return testCaseId;	
     }
	
	
}
