/*
 * Records HTTP calls captured in a Chrome session and turns them into generated test script files.
 * As a Guava execution-thread service, startUp opens the driver and its session storage. run then
 * polls the storage's REQUESTS JSON array every 200 ms while a window is open, dropping repeated
 * request IDs, filtering by URL and content type, and appending calls to callList until the window
 * closes or the call limit is reached. After that it groups the calls by base URL, lifts the
 * headers shared by every call of a host into globalHeaders, and sets repeat counts per operation.
 * A Swing dialog then collects a test case ID and script name, Velocity templates and JSON body
 * files are written, and the service quits the driver and stops itself.
 */
package com.normeria.testautomation.runtime.starter;

import com.google.common.util.concurrent.AbstractExecutionThreadService;
import com.google.common.util.concurrent.Uninterruptibles;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.normeria.testautomation.runtime.core.Constants;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.FilePathUtils;
import com.normeria.testautomation.runtime.drivers.ChromeDriverProviderForBot;
import com.normeria.testautomation.runtime.httprecorder.HttpBody;
import com.normeria.testautomation.runtime.pagebot.PageBotTemplateEngine;
import com.normeria.testautomation.runtime.pagebot.parsers.ParserUtils;
import com.normeria.testautomation.runtime.servicebot.ServiceBotCall;
import com.normeria.testautomation.runtime.servicebot.ServiceBotCallVO;
import com.normeria.testautomation.runtime.servicebot.ServiceBotParameter;
import com.normeria.testautomation.runtime.servicebot.utils.HttpUtil;
import com.sun.jersey.client.impl.CopyOnWriteHashMap;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.html5.SessionStorage;

public class ServiceRecorderStarter extends AbstractExecutionThreadService {

	/**
	 * Session storage key whose JSON array of captured requests is read on every poll.
	 */
	private static final String REQUESTS = "REQUESTS";

	private static final String LABLE_FORMAT = "testCaseIdFormat";

	private static final String DEFAULT_JIRA_TICKET_REGEX = "^\\D+-(\\d+)";

	private static final String DEFAULT_JIRA_FORMAT_ERROR_MESSAGE = "Test Case ID is not in correct format\n<Test Case Id>\nex:ABC-1212";

	private static final String DEFAAULT_JIRA_FORMAT = "<Characters>-<Digits>";

	/**
	 * Key into orgConfigs for a regex that replaces the default ID pattern in both validateInput
	 * and getPreName; getPreName reads its group 1, so a replacement pattern needs at least one
	 * capture group.
	 */
	private static final String SCRIPT_ID_PATTERN = "scriptIDPattern";

	private static final String TEST_CASE_ID_ERROR = "testCaseIdError";

	private static final String CONTEXT_LOADER_TEMPLATE_PATH = "templates/service_recorder_context_loader_precondition_template.vm";

	private static final String SCRIPT_TEMPLATE_PATH = "templates/service_recorder_script_template.vm";

	private static final String DATA_FILE_TEMPLATE_PATH = "templates/service_recorder_data_file_template.vm";

	private static final String CONTEXT_TEMPLATE_PATH = "templates/service_recorder_context_template.vm";

	private static final String SCRIPT_NAME_TEXT = "scriptName";

	private static final String TEST_CASE_ID_TEXT = "testCaseId";

	private static final String CONTENT_TYPE_TEXT = "Content-Type";
	
	/**
	 * Call cap used when the HTTP recorder config gives no limit.
	 */
	private static final int DEFAULT_UPPER_LIMIT = 2048;

	private ChromeDriver driver;

	private SessionStorage storage;

	private String definitionPath;

	private HttpUtil httpUtil;

	private String baseUrl;

	/**
	 * Optional overrides for the ID pattern, its display format and its error message; while null,
	 * every lookup falls back to the defaults above.
	 */
	private Map<String, String> orgConfigs = null;

	/**
	 * Recorded calls in capture order, filled by run's loop and then read by the post-processing
	 * steps and the templates.
	 */
	private volatile List<ServiceBotCall> callList;

	/**
	 * Per base URL, the headers carried by every call to that host; filled by
	 * seperateGlobalHeaders and passed to the templates.
	 */
	private volatile Map<String, List<ServiceBotParameter>> globalHeaders;

	@Override
	protected void startUp() throws Exception {
		httpUtil = new HttpUtil();
		callList = new CopyOnWriteArrayList<>();
		globalHeaders = new CopyOnWriteHashMap<String, List<ServiceBotParameter>>();
		baseUrl = httpUtil.getBaseUrl();
		// The driver must exist before its session storage can be taken, and run needs both plus
		// the collections created above.
		driver = (ChromeDriver) new ChromeDriverProviderForBot().get();
		storage = driver.getSessionStorage();
	}

	@Override
	protected void run() throws Exception {
		Gson gson = new Gson();
		// Request IDs handled in earlier polls; the storage value is read whole each time and is
		// not cleared here, so without this list each call would be recorded again on every pass.
		List<Integer> requestIdList = new ArrayList<Integer>();
		boolean reachedUpperLimit = false;

		while (hasOpenWindow()) {
			try {
				String requests = storage.getItem(REQUESTS);
				// The empty array literal is skipped, so the max lookup below does not run on an
				// empty array.
				if (requests != null && !requests.equals("[]")) {

					ServiceBotCallVO[] calls = gson.fromJson(requests, ServiceBotCallVO[].class);
					// Timestamps are compared as strings, so the newest is picked
					// lexicographically; it is written back to session storage under
					// lastTimeStamp.
					String lastTimeStamp = Arrays.stream(calls).max(Comparator.comparing(ServiceBotCallVO::getTimeStamp))
							.map(x -> x.getTimeStamp()).get();
					List<ServiceBotCallVO> callsVOList = Arrays.asList(calls);
					List<ServiceBotCallVO> filteredCallList = new ArrayList<ServiceBotCallVO>();
					callsVOList.stream().forEach(call -> {
						if (!requestIdList.contains(call.getRequestId())) {
							filteredCallList.add(call);
						}
					});
					filteredCallList.stream().forEach(call -> {
						requestIdList.add(Integer.valueOf(call.getRequestId()));
					});
					storage.setItem("lastTimeStamp", lastTimeStamp);
					for (ServiceBotCallVO callVO : filteredCallList) {
						try {
							// Calls that fail validateUrl are logged and ignored; a call with a
							// Content-Type header must be on the whitelist and off the blacklist,
							// while a call with no Content-Type skips both checks.
							if (httpUtil.validateUrl(callVO.getUrl())) {
								String contentType = callVO.getRequestHeader().get(CONTENT_TYPE_TEXT);
								if (contentType != null && !httpUtil.isWhiteListedType(contentType)) {
									System.out.println("Ignored : Not a white listed type "
											+ (contentType != null ? "-> " + contentType : ""));
									Alarm.info("[ServiceRecorderStarter] Ignored : Not a white listed type "
											+ (contentType != null ? "-> " + contentType : ""));
									continue;
								}
								if (contentType != null && httpUtil.isBlackListedType(contentType)) {
									System.out.println("Ignored : Is a black listed type -> " + contentType);
									Alarm.info("[ServiceRecorderStarter] Ignored : Is a black listed type -> "
											+ contentType);
									continue;
								}
								ServiceBotCall call = httpUtil.getCallFromVO(callVO);
								call.setMethod(callVO.getMethod());
								call.setTimeStamp(callVO.getTimeStamp());
								callList.add(call);
								System.out.println("[HTTPRecorder] Call recorded successfully : " + call);
								Alarm.info("[HTTPRecorder] Call recorded successfully : " + call);
								// The limit is compared with ==, which works because callList
								// grows one call at a time; with a configured limit of 50, the
								// 50th recorded call sets reachedUpperLimit, and the break leaves
								// only this inner loop.
								if (httpUtil.getConfig() != null && StringUtils.isNotBlank(httpUtil.getConfig().getHttpRecorderUpperLimit())){
									if(callList.size() == Integer.parseInt(httpUtil.getConfig().getHttpRecorderUpperLimit())) {
										reachedUpperLimit = true;
										break;
									}
								}else {
									if(callList.size() == DEFAULT_UPPER_LIMIT) {
										reachedUpperLimit = true;
										break;
									}
								}
							} else {
								System.out.println("Ignored " + callVO);
								Alarm.info("[ServiceRecorderStarter] Ignored " + callVO);
							}
						} catch (Exception ex) {
							Alarm.error("[ServiceRecorderStarter] Error while processing call: " + callVO, ex);
						}
					}
				}
			} catch (WebDriverException ignored) {
				Alarm.info("Exception in Web Driver" + ignored.getMessage()
						+ Arrays.toString(ignored.getStackTrace()));
			} catch (Exception ex) {
				Alarm.error("[ServiceRecorderStarter] Error while running", ex);
			}
			// Checked after the batch, so the dialog appears once, the window closes and the loop
			// exits into script generation with the calls recorded so far.
			if(reachedUpperLimit) {
				notifyUpperLimit();
				driver.close();
				break;
			}
			Uninterruptibles.sleepUninterruptibly(200, TimeUnit.MILLISECONDS);
		}

		// Order matters: globals are taken per host from the grouped map, and generateScript later
		// falls back to them when a call's own headers no longer hold Content-Type.
		Map<String, List<ServiceBotCall>> callMap = sepetateCallsAgainstHost();
		seperateGlobalHeaders(callMap);
		calculateCallFrquency();
		generateScript(callMap);
		driver.quit();
		stopAsync();
	}

	private Map<String, List<ServiceBotCall>> sepetateCallsAgainstHost() {
		Map<String, List<ServiceBotCall>> map = new HashMap<String, List<ServiceBotCall>>();
		for (ServiceBotCall each : callList) {
			if (map.containsKey(each.getBaseURL())) {
				map.get(each.getBaseURL()).add(each);
			} else {
				List<ServiceBotCall> list = new ArrayList<ServiceBotCall>();
				list.add(each);
				map.put(each.getBaseURL(), list);
			}
		}
		return map;
	}

	/**
	 * Counts each header by hashCode across the calls of a host, and treats a header as global
	 * when its count equals the host's call count. With three calls that all send the same Accept
	 * header, its count is 3, so it moves to globalHeaders and is removed from each call's list. A
	 * header repeated within one call is counted each time.
	 */
	private void seperateGlobalHeaders(Map<String, List<ServiceBotCall>> callMap) {
		for (String eachBaseUrl : callMap.keySet()) {
			List<ServiceBotCall> currentList = callMap.get(eachBaseUrl);
			List<ServiceBotParameter> globalHeadersOfEachHost = new ArrayList<ServiceBotParameter>();
			int totalCalls = currentList.size();
			Map<Integer, Integer> parametersFrequency = new HashMap<Integer, Integer>();
			Map<Integer, ServiceBotParameter> parameters = new HashMap<Integer, ServiceBotParameter>();
			for (ServiceBotCall eachCall : currentList) {
				for (ServiceBotParameter eachPara : eachCall.getHeaders()) {
					if (parametersFrequency.keySet().contains(eachPara.hashCode())) {
						parametersFrequency.put(eachPara.hashCode(), parametersFrequency.get(eachPara.hashCode()) + 1);
					} else {
						parametersFrequency.put(eachPara.hashCode(), 1);
						parameters.put(eachPara.hashCode(), eachPara);
					}
				}
			}
			for (int eachHash : parametersFrequency.keySet()) {
				if (parametersFrequency.get(eachHash) == totalCalls)
					globalHeadersOfEachHost.add(parameters.get(eachHash));
			}
			for (ServiceBotCall eachCall : currentList)
				eachCall.getHeaders().removeAll(globalHeadersOfEachHost);
			globalHeaders.put(eachBaseUrl, globalHeadersOfEachHost);
		}
	}

	/**
	 * Numbers repeats of each operation ID in capture order: the first occurrence gets null
	 * (default -1 plus one gives 0), the second gets 1, the third gets 2.
	 */
	private void calculateCallFrquency() {

		HashMap<String, Integer> callFrequencyMap = new HashMap<String, Integer>();
		for (ServiceBotCall call : callList) {
			int frequency = callFrequencyMap.getOrDefault(call.getOperationId(), -1) + 1;
			callFrequencyMap.put(call.getOperationId(), frequency);
			call.setOperationFrequency(frequency == 0 ? null : frequency);
		}
	}

	/**
	 * Nothing is written unless the dialog returned a test case ID, which happens only after a
	 * valid OK; a cancel yields an empty map.
	 */
	private void generateScript(Map<String, List<ServiceBotCall>> callMap) {
		Map<String, String> dataList = getMutipleInput();
		if (dataList.containsKey(TEST_CASE_ID_TEXT)) {
			Map<String, Integer> urlMap = new HashMap<String, Integer>();
			int count = 1;
			// Base URLs are numbered from 1 in the order httpUtil returns them.
			for (String url : httpUtil.getBaseURLs()) {
				urlMap.put(url, count++);
			}
			String scriptName = dataList.get(SCRIPT_NAME_TEXT);
			String testCaseId = dataList.get(TEST_CASE_ID_TEXT);
			VelocityContext context = new VelocityContext();
			context.put("preName", getPreName(testCaseId, scriptName));
			context.put("callList", callList);
			context.put("urlMap", urlMap);
			context.put("globalHeaders", globalHeaders);
			context.put("basePackages", httpUtil.getBasePackages());
			// With ID ABC-1212 and name Login, hyphens are dropped to give ABC1212_Login for the
			// script and context names and ABC1212 as dataName, while the data folder keeps
			// ABC-1212.
			context.put("scriptName", testCaseId.replaceAll("-", "") + "_" + scriptName);
			context.put("contextName", testCaseId.replaceAll("-", "") + "_" + scriptName);
			context.put("contextVariableName",
					ParserUtils.cleanElementName(testCaseId.replaceAll("-", "") + "_" + scriptName));
			context.put("dataName", testCaseId.replaceAll("-", ""));
			context.put("dataFolder", testCaseId);
			context.put("util", httpUtil);
			context.put("newLine", "\n");
			context.put("userName", System.getProperty("user.name"));
			Path scriptPath = FilePathUtils.pathOf(Toolbox.getHomeDirectoryPath(), "src", "scripts",
					context.get("scriptName") + ".xtend");
			PageBotTemplateEngine.generate(SCRIPT_TEMPLATE_PATH, context, scriptPath);

			Path contextPath = FilePathUtils.pathOf(Toolbox.getHomeDirectoryPath(), "src", "contexts",
					context.get("contextName") + "Context.xtend");
			PageBotTemplateEngine.generate(CONTEXT_TEMPLATE_PATH, context, contextPath);

			// The precondition name comes from getPreName; for the example above it gives
			// PRE1212_LoginInitContext.xtend.
			Path contextLoaderPath = FilePathUtils.pathOf(Toolbox.getHomeDirectoryPath(), "src", "preconditions",
					"PRE" + context.get("preName") + "InitContext.xtend");
			PageBotTemplateEngine.generate(CONTEXT_LOADER_TEMPLATE_PATH, context, contextLoaderPath);

			Path dataFilePath = FilePathUtils.pathOf(Toolbox.getHomeDirectoryPath(), "src", "data", testCaseId,
					context.get("dataName") + ".properties");
			PageBotTemplateEngine.generate(DATA_FILE_TEMPLATE_PATH, context, dataFilePath);

			for (String eachBaseUrl : callMap.keySet()) {
				List<ServiceBotCall> currentCallList = callMap.get(eachBaseUrl);
				for (ServiceBotCall call : currentCallList) {
					ServiceBotParameter param = call.getBody();
					if (param != null) {
						// Each body file is named by the call's 1-based position in its host list;
						// the second call of a host gives ABC1212Call2_Body.json.
						String fileName = context.get("dataName") + "Call" + (currentCallList.indexOf(call) + 1)
								+ "_Body.json";
						Path jsonDataFilePath = FilePathUtils.pathOf(
								Toolbox.getHomeDirectoryPath().resolve("src").resolve("data").resolve(testCaseId)
										.toFile().getAbsolutePath(),
								fileName);
						try {
							// Content-Type is looked up on the call first and then in that host's
							// globals, because seperateGlobalHeaders may have moved it there; if
							// neither has it, application/text is used.
							ServiceBotParameter headerParam = HttpUtil.filterParameterByName(call.getHeaders(),
									CONTENT_TYPE_TEXT);
							headerParam = headerParam != null ? headerParam
									: HttpUtil.filterParameterByName(globalHeaders.get(eachBaseUrl), CONTENT_TYPE_TEXT);
							String contentType = headerParam != null ? headerParam.getValue() : "application/text";
							HttpBody body = new HttpBody(param.getValue(), contentType);
							try (Writer writer = new FileWriter(jsonDataFilePath.toString())) {
								Gson gson = new GsonBuilder().create();
								gson.toJson(body, writer);
							}
						} catch (IOException ioException) {
							Alarm.error(
									"[ServiceRecorderStarter] IO error while creating JSON file: "
											+ jsonDataFilePath.toString(),
									ioException);
						}
					}
				}
			}
			Alarm.info("[ServiceRecorderStarter] File generation is successfully finished");
			System.out.println("[ServiceRecorderStarter] File generation is successfully finished");
		}
	}

	/**
	 * Returns group 1 of the first match joined with the script name, so ABC-1212 and Login give
	 * 1212_Login; returns null when nothing matches.
	 */
	private String getPreName(String testCaseId, String scriptName) {
		String regex = DEFAULT_JIRA_TICKET_REGEX;
		if (orgConfigs != null && orgConfigs.get(SCRIPT_ID_PATTERN) != null) {
			regex = orgConfigs.get(SCRIPT_ID_PATTERN);
		}
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(testCaseId);
		if (matcher.find()) {
			return matcher.group(1) + "_" + scriptName;
		}
		return null;
	}

	/**
	 * Any exception from getWindowHandles counts as no open window, which ends run's polling loop.
	 */
	private boolean hasOpenWindow() {
		try {
			return CollectionUtils.isNotEmpty(driver.getWindowHandles());
		} catch (Exception exceptionWhenNoHandlesPresent) {
			return false;
		}
	}

	/**
	 * Re-shows a modal OK/Cancel dialog until the input validates or the user cancels or closes
	 * it; returns both fields after a valid OK and an empty map otherwise.
	 */
	private Map<String, String> getMutipleInput() {
		Map<String, String> dataMap = new HashMap<String, String>();
		JTextField testCaseId = new JTextField(30);
		JTextField scriptName = new JTextField(30);
		new JTextField(30);
		new JTextField(30);

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(Box.createVerticalStrut(15));
		panel.add(new JLabel("Please provide below details for the script generation"));
		panel.add(Box.createVerticalStrut(15));
		panel.add(new JLabel("Test Case ID:"));
		panel.add(testCaseId);
		panel.add(Box.createVerticalStrut(5));

		String idPattern = DEFAAULT_JIRA_FORMAT;
		if (orgConfigs != null && orgConfigs.get(LABLE_FORMAT) != null) {
			idPattern = orgConfigs.get(LABLE_FORMAT);
		}
		panel.add(new JLabel("( Format : " + idPattern + " )"));
		panel.add(Box.createVerticalStrut(15));
		panel.add(new JLabel("Script Name:"));
		boolean valid = false;
		panel.add(scriptName);
		panel.add(Box.createVerticalStrut(15));

		// Starting at 0, which equals JOptionPane.OK_OPTION, makes the loop show the dialog at
		// least once.
		int result = 0;
		// An invisible, disposed, always-on-top frame serves as the dialog's owner.
		JFrame frame = new JFrame();
		frame.setVisible(true);
		frame.setLocationRelativeTo(null);
		frame.setAlwaysOnTop(true);
		frame.dispose();

		while (!valid && result == 0) {
			result = JOptionPane.showConfirmDialog(frame, panel, "Service Recorder", JOptionPane.OK_CANCEL_OPTION);
			// Showing the dialog made its owner displayable again, which would keep AWT (and the JVM) alive.
			frame.dispose();
			if (result == JOptionPane.OK_OPTION) {
				dataMap.put(TEST_CASE_ID_TEXT, testCaseId.getText());
				dataMap.put(SCRIPT_NAME_TEXT, scriptName.getText());
				valid = validateInput(dataMap);
			}
		}
		// A cancel or close leaves a non-OK result, so text stored by earlier invalid attempts is
		// discarded.
		if (result != JOptionPane.OK_OPTION)
			dataMap.clear();
		return dataMap;
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own error dialog: both
	 * fields must be non-blank, the script name must not match Constants.VALID_CLASS_NAME
	 * anywhere, and the ID pattern must be found in the test case ID, with an optional custom
	 * error message from orgConfigs.
	 */
	private boolean validateInput(Map<String, String> data) {
		JOptionPane panel = new JOptionPane();
		boolean valid = true;
		if (StringUtils.isBlank(data.get(TEST_CASE_ID_TEXT)) || StringUtils.isBlank(data.get(SCRIPT_NAME_TEXT))) {
			valid = false;
			JOptionPane.showMessageDialog(panel, "Test Case ID and Script Name can not be empty.", "Error!",
					JOptionPane.ERROR_MESSAGE, null);
			return valid;
		}
		if (Constants.VALID_CLASS_NAME.matcher(data.get(SCRIPT_NAME_TEXT)).find()) {
			valid = false;
			JOptionPane.showMessageDialog(panel,
					"Script Name can't contain special characters or spaces. Please provide a valid name.", "Error!",
					JOptionPane.ERROR_MESSAGE, null);
			return valid;
		}
		String regex = DEFAULT_JIRA_TICKET_REGEX;
		String jiraErrorMessage = DEFAULT_JIRA_FORMAT_ERROR_MESSAGE;

		if (orgConfigs != null && orgConfigs.get(SCRIPT_ID_PATTERN) != null) {
			regex = orgConfigs.get(SCRIPT_ID_PATTERN);
		}

		if (orgConfigs != null && orgConfigs.get(TEST_CASE_ID_ERROR) != null) {
			jiraErrorMessage = orgConfigs.get(TEST_CASE_ID_ERROR);
		}

		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(data.get(TEST_CASE_ID_TEXT));
		if (matcher.find()) {
			valid = true;
		} else {
			valid = false;
			JOptionPane.showMessageDialog(panel, jiraErrorMessage, "Error!", JOptionPane.ERROR_MESSAGE, null);
		}
		return valid;
	}
	
	/**
	 * Shows a blocking error dialog; run closes the window only after the dialog is dismissed.
	 */
	private void notifyUpperLimit() {
		JOptionPane panel = new JOptionPane();
		JOptionPane.showMessageDialog(panel, "You have reached to the max limit of HTTP call per script. Your recording will stop now "
				+ " and script will generated up to here", "Reached upper limit!!",
				JOptionPane.ERROR_MESSAGE, null);
	}

}
