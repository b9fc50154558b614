/*
 * Declares the contract for page-source parsers, which turn a DOM into MobileElements and register
 * element classes, together with the attribute names those parsers share, and holds the
 * preprocessing helpers in the nested Helper class. Helper annotates the page source: markWebViews
 * tags web view roots and their descendants with a web view index, and preProcess stamps each
 * element with its xpath and document-order index. createXpaths, working on a jsoup copy, widens
 * each element's xpath into a comma-separated list of attribute and text based alternatives. The
 * parser in this package reads those attributes back. Helper also derives page names from
 * configured title xpaths, turns names into identifiers, and keeps a static attribute index built
 * by setDocument.
 */
package com.normeria.testautomation.runtime.mobile.pagebot.parsers;

import com.google.common.collect.ImmutableSet;
import com.normeria.testautomation.runtime.mobile.pagebot.MobileElement;
import com.normeria.testautomation.runtime.mobile.pagebot.config.MobileBotConfig;
import com.normeria.testautomation.runtime.mobile.pagebot.config.MobileBotConfigHelper;
import com.normeria.testautomation.runtime.mobile.pagebot.registry.ElementRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import us.codecraft.xsoup.Xsoup;

public interface XMLParser extends Parser{
    /**
     * Attribute written by preProcess holding an element's xpath or a comma-separated xpath list.
     */
    String XPATH = "xpath";
    /**
     * Written by preProcess only for iOS, as the element's document-order index.
     */
    String INSTANCE = "instance";
    /**
     * Written by markWebViews on a web view and all its descendants, holding that web view's
     * index.
     */
    String WEB_VIEW_ID = "webViewId";

    String ASTERISK = "*";

    /**
     * Root prefix of iOS xpaths; preProcess rewrites it to the plain root.
     */
    String APPIUM_ROOT_ELEMENT = "/AppiumAUT";
    String ROOT_ELEMENT = "/";
    String TYPE_ATTRIBUTE = "type";
    String CLASS_ATTRIBUTE = "class";
    String IOS_WEB_VIEW_TAG = "XCUIElementTypeWebView";
    String ANDROID_WEB_VIEW_TAG = "android.webkit.WebView";

    String OTHER_ELEMENT = "Other";

    /**
     * Written by markWebViews only on web view nodes themselves, marking the root of each web view
     * subtree.
     */
    String WEB_VIEW = "webView";
    String INDEX = "index";
    /**
     * Stands in for '.' in xpaths evaluated with Xsoup, and is turned back into '.' in the
     * generated locators.
     */
    String TAG_REPLACE_STRING = "__";
    /**
     * Document-order index written by preProcess on every element, for both platforms.
     */
    String IDX = "idxItem";

    /**
     * Guava's ImmutableSet keeps insertion order, so getXpathUsingAttr emits attribute locators in
     * this order.
     */
    Set<String> PREFERRED_ATTRIBUTES = ImmutableSet.<String>builder()
                                                    .add("id")
                                                    .add("name")
                                                    .add("value")
                                                    .add("label")
                                                    .add("text")
                                                    .add("content-desc")
                                                    .build();

    /**
     * Builds element descriptors from an already preprocessed page source.
     */
    List<MobileElement> parse(Document document);

    /**
     * Supplies the registry the parser records tag-to-class mappings in.
     */
    void registerElements(ElementRegistry registry);

    /**
     * Helper class for XML parsing
     */
    class Helper {
        private static final Logger LOGGER = LoggerFactory.getLogger(XMLParser.class);

        /**
         * Java identifier rule: a letter, underscore or dollar sign followed by letters, digits,
         * underscores or dollar signs.
         */
        private static final Pattern NAME_PATTERN = Pattern.compile("^[a-zA-Z_$][a-zA-Z_$0-9]*$");

        /**
         * Static state shared by all callers, rebuilt only by setDocument.
         */
        private static Map<String, Map<String, String>> layoutItems;
        private static Document document;

        /**
         * Reads the static document, so setDocument must have been called first.
         */
        static void parse() {
            NodeList allElements = document.getElementsByTagName(ASTERISK);

            for (int i = 0; i < allElements.getLength(); i++) {
                Node node = allElements.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE && node.hasAttributes()) {
                    NamedNodeMap nodeMap = node.getAttributes();

                    Map<String, String> attributes = new HashMap<>();

                    for (int j = 0; j < nodeMap.getLength(); j++) {
                        Node childNode = nodeMap.item(j);
                        attributes.put(childNode.getNodeName(), childNode.getNodeValue());
                    }

                    // Random UUID keys carry no meaning and, in a HashMap, keep no document order;
                    // each keyed map holds all attributes of one element.
                    layoutItems.put(UUID.randomUUID()
                                        .toString(), attributes);
                }
            }
        }

        /**
         * This method is used to add a webView attribute to all nodes inside webView
         *
         * @param document the xml document
         * @param isIOS    IS IOS or ANDROID
         * @return document
         */
        public static Document markWebViews(Document document, boolean isIOS) {
            NodeList nodeList;
            if (isIOS) {
                nodeList = document.getElementsByTagName(IOS_WEB_VIEW_TAG);
            } else {
                nodeList = document.getElementsByTagName(ANDROID_WEB_VIEW_TAG);
            }

            // Web views are numbered in document order. With a web view nested in another, the
            // outer one (0) first marks the inner subtree with 0, and the inner one (1) then
            // overwrites it with 1, so the innermost index wins.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    ((Element) node).setAttribute(WEB_VIEW, String.valueOf(i));
                    ((Element) node).setAttribute(WEB_VIEW_ID, String.valueOf(i));
                    getChildNodes(node, String.valueOf(i));
                }
            }

            return document;
        }

        /**
         * This method is used to filter all children nodes of webView node
         *
         * @param node      the webview node
         * @param webViewId the parent webView Index
         */
        private static void getChildNodes(Node node, String webViewId) {
            // Depth-first walk over element children only, giving every descendant the same
            // webViewId.
            NodeList webViewNode = node.getChildNodes();
            for (int j = 0; j < webViewNode.getLength(); j++) {
                Node item = webViewNode.item(j);
                if (item.getNodeType() == Node.ELEMENT_NODE) {
                    ((Element) item).setAttribute(WEB_VIEW_ID, webViewId);
                    getChildNodes(item, webViewId);
                }
            }

        }

        public static Document preProcess(Document document, Map<Integer, String> elementXpathMap, boolean isIOS) {
            // getElementsByTagName("*") lists elements in document order starting with the root,
            // so index i must be the key of that element's xpath in elementXpathMap.
            NodeList allElements = document.getElementsByTagName(ASTERISK);

            for (int i = 0; i < allElements.getLength(); i++) {
                Node node = allElements.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    // On iOS, e.g. "/AppiumAUT/XCUIElementTypeApplication" becomes
                    // "//XCUIElementTypeApplication".
                    if (isIOS) {
                        ((Element) node).setAttribute(XPATH, elementXpathMap.get(i).replace(APPIUM_ROOT_ELEMENT, ROOT_ELEMENT));
                        ((Element) node).setAttribute(INSTANCE, String.valueOf(i));
                    } else {
                        ((Element) node).setAttribute(XPATH, elementXpathMap.get(i));
                    }
                    ((Element) node).setAttribute(IDX, String.valueOf(i));
                }
            }

            return document;
        }

        /**
         * This method returns false if there is a web element
         *
         * @param document the xml document
         * @param isIOS    IS IOS or ANDROID
         * @return false if document has WebView
         */
        public static boolean isNativeOnlySource(Document document, boolean isIOS) {
            NodeList nodeList;
            if (isIOS) {
                nodeList = document.getElementsByTagName(IOS_WEB_VIEW_TAG);
            } else {
                nodeList = document.getElementsByTagName(ANDROID_WEB_VIEW_TAG);
            }
            // True when the page has no web view tag for the given platform.
            return nodeList == null || nodeList.getLength() <= 0;
        }

        static Map<String, Map<String, String>> getLayoutItems() {
            return layoutItems;
        }

        /**
         * Resets layoutItems before parse refills it, so the index always reflects only the latest
         * document.
         */
        static void setDocument(Document document) {
            Helper.document = document;
            layoutItems = new HashMap<>();
            parse();
        }

        /**
         * Strips every non-alphanumeric character, then prefixes "Element" when the rest cannot
         * start an identifier: "2nd button" becomes "Element2ndbutton", and an empty result
         * becomes "Element".
         */
        static String createStandardName(String name) {
            name = name.replaceAll("[^a-zA-Z0-9]", "");
            Matcher nameMatcher = NAME_PATTERN.matcher(name);
            if (!nameMatcher.matches()) {
                name = "Element" + name;
            }
            return name;
        }

        /**
         * Returns the text of the first configured title strategy xpath that resolves to a non-blank value
         */
        static String pageName(Document document, String configFilePath) {
            // Returns null when the configuration cannot be loaded, has no title strategies, or no
            // strategy yields text.
            String pageName = null;
            MobileBotConfig pbc = MobileBotConfigHelper.getConfiguration(configFilePath);
            if (pbc != null) {
                List<String> listOfStrategies = pbc.getMobileTitleStrategy();
                if (listOfStrategies != null) {
                    // Strategies are tried in configured order and evaluation stops at the first
                    // non-blank result; a malformed xpath is skipped.
                    String finalPageName = listOfStrategies.stream()
                                                           .map(eachStrategy -> {
                                                               XPath xpath = XPathFactory.newInstance()
                                                                                     .newXPath();
                                                               String xpathResult;
                                                               try {
                                                                   Element element = (Element) xpath
                                                                                                       .compile(eachStrategy)
                                                                                                       .evaluate(document, XPathConstants.NODE);
                                                                   if (element != null) {
                                                                       // Takes the first non-empty attribute among text,
                                                                       // label, name and value; if that one is only
                                                                       // whitespace, the strategy yields null without
                                                                       // trying the later attributes.
                                                                       xpathResult = element.getAttribute("text");
                                                                       if (StringUtils.isEmpty(xpathResult))
                                                                           xpathResult = element.getAttribute("label");
                                                                       if (StringUtils.isEmpty(xpathResult))
                                                                           xpathResult = element.getAttribute("name");
                                                                       if (StringUtils.isEmpty(xpathResult))
                                                                           xpathResult = element.getAttribute("value");
                                                                   } else {
                                                                       xpathResult = null;
                                                                   }
                                                               } catch (XPathExpressionException e) {
                                                                   return null;
                                                               }

                                                               if (StringUtils.isNotBlank(xpathResult))
                                                                   return xpathResult;
                                                               else
                                                                   return null;
                                                           })
                                                           .filter(StringUtils::isNotBlank)
                                                           .findFirst()
                                                           .orElse(null);

                    // we will set pagebot name only when valid element exist for any strategy
                    if (finalPageName != null) {
                        pageName = finalPageName;
                    }
                }
            }

            return pageName;
        }

        public static String getCleanPageName(Document document, String configFilePath) {
            // Removes the characters matched by INVALID_PAGE_NAME_CHARS, then upper-cases the
            // first character and lower-cases the rest, e.g. "mY PAGE" with nothing removed
            // becomes "My page".
            String pageName = pageName(document, configFilePath);
            if (StringUtils.isNotEmpty(pageName)) {
                String name = INVALID_PAGE_NAME_CHARS.matcher(pageName)
                                                     .replaceAll("");
                return Character.toUpperCase(name.charAt(0)) + name.substring(1)
                                                                   .toLowerCase();
            }
            return null;
        }

        /**
         * Creates attribute and text based xpaths for every element and appends them to its auto generated xpath
         *
         * @param document        the jsoup document
         * @param elementXpathMap map of elements and its auto generated xpaths
         * @return Map with elements as key and comma separated xpaths as values
         */
        public static Map<Integer, String> createXpaths(org.jsoup.nodes.Document document, Map<Integer, String> elementXpathMap) {
            // Mutates the given map in place and returns the same map.
            elementXpathMap.forEach((key, value) -> {
                List<String> locators = new ArrayList<>();

                //replacing '.' before evaluating with xsoup
                String sanitizedXpath = getSanitizedXpath(value);

                // Dotted tag names are masked before Xsoup evaluation, and the locators are built
                // from jsoup tag names and then unmasked, so the jsoup tags are expected to carry
                // "__" where the xpaths have '.'.
                Elements elements = Xsoup.compile(sanitizedXpath)
                                         .evaluate(document)
                                         .getElements();
                // For each node the xpath matches, attribute locators come first and then text
                // locators.
                elements.forEach(node -> {
                    locators.addAll(getXpathUsingAttr(document, node));
                    locators.addAll(getXpathUsingText(document, node));
                });

                //restoring '.'
                List<String> tmpLocators = locators.stream()
                                                   .map(s -> s.replaceAll(TAG_REPLACE_STRING, "."))
                                                   .collect(Collectors.toList());
                // The original xpath is always the last entry in the list.
                tmpLocators.add(value);

                // Joined with commas; getLocatorStrategies later splits on the same separator.
                elementXpathMap.replace(key, String.join(",", tmpLocators));
            });
            return elementXpathMap;
        }

        private static String getSanitizedXpath(String value) {
            // Regex-escaped dot, so every '.' becomes "__".
            return value.replaceAll("\\.", TAG_REPLACE_STRING);
        }

        private static List<String> getXpathUsingAttr(org.jsoup.nodes.Document document, org.jsoup.nodes.Element elm) {
            List<String> locators = new ArrayList<>();
            String locator;

            // Copies the preferred attribute names into an array.
            String[] allAttributes = (String[]) ArrayUtils.addAll(PREFERRED_ATTRIBUTES.toArray(new String[0]), new String[0]);

            int index;

            for (String attName : allAttributes) {
                String using = elm.attr(attName);
                if (StringUtils.isNotEmpty(using)) {
                    // Values are written as XPath string literals. A Button with text "OK" that is
                    // the second Button with that text gives "(//Button[@text='OK'])[2]"; the
                    // first keeps the plain form.
                    locator = "//" + elm.tagName() + "[";
                    locator += '@' + attName + "=" + toXpathLiteral(using) + "]";

                    // The index is the element's 1-based position among same-tag elements that
                    // share this attribute value; when it is 1, the locator stays unwrapped.
                    index = getIndexUsingAttr(document, elm, attName);

                    if (index > 1) {
                        locator = "(" + locator + ")[" + index + "]";
                    }
                    locators.add(locator);
                }
            }

            return locators;
        }

        private static int getIndexUsingAttr(org.jsoup.nodes.Document document, org.jsoup.nodes.Element elm, String attr) {
            // Walks matches in document order, counting earlier elements with the same tag until
            // it reaches elm, e.g. the third Button with text "OK" gets 3.
            int i = 1;
            String using = elm.attr(attr);

            if (StringUtils.isNotBlank(using)) {
                for (org.jsoup.nodes.Element e : document.getElementsByAttributeValue(attr, using)) {
                    if (e.equals(elm)) {
                        break;
                    }
                    if (elm.tagName()
                           .equals(e.tagName()))
                        i++;
                }
            }

            return i;
        }

        private static int getIndexByText(org.jsoup.nodes.Document document, org.jsoup.nodes.Element elm) {
            int i = 1;
            String using = elm.text();
            // Counts earlier elements whose own text contains elm's full text and whose tag
            // matches without regard to case.
            for (org.jsoup.nodes.Element e : document.getElementsContainingOwnText(using)) {
                if (e.equals(elm)) {
                    break;
                }
                if (StringUtils.equalsIgnoreCase(e.tagName(), elm.tagName()))
                    i++;
            }
            return i;
        }

        private static List<String> getXpathUsingText(org.jsoup.nodes.Document document, org.jsoup.nodes.Element elm) {
            List<String> locators = new ArrayList<>();
            String locator = "";
            // Computed before the text is checked, and used only for own-text locators.
            int index = getIndexByText(document, elm);
            String linkText = elm.ownText();
            // Own text with no quote and no character outside the pattern's set gives a single
            // contains() test; otherwise the text is split on quotes and such characters and each
            // piece becomes its own contains(), e.g. "Don't go" gives contains(text(),'Don') and
            // contains(text(),'t go').
            if (StringUtils.isNotBlank(linkText)) {
                Pattern pattern = Pattern.compile("[^0-9a-zA-Z\\s$-/:-?{-~!\"^_'\\[\\]*]");

                // Checking whether linkText contains especial chars or not
                if (!linkText.contains("'") && !linkText.contains("\"") && !pattern.matcher(linkText)
                                                                                  .find()) {
                    locator = "//" + elm.tagName() + "[contains(text(),'" + linkText + "')]";
                } else {
                    String[] arr = linkText.split("'|\"|[^0-9a-zA-Z\\s$-/:-?{-~!\"^_'\\[\\]*]");
                    StringBuilder builder = new StringBuilder();
                    Arrays.stream(arr)
                          .filter(each -> !each.equals(""))
                          .forEach(each -> {
                              if (builder.length() != 0)
                                  builder.append(" and ");
                              builder.append("contains(text(),'")
                                     .append(each)
                                     .append("')");
                          });

                    locator = "//" + elm.tagName() + "[" + builder.toString() + "]";
                }
            }

            else if (StringUtils.isNotBlank(elm.text())) {
                // When the element has no own text but a descendant does, the first descendant
                // with non-blank own text is located and the ancestor axis climbs back to elm;
                // this locator gets no position index.
                Elements children = elm.getAllElements();
                children.stream()
                        .filter(child -> !"".equals(child.ownText()
                                                         .trim()))
                        .findFirst()
                        .ifPresent(child -> locators.add("//" + child.tagName() + "[" + generateXpathWithSpecialCharText(child) + "]/ancestor::" + elm.tagName()));
                return locators;
            }

            else {
                // Neither elm nor any descendant has text, so no text locator is produced.
                return new ArrayList<>();
            }

            // Wraps the locator with its 1-based position when earlier same-tag elements share the
            // text.
            if (index > 1) {
                locator = "(" + locator + ")[" + index + "]";
            }

            locators.add(locator);

            return locators;
        }

        private static String generateXpathWithSpecialCharText(org.jsoup.nodes.Element element) {
            // Text containing a character outside the pattern's set is split on those characters,
            // and each remaining piece that is not empty, a single space or a single line break
            // becomes a contains() test joined with "and".
            Pattern pattern = Pattern.compile("[^0-9a-zA-Z\\s$-/:-?{-~!\"^_'\\[\\]*]");
            Matcher m = pattern.matcher(element.ownText());

            StringBuilder xpathMethod = new StringBuilder();
            if (m.find()) {
                String[] parts = element.ownText()
                                        .split("[^0-9a-zA-Z\\s$-/:-?{-~!\"^_'\\[\\]*]"); // splitting string on basis of special char
                Arrays.stream(parts)
                      .filter(part -> !part.equals("") && !part.equals(" ") && !part.equals("\n") && !part.equals("\r"))
                      .forEach(part -> {
                          if (!StringUtils.isEmpty(xpathMethod))
                              xpathMethod.append(" and ");
                          xpathMethod.append("contains(text(),")
                                     .append(toXpathLiteral(part))
                                     .append(")");
                      });
            } else {
                // Plain text gets an exact text() comparison.
                xpathMethod.append("text()=")
                           .append(toXpathLiteral(element.ownText()));
            }
            return xpathMethod.toString();
        }

        /**
         * Quotes a value as an XPath string literal: single quotes by default, double quotes when
         * it contains a single quote, e.g. it's gives "it's".
         */
        static String toXpathLiteral(String value) {
            if (!value.contains("'")) {
                return "'" + value + "'";
            }
            if (!value.contains("\"")) {
                return "\"" + value + "\"";
            }
            // With both quote kinds present, single quotes are spliced in through concat, e.g.
            // a'b"c gives concat('a',"'",'b"c').
            return "concat('" + value.replace("'", "',\"'\",'") + "')";
        }

        public static Document addUniqueId(Document document) {
            return null;
        }

    }
}
