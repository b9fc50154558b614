/*
 * Finds custom hybrid elements in a jsoup HTML document and converts each match into a
 * MobileElement. parse loads the HYBRID custom element definitions and chooses a lookup according
 * to the kind of Selenium By locator each one holds. The matched nodes go to
 * getElementListFromElements, which names them through the definition's
 * ConfigurableCustomHybridMobileElement and pairs each with a visible native element.
 * setVisibleNativeElements has to fill the native element stack before parse produces any named
 * element, and a match removes the native element so it pairs with at most one custom element.
 */
package com.normeria.testautomation.runtime.mobile.pagebot.parsers;

import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.mobile.elements.ConfigurableCustomHybridMobileElement;
import com.normeria.testautomation.runtime.mobile.enums.ApplicationType;
import com.normeria.testautomation.runtime.mobile.pagebot.MobileElement;
import com.normeria.testautomation.runtime.testng.exception.CustomElementIgnoreException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Stack;

import org.apache.logging.log4j.util.Strings;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.openqa.selenium.By;

import us.codecraft.xsoup.Xsoup;

public class HybridCustomElementParser extends HybridParser {

	/**
	 * Replaced with freshly loaded definitions on every parse; each map supplies LOCATOR,
	 * CLASS_OBJ, CLASS, CLASS_NAME and package.
	 */
	private List<Map<String, Object>> customElements = new ArrayList<>();
	/**
	 * Grows across parse calls and is not cleared in this class; only packages of types emitted by
	 * simple name are added.
	 */
	private Set<String> customElementPackagesSet = new HashSet<>();
	/**
	 * Native elements still available for pairing; created lazily by setVisibleNativeElements and
	 * drained as custom elements claim them.
	 */
	private Stack<MobileElement> visibleNativeElements;

	@Override
	public List<MobileElement> parse(Document document) {
		List<MobileElement> rtnList = new ArrayList<>();
		customElements = MobileCustomElementHelper.loadCustomElements(ApplicationType.HYBRID);

		// A definition whose locator is of a kind not listed below adds nothing to the result.
		for (Map<String, Object> elementType : customElements) {
			final By byLocator = (By) elementType.get("LOCATOR");
			if (byLocator instanceof By.ByXPath) {
				List<MobileElement> elements = getElementsByXPath(byLocator,
						elementType, document);
				rtnList.addAll(elements);

			} else if (byLocator instanceof By.ByClassName) {

				List<MobileElement> elements = getElementsByClassName(
						byLocator, elementType, document);
				rtnList.addAll(elements);

			} else if (byLocator instanceof By.ById) {

				List<MobileElement> elements = getElementsById(byLocator,
						elementType, document);
				rtnList.addAll(elements);

			} else if (byLocator instanceof By.ByCssSelector) {
				List<MobileElement> elements = getElementsByCssSelector(
						byLocator, elementType, document);
				rtnList.addAll(elements);

			} else if (byLocator instanceof By.ByLinkText) {

				List<MobileElement> elements = getElementsByLinkText(byLocator,
						elementType, document);
				rtnList.addAll(elements);

			} else if (byLocator instanceof By.ByName) {

				List<MobileElement> elements = getElementsByName(byLocator,
						elementType, document);
				rtnList.addAll(elements);

			} else if (byLocator instanceof By.ByPartialLinkText) {

				List<MobileElement> elements = getElementsByPartialLinkText(
						byLocator, elementType, document);
				rtnList.addAll(elements);

			} else if (byLocator instanceof By.ByTagName) {

				List<MobileElement> elements = getElementsByTagName(byLocator,
						elementType, document);
				rtnList.addAll(elements);

			}
		}
		return rtnList;
	}

	private List<MobileElement> getElementsByPartialLinkText(By byLocator,
                                                             Map<String, Object> elementType, Document document) {
		// The locator text is recovered by stripping Selenium's By.toString prefix, so
		// "By.partialLinkText: Sign" gives "Sign". That text is then placed into an XPath that
		// matches anchors whose text contains it.
		String partialLinkText = byLocator.toString().replace(
				"By.partialLinkText: ", "");
		String xPath = "//a[contains(text(), '$s')] ".replace("$s",
				partialLinkText);
		Elements elements = Xsoup.compile(xPath).evaluate(document)
				.getElements();
		List<MobileElement> elementList = getElementListFromElements(elements,
				elementType, document);
		return elementList;
	}

	private List<MobileElement> getElementsByTagName(By byLocator,
                                                     Map<String, Object> elementType, Document document) {
		// For example, "By.tagName: button" becomes the tag "button", and every element with that
		// tag is matched.
		String tagName = byLocator.toString().replace("By.tagName: ", "");
		Elements elements = document.getElementsByTag(tagName);
		List<MobileElement> elementList = getElementListFromElements(elements,
				elementType, document);
		return elementList;
	}

	private List<MobileElement> getElementsByName(By byLocator,
                                                  Map<String, Object> elementType, Document document) {
		String name = byLocator.toString().replace("By.name: ", "");
		// Matches the name attribute exactly, and all matching nodes are returned.
		Elements elements = document.getElementsByAttributeValue("name", name);
		List<MobileElement> elementList = getElementListFromElements(elements,
				elementType, document);
		return elementList;
	}

	private List<MobileElement> getElementsByLinkText(By byLocator,
                                                      Map<String, Object> elementType, Document document) {
		String linkText = byLocator.toString().replace("By.linkText: ", "");
		// Exact anchor text match; for example, "By.linkText: Home" becomes //a[text()='Home'].
		String xPath = "//a[text()='$s']".replace("$s", linkText);
		Elements elements = Xsoup.compile(xPath).evaluate(document)
				.getElements();
		List<MobileElement> elementList = getElementListFromElements(elements,
				elementType, document);
		return elementList;
	}

	private List<MobileElement> getElementsByCssSelector(By byLocator,
                                                         Map<String, Object> elementType, Document document) {
		throw new UnsupportedOperationException();
	}

	private List<MobileElement> getElementsById(By byLocator,
                                                Map<String, Object> elementType, Document document) {
		// Matches the id attribute exactly, and every node with that id is returned, not just the
		// first.
		String id = byLocator.toString().replace("By.id: ", "");
		Elements elements = document.getElementsByAttributeValue("id", id);
		List<MobileElement> elementList = getElementListFromElements(elements,
				elementType, document);
		return elementList;
	}

	private List<MobileElement> getElementsByClassName(By byLocator, Map<String, Object> elementType, Document document) {
		// jsoup matches any element that has this class among its classes.
		String className = byLocator.toString().replace("By.className: ", "");
		Elements elements = document.getElementsByClass(className);
		List<MobileElement> elementList = getElementListFromElements(elements, elementType, document);
		return elementList;
	}

	private List<MobileElement> getElementsByXPath(final By byLocator, final Map<String, Object> elementType, final Document document) {
		// The stripped XPath is evaluated by Xsoup against the jsoup document.
		final String xPath = byLocator.toString().replace("By.xpath: ", "");
		final Elements elements = Xsoup.compile(xPath).evaluate(document).getElements();
		final List<MobileElement> elementList = getElementListFromElements(elements, elementType, document);
		return elementList;
	}

	/**
	 * Turns matched nodes into MobileElements. A node whose name lookup throws
	 * CustomElementIgnoreException or AssertionError is logged and skipped, because its name stays
	 * null.
	 */
	private List<MobileElement> getElementListFromElements(Elements elements,
                                                           Map<String, Object> elementType, Document document) {

			List<MobileElement> elementList = new ArrayList<>();
			for (Element element : elements) {
					ConfigurableCustomHybridMobileElement obj = (ConfigurableCustomHybridMobileElement) elementType.get("CLASS_OBJ");
					String elementName = null;
					try {
							elementName = obj.getName(element);
					} catch (CustomElementIgnoreException ignoringException) {
							StringBuilder message = new StringBuilder("[HybridCustomElementParser] : ");
							if (Strings.isBlank(ignoringException.getMessage())) {
									message.append("Ignoring unexpected element matching the custom element");
							} else {
									message.append(ignoringException.getMessage());
							}
							Alarm.out(message.toString());
					} catch (AssertionError getNameError) {
							Alarm.error("[HybridCustomElementParser] Assertion error while trying to retrieve name: ", getNameError);
					}
					String type = null;
					if (elementName != null) {
							// If another custom element shares this simple name, the fully
							// qualified name becomes the type so the two stay distinct; otherwise
							// the simple name is used and its package is recorded.
							if (MobileCustomElementHelper.getDuplicateCustomElements().contains(((Class<?>) elementType.get("CLASS")).getSimpleName()))
									type = ((Class<?>) elementType.get("CLASS")).getName();
							else{
									type = ((Class<?>) elementType.get("CLASS")).getSimpleName();
									customElementPackagesSet.add((String) elementType.get("package"));
							}
							final MobileElement mobileElement = new MobileElement();
							List<MobileElement.Strategy> locators = getLocatorsOfElement(document, element);
							mobileElement.addAllStrategies(locators);
							mobileElement.setElementName(elementName);
							mobileElement.setElement(type);
							mobileElement.setWebElement(true);
							// The instance is the simple name of the native element type and
							// drives the native pairing below.
							mobileElement.setInstance(obj.getNativeElementType().getSimpleName());
							mobileElement.setXmlElementTagName(obj.nativeXMLTagName());
							mobileElement.setCustomElement(true);
							mobileElement.setCustomNativeElement(false);
							mobileElement.setQualifiedClassName(elementType.get("CLASS_NAME").toString());
							// Stack streams from bottom to top, and setVisibleNativeElements
							// pushes each batch in ascending instance order, so the
							// lowest-numbered match in a batch is taken first; for example, if
							// instances 1 and 4 both match, 1 wins.
							final Optional<MobileElement> nativeElement =
											visibleNativeElements.stream()
											.filter(e -> e.getElement().equals(mobileElement.getInstance())
															|| e.getXmlElementTagName().equals(mobileElement.getInstance()))
											.findFirst();
							element.attributes().forEach(attr -> mobileElement.addAttributes(new MobileElement.Attributes(attr.getKey(), attr.getValue())));
							// Removing the paired native element keeps a later custom element from
							// claiming it; the native element's web view id is copied over first.
							if (nativeElement.isPresent()) {
									mobileElement.setNativeElement(nativeElement.get());
									mobileElement.setWebView(nativeElement.get().getWebView());
									visibleNativeElements.remove(nativeElement.get());
							}
							elementList.add(mobileElement);
					}
			}
			return elementList;
	}

	/**
	 * Appends the given elements to the stack sorted numerically by instance, so "2" comes before
	 * "10". Repeated calls add to the existing stack instead of replacing it, and a non-numeric
	 * instance throws NumberFormatException.
	 */
	@Override
	public void setVisibleNativeElements(List<MobileElement> visibleNativeElements) {
		if (this.visibleNativeElements == null) {
			this.visibleNativeElements = new Stack<>();
		}
		visibleNativeElements.stream()
			.sorted(Comparator.comparingInt(o -> Integer.parseInt(o.getInstance())))
			.forEach(this.visibleNativeElements::push);
	}

	/**
	 * Returns the field itself, so callers also see packages added by later parse calls.
	 */
	public Set<String> getCustomElementPackagesSet() {
		return customElementPackagesSet;
	}
}
