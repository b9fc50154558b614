/*
 * Turns browser actions captured by a page-bot recorder into a test script, writing a page-object
 * Java class for each page visited along the way. processActions is called once per captured
 * action. It derives a page name, adds an initElements action the first time a page is seen,
 * parses the page into a PageObject, names the target element and appends a RecorderAction.
 * generateScripts runs at the end: it asks for a test case id and script name in a Swing dialog,
 * reorders and merges the collected actions, renders script, context, precondition and data files
 * from Velocity templates, then clears the recorded state. The action list is static, so all
 * instances share it, and each constructor call replaces it.
 */
package com.normeria.testautomation.runtime.web;

import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.normeria.testautomation.runtime.core.Constants;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.api.Envs;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.FilePathUtils;
import com.normeria.testautomation.runtime.data.DataFile;
import com.normeria.testautomation.runtime.elements.SelfConfigurableCustomElement;
import com.normeria.testautomation.runtime.pagebot.IFrame;
import com.normeria.testautomation.runtime.pagebot.LocatorBuilders;
import com.normeria.testautomation.runtime.pagebot.PageBotAction;
import com.normeria.testautomation.runtime.pagebot.PageBotConfig;
import com.normeria.testautomation.runtime.pagebot.PageBotConfigHelper;
import com.normeria.testautomation.runtime.pagebot.PageBotElement;
import com.normeria.testautomation.runtime.pagebot.PageBotTemplateEngine;
import com.normeria.testautomation.runtime.pagebot.PageObject;
import com.normeria.testautomation.runtime.pagebot.RecorderAction;
import com.normeria.testautomation.runtime.pagebot.parsers.ParserUtils;
import com.normeria.testautomation.runtime.pagebot.parsers.StandardHtmlParser;
import com.normeria.testautomation.runtime.testng.exception.CustomElementIgnoreException;
import com.normeria.testautomation.runtime.util.PagebotUtil;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.util.Strings;
import org.apache.velocity.VelocityContext;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import us.codecraft.xsoup.Xsoup;

public class PCGSupport {
	/**
	 * Characters removed from page and class names; for example "Log In - Home" plus "Page"
	 * becomes "LogInHomePage".
	 */
	public final static Pattern INVALID_PAGE_NAME_CHARS = Pattern.compile("[^a-zA-Z0-9_$]");
	public final static String TEMPLATE_FILE_PATH = "templates/page_object_java_jsoup_template.vm";
	public final static String SCRIPT_TEMPLATE_PATH = "templates/recorder_script_template.vm";
	public final static String CONTEXT_TEMPLATE_PATH = "templates/recorder_context_template.vm";
	private final static String CONTEXT_LOADER_TEMPLATE_PATH = "templates/recorder_context_loader_precondition_template.vm";
	private final static String DATA_FILE_TEMPLATE_PATH = "templates/recorder_data_file_template.vm";
	/**
	 * Matches one or more non-digits, a hyphen, then digits captured as group 1; "ABC-1212" yields
	 * "1212", which becomes the first part of the precondition name.
	 */
	private final static String DEFAULT_JIRA_TICKET_REGEX = "^\\D+-(\\d+)";
	private final static String DEFAULT_JIRA_FORMAT_ERROR_MESSAGE = "Test Case ID is not in correct format\n<Test Case Id>\nex:ABC-1212";
	private final static String DEFAAULT_JIRA_FORMAT = "<Characters>-<Digits>";
	/**
	 * Keys looked up in orgConfigs to override the id regex, the format shown in the dialog and
	 * the id error message.
	 */
	private final static String SCRIPT_ID_PATTERN = "scriptIDPattern";
	private final static String LABLE_FORMAT = "testCaseIdFormat";
	private final static String TEST_CASE_ID_ERROR = "testCaseIdError";
	private final static String INIT_ELEMENT_TEXT = "initElements";
	private final static String POPUP_TEXT ="popup";
	private final static String TAB_TEXT ="tab";
	private final static String CLOSED_TEXT ="closed";
	private final static String REPLACE_TEXT ="Replace";
	private final static String RENAME_TEXT ="Rename";
	private final static String CANCEL_TEXT ="Cancel";
	private final static String SCRIPT_NAME_TEXT ="scriptName";
	private final static String TICKET_ID_TEXT ="ticketId";
	private final static String SOFT_DEPENDENCIES_TEXT = "softDependencies";
	private final static String HARD_DEPENDENCIES_TEXT = "hardDependencies";
	/**
	 * Maps environment hosts to Envs names, with hyphens in two of the hosts turned into dots; it
	 * is built when the class loads, so those three Envs entries are resolved at that point.
	 */
	public final static Map<Object, Object> ENVS = ImmutableMap.builder()
			.put(Envs.RCTQ.get().getBaseUrl().getHost().replace("-", "."), Envs.RCTQ.name())
			.put(Envs.SUPPORTQ.get().getBaseUrl().getHost().replace("-", "."), Envs.SUPPORTQ.name())
			.put(Envs.DEV.get().getBaseUrl().getHost(), Envs.DEV.name()).build();
	private volatile String lastPageName = null;
	/**
	 * Holds Envs expression text taken from the URL of the first new page, passed to the templates
	 * as "env".
	 */
	private volatile String environment = null;
	/**
	 * Static and shared by every instance; the constructor and generateScripts replace the list,
	 * and mergeCustomActions swaps in its merged copy.
	 */
	private static volatile List<RecorderAction> recorderActions = null;
	/**
	 * Page names in the order first seen; a name in this list never gets a second initElements
	 * action.
	 */
	private volatile List<String> pages = null;
	/**
	 * True until the first new page sets the environment; resetRecorder sets it back.
	 */
	private volatile boolean firstPage = true;
	private List<CompletableFuture<Void>> completableFutures = null;
	/**
	 * Pages opened by a popup or tab command; their initElements actions are rebuilt by
	 * generatePopupActionInits.
	 */
	private List<String> popupPages = null;
	/**
	 * Stays null until readConfigFile finds the config file; after that it holds key and value
	 * pairs read from it.
	 */
	private static Map<String,String> orgConfigs = null;
	public String packageName;
	public String outputTo = null;
	/**
	 * Base for the pages, scripts, contexts and preconditions folders; createAbsoluteFileName
	 * resolves against it directly, so it must be set before actions are processed.
	 */
	public Path rootFilePath = null;
	/**
	 * Filled by setFieldNames with the field type as key and the element name as value, so each
	 * key keeps the last name written.
	 */
	private Map<String,String>  elementNameTypeMap;
    /**
     * Text of the script rendered by the last completed generateScripts call.
     */
    public String scriptContent = null;
    
	/**
	 * Starts empty collections; assigning the static action list here drops any actions another
	 * instance had recorded.
	 */
	public PCGSupport() {
		recorderActions = new CopyOnWriteArrayList<>();
		pages = new ArrayList<>();
		popupPages = new ArrayList<>();
		elementNameTypeMap = new HashMap<String,String>();
	}	

	/**
	 * Runs once when recording stops. An empty map from the dialog means the user cancelled, and
	 * then only the state is reset. For id "ABC-1212" and name "Login", the files are
	 * scripts/ABC1212_Login.xtend, contexts/ABC1212_LoginContext.xtend,
	 * preconditions/PRE1212_LoginInitContext.xtend, and src/data/ABC-1212/ABC1212.properties under
	 * the home directory.
	 */
	protected void generateScripts() {
		// Must run before showMessage, which reads orgConfigs for the format label and the id
		// validation.
		readConfigFile();
		Map<String,String> dataList = showMessage("If you need to save the script, provide the script name below. Else cancel this message");
		if (dataList.containsKey(TICKET_ID_TEXT)) {
			String scriptName = dataList.get(SCRIPT_NAME_TEXT);
			String ticketId = dataList.get(TICKET_ID_TEXT);
			String softDependencies = dataList.get(SOFT_DEPENDENCIES_TEXT);
			String hardDependencies = dataList.get(HARD_DEPENDENCIES_TEXT);
			VelocityContext context = new VelocityContext();
			// Adds "_1", "_2" and so on to repeated page and element pairs before sorting, so
			// numbering follows the recorded list order.
			List<RecorderAction> finalizedRecorderActions = frequentElementIndex(recorderActions);
			// A stable sort by capture time; an action without a timestamp goes to the end.
			Collections.sort(finalizedRecorderActions,
					Comparator.comparing(RecorderAction::getTimestamp, Comparator.nullsLast(Comparator.naturalOrder())));
			// Runs after the sort because it looks at neighbouring actions to find each page's
			// block.
			orderActions(finalizedRecorderActions);
			// Stored back before mergeCustomActions, which reads the static list rather than a
			// parameter.
			recorderActions = finalizedRecorderActions;
			mergeCustomActions();
			context.put("actions", recorderActions);
			context.put("pages", pages);
			context.put("env", environment);
			context.put("scriptName", ticketId.replaceAll("-", "") +"_"+ scriptName);
			context.put("contextName", ticketId.replaceAll("-", "") +"_"+ scriptName);
			context.put("dataName", ticketId.replaceAll("-", ""));
			context.put("dataFolder", ticketId);
			context.put("package", this.packageName);
			if(softDependencies != null)
				context.put("softDependencies", softDependencies);
			if(hardDependencies != null)
				context.put("hardDependencies", hardDependencies);
			context.put("userName", System.getProperty("user.name"));
			// Uses the same regex as validateInput; the dialog returns data only after that regex
			// found a match, so preName is set whenever this branch runs.
			String regex = DEFAULT_JIRA_TICKET_REGEX;
			if(orgConfigs != null && orgConfigs.get(SCRIPT_ID_PATTERN) !=  null) {
				regex = orgConfigs.get(SCRIPT_ID_PATTERN);
			}
			Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(ticketId);
            if(matcher.find()) {
            	context.put("preName", matcher.group(1) +"_"+ scriptName);
            }
			// The script file is the only rendering whose content is kept, in scriptContent.
			Path scriptPath = FilePathUtils.pathOf(rootFilePath,"scripts",(String) context.get("scriptName") + ".xtend");
			DataFile scriptFile = PageBotTemplateEngine.generate(SCRIPT_TEMPLATE_PATH, context, scriptPath);
			Path contextPath = FilePathUtils.pathOf(rootFilePath,"contexts",(String) context.get("contextName") + "Context.xtend");
			PageBotTemplateEngine.generate(CONTEXT_TEMPLATE_PATH, context, contextPath);
			Path contextLoaderPath = FilePathUtils.pathOf(rootFilePath,"preconditions","PRE" +context.get("preName") +  "InitContext.xtend");
			PageBotTemplateEngine.generate(CONTEXT_LOADER_TEMPLATE_PATH, context, contextLoaderPath);
			Path dataFilePath = FilePathUtils.pathOf(Toolbox.getHomeDirectoryPath(),"src","data",ticketId, (String) context.get("dataName") + ".properties");
			PageBotTemplateEngine.generate(DATA_FILE_TEMPLATE_PATH, context, dataFilePath);
			scriptContent = scriptFile.getContent();
			// Replaced rather than cleared, so the next recording starts with an empty map.
			elementNameTypeMap =  new HashMap<String,String>();
			resetRecorder();
			Alarm.info("[Recorder] Recording completed!");
			System.out.println("[Recorder] Recording completed!");
			if (SystemTray.isSupported()){
				sendDesktopNotification("Recording completed!", "Recording process is completed.");
			}
		} else {
			resetRecorder();
		}
	}

	/**
	 * Clears the recorded lists and the first-page flag; environment keeps its old value until a
	 * new first page overwrites it.
	 */
	private void resetRecorder() {
		recorderActions.clear();
		pages.clear();
		popupPages.clear();
		firstPage = true;
	}

	// Moves each page's initElements action in front of the first action recorded on that page.
	private void orderActions(List<RecorderAction> actions) {
		// A block starts at the first action, or at an action whose page differs from the page of
		// the last initElements seen. When an initElements for the block's first page turns up, it
		// takes that first action's timestamp and moves to the block's start; readyToSwap limits
		// this to one move per block. Example: [click A, initElements A, type A, click B] becomes
		// [initElements A, click A, type A, click B], and a new block then starts at click B.
		int top=0 ;
		RecorderAction initAction = null, topAction = null;
		boolean readyToSwap = false;
		for (int i = 0; i < actions.size(); i++) {
			if (topAction == null || (initAction != null && !initAction.getPageName().equals(actions.get(i).getPageName()))) {
				initAction = null;
				topAction = actions.get(i);
				top = i;
				readyToSwap = true;
			}
			if (actions.get(i).getCommand().equals(INIT_ELEMENT_TEXT))
				initAction = actions.get(i);
			if (readyToSwap && initAction != null && initAction.getPageName().equals(topAction.getPageName())) {
				initAction.setTimestamp(topAction.getTimestamp());
				actions.remove(i);
				actions.add(top, initAction);
				readyToSwap = false;
			}
		}
		// Runs last so that popup pages get their initElements right after the popup action,
		// whatever position orderActions gave them.
		generatePopupActionInits(actions);
	}

	/**
	 * First drops every initElements for a popup page, then inserts a fresh one after each popup
	 * or tab action with the same page and timestamp. The inserted action is then visited next,
	 * but it is not a popup command, so the loop moves on without inserting again.
	 */
	private void generatePopupActionInits(List<RecorderAction> actions) {
		actions.removeIf(action -> INIT_ELEMENT_TEXT.equals(action.getCommand()) && popupPages.contains(action.getPageName()));
		for (int i = 0; i < actions.size(); i++) {
			RecorderAction current = actions.get(i);
			if (POPUP_TEXT.equals(current.getCommand()) || TAB_TEXT.equals(current.getCommand())) {
				RecorderAction action = new RecorderAction();
				action.setPageName(current.getPageName());
				action.setTimestamp(current.getTimestamp());
				action.setCommand(INIT_ELEMENT_TEXT);
				actions.add(i + 1, action);
			}
		}
	}

	/**
	 * Called for each captured browser event. It returns early for duplicates and for tab, popup
	 * and closed events. Otherwise it records an element action and rewrites the page's Java page
	 * object.
	 */
	public void processActions(PageBotAction action) {
		String dom = action.getPageSource();
		Document doc = Jsoup.parse(dom);
		String domUrl = action.getCurrentUrl();
		// An event whose timestamp is already recorded is dropped, so a repeated event is kept
		// once.
		if (recorderActions.stream().anyMatch(record -> record.getTimestamp().longValue() == Long.parseLong(action.getTimestamp())))
			return;
		Document currentFrameDom = Jsoup.parse(dom);
		String iframes = action.getiFrame();
		Gson gson = new Gson();
		// The iframe argument is a JSON array that becomes a tree of IFrame objects, each with its
		// own child frames.
		List<IFrame> frames = Arrays.asList(gson.fromJson(iframes, IFrame[].class));
		String pageName = makePageName(dom, frames);
		// Tab and popup events record only the command and the page; no element is located and no
		// page object is written.
		if (TAB_TEXT.equals(action.getCommand()) || POPUP_TEXT.equals(action.getCommand())) {
			RecorderAction item = new RecorderAction();
			item.setCommand(action.getCommand());
			item.setPageName(pageName);
			item.setTimestamp(Long.parseLong(action.getTimestamp()));
			generatePageAction(pageName, action);
			recorderActions.add(item);
			// Kept unique so that generatePopupActionInits removes and re-adds the page's
			// initElements only once.
			if(!popupPages .contains(pageName))
			{
			popupPages.add(pageName);
			}
			return;
		} else if (CLOSED_TEXT.equals(action.getCommand())) {
			RecorderAction item = new RecorderAction();
			item.setCommand(action.getCommand());
			item.setTimestamp(Long.parseLong(action.getTimestamp()));
			recorderActions.add(item);
			return;
		}
		// Registers the page, adding its initElements action if the page is new, before the
		// element action so that the init comes first in the list.
		generatePageAction(pageName, action);
		// For an action inside a frame, the element is looked up in that frame's own DOM, and the
		// DOM is written into the IFrame tree so LocatorBuilders parses it with the rest of the
		// page.
		if (action.getFrameIndexPath().length > 0) {
			currentFrameDom = Jsoup.parse(action.getCurrentDom());
			setFrameDom(action.getCurrentDom(), action.getFrameIndexPath(), frames);
		}
		if (action.getFrameIndexPath().length == 0)
			dom = action.getCurrentDom();
		String el = action.getElementLocator();
		// For a top-level action, currentFrameDom was parsed from the page source, while the page
		// object is built from currentDom; the first matching element is used, or null when
		// nothing matches.
		Elements elements = Xsoup.compile(el).evaluate(currentFrameDom).getElements();
		Element e = elements.first();
		String fileName = createAbsoluteFileName(pageName);
		LocatorBuilders lb;
		if (CollectionUtils.isEmpty(frames))
			lb = new LocatorBuilders(dom, doc.baseUri());
		else
			lb = new LocatorBuilders(dom, frames, doc.baseUri());
		RecorderAction item = new RecorderAction();
		PageObject p;
		// Parse failures are logged and rethrown, so a failing page records no action and writes
		// no file.
		try {
			p = lb.parsePageObject();
		} catch (Exception PageObjectParsingError) {
			Alarm.error("[RecoderPageParser] Page Parsing Error", PageObjectParsingError);
			throw PageObjectParsingError;
		}
		String name;
		// For a custom element, the name comes from the custom class; it may be null when that
		// class asks to ignore the element or fails.
		if (action.getCustomElement() != null) {
			try {
				name = getCustomElementName(e, action.getCustomElement());
			} catch (Exception CustomeElementInitializingException) {
				Alarm.error("[RecorderCustomeElement] Error in creating name for the custom element" + e.toString(),
						CustomeElementInitializingException);
				throw CustomeElementInitializingException;
			}
		} else {
			if (e == null)
				name = "unknownElement";
			else {
				name = getNameForElement(e, currentFrameDom, action.getFrameIndexPath(), doc, frames);
				lb.removeIgnoredElements(currentFrameDom);
				// The element is added to the page object only if parsing did not already produce
				// one with this name. It is marked ignored when the locator matches nothing once
				// the ignored elements are removed.
				if (!p.getElements().stream().anyMatch(element -> element.getElementName().equals(name))) {
					if (Xsoup.compile(el).evaluate(currentFrameDom).getElements().size() != 0) {
						item.setIgnored(false);
						PageBotElement defaultElement = lb.parseElement(e, currentFrameDom, name);
						List<PageBotElement> pageBotElements = p.getElements();
						pageBotElements.add(defaultElement);
						p.setElements(pageBotElements);
					} else {
						item.setIgnored(true);
					}
				}
			}
		}
		StringBuilder IndexParams = new StringBuilder();
		// Select and textarea actions with no value are skipped. A click on a plain element of
		// type "Text" is skipped too, so only the type action on that input is kept.
		if (e != null && (ParserUtils.getType(e).equalsIgnoreCase("SELECT")
				|| ParserUtils.getType(e).equalsIgnoreCase("TEXTAREA"))) {
			if (action.getValue() == null || "".equals(action.getValue()))
				return;
		} else if (e != null && action.getCustomElement() == null && ParserUtils.getType(e).equalsIgnoreCase("Text")
				&& !"unknownElement".equals(name)) {
			if ("click".equals(action.getCommand()))
				return;
		}
		item.setElementName(name);
		item.setPageName(pageName);
		// For a select, "label=" is removed and the value quoted, so label=India becomes "India"
		// in quotes; type values are quoted, and other values are used as they are.
		if (e != null && ParserUtils.getType(e).equalsIgnoreCase("SELECT"))
			item.setValue("\"" + action.getValue().replace("label=", "") + "\"" + IndexParams);
		else if ("type".equals(action.getCommand()))
			item.setValue("\"" + action.getValue() + "\"" + IndexParams);
		else
			item.setValue(action.getValue() + IndexParams);
		item.setCommand(action.getCommand());
		item.setTimestamp(Long.parseLong(action.getTimestamp()));
		if (action.getData() != null && !action.getData().isEmpty())
			item.setData(action.getData());
		Alarm.info("Adding: " + item.toString());
		System.out.println("Adding: " + item.toString());
		recorderActions.add(item);
		if (SystemTray.isSupported())
			sendDesktopNotification(item);
		p.setPage_url(lb.getURI(domUrl));
		// pageName has already been cleaned by makePageName, so the same filter leaves it
		// unchanged here.
		String className = pageName.replaceAll("[^a-zA-Z0-9_$]", "");
		Alarm.info("Creating/Updating: Page'" + pageName + "'");
		System.out.println("Creating/Updating: Page'" + pageName + "'");
		// Rewrites pages/<pageName>.java on every action with the page as currently parsed,
		// including any element added above.
		PagebotUtil.writeJavaFile(p, fileName, className, domUrl, this.packageName);
		setFieldNames(p);
	}

	/**
	 * Synchronized so that two concurrent events cannot both add the same new page. Only a page
	 * absent from pages gets an initElements action, and the first such page also fixes the
	 * environment.
	 */
	private synchronized void generatePageAction(String pageName, PageBotAction action) {
		if (lastPageName == null || !lastPageName.equals(pageName)) {
			RecorderAction item = new RecorderAction();
			item.setPageName(pageName);
			if (!pages.contains(pageName)) {
				pages.add(pageName);
				if (firstPage) {
					environment = generateEnv(action.getCurrentUrl());
					firstPage = false;
				}
				item.setCommand(INIT_ELEMENT_TEXT);
				item.setTimestamp(Long.parseLong(action.getTimestamp()));
				recorderActions.add(item);
			}
		}
	}

	/**
	 * The recording button's own action clears the tray icons instead of showing a message.
	 */
	private synchronized void sendDesktopNotification(RecorderAction item) {
		TrayIcon trayIcon = getNotificationTray();
		if (!"pagebotrecordingbutton".equals(item.getElementName()))
			trayIcon.displayMessage("Code Generator ",
					StringUtils.upperCase(item.getCommand()) + " on " + item.getElementName() + " in "
							+ item.getPageName() + " is captured!",
					TrayIcon.MessageType.NONE);
		else
			clearTray();
	}

	private void sendDesktopNotification(String caption, String message) {
		TrayIcon trayIcon = getNotificationTray();
		trayIcon.displayMessage(caption, message, TrayIcon.MessageType.NONE);
	}

	@SuppressWarnings("static-access")
	private TrayIcon getNotificationTray() {
		SystemTray tray = SystemTray.getSystemTray();
		Image image = Toolkit.getDefaultToolkit()
				.createImage(getClass().getClassLoader().getResource("pagebot/taskbaricon.png"));
		TrayIcon trayIcon = new TrayIcon(image, "Krypton Code Generator");
		trayIcon.setImageAutoSize(true);
		clearTray();
		try {
			tray.add(trayIcon);
		} catch (AWTException addingToTrayException) {
			Alarm.error("[Recorder] Exception while adding a TrayIcon to Tray", addingToTrayException);
		}
		return trayIcon;
	}

	@SuppressWarnings("static-access")
	private synchronized void clearTray() {
		SystemTray tray = SystemTray.getSystemTray();
		for (TrayIcon icon : tray.getTrayIcons())
			tray.remove(icon);
	}

	/**
	 * Follows the index path through nested frames; [1, 0] means child 0 of top-level frame 1.
	 * That frame's content is replaced, and an empty path changes nothing.
	 */
	private void setFrameDom(String currentDom, int[] frameIndexPath, List<IFrame> currentFrameList) {
		IFrame f = null;
		for (int i = 0; i < frameIndexPath.length; i++) {
			f = currentFrameList.get(frameIndexPath[i]);
			currentFrameList = f.getiFrames();
		}
		if (f != null)
			f.setContent(currentDom);
	}

	/**
	 * Loads the named class and creates it with its no-argument constructor. It must implement
	 * SelfConfigurableCustomElement, because the cast is not caught here. Returns null when the
	 * element is ignored, an assertion fails, or the class cannot be found or created.
	 */
	private String getCustomElementName(Element jsoupElement, String customElement) {
		try {
			Class customClass = null;
			try {
				customClass = Class.forName(customElement);
			} catch (ClassNotFoundException e) {
				throw new ClassNotFoundException("No class exists with the name " + customElement);
			}
			SelfConfigurableCustomElement customInstance = (SelfConfigurableCustomElement) customClass.newInstance();
			return customInstance.getName(jsoupElement);
		} catch (CustomElementIgnoreException ignoringException) {
			StringBuilder message = new StringBuilder("[PCGSupport] : ");
			if (Strings.isBlank(ignoringException.getMessage()))
				message.append("Ignoring unexpected element matching the custom element");
			else
				message.append(ignoringException.getMessage());
			Alarm.out(message.toString());
		} catch (AssertionError getNameError) {
			Alarm.error("[getCustomElementName] Assertion error while trying to retrieve name: ", getNameError);
		}
		catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
			Alarm.warn("[getCustomElementName] Error in getting name of " + customElement, e);
		}
		return null;
	}

	/**
	 * A name from the configured title strategies comes first, and the page title is the fallback;
	 * "Page" is appended before cleaning, so a title "My Account" gives "MyAccountPage", and an
	 * empty title gives "Page".
	 */
	private String makePageName(String dom, List<IFrame> frames) {
		String customName = null;
		try {
			customName = getCustomPageName(dom, frames);
		} catch (Exception errorInGeneratingName) {
			Alarm.error("[Recorder Starter]: Error generating custom name from title strategy",
					errorInGeneratingName);
		}
		if (customName != null)
			return cleanedName(customName + "Page");
		else
			return cleanedName(Jsoup.parse(dom).title() + "Page");
	}

	/**
	 * Tries each configured XPath strategy in order on the top document and returns the first
	 * non-blank result; only if none matches are the frames searched. Without a config, the result
	 * is null.
	 */
	private String getCustomPageName(String dom, List<IFrame> frames) {
		PageBotConfig pbc = PageBotConfigHelper.getConfig();
		String pageName = null;
		if (pbc != null) {
			Document document = Jsoup.parse(dom);
			List<String> listOfStratergies = pbc.getTitleStrategy();
			if (listOfStratergies != null) {
				for (String eachStrategy : listOfStratergies) {
					String xpathResult = Xsoup.compile(eachStrategy).evaluate(document).get();
					if (StringUtils.isNotBlank(xpathResult)) {
						return xpathResult;
					}
				}
			}
			
			pageName = getCustomPageNameFromIframes(frames, listOfStratergies);
		}
		return pageName;
	}
	/**
	 * Depth-first: a frame's child frames are searched before the frame itself, and the first
	 * non-blank strategy result wins. A null entry, logged as a cross-origin frame, is skipped.
	 */
	private String getCustomPageNameFromIframes(List<IFrame> frames,List<String> listOfStratergies) {
		String pageName;
		if (frames != null) {
			for (IFrame eachFrame : frames) {
				if (eachFrame != null) {
					List<IFrame> childFrames = eachFrame.getiFrames();
					pageName = getCustomPageNameFromIframes(childFrames,listOfStratergies);
				if (pageName != null)
					return  pageName;
				Document eachFrameDoc = Jsoup.parse(eachFrame.getContent());
				if (listOfStratergies != null) {
					for (String eachStrategy : listOfStratergies) {
						String xpathResult = Xsoup.compile(eachStrategy).evaluate(eachFrameDoc).get();
						if (StringUtils.isNotBlank(xpathResult))
							return xpathResult;
					}
				}
				} else
					Alarm.warn("[PageBotrecorder] Ignore a Frame : Blocked From accessing a cross-origin frame");
			}
		}
		return null;
	}

	/**
	 * Keeps only letters, digits, underscore and dollar, so the result can serve as a Java class
	 * name.
	 */
	public static String cleanedName(String input) {
		return INVALID_PAGE_NAME_CHARS.matcher(input).replaceAll("");
	}

	/**
	 * Builds the output path <rootFilePath>/pages/<pageName>.java.
	 */
	private String createAbsoluteFileName(String pageName) {
		return rootFilePath.resolve("pages").resolve(pageName + ".java").toString();
	}

	@SuppressWarnings("unused")
	private void getFields(String clazz) {
		Class loadedClass;
		try {
			loadedClass = getClass().getClassLoader().loadClass(clazz);
			for (Field f : loadedClass.getDeclaredFields()) {
				Alarm.info(f.getName());
				System.out.println(f.getName());
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gathers elements of the standard tags, plus the element's own tag if it is not one of them,
	 * in document order per tag. It returns the name from the entry equal to e, and falls back to
	 * naming e alone when none is equal.
	 */
	private String getElementName(Document doc, Element e) {
		List<Element> elements = new ArrayList<Element>();
		for (String each : StandardHtmlParser.ELEMENT_TAGS) {
			Elements els = doc.getElementsByTag(each);
			elements.addAll(els);
		}
		if (!StandardHtmlParser.ELEMENT_TAGS.contains(e.tagName())) {
			Elements els = doc.getElementsByTag(e.tagName());
			elements.addAll(els);
		}
		for (Element ele : elements) {
			String currentName = new StandardHtmlParser().getName(ele);
			if (ele.equals(e)) {
				return currentName;
			}
		}
		return new StandardHtmlParser().getName(e);
	}

	/**
	 * A top-level element is named from its own document. A frame element first has its frame
	 * marked so that generateNames knows which frame holds it.
	 */
	private String getNameForElement(Element e, Document elementDoc, int[] elementLocatedIFrame, Document parentDom,
			List<IFrame> iFrames) {
		LocatorBuilders lb = new LocatorBuilders();
		if (elementLocatedIFrame.length == 0)
			return getElementName(elementDoc, e);
		else {
			setElementLocatedIFrame(iFrames, elementLocatedIFrame);
			return getNameFromIFrames(e, elementDoc, parentDom, iFrames);
		}
	}

	/**
	 * Searches the top-level frames in order and returns the first non-empty name generateNames
	 * finds, or null if none gives one.
	 */
	private String getNameFromIFrames(Element e, Document elementDoc, Document parentDom, List<IFrame> iFrames) {
		List<Element> elements = new ArrayList<Element>();
		String name = null;
		for (String each : StandardHtmlParser.ELEMENT_TAGS) {
			Elements els = parentDom.getElementsByTag(each);
			elements.addAll(els);
		}
		if (!StandardHtmlParser.ELEMENT_TAGS.contains(e.tagName())) {
			Elements els = parentDom.getElementsByTag(e.tagName());
			elements.addAll(els);
		}
		for (Element ele : elements) {
			String currentName = new StandardHtmlParser().getName(ele);
		}
		for (IFrame frame : iFrames) {
			name = generateNames(frame, e, elementDoc);
			if (name != null && !name.isEmpty())
				break;
		}
		return name;
	}

	/**
	 * Only the frame marked by setElementLocatedIFrame can return a name from its own elements,
	 * using elementDoc, the DOM the element was found in. Other frames are parsed from their
	 * content and passed through to their child frames, recursively.
	 */
	private String generateNames(IFrame frame, Element e, Document elementDoc) {
		String elementName = null;
		Document doc;
		if (frame.isElementFrame()) {
			doc = elementDoc;
		} else {
			doc = Jsoup.parse(frame.getContent());
		}
		List<Element> elements = new ArrayList<Element>();
		String name = null;
		for (String each : StandardHtmlParser.ELEMENT_TAGS) {
			Elements els = doc.getElementsByTag(each);
			elements.addAll(els);
		}
		if (!StandardHtmlParser.ELEMENT_TAGS.contains(e.tagName())) {
			Elements els = doc.getElementsByTag(e.tagName());
			elements.addAll(els);
		}
		for (Element ele : elements) {
			String currentName = new StandardHtmlParser().getName(ele);
			if (frame.isElementFrame() && ele.equals(e)) {
				return currentName;
			}
		}
		for (IFrame innerframe : frame.getiFrames()) {
			elementName = generateNames(innerframe, e, elementDoc);
			if (elementName != null && !elementName.isEmpty()) {
				break;
			}
		}
		return elementName;
	}

	/**
	 * Uses the same index walk as setFrameDom and flags the frame reached as the one holding the
	 * element; an empty path flags nothing.
	 */
	private void setElementLocatedIFrame(List<IFrame> iFrames, int[] frameIndexPath) {
		IFrame f = null;
		for (int i = 0; i < frameIndexPath.length; i++) {
			f = iFrames.get(frameIndexPath[i]);
			iFrames = f.getiFrames();
		}
		if (f != null) {
			f.setElementFrame(true);
		}
	}

	/**
	 * Collects every signed integer in the name attribute; "row-3_col12" gives [-3, 12]. A digit
	 * run too large for an int makes parseInt throw NumberFormatException.
	 */
	private List<Integer> getDynamicIndexes(Element e) {
		List<Integer> list = new ArrayList<>();
		String name = e.attr("name");
		if (StringUtils.isNotEmpty(name)) {
			Pattern pt = Pattern.compile("-?\\d+");
			Matcher m = pt.matcher(name);

			while (m.find()) {
				list.add(Integer.parseInt(m.group()));
			}
		}
		return list;
	}

	/**
	 * Replaces each run of digits with "_x_"; "item12Name" becomes "item_x_Name".
	 */
	private String getDyanmicElementName(String name) {
		return name.replaceAll("([0-9]+)", "_x_");
	}

	private String generateEnv(String domUrl) {
		String baseUrl;
		try {
			URL url = new URL(domUrl);
			baseUrl = url.getProtocol() + "://" + url.getHost() + "/";
		} catch (MalformedURLException e) {
			baseUrl = null;
		}
		for (Envs eachEnv : Envs.values()) {
			if (eachEnv.get() != null && eachEnv.get().getBaseUrl().toString().equals(baseUrl)) {
				return "Envs." + eachEnv.get().getName();
			}
		}
		return "Envs.UNDEFINED, baseUrl=\"" + baseUrl + "\"";
	}
	
	/**
	 * Returns the four entered values, or an empty map when the user cancels or closes the dialog.
	 * The same panel is shown again while validation asks for a rename, so the text already
	 * entered stays in the fields.
	 */
	public Map<String,String> showMessage(String message) {
		Map<String,String> dataMap = new HashMap<String,String>();
		JTextField jira = new JTextField(30);
		JTextField scriptName =  new JTextField(30);
		JTextField softDependencies =  new JTextField(30);
		JTextField hardDependencies =  new JTextField(30);
		JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(Box.createVerticalStrut(15));
        panel.add(new JLabel(message));
        panel.add(Box.createVerticalStrut(15));
        panel.add(new JLabel("Test Case ID:"));
	    panel.add(jira);
	    panel.add(Box.createVerticalStrut(5));
	    String idPattern = DEFAAULT_JIRA_FORMAT;
	    if(orgConfigs !=null && orgConfigs.get(LABLE_FORMAT) != null)
		{
	    	idPattern  = orgConfigs.get(LABLE_FORMAT);	
		} 
	    panel.add(new JLabel("( Format : "+ idPattern +" )"));
	    panel.add(Box.createVerticalStrut(15));
	    panel.add(new JLabel("Script Name:"));
        boolean valid = false;
        String command = RENAME_TEXT;
        panel.add(scriptName);
        panel.add(Box.createVerticalStrut(15));
        panel.add(new JLabel("Soft Dependencies:"));
        panel.add(softDependencies);
        panel.add(Box.createVerticalStrut(5));
        panel.add(new JLabel("(optional)"));
        panel.add(Box.createVerticalStrut(15));
        panel.add(new JLabel("Hard Dependencies:"));
        panel.add(hardDependencies);
        panel.add(Box.createVerticalStrut(5));
        panel.add(new JLabel("(optional)"));
        int result = 0 ;
        // A hidden, centered, always-on-top frame made visible and then disposed, used only as the
        // owner so the dialog appears in front.
        JFrame frame = new JFrame();
        frame.setVisible(true);
        frame.setLocationRelativeTo(null);
        frame.setAlwaysOnTop(true);
        frame.dispose();
        // Loops while OK was pressed (result 0) and validation answered Rename; Replace or Cancel
        // from validation, or any other dialog result, ends the loop.
        while(RENAME_TEXT.equals(command) && result == 0) {
	        result = JOptionPane.showConfirmDialog(frame, panel, ".:PageBot:.", JOptionPane.OK_CANCEL_OPTION);
	        // Showing the dialog made its owner displayable again, which would keep AWT (and the JVM) alive.
	        frame.dispose();
	        if(result == JOptionPane.OK_OPTION) {
	        	dataMap.put(TICKET_ID_TEXT, jira.getText());
	        	dataMap.put(SCRIPT_NAME_TEXT, scriptName.getText());
	        	dataMap.put(SOFT_DEPENDENCIES_TEXT, softDependencies.getText());
	        	dataMap.put(HARD_DEPENDENCIES_TEXT, hardDependencies.getText());
	        	command = validateInput(dataMap);
	        }
        }
        // Cancel from validation also clears the map, so the caller only sees data that passed
        // validation and the overwrite check.
        if (result !=JOptionPane.OK_OPTION || CANCEL_TEXT.equals(command))
        {
           dataMap.clear();
        }
		return dataMap;
	}
    /**
     * Returns Rename after showing an error for a blank id or script name, for a script name in
     * which Constants.VALID_CLASS_NAME finds a match, or for an id the id regex does not match.
     * Otherwise it returns the choice from checkIfFilesExists.
     */
    private String validateInput(Map<String,String> data) 
    {
        JOptionPane panel = new JOptionPane();
        if(!StringUtils.isBlank(data.get(TICKET_ID_TEXT))  && !StringUtils.isBlank(data.get(SCRIPT_NAME_TEXT))) {
        	if(Constants.VALID_CLASS_NAME.matcher(data.get(SCRIPT_NAME_TEXT)).find()) 
        	{
        		String command = RENAME_TEXT;
        		JOptionPane.showMessageDialog(panel, "Script Name can't contain special characters or spaces. Please provide a valid name.","Error!", JOptionPane.ERROR_MESSAGE,  null);
        		return command;
        	}
        	else
        	{
			String regex = DEFAULT_JIRA_TICKET_REGEX;
			String jiraErrorMessage = DEFAULT_JIRA_FORMAT_ERROR_MESSAGE;
			if(orgConfigs != null && orgConfigs.get(SCRIPT_ID_PATTERN) !=  null) {
				regex = orgConfigs.get(SCRIPT_ID_PATTERN);
			}
			if(orgConfigs != null && orgConfigs.get(TEST_CASE_ID_ERROR) !=  null) {
				jiraErrorMessage = orgConfigs.get(TEST_CASE_ID_ERROR);
			}
			Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(data.get(TICKET_ID_TEXT));
            String command,preConditionName = null;
            if(matcher.find()) {
            	command = REPLACE_TEXT;
            	// For "ABC-1212" and "Login" this gives "1212_Login", the same preName
            	// generateScripts later uses for the precondition file.
            	preConditionName = matcher.group(1)+"_"+data.get(SCRIPT_NAME_TEXT);
            }else {
            	command = RENAME_TEXT;
            	JOptionPane.showMessageDialog(panel, jiraErrorMessage,"Error!", JOptionPane.ERROR_MESSAGE,  null);
            }
            if (REPLACE_TEXT.equals(command)) 
            {
            	String scriptName = data.get(TICKET_ID_TEXT).replaceAll("-", "") +"_"+ data.get(SCRIPT_NAME_TEXT);
    			String contextName = data.get(TICKET_ID_TEXT).replaceAll("-", "") +"_"+ data.get(SCRIPT_NAME_TEXT);
    			String dataName = data.get(TICKET_ID_TEXT).replaceAll("-", "");
    			Map<String,Path> filesMap = new HashMap<String,Path>();
    			filesMap.put("Script",FilePathUtils.pathOf(rootFilePath, "scripts", scriptName + ".xtend"));
    			filesMap.put("Context", FilePathUtils.pathOf(rootFilePath,"contexts",contextName + "Context.xtend"));
    			filesMap.put("Data",FilePathUtils.pathOf(rootFilePath,"data",data.get(TICKET_ID_TEXT),dataName + ".properties"));
    			filesMap.put("Pre condition", FilePathUtils.pathOf(rootFilePath,"preconditions","PRE" +preConditionName +  "InitContext.xtend"));
    			command = checkIfFilesExists(filesMap);
            }
            return command;
        	}
        }
        else
        {
        	String command = RENAME_TEXT;
        	JOptionPane.showMessageDialog(panel, "Test Case ID and Script Name can not be empty.","Error!", JOptionPane.ERROR_MESSAGE,  null);
        	return command;
        }
    }

	/**
	 * Returns Replace when none of the files exist. Otherwise it lists the existing paths, shown
	 * with rootFilePath replaced by " ..\src", and returns the button the user picks.
	 */
	private String checkIfFilesExists(Map<String,Path> filePaths) {
		List<String> existingFiles = new ArrayList<String>();
		String command = null;
		filePaths.entrySet().stream().forEach(elements -> {
			if(Files.exists(elements.getValue()))
			existingFiles.add(elements.getValue().toString().replace(rootFilePath.toString()," ..\\src"));
		});
		if(!existingFiles.isEmpty()) {
			String[] buttons = { RENAME_TEXT, REPLACE_TEXT, CANCEL_TEXT };
			StringBuilder message = new StringBuilder();
			existingFiles.stream().forEach(file ->{
				message.append(file).append("\n");
			});
			message.append("\nfiles are already exists!");
	        int option = JOptionPane.showOptionDialog(null, message, "Files already exists!", JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, buttons, buttons[0]);
	        // Closing the dialog returns a negative option; treat it as cancel
	        command = option >= 0 ? buttons[option] : CANCEL_TEXT;
		}else {
			command = REPLACE_TEXT;
		}
        return command;
	}
	/**
	 * An element whose type contains "Dynamic" is stored as "List<String>", any other as "String".
	 */
	private void setFieldNames(PageObject p)
	{
		for (PageBotElement e : p.getElements()) {
			String name = e.getElementName();
			String type = "String";
			if(e.getType().contains("Dynamic"))
				type = "List<String>";
			elementNameTypeMap.put(type,name);
		}
	}

	
	/**
	 * Builds a new list from the static one, comparing each action with the action before it in
	 * the original list. Recording-button actions are dropped and initElements actions are kept;
	 * any other action at index 0 is not copied. A repeat of the same page, element and command is
	 * kept only when both values are empty, and it goes before the last kept action. typeAppend
	 * then type puts the type first, and click then doubleClick keeps only the doubleClick.
	 */
	private void mergeCustomActions() {
		List<RecorderAction> newActions = new CopyOnWriteArrayList<>();
		for (int i = 0; i < recorderActions.size(); i++) {
			if (!StringUtils.equals(recorderActions.get(i).getElementName(), "pagebotrecordingbutton")) {
				RecorderAction eachObject = recorderActions.get(i);
				if (eachObject.getCommand().equals(INIT_ELEMENT_TEXT))
					newActions.add(eachObject);
				else if (i > 0) {
					RecorderAction lastObject = recorderActions.get(i - 1);
					if (lastObject != null && StringUtils.equals(lastObject.getPageName(), eachObject.getPageName())
							&& StringUtils.equals(lastObject.getElementName(), eachObject.getElementName())
							&& StringUtils.equals(lastObject.getCommand(), eachObject.getCommand())) {
						if ("".equals(lastObject.getValue()) && "".equals(eachObject.getValue()))
							newActions.add(newActions.size() - 1, eachObject);
					} else if (lastObject != null && StringUtils.equals(lastObject.getPageName(), eachObject.getPageName())
							&& StringUtils.equals(lastObject.getElementName(), eachObject.getElementName())
							&& "typeAppend".equals(lastObject.getCommand()) && "type".equals(eachObject.getCommand())) {
						newActions.remove(newActions.size() - 1);
						newActions.add(eachObject);
						newActions.add(lastObject);
					} else if (lastObject != null && StringUtils.equals(lastObject.getPageName(), eachObject.getPageName())
							&& StringUtils.equals(lastObject.getElementName(), eachObject.getElementName())
							&& "click".equals(lastObject.getCommand()) && "doubleClick".equals(eachObject.getCommand())) {
						newActions.remove(newActions.size() - 1);
						newActions.add(eachObject);
					} else {
						newActions.add(eachObject);
					}
				}
			}
		}
		recorderActions=newActions;
	}
	
	/**
	 * Counts earlier actions with the same page and element name joined together: the first click
	 * on LoginPage's submit gets no suffix, the second "_1", the third "_2". Actions lacking
	 * either name are passed through unchanged, and the same objects are modified in place.
	 */
	private  List<RecorderAction> frequentElementIndex(List<RecorderAction> recorderActions) {
		List<String> dataList = new ArrayList<String>();
		List<RecorderAction> actions = new ArrayList<RecorderAction>();
		for (int i = 0; i < recorderActions.size(); i++)
		{
			RecorderAction recorderAction = recorderActions.get(i);
			if (recorderAction.getPageName()!=null && recorderAction.getElementName()!=null) {
				String elementName = recorderAction.getPageName()+recorderAction.getElementName();
				int frequency = Collections.frequency(dataList,elementName);
				dataList.add(elementName);
				if (frequency>0) {
					recorderAction.setFieldFrequency("_"+Integer.toString(frequency));
				}
			}
			actions.add(recorderAction);
		}
    return	actions;	
	}
	
/**
 * Returns the lines of the file in the platform charset, or null when the file is missing or
 * cannot be read.
 */
private static List<String> readFileToList(String path) {
   File file = new File(path);
   List<String> list = null;
   if (file.exists()) {
       try {
           list = Files.readAllLines(file.toPath(), Charset.defaultCharset());
       } catch (IOException fileReadingException) {
           Alarm.error("[Recorder] Exception while reading from config file", fileReadingException);
       }
       return list;
   }
   Alarm.info("Property file does not exists.");
   return null;
}

/**
 * Reads <home>/src/config/internal/eclipse/org-configs.properties. Each line is split on '=': the
 * key is the text before the first '=', and the value is the text up to the next '='. A line
 * without a non-empty value is skipped. If the file is missing, orgConfigs keeps whatever it held
 * before.
 */
private static void readConfigFile() {
	String configFile = Toolbox.getHomeDirectoryPath().resolve("src").resolve("config").resolve("internal").resolve("eclipse").resolve("org-configs.properties").toString();
	List<String> orgConfigsData = readFileToList(configFile); 
	if(orgConfigsData != null) {
		orgConfigs = new HashMap<String,String>();
		for (String each : orgConfigsData) {
			String[] keyval = each.split("=");
			if(keyval.length>1)
				orgConfigs.put(keyval[0], keyval[1]);
		}
	}
}
	
	

}
