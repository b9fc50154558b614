/*
 * Turns a jsoup HTML document taken from a mobile web view into MobileElement descriptions for
 * links, inputs, buttons, text areas and selects. parse visits those tags and drops hidden ones.
 * For each remaining element it builds a unique camel-case name, a list of locator strategies, and
 * two class names: one for the web side and one for the native side. It then tries to pair the
 * element with a native element from a pool filled by setVisibleNativeElements, which must be
 * called before parse because that field starts null. setAndroid and setHybrid pick the class
 * families; left unset, both default to false.
 */
package com.normeria.testautomation.runtime.mobile.pagebot.parsers;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.normeria.testautomation.runtime.mobile.elements.AndroidButton;
import com.normeria.testautomation.runtime.mobile.elements.AndroidCheckBox;
import com.normeria.testautomation.runtime.mobile.elements.AndroidElement;
import com.normeria.testautomation.runtime.mobile.elements.AndroidRadioButton;
import com.normeria.testautomation.runtime.mobile.elements.AndroidSpinner;
import com.normeria.testautomation.runtime.mobile.elements.AndroidText;
import com.normeria.testautomation.runtime.mobile.elements.HybridButton;
import com.normeria.testautomation.runtime.mobile.elements.HybridCheckbox;
import com.normeria.testautomation.runtime.mobile.elements.HybridElement;
import com.normeria.testautomation.runtime.mobile.elements.HybridRadio;
import com.normeria.testautomation.runtime.mobile.elements.HybridSelect;
import com.normeria.testautomation.runtime.mobile.elements.HybridText;
import com.normeria.testautomation.runtime.mobile.elements.HybridTextArea;
import com.normeria.testautomation.runtime.mobile.elements.IOSButton;
import com.normeria.testautomation.runtime.mobile.elements.IOSElement;
import com.normeria.testautomation.runtime.mobile.elements.IOSPicker;
import com.normeria.testautomation.runtime.mobile.elements.IOSSecureText;
import com.normeria.testautomation.runtime.mobile.elements.IOSText;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebButton;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebCheckbox;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebCombo;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebElement;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebRadio;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebText;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebTextArea;
import com.normeria.testautomation.runtime.mobile.enums.AttributesOfStrategy;
import com.normeria.testautomation.runtime.mobile.pagebot.MobileElement;
import com.normeria.testautomation.runtime.mobile.pagebot.PageContent;
import com.normeria.testautomation.runtime.pagebot.parsers.ParserUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * A class for fetching all elements from Hybrid mode ie. fetching all the native elements and webelements inside web view.
 */
public class HybridParser implements HTMLParser {

    /**
     * Matches everything from a '<' to the next '>', so cleanElementName can strip markup that
     * sits inside link or button text.
     */
    private static final String HTML_TAG_REGEX = "(<([^>]+)>)";
    private static final String NBSP = "&nbsp;";
    /**
     * A link is skipped only when its whole text equals one of these labels exactly, with case
     * counted.
     */
    private static final String[] UNWANTED_LINKS = new String[]{"Chrome", "Firefox", "Internet Explorer", "Copy To ClipBoard"};
    /**
     * The order here fixes the output order: all links come first, then inputs, buttons, text
     * areas and selects. It also decides which of two equal names gets the numeric suffix.
     */
    private static final List<String> ELEMENT_TAGS = ImmutableList.<String>builder().add("a").add("input").add("button").add("textarea").add("select").build();
    /**
     * ImmutableSet keeps insertion order, so the attribute xpaths always come out in the order id,
     * name, value, href, action, title.
     */
    private static final Set<String> PREFERRED_ATTRIBUTES = ImmutableSet.<String>builder().add("id").add("name").add("value").add("href").add("action").add("title").build();
    /**
     * Pool of native elements that parse pairs with web elements; each entry is removed once
     * matched.
     */
    private Stack<MobileElement> visibleNativeElements;
    private boolean isAndroid;
    /**
     * Base names handed out during the current parse on this thread. The field is static, so every
     * instance on the same thread shares it until the next parse resets it.
     */
    private static ThreadLocal<List<String>> names = new ThreadLocal<>();
    /**
     * Chooses Hybrid* over MobileWeb* class names in getElementType.
     */
    private boolean isHybrid;

    @Override
    public List<MobileElement> parse(Document document) {
        List<MobileElement> elements = new ArrayList<>();
        // A fresh list per call restarts duplicate numbering for each document.
        names.set(new CopyOnWriteArrayList<>());
        // Each tag's matches arrive in document order. Inputs whose type is "hidden", in any
        // letter case, are dropped.
        ELEMENT_TAGS.stream()
                .map(document::getElementsByTag)
                .flatMap(Collection::stream)
                .filter(elm -> !StringUtils.equalsIgnoreCase("HIDDEN", elm.attr("type")))
                .forEach(elm -> {
                    if (StringUtils.equalsIgnoreCase("A", elm.tagName()) && Arrays.asList(UNWANTED_LINKS).contains(elm.text()))
                        return;
                    // The test reads the text of the jsoup selector, not the element's visibility,
                    // so it only catches the ng-hide class when that class appears in the
                    // selector.
                    if (elm.cssSelector().contains(".ng-hide")) {
                        return;
                    }
                    // This is a substring test, so class names such as "hidden" or "nohide" also
                    // skip the element.
                    if (elm.className().contains("hide")) {
                        return;
                    }
                    List<MobileElement.Strategy> locators = getLocatorsOfElement(document, elm);
                    String name = getName(elm);
                    if (StringUtils.isNotBlank(name)) {
                        MobileElement element = new MobileElement();
                        element.setElementName(name);
                        element.setElement(getElementType(elm));
                        element.addAllStrategies(locators);
                        // The native class name is chosen by isAndroid, and the XML tag name comes
                        // from the registry for that class; both are used just below to find a
                        // native partner.
                        element.setInstance(getNativeElementType(elm));
                        element.setXmlElementTagName(getXMLElementType(element.getInstance()));
                        element.setWebElement(true);
                        // Picks the first pooled native element that has a web view and whose
                        // element type or XML tag name equals this native class name. The stack
                        // streams in push order, so lower instance numbers are tried first.
                        Optional<MobileElement> nativeElement = visibleNativeElements.stream()
                                .filter(e -> StringUtils.isNotEmpty(e.getWebView()))
                                .filter(e -> e.getElement().equals(element.getInstance()) ||
                                        e.getXmlElementTagName().equals(element.getInstance()))
                                .findFirst();

                        elm.attributes().forEach(attr -> element.addAttributes(new MobileElement.Attributes(attr.getKey(), attr.getValue())));
                        if (nativeElement.isPresent()) {
                            element.setNativeElement(nativeElement.get());
                            element.setWebView(nativeElement.get().getWebView());
                            // Removing the match keeps one native element from being paired with
                            // two web elements; the next web element of the same kind takes the
                            // next candidate.
                            visibleNativeElements.remove(nativeElement.get());
                        }
                        elements.add(element);
                    }
                });
        return elements;
    }

    /**
     * Returns List of Locators for a web element.
     *
     * @param document
     * @param elm      current element.
     * @return a list of locators of the web element.
     */
    public List<MobileElement.Strategy> getLocatorsOfElement(Document document, Element elm) {
        // Strategies are appended in a fixed order: text-based ones for links, then id and name,
        // text xpaths for buttons, attribute xpaths, the path anchored on the nearest id, and
        // finally the raw id and the CSS selector.
        List<MobileElement.Strategy> locators = new ArrayList<MobileElement.Strategy>();
        if (StringUtils.equalsIgnoreCase("A", elm.tagName()) && StringUtils.isNotEmpty(elm.text())) {
            locators.addAll(getLinkText(elm));
            List<MobileElement.Strategy> locatorsUsingText = getXpathUsingText(document, elm);
            // getXpathUsingText returns null when the element has no text at all, including inside
            // its descendants.
            if (locatorsUsingText != null) locators.addAll(locatorsUsingText);
        }
        locators.addAll(getIdOrName(document, elm));

        if (StringUtils.equalsIgnoreCase("BUTTON", elm.tagName())) {
            List<MobileElement.Strategy> locatorsUsingText = getXpathUsingText(document, elm);
            if (locatorsUsingText != null) locators.addAll(locatorsUsingText);
        }

        locators.addAll(getXpathUsingAttr(document, elm));

        // This is null when the element carries its own id; the id xpath from getXpathUsingAttr
        // already covers that case.
        MobileElement.Strategy relativeXpaths = getXpaths(document, elm);
        if (relativeXpaths != null) {
            locators.add(relativeXpaths);
        }

        // These two strategies are added for every element, whatever the earlier steps produced.
        String id = elm.attr("id");
        MobileElement.Strategy idStrategy = new MobileElement.Strategy("id", id);
        locators.add(idStrategy);
        locators.add(new MobileElement.Strategy("css", elm.cssSelector()));

        return locators;
    }


    /**
     * Returns process name in camel case.
     *
     * @param elm
     * @return string name of the element.
     */
    private String getName(Element elm) {

        // Precedence: a link's text or title wins outright. Otherwise the order is the name
        // attribute, id, button text or title, value, and finally the tag name plus "Element".
        String name = "";
        String btnText = "";
        String attName = elm.attr("name");
        String attId = elm.attr("id");
        String attValue = elm.attr("value");
        String attTitle = elm.attr("title");
        // For buttons the text is only a fallback that ranks below name and id.
        if ("BUTTON".equals(elm.tagName().toUpperCase())) {
            btnText = elm.text();
            if (StringUtils.isEmpty(btnText)) btnText = attTitle;
        } else if ("A".equals(elm.tagName().toUpperCase())) {
            name = elm.text();
            if (StringUtils.isEmpty(name)) name = attTitle;
        }
        if (StringUtils.isEmpty(name)) {
            if (StringUtils.isNotEmpty(attName)) {
                name = attName;
            } else if (StringUtils.isNotEmpty(attId)) {
                name = attId;
            } else if (StringUtils.isNotEmpty(btnText)) {
                name = btnText;
            } else if (StringUtils.isNotEmpty(attValue)) {
                name = attValue;
            } else {
                // For example, an input with no name, id or value becomes "inputElement".
                name = elm.tagName() + "Element";
            }
        }

        name = cleanElementName(name);

        // Cleaning can leave nothing, for example when a link's text is only punctuation; the
        // lowercase tag name then takes its place.
        if (StringUtils.isEmpty(name)) {
            name = elm.tagName().toLowerCase();
        }

        if (JAVA_KEYWORDS.contains(name))
            name = name + "Element";

        if ("INPUT".equals(elm.tagName().toUpperCase())) {
            String type = elm.attr("type").toUpperCase();
            // Checkboxes and radios in one group usually share a name, so the value attribute,
            // without the characters a name can't hold, tells them apart, e.g. "gender_male".
            if ("CHECKBOX".equals(type) || "RADIO".equals(type)) name = name + "_" + attValue.replaceAll("[^a-zA-Z0-9_$]", "");
        }

        // The base name is recorded before counting, so the count includes this element. The first
        // "email" stays "email", the second becomes "email_2" and the third "email_3". Only base
        // names are stored, so each base name is counted on its own.
        names.get().add(name);
        int previousOccurrences = Collections.frequency(names.get(), name);
        if (previousOccurrences > 1)
            name += "_" + previousOccurrences;

        return name;
    }

    /**
     * Removes html tags, non-breaking spaces and non alphanumeric characters from the name and formats it in camelcase.
     *
     * @param str Original name
     * @return Modified name
     */
    private String cleanElementName(String str) {
        // Tags and "&nbsp;" are removed before the alphanumeric filter. Otherwise their letters,
        // such as "nbsp", would survive into the name.
        str = str.replaceAll(HTML_TAG_REGEX, "").replaceAll(NBSP, ""); //Remove html tags
        // Every run of whitespace followed by a word character has that character upper-cased; the
        // whitespace itself goes later, with the other non-alphanumerics.
        StringBuffer b = new StringBuffer(str);
        Pattern p = Pattern.compile("\\s+\\w");
        Matcher m = p.matcher(b);
        while (m.find()) {
            b.setCharAt(m.end() - 1, Character.toUpperCase(b.charAt(m.end() - 1)));
        }
        // A single-character name keeps its case.
        if (b.length() > 1)
            b.setCharAt(0, Character.toLowerCase(b.charAt(0)));
        str = b.toString();
        // Underscores go too, so "first_name" becomes "firstname".
        str = str.replaceAll("[^a-zA-Z0-9]", ""); //Remove non alphanumeric characters
        // Example: "<b>2nd</b> step&nbsp;" becomes "2nd step", then "2nd Step", then "2ndStep",
        // and finally "_2ndStep" because it starts with a digit.
        if (StringUtils.isNotEmpty(str) && Character.isDigit(str.charAt(0))) {
            str = "_" + str; //Handle name starting with digit
        }
        return str;
    }


    /**
     * Returns the element type of current web element.
     *
     * @param elm a web element
     * @return the type name of an element.
     */
    private String getElementType(Element elm) {
        // The input type is compared in any letter case. Input types other than checkbox, radio
        // and button, such as password or submit, fall through to the text class.
        if ("A".equals(elm.tagName().toUpperCase())) {
            return isHybrid ? HybridElement.class.getSimpleName() : MobileWebElement.class.getSimpleName();
        } else if ("BUTTON".equals(elm.tagName().toUpperCase())) {
            return isHybrid ? HybridButton.class.getSimpleName() : MobileWebButton.class.getSimpleName();
        } else if ("SELECT".equals(elm.tagName().toUpperCase())) {
            return isHybrid ? HybridSelect.class.getSimpleName() : MobileWebCombo.class.getSimpleName();
        } else if ("TEXTAREA".equals(elm.tagName().toUpperCase())) {
            return isHybrid ? HybridTextArea.class.getSimpleName() : MobileWebTextArea.class.getSimpleName();
        } else if ("INPUT".equals(elm.tagName().toUpperCase())) {
            if ("CHECKBOX".equals(elm.attr("type").toUpperCase())) {
                return isHybrid ? HybridCheckbox.class.getSimpleName() : MobileWebCheckbox.class.getSimpleName();
            } else if ("RADIO".equals(elm.attr("type").toUpperCase())) {
                return isHybrid ? HybridRadio.class.getSimpleName() : MobileWebRadio.class.getSimpleName();
            } else if ("BUTTON".equals(elm.attr("type").toUpperCase())) {
                return isHybrid ? HybridButton.class.getSimpleName() : MobileWebButton.class.getSimpleName();
            } else {
                return isHybrid ? HybridText.class.getSimpleName() : MobileWebText.class.getSimpleName();
            }
        } else {
            return isHybrid ? HybridElement.class.getSimpleName() : MobileWebElement.class.getSimpleName();
        }
    }

    /**
     * Same tag mapping for the native side: Android* classes when isAndroid is set, iOS ones
     * otherwise. iOS checkboxes and radios get IOSElement. Password inputs get IOSSecureText on
     * iOS but plain AndroidText on Android.
     */
    private String getNativeElementType(Element elm) {
        if ("A".equals(elm.tagName().toUpperCase())) {
            return isAndroid ? AndroidElement.class.getSimpleName() : IOSElement.class.getSimpleName();

        } else if ("BUTTON".equals(elm.tagName().toUpperCase())) {
            return isAndroid ? AndroidButton.class.getSimpleName() : IOSButton.class.getSimpleName();
        } else if ("SELECT".equals(elm.tagName().toUpperCase())) {
            return isAndroid ? AndroidSpinner.class.getSimpleName() : IOSPicker.class.getSimpleName();
        } else if ("TEXTAREA".equals(elm.tagName().toUpperCase())) {
            return isAndroid ? AndroidText.class.getSimpleName() : IOSText.class.getSimpleName();
        } else if ("INPUT".equals(elm.tagName().toUpperCase())) {
            if ("CHECKBOX".equals(elm.attr("type").toUpperCase())) {
                return isAndroid ? AndroidCheckBox.class.getSimpleName() : IOSElement.class.getSimpleName();
            } else if ("RADIO".equals(elm.attr("type").toUpperCase())) {
                return isAndroid ? AndroidRadioButton.class.getSimpleName() : IOSElement.class.getSimpleName();
            } else if ("PASSWORD".equals(elm.attr("type").toUpperCase())) {
                return isAndroid ? AndroidText.class.getSimpleName() : IOSSecureText.class.getSimpleName();
            } else {
                return isAndroid ? AndroidText.class.getSimpleName() : IOSText.class.getSimpleName();
            }
        } else {
            return isAndroid ? AndroidElement.class.getSimpleName() : IOSElement.class.getSimpleName();
        }
    }


    /**
     * @param elm Simple class name of the element
     * @return tag selector for the element
     */
    private String getXMLElementType(String elm) {
        // parse compares the returned tag name with the pooled native elements when pairing.
        return PageContent.ELEMENT_REGISTRY.getTagNameBySimpleNameOfClass(elm);
    }


    /**
     * Generates an xpath using the text.
     *
     * @param document
     * @param elm      current element.
     * @return an xpath strategy based on the texts.
     */
    private List<MobileElement.Strategy> getXpathUsingText(Document document, Element elm) {
        List<MobileElement.Strategy> locators = new ArrayList<>();
        String locator = "";
        // The index counts earlier same-tag elements whose own text contains this element's full
        // text, so a repeated label yields "(//a[...])[2]" and so on.
        int index = getIndexByText(document, elm);
        String linkText = elm.ownText();

        if (StringUtils.isNotBlank(linkText)) {
            // The class covers digits, letters, whitespace and most ASCII punctuation; a match
            // means the text holds something else, such as an accented letter.
            Pattern pattern = Pattern.compile("[^0-9a-zA-Z\\s$-/:-?{-~!\"^_'\\[\\]*]");//Negation of English Language Alphabets and Symbols
            // The text is split on quotes and on such characters, and each non-empty piece becomes
            // its own contains() clause. For example, Don't go gives //a[contains(text(),'Don')
            // and contains(text(),'t go')].
            if (linkText.contains("'") || linkText.contains("\"") || pattern.matcher(linkText).find()) {
                String arr[] = linkText.split("'|\"|[^0-9a-zA-Z\\s$-/:-?{-~!\"^_'\\[\\]*]");
                StringBuilder builder = new StringBuilder();
                for (String each : arr) {
                    if (!each.equals("")) {
                        if (builder.length() != 0) {
                            builder.append(" and ");
                        }
                        builder.append("contains(text(),'").append(each).append("')");
                    }
                }
                locator = "//" + elm.tagName() + "[" + builder.toString() + "]";

            } else {
                locator = "//" + elm.tagName() + "[contains(text(),'" + linkText + "')]";
            }
        } else if (StringUtils.isNotBlank(elm.text())) {
            // Here the text lives only in descendants. getAllElements lists the element itself
            // first, but its own text is blank, so the first descendant with own text anchors an
            // xpath that climbs back through ancestor::. This branch returns at once, so no index
            // is applied.
            Elements children = elm.getAllElements();
            for (Element child : children) {
                if ("".equals(child.ownText().trim())) continue;
                locators.add(new MobileElement.Strategy(AttributesOfStrategy.XPATH.getStrategy(), "//" + child.tagName() + "[" + generateXpathWithSpecialCharText(child) + "]/ancestor::" + elm.tagName()));
                break;
            }
            return locators;
        } else return null;

        // Wrapping in parentheses makes the position count over the whole document's matches
        // rather than among siblings.
        if (index > 1) locator = "(" + locator + ")" + "[" + index + "]";
        locators.add(new MobileElement.Strategy(AttributesOfStrategy.XPATH.getStrategy(), locator));
        return locators;
    }

    private List<MobileElement.Strategy> getLinkText(Element elm) {
        List<MobileElement.Strategy> locators = new ArrayList<MobileElement.Strategy>();
        Pattern pattern = Pattern.compile("[^0-9a-zA-Z\\s$-/:-?{-~!\"^_'\\[\\]*]");//Negation of English Language Alphabets and Symbols
        // Double quotes in the link text are escaped with a backslash.
        if (StringUtils.isNotBlank(elm.ownText()) && !pattern.matcher(elm.ownText()).find())
            locators.add(new MobileElement.Strategy(AttributesOfStrategy.LINK_TEXT.getStrategy(), elm.ownText().replace("\"", "\\\"")));
        else if (StringUtils.isNotBlank(elm.text()) && !pattern.matcher(elm.ownText()).find()) {
            Elements children = elm.getAllElements();
            for (Element child : children) {
                if ("".equals(child.ownText().trim())) continue;
                // The first descendant with own text anchors the xpath, as in getXpathUsingText,
                // but the path climbs to ancestor::a.
                locators.add(new MobileElement.Strategy(AttributesOfStrategy.XPATH.getStrategy(), "//" + child.tagName() + "[" + generateXpathWithSpecialCharText(child) + "]/ancestor::a"));
                return locators;
            }
        }
        return locators;
    }

    private String generateXpathWithSpecialCharText(Element element) {
        Pattern pattern = Pattern.compile("[^0-9a-zA-Z\\s$-/:-?{-~!\"^_'\\[\\]*]");
        Matcher m = pattern.matcher(element.ownText());
        StringBuilder xpathMethod = new StringBuilder();
        // Builds only the predicate, without brackets: text()= the literal for plain text, or one
        // contains() clause per piece between characters outside the class, joined by "and".
        if (m.find()) // if the text contains characters other than English language alphabets and symbols
        {
            String[] parts = element.ownText().split("[^0-9a-zA-Z\\s$-/:-?{-~!\"^_'\\[\\]*]");
            for (String part : parts) {
                // Pieces that are empty or a lone space, newline or carriage return would add
                // nothing useful, so they are dropped.
                if (!part.equals("") && !part.equals(" ") && !part.equals("\n") && !part.equals("\r")) {
                    if (!StringUtils.isEmpty(xpathMethod))  //join two or more parts with and
                        xpathMethod.append(" and ");
                    xpathMethod.append("contains(text(),").append(XMLParser.Helper.toXpathLiteral(part)).append(")");
                }
            }
        } else xpathMethod.append("text()=").append(XMLParser.Helper.toXpathLiteral(element.ownText()));
        return xpathMethod.toString();
    }

    /**
     * Generates id and name locators.
     *
     * @param document
     * @param elm      current element.
     * @return id and name strategies of the element.
     */
    private List<MobileElement.Strategy> getIdOrName(Document document, Element elm) {
        List<MobileElement.Strategy> locators = new ArrayList<MobileElement.Strategy>();
        String id = elm.attr("id");
        if (!"".equals(id))
            locators.add(new MobileElement.Strategy(AttributesOfStrategy.ID.getStrategy(), id));

        // For example, with two inputs named "q", only the first gets a name strategy; the second
        // still has the indexed attribute xpaths.
        String name = elm.attr("name");
        //name locator only if this is the first element with that name
        if (!"".equals(name) && document.getElementsByAttributeValue("name", name).get(0).equals(elm)) {
            locators.add(new MobileElement.Strategy(AttributesOfStrategy.NAME.getStrategy(), name));
        }

        return locators;
    }


    /**
     * Generates an xpath using an attribute string.
     *
     * @param document
     * @param elm      current element.
     * @return xpath strategies based on the attributes.
     */
    private List<MobileElement.Strategy> getXpathUsingAttr(Document document, Element elm) {
        List<MobileElement.Strategy> locators = new ArrayList<MobileElement.Strategy>();
        String locator;
        // Adding an empty array yields just the preferred attributes, in the set's insertion
        // order.
        final String[] allAttributes = ArrayUtils.addAll(PREFERRED_ATTRIBUTES.toArray(new String[0]), new String[0]);
        for (String attName : allAttributes) {
            String using = elm.attr(attName);
            if (!"".equals(using)) {
                locator = "//" + elm.tagName().toLowerCase() + "[";
                locator += "@" + attName + "=" + XMLParser.Helper.toXpathLiteral(using) + "]";
                int index;
                // The index counts earlier elements with the same tag and the same value for this
                // attribute, so the third input with value "OK" gives "(//input[@value=...])[3]".
                index = getIndexUsingAttr(document, elm, attName);
                if (index > 1)
                    locator = "(" + locator + ")" + "[" + index + "]";
                locators.add(new MobileElement.Strategy(AttributesOfStrategy.XPATH.getStrategy(), locator));
            }
        }
        return locators;
    }


    /**
     * Returns the index of element using xpath text.
     *
     * @param document
     * @param elm      pass the element
     * @return an indexed number of the element
     */
    private int getIndexByText(Document document, Element elm) {
        // The search uses the full text, while the xpath built from this index uses the own text.
        int i = 1;
        String using = elm.text();
        // Starts at 1 and adds one for each matching element with the same tag, in any letter
        // case, until the element itself is reached.
        for (Element e : document.getElementsContainingOwnText(using)) {
            if (e.equals(elm)) break;
            if (StringUtils.equalsIgnoreCase(e.tagName(), elm.tagName()))
                i++;
        }
        return i;
    }

    /**
     * Generates an xpath using the parents and tagnames up to the nearest ancestor having an id.
     * Returns null if the element itself has an id.
     *
     * @param elm current element.
     * @return an xpath strategy based on the parent elements.
     */
    private MobileElement.Strategy getXpaths(Document document, Element elm) {
        StringBuilder locator = new StringBuilder();
        // Climbs toward the root, prepending "/tag" or "/tag[n]" for each node without an id. For
        // example, a button with sibling index 2 inside a div with id "main" gives
        // "//div[@id='main']/button[2]".
        while (elm.parent() != null) {
            String currentLoc;
            if (elm.attr("id").isEmpty()) {
                String index = "";
                // The position step is added only when ParserUtils.getSiblingIndex returns a
                // positive value.
                if (ParserUtils.getSiblingIndex(elm) > 0)
                    index = "[" + ParserUtils.getSiblingIndex(elm) + "]";
                currentLoc = "/" + elm.tagName() + index;
                elm = elm.parent();
                locator.insert(0, currentLoc);
            } else { /* Prepending the nearest element having the id to the locator
               e.g //div[@id='someId']/button[1]*/
                currentLoc = "//" + elm.tagName().toLowerCase() + "[@id='" + elm.attr("id") + "']";
                int index;
                // The anchor gets its own document-wide index when other same-tag elements share
                // the id.
                index = getIndexUsingAttr(document, elm, "id");
                if (index > 1)
                    currentLoc = "(" + currentLoc + ")" + "[" + index + "]";
                if (StringUtils.isEmpty(locator.toString())) {
                    // The element itself has an id.
                    return null;
                }
                locator.insert(0, currentLoc);
                break;
            }
        }
        // If no ancestor has an id, the loop stops at the node without a parent, and the result is
        // an absolute path from the top element.
        return new MobileElement.Strategy(AttributesOfStrategy.XPATH.getStrategy(), locator.toString());
    }


    /**
     * Returns 1 for a blank value. Otherwise it returns 1 plus the number of same-tag elements
     * with the same value that come before elm in document order.
     */
    private int getIndexUsingAttr(Document document, Element elm, String attr) {
        int i = 1;
        String using = elm.attr(attr);
        if (StringUtils.isNotBlank(using)) {
            for (Element e : document.getElementsByAttributeValue(attr, using)) {
                if (e.equals(elm)) break;
                if (elm.tagName().equals(e.tagName()))
                    i++;
            }
        }
        return i;
    }

    /**
     * Each call appends to the existing stack rather than replacing it.
     */
    public void setVisibleNativeElements(List<MobileElement> visibleNativeElements) {
        if (this.visibleNativeElements == null)
            this.visibleNativeElements = new Stack<>();
        // Sorting parses instance as an integer, so a non-numeric instance throws
        // NumberFormatException. Pushing in ascending order lets parse, which streams the stack
        // from the bottom, try lower numbers first.
        visibleNativeElements.stream()
                .sorted(Comparator.comparingInt(o -> Integer.parseInt(o.getInstance())))
                .forEach(this.visibleNativeElements::push);
    }

    /**
     * False, the default, selects the iOS classes in getNativeElementType.
     */
    public void setAndroid(boolean android) {
        isAndroid = android;
    }

    /**
     * False, the default, selects the MobileWeb classes in getElementType.
     */
    public void setHybrid(boolean hybrid) {
        isHybrid = hybrid;
    }
}
