/*
 * Parses a page's HTML with Jsoup and collects PageBotElements from it and from its frames, which
 * are given as JSON or a list. parsePageObject strips the recorder's own elements and
 * inline-hidden nodes, extracts elements from the main document, then walks each frame tree
 * recursively. It then builds each element's ancestor chain, sorts the elements and wraps them in
 * a PageObject. Constructors that take HTML register StandardHtmlParser; the no-argument one sets
 * no document or parser.
 */
package com.normeria.testautomation.runtime.pagebot;

import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.pagebot.parsers.CustomElementParser;
import com.normeria.testautomation.runtime.pagebot.parsers.PagebotParser;
import com.normeria.testautomation.runtime.pagebot.parsers.ParserUtils;
import com.normeria.testautomation.runtime.pagebot.parsers.StandardHtmlParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import us.codecraft.xsoup.Xsoup;

public class LocatorBuilders {
	private Document doc;
	/**
	 * Each constructor replaces the calling thread's list with a new empty one through init.
	 */
	public static ThreadLocal<List<String>> names = new ThreadLocal<List<String>>();
	private String baseUrl;
	private IFrame[] frames;
	/**
	 * Frames that enclose this whole document; setAncestors places them outside each element's own
	 * frame chain.
	 */
	private IFrame[] parentFrameList;
	private final List<PagebotParser> parsers = new ArrayList<>();
	/**
	 * Collects packages from every extractElementInDoc call, frames included, for the PageObject.
	 */
	private Set<String> customeElementPackages = new HashSet<>();
	
	
	public static final String[] unwantedLinks = { "Chrome", "Firefox", "Internet Explorer", "Copy To ClipBoard"};
    /**
     * Elements with these ids are removed from the main document before parsing.
     */
    public static final List<String> PCG_RELATED_ELEMENTS_IDS = ImmutableList.<String>builder().add("page_bot_recording_button").add("page_bot_pause_button").add("pagebot_pulse").add("textAreaToCopy").add("codeblock").build();

	public LocatorBuilders(String doc, String baseUrl) {
		init();
		addParser(new StandardHtmlParser());
		this.doc = Jsoup.parse(doc, baseUrl);
		this.baseUrl = baseUrl;
	}

	public LocatorBuilders() {
		init();
	}

	public LocatorBuilders(String dom, String iframes, String currentUrl) {
		this(dom, currentUrl);
		Gson gson = new Gson();
		// The JSON must be an array of IFrame objects; nested frames come through their iFrames
		// lists.
		this.frames = gson.fromJson(iframes, IFrame[].class);
	}
	public LocatorBuilders(String result_dom, String iframes, String currentUrl,IFrame[] parentFrameList) {
		this(result_dom,iframes, currentUrl);
		this.parentFrameList = parentFrameList;
	}

	public LocatorBuilders(String dom, List<IFrame> frames, String baseUri) {
		this(dom, baseUri);
		this.frames = frames.toArray(new IFrame[frames.size()]);
	}
	
	public LocatorBuilders(String result_dom, String currentUrl,IFrame[] parentFrameList) {
		this(result_dom,currentUrl);
		this.parentFrameList = parentFrameList;
	}

	public void init() {
		List<String> namesArr = new CopyOnWriteArrayList<String>();
		names.set(namesArr);
	}

	public PageObject parsePageObject() {
		List<PageBotElement> elements = new ArrayList<PageBotElement>();

		for (String eachId : PCG_RELATED_ELEMENTS_IDS) {

			Element eachElement = doc.getElementById(eachId);
			if (eachElement != null) {
				eachElement.remove();
			}

		}

		// Only style attributes containing the exact text display:none match, so display: none
		// with a space stays. Frame contents are not filtered by this step or by the id removal
		// above.
		doc.select("*[style*=display:none]").remove();

		// add elements in root element
		elements.addAll(extractElementInDoc(doc));

		// Treatment for iframes
		if (frames != null) {
			for (IFrame each : frames) {
				if (each != null) {
					// Top-level frames get no parent, so ancestor walks stop here; travelsIFrame
					// links the nested frames.
					each.setParent(null);
					elements.addAll(travelsIFrame(each));

				} else {
					Alarm.warn("[PageBotrecorder] Ignore a Frame : Blocked From accessing a cross-origin frame");
				}
			}
		}

		// Add ancestors for each element in document
		for (PageBotElement each : elements) {
			// Runs only after all frames are walked, since the parent links it follows are set
			// during that walk.
			setAncestors(each);
		}

		// sort element according to location
		Collections.sort(elements);

		PageObject pageObject = new PageObject(doc.title(), elements);
		pageObject.setCustomElementPackages(getCustomeElementPackages());
		return pageObject;
	}

	/**
	 * Generate Xpath for element using custom xpath values from page bot config
	 *
	 * @return the custom xpath, an empty string if none matches, or null for a null element
	 */
	public static String generateXpathForElement(Element element) {

		List<PageBotConfig.CustomXpath> customXpaths = null;
		if (element == null)
			return null;
		// Custom patterns are looked up by the element's tag name.
		customXpaths = ParserUtils.getCustomXpathsFor(element.tagName());
		String customXpath = getCustomXpathsForElements(element, customXpaths);
		if (customXpath != null)
			return customXpath;

		return "";
	}

	private String generateXpathForIframe(IFrame frame, List<PageBotConfig.CustomXpath> customIframeXpaths) {

		/*--- find frame Element from parent doc start ---*/
		Element frameElement = null;
		// A nested frame's iframe tag lives in its parent frame's content, and a top-level frame's
		// tag lives in the main document.
		Document parentDoc;
		if (frame.getParent() != null) {
			parentDoc = Jsoup.parse(frame.getParent().getContent());
		} else {
			parentDoc = doc;
		}

		Elements elements = parentDoc.getElementsByTag("iframe");
		for (Element e : elements) {
			// Only iframe tags are searched, and the last one with the same src wins. A null src
			// matches none, so null is returned.
			if (e.attr("src").equals(frame.getSrc())) {
				frameElement = e;
			}
		}
		/*--- find frame Element from parent doc end ---*/
		if (frameElement == null)
			return null;

		/*---find xpath for frame element start ---*/
		String customXpath = getCustomXpathsForElements(frameElement, customIframeXpaths);

		if (customXpath != null) {
			return customXpath;
		}
		List<Locator> locators = ParserUtils.getXpaths(parentDoc, frameElement);
		String locatorUsing = null;
		if (locators != null) {
			// Falls back to the first locator that ParserUtils generates for the tag in its parent
			// document.
			locatorUsing = locators.get(0).getUsing();
		}
		return locatorUsing;
		/*--- find xpath for frame element end ---*/
	}

	/**
	 * Implement process for user defined Custom Xpaths
	 *
	 * @return the first matching pattern's replacement, or null if none matches
	 */
	private static String getCustomXpathsForElements(Element element, List<PageBotConfig.CustomXpath> customXpaths) {

		if (customXpaths != null) {
			for (PageBotConfig.CustomXpath each : customXpaths) {
				String pattern = each.getPattern();
				String replace = each.getReplace();
				// Each pattern is run against the element's outer HTML, and the first config entry
				// that matches wins. replaceFirst returns the whole string with only the match
				// replaced, e.g. pattern <input id="(\w+)"[^>]*> with replacement
				// //input[@id='$1'] turns <input id="q" type="text"> into //input[@id='q'].
				String elementString = element.toString();
				Pattern p = Pattern.compile(pattern);
				Matcher m = p.matcher(elementString);

				if (m.find()) {
					return m.replaceFirst(replace);

				}

			}
		}

		return null;
	}

	/**
	 * Call Parser to parse through elements in DOM document
	 */
	public List<PageBotElement> extractElementInDoc(Document document) {

		// Remove ignored PageBotElements from Pagebot Config file
		removeIgnoredElements(document);

		// removeIgnoredElements has already changed the caller's document in place.
		List<PageBotElement> elements = new ArrayList<>();

		// Extract elements from document
		for (PagebotParser eachParser : parsers) {
			// Parsers run in the order in which addParser added them.
			elements.addAll(eachParser.parse(document));
		}

		prioritizeXpaths(elements);
		CustomElementParser customElementParser = new CustomElementParser();
		List<PageBotElement> customElements = customElementParser.parse(document);
		if(!customElements.isEmpty()){
			// Custom elements are numbered separately, so their XPath counts start again at 1
			// rather than continuing from the standard elements.
			prioritizeXpaths(customElements);
			elements.addAll(customElements);
			customeElementPackages.addAll(customElementParser.getCustomElementPackagesSet());
		}

		return elements;
	}

	//Assign a count to each xpath to each element (for redundant elements in DOM).
	private void prioritizeXpaths (List<PageBotElement> elements) {

		// Counts are kept per call, so each document or frame numbers its XPaths independently.
		// Repeats are rewritten in place, e.g. three XPATH entries //a become //a, (//a)[2] and
		// (//a)[3]; other locator kinds are untouched.
		Map<String, Integer> xpathMap = new HashMap<String, Integer>();
		elements.stream().forEach(
				element -> element.getXpaths().stream().forEach(
						xpath -> {
							int index = 1;
							String plainXpath = xpath[1];
							if (Locator.XPATH.equals(xpath[0])) {
								if (xpathMap.containsKey(plainXpath)) {
									index = xpathMap.get(plainXpath) + 1;
									xpath[1] = "(" + xpath[1] + ")[" + index + "]";
								}
								xpathMap.put(plainXpath, index);
							}
						}
				)
		);
	}

	/**
	 * Remove PageBotElements from the DOM if given using the PageBotConfig file
	 * @param doc DOM Document
	 */
	public void removeIgnoredElements(Document doc){

		// With no config or no ignored list, nothing is removed. Otherwise each configured XPath
		// is evaluated by Xsoup and every matched node is detached from doc.
		PageBotConfig pbc = PageBotConfigHelper.getConfig();
		if(pbc != null) {
			List<String> ignoredElements = pbc.getIgnoredElements();
			if(ignoredElements != null) {
				for(String eachXpath : ignoredElements) {
					Xsoup.compile(eachXpath).evaluate(doc).getElements().remove();
				}
			}
		}


	}

	/**
	 * Travel through iframe and its nested iframes
	 */
	private List<PageBotElement> travelsIFrame(IFrame iFrame) {
		List<PageBotConfig.CustomXpath> customIframeXpaths = ParserUtils.getCustomXpathsFor("iframe");

		// A received XPath is recomputed only for unnamed frames or when custom iframe patterns
		// exist. It is kept when the lookup returns null.
		if (StringUtils.isEmpty(iFrame.getName()) || customIframeXpaths != null) {
			String xPath = generateXpathForIframe(iFrame, customIframeXpaths);
			if (xPath != null) {
				iFrame.setXpath(xPath);
			}
		}

		List<PageBotElement> allElements = new ArrayList<>();

		// Frame content is parsed as a separate document with no base URL.
		List<PageBotElement> elements = extractElementInDoc(Jsoup.parse(iFrame.getContent()));

		if (StringUtils.isBlank(iFrame.getXpath())) {
			// A blank XPath, such as one from an empty custom replacement, is stored as null.
			iFrame.setXpath(null);
		}

		for (PageBotElement eachElement : elements) {
			eachElement.setParentFrame(iFrame);
		}

		allElements.addAll(elements);

		if (iFrame.getiFrames() != null) {
			for (IFrame each : iFrame.getiFrames()) {
				if (each != null) {
					// The parent link is set before recursing because generateXpathForIframe
					// searches the parent's content for the child's iframe tag. Elements come out
					// depth-first: this frame's first, then each child's.
					each.setParent(iFrame);
					allElements.addAll(travelsIFrame(each));
				}
			}
		}

		return allElements;
	}

	private PageBotElement setAncestors(PageBotElement element) {
		List<IFrame> ancestors = new ArrayList<>();

		IFrame parentFrame = element.getParentFrame();
		while (parentFrame != null) {
			// Collects frames innermost first, e.g. C inside B inside A with parentFrameList [P1,
			// P2] gives [C, B, A, P1, P2], which is reversed to [P2, P1, A, B, C].
			ancestors.add(parentFrame);
			parentFrame = parentFrame.getParent();
		}

		if (parentFrameList != null) {
			for (IFrame eachParent : parentFrameList) {
				ancestors.add(eachParent);
			}
		}

		Collections.reverse(ancestors);
		element.setAncestors(ancestors.toArray(new IFrame[ancestors.size()]));

		return element;
	}

	private static enum Stratergy {
		ID, NAME, VALUE, TYPE, HREF, ACTION, TEXT,
	};

	public String getURI(String url) {
		Pattern pattern = Pattern.compile("(https?://)([^:^/]*)(:\\d*)?(.*)?");
		Matcher matcher = pattern.matcher(url);
		if (!matcher.find()) {
			return "";
		}
		String uri = StringUtils.substring(matcher.group(4), 1);
		return uri;
	}

	public PageBotElement parseElement(Element elm, Document document, String name) {
		List<Locator> locators = ParserUtils.getLocatorsOfElement(document, elm);
		PageBotElement element = new PageBotElement(name, "DefaultElement");
		element.setLocators(locators);
		if (frames != null) {
			for (IFrame iFrame : frames) {
				// Matching is by equal serialized HTML, so the document must still match a freshly
				// parsed copy of a top-level frame's content. Nested frames are not searched, and
				// only the first match is used.
				Document iframeDOM = Jsoup.parse(iFrame.getContent());
				// Locate iframe having the same document
				if (iframeDOM.html().equals(document.toString())) {
					/*--- find xpath for iFrame start ---*/
					List<PageBotConfig.CustomXpath> customIframeXpaths = ParserUtils.getCustomXpathsFor("iframe");
					if (StringUtils.isEmpty(iFrame.getName()) || customIframeXpaths != null) {
						String xPath = generateXpathForIframe(iFrame, customIframeXpaths);
						if (xPath != null) {
							iFrame.setXpath(xPath);
						}
					}
					/*--- find xpath for iFrame end ---*/
					if (StringUtils.isBlank(iFrame.getXpath())) {
						iFrame.setXpath(null);
					}
					element.setParentFrame(iFrame);
					break;
				}
			}
		}
		// Ancestors are built here too, so a frame found above joins the element's chain.
		return setAncestors(element);
	}

	public void addParser(PagebotParser parser) {
		// Parsers must be added before parsePageObject or extractElementInDoc is called in order
		// to take part.
		parsers.add(parser);
	}

	public Set<String> getCustomeElementPackages() {
		// Returns the live set, which grows with each extraction.
		return customeElementPackages;
	}

	public Document getDocument() {
		// This is the same document that parsePageObject strips of recorder, hidden and ignored
		// nodes.
		return this.doc;
	}
}
