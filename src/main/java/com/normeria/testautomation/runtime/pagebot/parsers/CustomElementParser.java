/*
 * Finds occurrences of the loaded custom elements in a jsoup page and turns them into
 * PageBotElement records; it also describes each custom element and its annotated actions for the
 * bot. parse takes each definition from CustomElementHelper and picks a lookup by the Selenium By
 * subtype of its locator. It strips the By prefix from the locator's text to get the raw value and
 * passes the matches to getElementListFromElements. That method asks the custom element object for
 * a name, chooses a type label and attaches locators from ParserUtils. Packages of unambiguously
 * named elements build up in customElementPackagesSet.
 */
package com.normeria.testautomation.runtime.pagebot.parsers;

import com.normeria.testautomation.runtime.annotations.PrimitiveAction;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.elements.SelfConfigurableCustomElement;
import com.normeria.testautomation.runtime.pagebot.Locator;
import com.normeria.testautomation.runtime.pagebot.PageBotCustomAction;
import com.normeria.testautomation.runtime.pagebot.PageBotCustomElement;
import com.normeria.testautomation.runtime.pagebot.PageBotElement;
import com.normeria.testautomation.runtime.pagebot.PageBotListener;
import com.normeria.testautomation.runtime.testng.exception.CustomElementIgnoreException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.util.Strings;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.openqa.selenium.By;

import us.codecraft.xsoup.Xsoup;

public class CustomElementParser implements PagebotParser {

	/**
	 * Map keys used by CustomElementHelper when it builds one map per custom element class.
	 */
	public static final String CLASS_NAME = "CLASS_NAME";
	public static final String SIMPLE_CLASS_NAME = "SIMPLE_CLASS_NAME";
	public static final String LOCATOR = "LOCATOR";
	public static final String CLASS = "CLASS";
	public static final String CLASS_OBJ = "CLASS_OBJ";
	public static final String PACKAGE = "package";

	/**
	 * Replaced by the shared cached list on every parse call.
	 */
	private List<Map<String, Object>> customElements = new ArrayList<>();
	/**
	 * Grows across parse calls and is never cleared here. It holds packages only of elements whose
	 * simple class name is unique.
	 */
	private Set<String> customElementPackagesSet = new HashSet<>();

	@Override
	public List<PageBotElement> parse(Document document) {
		List<PageBotElement> rtnList = new ArrayList<>();
		customElements = CustomElementHelper.loadCustomElements();
		for (Map<String, Object> elementType : customElements) {
			// Output order follows the definition list, then each lookup's match order. A locator
			// of any other By type, or a null one, adds nothing.
			By byLocator = (By) elementType.get(LOCATOR);
			if (byLocator instanceof By.ByXPath) {
				List<PageBotElement> elements = getElementsByXPath(byLocator, elementType, document);
				rtnList.addAll(elements);
			} else if (byLocator instanceof By.ByClassName) {
				List<PageBotElement> elements = getElementsByClassName(byLocator, elementType, document);
				rtnList.addAll(elements);
			} else if (byLocator instanceof By.ById) {
				List<PageBotElement> elements = getElementsById(byLocator, elementType, document);
				rtnList.addAll(elements);
			} else if (byLocator instanceof By.ByCssSelector) {
				List<PageBotElement> elements = getElementsByCssSelector(byLocator, elementType, document);
				rtnList.addAll(elements);
			} else if (byLocator instanceof By.ByLinkText) {
				List<PageBotElement> elements = getElementsByLinkText(byLocator, elementType, document);
				rtnList.addAll(elements);
			} else if (byLocator instanceof By.ByName) {
				List<PageBotElement> elements = getElementsByName(byLocator, elementType, document);
				rtnList.addAll(elements);
			} else if (byLocator instanceof By.ByPartialLinkText) {
				List<PageBotElement> elements = getElementsByPartialLinkText(byLocator, elementType, document);
				rtnList.addAll(elements);
			} else if (byLocator instanceof By.ByTagName) {
				List<PageBotElement> elements = getElementsByTagName(byLocator, elementType, document);
				rtnList.addAll(elements);
			}
		}
		return rtnList;
	}

	private List<PageBotElement> getElementsByPartialLinkText(By byLocator, Map<String, Object> elementType,
			Document document) {
		// Relies on the By.toString format: By.partialLinkText("Log") prints as
		// "By.partialLinkText: Log", leaving Log, which becomes the XPath //a[contains(text(),
		// 'Log')] with a trailing space.
		String partialLinkText = byLocator.toString().replace("By.partialLinkText: ", "");
		String xPath = "//a[contains(text(), '$s')] ".replace("$s", partialLinkText);
		Elements elements = Xsoup.compile(xPath).evaluate(document).getElements();
		return getElementListFromElements(elements, elementType, document);
	}

	private List<PageBotElement> getElementsByTagName(By byLocator, Map<String, Object> elementType,
			Document document) {
		String tagName = byLocator.toString().replace("By.tagName: ", "");
		Elements elements = document.getElementsByTag(tagName);
		return getElementListFromElements(elements, elementType, document);
	}

	private List<PageBotElement> getElementsByName(By byLocator, Map<String, Object> elementType, Document document) {
		String name = byLocator.toString().replace("By.name: ", "");
		// Matches every element whose name attribute equals the value exactly, whatever its tag.
		Elements elements = document.getElementsByAttributeValue("name", name);
		return getElementListFromElements(elements, elementType, document);
	}

	private List<PageBotElement> getElementsByLinkText(By byLocator, Map<String, Object> elementType,
			Document document) {
		String linkText = byLocator.toString().replace("By.linkText: ", "");
		// Exact text only: By.linkText("Sign in") yields //a[text()='Sign in'], which misses links
		// whose text differs even by surrounding spaces.
		String xPath = "//a[text()='$s']".replace("$s", linkText);
		Elements elements = Xsoup.compile(xPath).evaluate(document).getElements();
		return getElementListFromElements(elements, elementType, document);
	}

	private List<PageBotElement> getElementsByCssSelector(By byLocator, Map<String, Object> elementType,
			Document document) {
		throw new UnsupportedOperationException();
	}

	private List<PageBotElement> getElementsById(By byLocator, Map<String, Object> elementType, Document document) {
		String id = byLocator.toString().replace("By.id: ", "");
		// Compares the id attribute exactly, so a page with repeated ids yields several matches.
		Elements elements = document.getElementsByAttributeValue("id", id);
		return getElementListFromElements(elements, elementType, document);
	}

	private List<PageBotElement> getElementsByClassName(By byLocator, Map<String, Object> elementType,
			Document document) {
		String className = byLocator.toString().replace("By.className: ", "");
		Elements elements = document.getElementsByClass(className);
		return getElementListFromElements(elements, elementType, document);
	}

	private List<PageBotElement> getElementsByXPath(By byLocator, Map<String, Object> elementType, Document document) {
		// Xsoup evaluates the XPath against the jsoup tree, not against a live browser.
		String xPath = byLocator.toString().replace("By.xpath: ", "");
		Elements elements = Xsoup.compile(xPath).evaluate(document).getElements();
		return getElementListFromElements(elements, elementType, document);
	}

	/**
	 * Each match becomes one PageBotElement only if the custom element object returns a non-null
	 * name for it.
	 */
	private List<PageBotElement> getElementListFromElements(Elements elements, Map<String, Object> elementType,
			Document document) {
		List<PageBotElement> elementList = new ArrayList<>();
		for (Element jsoupElem : elements) {
			SelfConfigurableCustomElement obj = (SelfConfigurableCustomElement) elementType.get(CLASS_OBJ);
			String elementName = null;
			try {
				// CustomElementIgnoreException and AssertionError are logged and leave the name
				// null, which drops this match. Any other exception from getName propagates out of
				// parse.
				elementName = obj.getName(jsoupElem);
			} catch (CustomElementIgnoreException ignoringException) {
				StringBuilder message = new StringBuilder("[CustomElementParser] : ");
				if (Strings.isBlank(ignoringException.getMessage())) {
					message.append("Ignoring unexpected element matching the custom element");
				} else {
					message.append(ignoringException.getMessage());
				}
				Alarm.out(message.toString());
			} catch (AssertionError getNameError) {
				Alarm.error("[CustomElementParser] Assertion error while trying to retrieve name: ", getNameError);
			}
			String type = null;
			if (elementName != null) {
				// A simple name shared by several loaded classes is replaced by the fully
				// qualified name. For example, a.Button gets type a.Button when b.Button also
				// exists, and plain Button otherwise.
				if (CustomElementHelper.getDuplicateCustomElements()
						.contains(((Class) elementType.get(CLASS)).getSimpleName())) {
					type = ((Class) elementType.get(CLASS)).getName();
				} else {
					type = ((Class) elementType.get(CLASS)).getSimpleName();
					// Add Page and base package in "customElementPackagesSet"
					// here only for unambiguous elements
					customElementPackagesSet.add((String) elementType.get("package"));
				}
				PageBotElement element = new PageBotElement(elementName, type);
				// ParserUtils computes the locators from this matched node within the whole
				// document.
				List<Locator> locators = ParserUtils.getLocatorsOfElement(document, jsoupElem);
				element.setLocators(locators);
				elementList.add(element);
			}
		}
		return elementList;
	}

	/**
	 * Builds one PageBotCustomElement per loaded definition, named by its fully qualified class
	 * name, with one action per public method that carries PrimitiveAction annotations.
	 */
	public List<PageBotCustomElement> getCustomeElementsForBot() throws IOException {
		ArrayList<PageBotCustomElement> rtnList = new ArrayList<>();
		List<Map<String, Object>> allElements = CustomElementHelper.loadCustomElements();
		for (Map<String, Object> element : allElements) {
			PageBotCustomElement customElement = new PageBotCustomElement();
			rtnList.add(customElement);
			customElement.setName((String) element.get(CustomElementParser.CLASS_NAME));
			// Only an XPath prefix is stripped; any other locator keeps its By prefix, such as
			// "By.id: login".
			customElement.setLocator(((SelfConfigurableCustomElement) element.get(CustomElementParser.CLASS_OBJ))
					.getLocation().toString().replace("By.xpath: ", ""));
			ArrayList<PageBotCustomAction> customActions = new ArrayList<>();
			customElement.setActions(customActions);
			Class customElementClass = (Class) element.get(CustomElementParser.CLASS);
			for (Method method : customElementClass.getMethods()) {
				PrimitiveAction annotation = method.getDeclaredAnnotation(PrimitiveAction.class);
				// Created for every method but attached only when an action is made.
				ArrayList<PageBotListener> listeners = new ArrayList<>();
				// A single annotation gives an action with one listener. A PrimitiveAction.List
				// container gives one listener per contained annotation, in array order. Methods
				// with neither get no action.
				if (annotation != null) {
					PageBotCustomAction customAction = new PageBotCustomAction();
					customActions.add(customAction);
					customAction.setName(method.getName());
					customAction.setListeners(listeners);
					PageBotListener listener = new PageBotListener();
					listener.setLocator(annotation.xpath());
					// The event is the lowercased text of the action, so an action printing as
					// TYPE becomes type.
					listener.setEvent(annotation.action().toString().toLowerCase());
					listener.setValueAt(annotation.valueAt());
					listeners.add(listener);
				} else {
					PrimitiveAction.List annotations = method.getDeclaredAnnotation(PrimitiveAction.List.class);
					if (annotations != null && annotations.value() != null && annotations.value().length != 0) {
						PageBotCustomAction customAction = new PageBotCustomAction();
						customActions.add(customAction);
						customAction.setName(method.getName());
						customAction.setListeners(listeners);
						for (PrimitiveAction curAnnotation : annotations.value()) {
							PageBotListener listener = new PageBotListener();
							listener.setLocator(curAnnotation.xpath());
							listener.setEvent(curAnnotation.action().toString().toLowerCase());
							listener.setValueAt(curAnnotation.valueAt());
							listeners.add(listener);
						}
					}
				}
			}
		}
		return rtnList;
	}

	public Set<String> getCustomElementPackagesSet() {
		// Returns the live set, so callers see packages added by later parse calls.
		return customElementPackagesSet;
	}
}
