/*
 * Turns a native app page source DOM into MobileElement descriptors for the configured custom
 * element types. parse reloads the native custom element definitions and, for each one, dispatches
 * on the Selenium By subtype of its LOCATOR entry to find matching DOM nodes; any other By subtype
 * contributes nothing. Each matched element node is passed to the definition's CLASS_OBJ to get a
 * name, and each named node becomes a MobileElement carrying locator strategies, web view flags,
 * index and copied attributes, with its tag registered in the static ElementRegistry.
 * registerElements must therefore run before parse reaches a named node. Packages of non-duplicate
 * types accumulate across calls in a set exposed by getCustomElementPackagesSet.
 */
package com.normeria.testautomation.runtime.mobile.pagebot.parsers;

import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.mobile.elements.ConfigurableCustomNativeMobileElement;
import com.normeria.testautomation.runtime.mobile.enums.ApplicationType;
import com.normeria.testautomation.runtime.mobile.enums.AttributesOfStrategy;
import com.normeria.testautomation.runtime.mobile.pagebot.MobileElement;
import com.normeria.testautomation.runtime.mobile.pagebot.registry.ElementRegistry;
import com.normeria.testautomation.runtime.testng.exception.CustomElementIgnoreException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.util.Strings;
import org.openqa.selenium.By;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parser for custom elements for native app pages
 *
 */
public class MobileCustomElementParser implements XMLParser {
    /**
     * Returned when an XPath cannot be compiled or evaluated; it is one static list used for every
     * such call.
     */
    private static final List<MobileElement> EMPTY_ARRAY = new ArrayList<>();
    /**
     * Static, so the registry given to any instance through registerElements is the one every
     * instance registers into.
     */
    private static ElementRegistry registry;
    /**
     * Replaced by a fresh load at the start of every parse call.
     */
    private List<Map<String, Object>> customElements = new ArrayList<>();
    /**
     * Only ever grows: parse adds to it and never clears it, so it holds the packages of every
     * call so far.
     */
    private Set<String> customElementPackagesSet = new HashSet<>();

    /**
     * Parses an XML Document and returns a list of MobileElements
     *
     * @param document the xml page document
     * @return a List of MobileElements
     */
    @Override
    public List<MobileElement> parse(Document document) {
        List<MobileElement> rtnList = new ArrayList<>();
        // Each definition map is read for the keys LOCATOR, CLASS_OBJ, CLASS, CLASS_NAME and
        // package.
        customElements = MobileCustomElementHelper.loadCustomElements(ApplicationType.NATIVE);
        for (Map<String, Object> elementType : customElements) {

            //go through custom elements & check By class
            By byLocator = (By) elementType.get("LOCATOR");

            // Results are appended in definition order, so one DOM node can appear several times
            // if several definitions match it.
            if (byLocator instanceof By.ByXPath) {
                List<MobileElement> elements = getElementsByXPath(byLocator, elementType, document);
                rtnList.addAll(elements);
            } else if (byLocator instanceof By.ByClassName) {
                List<MobileElement> elements = getElementsByClassName(byLocator, elementType, document);
                rtnList.addAll(elements);
            } else if (byLocator instanceof By.ById) {
                List<MobileElement> elements = getElementsById(byLocator, elementType, document);
                rtnList.addAll(elements);
            } else if (byLocator instanceof By.ByTagName) {
                List<MobileElement> elements = getElementsByTagName(byLocator, elementType, document);
                rtnList.addAll(elements);
            }
        }

        return rtnList;
    }

    /**
     * Register custom elements
     *
     * @param r - Element Registry
     */
    @Override
    public void registerElements(ElementRegistry r) {
        registry = r;
    }

    /**
     * Retrieve elements by tagname
     *
     * @param byLocator   By
     * @param elementType custom element
     * @param document    the xml document
     * @return list of elements
     */
    private List<MobileElement> getElementsByTagName(By byLocator, Map<String, Object> elementType, Document document) {
        // Strips the prefix from Selenium's By.toString, e.g. "By.tagName: android.widget.Button"
        // gives "android.widget.Button".
        String tagName = byLocator.toString().replace("By.tagName: ", "");

        NodeList elements = document.getElementsByTagName(tagName);
        return getElementListFromElements(elements, elementType, null);
    }

    /**
     * Retrieve elements by Id
     *
     * @param byLocator   By
     * @param elementType custom element
     * @param document    the xml document
     * @return list of elements
     */
    private List<MobileElement> getElementsById(By byLocator, Map<String, Object> elementType, Document document) {
        String id = byLocator.toString().replace("By.id: ", "");

        // DOM getElementById only finds attributes declared with ID type, and returns null when
        // none is, which leads to the scan below.
        Element element = document.getElementById(id);

        // A null NodeList tells getElementListFromElements to process just this one element.
        if (element != null)
            return getElementListFromElements(null, elementType, element);

        // Without ID-typed attributes in the document, match the id against the id attributes.
        List<MobileElement> elementList = new ArrayList<>();
        // Scans every element in document order, comparing the id against the Android id attribute
        // and then the iOS one; absent attributes read as empty strings, and every match is added.
        NodeList allElements = document.getElementsByTagName("*");
        for (int i = 0; i < allElements.getLength(); i++) {
            Element candidate = (Element) allElements.item(i);
            if (id.equals(candidate.getAttribute(AttributesOfStrategy.ANDROID_ID.getAttribute()))
                    || id.equals(candidate.getAttribute(AttributesOfStrategy.IOS_ID.getAttribute())))
                elementList.addAll(getElementListFromElements(null, elementType, candidate));
        }
        return elementList;
    }

    /**
     * Retrieve elements by classname
     *
     * @param byLocator   By
     * @param elementType custom element
     * @param document    the xml document
     * @return list of elements
     */
    private List<MobileElement> getElementsByClassName(By byLocator, Map<String, Object> elementType, Document document) {
        // The class name is matched against tag names, e.g. "By.className: XCUIElementTypeButton"
        // selects every XCUIElementTypeButton element.
        String className = byLocator.toString().replace("By.className: ", "");
        NodeList elements = document.getElementsByTagName(className);
        return getElementListFromElements(elements, elementType, null);
    }

    /**
     * Retrieve elements by xpath
     *
     * @param byLocator   By
     * @param elementType custom element
     * @param document    the xml document
     * @return list of elements
     */
    private List<MobileElement> getElementsByXPath(By byLocator, Map<String, Object> elementType, Document document) {
        NodeList elements;
        try {
            String xpathString = byLocator.toString().replace("By.xpath: ", "");

            XPath xpath = XPathFactory.newInstance().newXPath();
            // Both a malformed expression and an evaluation failure surface as
            // XPathExpressionException.
            elements = (NodeList) xpath.compile(xpathString).evaluate(document, XPathConstants.NODESET);
            return getElementListFromElements(elements, elementType, null);
        } catch (XPathExpressionException e) {
            return EMPTY_ARRAY;
        }
    }

    /**
     * Retrieve a list of MobileElements from a list of elements
     *
     * @param elements    list of elements
     * @param elementType custom element
     * @param element     single element used when the list of elements is null
     * @return a list of MobileElements
     */
    private List<MobileElement> getElementListFromElements(NodeList elements, Map<String, Object> elementType, Element element) {
        List<MobileElement> elementList = new ArrayList<>();
        // if list of elements is null then we are only processing a single element
        if (elements == null) {
            // Single-element mode: element must be non-null here, since it is handed straight to
            // the name lookup.
            ConfigurableCustomNativeMobileElement obj = (ConfigurableCustomNativeMobileElement) elementType.get("CLASS_OBJ");
            String elementName = extractElementName(obj, element);
            extractElements(elementType, elementList, elementName, element);
        } else {
            for (int i = 0; i < elements.getLength(); i++) {
                Node node = elements.item(i);
                // An XPath node set can include attribute or text nodes; only element nodes are
                // turned into MobileElements.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element elementNode = (Element) node;
                    ConfigurableCustomNativeMobileElement obj = (ConfigurableCustomNativeMobileElement) elementType.get("CLASS_OBJ");
                    String elementName = extractElementName(obj, elementNode);
                    extractElements(elementType, elementList, elementName, elementNode);
                }
            }
        }

        return elementList;
    }

    /**
     * Retrieve element name from custom element
     *
     * @param obj     ConfigurableCustomNativeMobileElement
     * @param element document element
     * @return element name
     */
    private String extractElementName(ConfigurableCustomNativeMobileElement obj, Element element) {
        try {
            // The custom element class decides whether this node is one of its instances and what
            // it is called.
            return obj.getName(element);
        } catch (CustomElementIgnoreException ignoringException) {
            StringBuilder message = new StringBuilder("[HybridCustomElementParser] : ");
            // Rejections are logged with the exception's message, or a default text when the
            // message is blank.
            if (Strings.isBlank(ignoringException.getMessage()))
                message.append("Ignoring unexpected element matching the custom element");
            else
                message.append(ignoringException.getMessage());

            Alarm.out(message.toString());
        } catch (AssertionError getNameError) {
            // An AssertionError from getName is logged as an error instead of ending the parse.
            Alarm.error("[HybridCustomElementParser] Assertion error while trying to retrieve name: ", getNameError);
        }

        // Null tells extractElements to skip the node; exceptions other than the two caught above
        // propagate out of parse.
        return null;
    }

    /**
     * Builds a MobileElement from a document element and adds it to the list
     *
     * @param elementType custom element
     * @param elementList list of elements
     * @param elementName element name
     * @param element     document element
     */
    private void extractElements(Map<String, Object> elementType, List<MobileElement> elementList, String elementName, Element element) {
        if (elementName != null) {
            String type;
            // When several custom classes share a simple name, the fully qualified name keeps them
            // apart. The package is recorded only for simple-named types.
            if (MobileCustomElementHelper.getDuplicateCustomElements().contains(((Class) elementType.get("CLASS")).getSimpleName()))
                type = ((Class) elementType.get("CLASS")).getName();
            else {
                type = ((Class) elementType.get("CLASS")).getSimpleName();
                customElementPackagesSet.add((String) elementType.get("package"));
            }
            MobileElement mobileElement = new MobileElement();
            List<MobileElement.Strategy> locators = getLocatorStrategies(element);
            mobileElement.addAllStrategies(locators);
            mobileElement.setElementName(elementName);
            mobileElement.setElement(type);
            // webViewId is set by markWebViews on a web view and all its descendants, while
            // webView is set only on the web view node itself, so the first flag covers the whole
            // subtree and the second only its root.
            mobileElement.setXmlElementTagName(element.getTagName());
            mobileElement.setWebElement(StringUtils.isNotEmpty(element.getAttribute(WEB_VIEW_ID)));
            mobileElement.setRootWebView(StringUtils.isNotEmpty(element.getAttribute(WEB_VIEW)));
            mobileElement.setInstance(element.getAttribute(INSTANCE));
            mobileElement.setCustomElement(true);
            mobileElement.setCustomNativeElement(true);
            mobileElement.setQualifiedClassName(elementType.get("CLASS_NAME").toString());
            // Requires the idxItem attribute that preProcess writes; on an unprocessed node
            // getAttribute yields an empty string, which Integer.valueOf rejects with
            // NumberFormatException.
            mobileElement.setIdx(Integer.valueOf(element.getAttribute(IDX)));

            // Maps the XML tag to the custom element class.
            registry.register(element.getTagName(), (Class) elementType.get("CLASS"));

            NamedNodeMap attributes = element.getAttributes();

            for (int i = 0; i < attributes.getLength(); i++) {
                Node item = attributes.item(i);

                // The xpath attribute is left out because its values are already stored as
                // strategies; webViewId is both copied and stored as the web view id.
                if (!item.getNodeName().equals(XPATH))
                    mobileElement.addAttributes(new MobileElement.Attributes(item.getNodeName(), item.getNodeValue()));
                if (item.getNodeName().equals(WEB_VIEW_ID))
                    mobileElement.setWebView(item.getNodeValue());
            }

            elementList.add(mobileElement);
        }
    }

    /**
     * Builds at most one id strategy and at most one accessibility strategy, with Android
     * preferred over iOS in each case, followed by one XPATH strategy per comma-separated xpath.
     */
    private List<MobileElement.Strategy> getLocatorStrategies(Element element) {
        List<MobileElement.Strategy> locators = new ArrayList<>();

        String iOSId = element.getAttribute(AttributesOfStrategy.IOS_ID.getAttribute());
        String androidId = element.getAttribute(AttributesOfStrategy.ANDROID_ID.getAttribute());
        if (StringUtils.isNotEmpty(androidId))
            locators.add(new MobileElement.Strategy(AttributesOfStrategy.ANDROID_ID.getStrategy(), androidId));
        else if (StringUtils.isNotEmpty(iOSId))
            locators.add(new MobileElement.Strategy(AttributesOfStrategy.IOS_ID.getStrategy(), iOSId));

        String iOSAccessibility = element.getAttribute(AttributesOfStrategy.IOS_ACCESSIBILITY.getAttribute());
        String androidAccessibility = element.getAttribute(AttributesOfStrategy.ANDROID_ACCESSIBILITY.getAttribute());
        if (StringUtils.isNotEmpty(androidAccessibility))
            locators.add(new MobileElement.Strategy(AttributesOfStrategy.ANDROID_ACCESSIBILITY.getStrategy(), androidAccessibility));
        else if (StringUtils.isNotEmpty(iOSAccessibility))
            locators.add(new MobileElement.Strategy(AttributesOfStrategy.IOS_ACCESSIBILITY.getStrategy(), iOSAccessibility));

        String xpath = element.getAttribute(AttributesOfStrategy.XPATH.getAttribute());
        if (StringUtils.isNotEmpty(xpath)) {
            // The xpath attribute may hold a comma-joined list from createXpaths, e.g.
            // "//a[@text='OK'],/hierarchy/a" gives two XPATH strategies.
            String[] split = xpath.split(",");
            Arrays.stream(split).forEach(s -> locators.add(new MobileElement.Strategy(AttributesOfStrategy.XPATH.getStrategy(), s)));
        }

        return locators;
    }

    /**
     * Returns the set held by this parser itself, so later parse calls keep adding to what a
     * caller already holds.
     */
    public Set<String> getCustomElementPackagesSet() {
        return customElementPackagesSet;
    }
}
