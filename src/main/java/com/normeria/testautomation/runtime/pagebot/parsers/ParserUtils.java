package com.normeria.testautomation.runtime.pagebot.parsers;

import com.google.common.collect.ImmutableSet;
import com.normeria.testautomation.runtime.elements.TagNames;
import com.normeria.testautomation.runtime.pagebot.Locator;
import com.normeria.testautomation.runtime.pagebot.LocatorBuilders;
import com.normeria.testautomation.runtime.pagebot.PageBotConfig;
import com.normeria.testautomation.runtime.pagebot.PageBotConfigHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.util.Strings;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 *         Utility methods
 */
public class ParserUtils {
    /**
     * A match means the text has a character outside letters, digits, whitespace and the listed
     * ASCII punctuation, for example a non-ASCII letter. Such text is split into fragments instead
     * of being matched with one contains().
     */
    private static final String regexForSpecialCharacters = "[^0-9a-zA-Z\\s$-/:-?{-~!\"^_'\\[\\]*]";
    /**
     * ImmutableSet keeps insertion order, so attribute xpaths come out in this order, before any
     * custom tags from the config.
     */
    public static final Set<String> PREFERRED_ATTRIBUTES =
            ImmutableSet.<String>builder().add("id").add("name").add("value").add("href").add("action").add("title").build();
    private static final String REGEXFORREPLACESPECIALCHAR = "[^a-zA-Z0-9]";
    private static final String REGEXFORHTMLTAGS = "(<([^>]+)>)";
    /**
     * Matches whitespace followed by a word character. The last character of each match is
     * upper-cased to build a camel-case name.
     */
    private static final Pattern CAPITALIZEREGEXPATTERN = Pattern.compile("\\s+\\w");
    private static final String UNDERSCORE = "_";
    private ParserUtils() {

    }

    /**
     * Find all possible locators for the given element
     * @param document reference to jsoup document
     * @param elm the element to find locators for
     * @return list of locators
     */
    public static List<Locator> getLocatorsOfElement(Document document, Element elm) {

        List<Locator> locators = new ArrayList<>();

        // first of all check if a custom locator is possible
        String customXpath = LocatorBuilders.generateXpathForElement(elm);
        // Kept out of the list so that sortLocators can put it first, ahead of every configured
        // priority.
        Locator customLocator = null;
        if (customXpath != null && !customXpath.equals("")) {
            customLocator = new Locator(Locator.XPATH, customXpath);
        }

        // Get link text and text based xpaths for links
        if (StringUtils.equalsIgnoreCase(TagNames.A.getTagName(), elm.tagName())
                && StringUtils.isNotEmpty(elm.text())) {
            locators.addAll(getLinkText(elm));

            List<Locator> locatorsUsingText = getXpathUsingText(document, elm);
            if (locatorsUsingText != null) {
                // The link-text and text xpaths of an anchor can produce the same ancestor::a
                // expression. Entries whose expression was already collected are dropped here so
                // it appears once.
                locators.stream().forEach(locator -> locatorsUsingText.removeIf(loc -> loc.getUsing().equals(locator.getUsing())));
                locators.addAll(locatorsUsingText);
            }
        }

        // Get identification by 'id' or 'name' if available
        locators.addAll(getIdOrName(document, elm));
        // Buttons get text xpaths after their id/name locators. Unlike anchors, no duplicate check
        // is done.
        if(StringUtils.equalsIgnoreCase(TagNames.BUTTON.getTagName(), elm.tagName())) {
            List<Locator> locatorsUsingText = getXpathUsingText(document, elm);
            if (locatorsUsingText != null) {
                locators.addAll(locatorsUsingText);
            }
        }


        // Get xpath using attributes
        locators.addAll(getXpathUsingAttr(document, elm));

        // Get relative xpath
        List<Locator> relativeXpaths = getXpaths(document, elm);
        // getXpaths returns null when the element itself ends its walk, since a path would then
        // add nothing.
        if (relativeXpaths != null) {
            locators.addAll(relativeXpaths);
        }

        // finally order locators
        return sortLocators(locators, customLocator);
    }

    private static List<Locator> getXpathUsingText(Document document, Element elm) {
        List<Locator> locators = new ArrayList<>();
        String locator = "";
        String linkText = elm.ownText();
        if (StringUtils.isNotBlank(linkText)) {
            Pattern pattern = Pattern.compile(regexForSpecialCharacters);
            // One contains() is used only when the text has no quote and no special character. A
            // quote would end the single-quoted XPath literal. Example: "Save draft" gives
            // //a[contains(normalize-space(text()),'Save draft')].
            if ((!linkText.contains("'") && !linkText.contains("\"") && !pattern.matcher(linkText).find())) {
                locator = ("//" + elm.tagName() + "[contains(normalize-space(text()),'" + sanitizeText(linkText) + "')]");

            } else {
                // Quotes and special characters become split points, and each non-empty fragment
                // gets its own contains(), joined by " and ". Example: Don't save gives
                // contains(...,'Don') and contains(...,'t save').
                String[] arr = linkText.split("'|\"|" + ParserUtils.regexForSpecialCharacters);
                StringBuilder builder = new StringBuilder();
                for (String each : arr) {
                    if(!each.equals("")){
                        if (builder.length() != 0) {
                            builder.append(" and ");
                        }
                        builder.append("contains(normalize-space(text()),'" + sanitizeText(each) + "')");
                    }
                }
                locator = ("//" + elm.tagName() + "[" + builder.toString() + "]");
            }
        } else if (StringUtils.isNotBlank(elm.text())) {
            // If parent doesn't have text, then check in Child
            Elements children = elm.getAllElements();
            // getAllElements includes elm itself, whose own text is blank here. So this picks the
            // first descendant in document order that has own text, and anchors it with
            // ancestor::tag.
            for (int i = 0; i < children.size(); i++) {
                Element child = children.get(i);
                if (!"".equals(child.ownText().trim())) { // get first instance of child element and get xpath
                    locators.add(new Locator(Locator.XPATH, "//" + child.tagName() + "[" + generateXpathWithSpecialCharText(child) + "]/ancestor::" + elm.tagName()));
                    break;
                }
            }
        } else {
            // Null, not empty, when the element has no text at all. Callers check for null.
            return null;
        }
        // Stays blank in the child branch, so only the ancestor xpath is returned there.
        if(!Strings.isBlank(locator)) {
            locators.add(new Locator(Locator.XPATH, locator));
        }

        return locators;
    }

    // Below is done to solve the case where the text will have special
    // characters instead of just ASCII
    private static List<Locator> getLinkText(Element elm) {
        List<Locator> locators = new ArrayList<>();
        Pattern pattern = Pattern.compile(regexForSpecialCharacters);
        // Handle locator when element doesn't have text.
        if (StringUtils.isNotBlank(elm.ownText())) {
            // With own text present, both outcomes return an empty list. Only the next branch can
            // add a locator: anchors whose text sits wholly in descendants.
            if (!pattern.matcher(elm.ownText()).find()) {
                return locators;
            }
        } else if (StringUtils.isNotBlank(elm.text())) {
            if (!pattern.matcher(elm.ownText()).find()) {
                // If parent doesn't have text, then check in Child
                Elements children = elm.getAllElements();
                for (int i = 0; i < children.size(); i++) {
                    Element child = children.get(i);
                    if (!"".equals(child.ownText().trim())) { // get first instance of child element and get xpath
                        locators.add(new Locator(Locator.XPATH, "//" + child.tagName() + "[" + generateXpathWithSpecialCharText(child) + "]/ancestor::a"));
                        return locators;
                    }
                }
                return locators;
            }
        } else {
            return locators;
        }
        return locators;
    }

    private static String generateXpathWithSpecialCharText(Element element) {
        Pattern pattern = Pattern.compile(regexForSpecialCharacters);
        Matcher m = pattern.matcher(element.ownText());
        StringBuilder xpathMethod = new StringBuilder();
        // Example: own text Größe splits at ö and ß into "Gr", "" and "e". The empty part is
        // skipped, giving contains 'Gr' and contains 'e'. Text without special characters is
        // matched exactly after normalize-space.
        if (m.find()) {
            String[] parts = element.ownText().split(regexForSpecialCharacters);
            for (String part : parts) {
                if (!part.equals("") && !part.equals(" ") && !part.equals("\n")
                        && !part.equals("\r")) {
                    if (!StringUtils.isEmpty(xpathMethod)) {
                        xpathMethod.append(" and ");
                    }
                    xpathMethod.append("contains(normalize-space(text())," + toXpathLiteral(part.replace("\n", " ")) + ")");
                }
            }
        } else {
            xpathMethod.append("normalize-space(text())=" + toXpathLiteral(element.ownText().replace("\n", " ")));
        }
        return xpathMethod.toString();
    }

    /**
     * Utility method to return 'id' and 'name' elements for given html element
     *
     * String[] { id or name, value for the id or name }
     *
     * @param document document to parse
     * @param elm      the html element to be processed for id and name
     * @return list of String[]{ id or name, html element's value for the id or
     * name }
     */
    private static List<Locator> getIdOrName(Document document, Element elm) {

        List<Locator> locators = new ArrayList<>();

        // Check for 'id'
        String id = elm.attr("id");

        // some ids may be dynamic, to be on safe side, do not process 'ids' with
        // new line characters
        if (!StringUtils.isBlank(id) && !id.contains("\n")) {
            locators.add(new Locator(Locator.ID, sanitizeText(id)));
        }

        // else check for name
        String name = elm.attr("name");
        // some names may be dynamic, to be on safe side, do not process 'names' with
        // new line characters
        // ignore if the name attribute is repeated more than once otherwise tests will
        // fail if you use cssSelector
        if (!StringUtils.isBlank(name) && !name.contains("\n")
                && document.getElementsByAttributeValue("name", name).get(0).equals(elm)) {
            // Reached only when elm is the first element in the document carrying this name. The
            // lookup always finds elm itself, so get(0) does not throw.
            locators.add(new Locator(Locator.NAME, sanitizeText(name)));
        }
        return locators;
    }

    // Below method is to generate xpath using preferred attributes combined with user-defined attributes
    private static List<Locator> getXpathUsingAttr(Document document, Element elm) {

        List<Locator> locators = new ArrayList<>();

        // Preferred attributes come first, followed by the tags returned by the config helper.
        String[] allAttributes = ArrayUtils.addAll(PREFERRED_ATTRIBUTES.toArray(new String[PREFERRED_ATTRIBUTES.size()]), PageBotConfigHelper.getCustomTags());

        // generate xpath using preferred attributes
        for (int i = 0; i < allAttributes.length; i++) {
            String attName = allAttributes[i];

            String using = elm.attr(attName);

            if (!"".equals(using)) {
                String locator = "//" + elm.tagName().toLowerCase() + "[";
                // Newlines are turned into spaces, so equality on the raw attribute would
                // fail. Example: title "a\nb" becomes contains(normalize-space(@title),'a b').
                if (using.contains("\n")) {
                    locator += "contains(normalize-space(@" + attName + ")," + toXpathLiteral(using.replace("\n", " ")) + ")]";
                } else {

                    locator += '@' + attName + "=" + toXpathLiteral(using) + "]";
                }
                locators.add(new Locator(Locator.XPATH, locator, Locator.XPATH + ">" + attName));
            }
        }
        return locators;
    }

    public static List<Locator> getXpaths(Document document, Element elm) {
        List<Locator> locators = new ArrayList<>();
        String locator = "";
        String currentLoc;
        // Walks upward, prepending one step per level. The walk stops at the first level that
        // takes the else branch. If no level does, it ends below the document root, giving an
        // absolute path.
        while (elm.parent() != null) {
            currentLoc = "";
            if (elm.attr("id") == "") {
                String index = "";
                // 0 means no other sibling has this tag, so the step gets no index.
                if (getSiblingIndex(elm) > 0) {
                    index = "[" + getSiblingIndex(elm) + "]";
                }
                currentLoc = "/" + elm.tagName() + index;
                elm = elm.parent();
                locator = currentLoc + locator;
            } else {
                currentLoc = LocatorBuilders.generateXpathForElement(elm);
                // not interested in tags, we want to see ids not tags
                if (currentLoc == null || currentLoc.isEmpty()) {
                    currentLoc = "//" + elm.tagName().toLowerCase() + "[@id='" + elm.attr("id") + "']";
                }
                if(StringUtils.isEmpty(locator)){
                    // The starting element itself took this branch, so no relative path is
                    // produced.
                    return null;
                }
                locator = currentLoc + locator;
                break;
            }
        }

        locators.add(new Locator(Locator.XPATH, locator));
        return locators;
    }

    /**
     * Returns the 1-based XPath position among same-tag siblings, or 0 when the tag is unique
     * among siblings. Example: the second of three li elements returns 2, and a lone li returns 0.
     */
    public static int getSiblingIndex(Element elm) {
        int prevCount = 0;
        boolean hasNext = false;
        Element prev = elm.previousElementSibling();
        while (prev != null) {
            if (prev.tagName().equals(elm.tagName())) {
                prevCount++;
            }
            prev = prev.previousElementSibling();
        }

        Element next = elm.nextElementSibling();
        while (next != null) {
            if (next.tagName().equals(elm.tagName())) {
                hasNext = true;
                break;
            }
            next = next.nextElementSibling();
        }

        if (!hasNext && prevCount == 0) {
            return 0;
        } else {
            return prevCount + 1;
        }

    }

    /**
     * Clean the string of all special characters and remove html tags
     *
     * @param elementName
     * @return clean name
     */
    public static String cleanElementName(String elementName) {

        // Spaces are removed before capitalising, so only other whitespace such as tabs or
        // newlines triggers camel-casing.
        elementName = elementName.replaceAll(REGEXFORHTMLTAGS, "").replaceAll(" ", "");
        StringBuffer b = new StringBuffer(elementName);
        Matcher m = CAPITALIZEREGEXPATTERN.matcher(b);

        while (m.find()) {
            b.setCharAt(m.end() - 1, Character.toUpperCase(b.charAt(m.end() - 1)));
        }

        // A one-character name keeps its case.
        if (b.length() > 1) {
            b.setCharAt(0, Character.toLowerCase(b.charAt(0)));
        }

        elementName = b.toString();
        StringBuffer name = splitBySpecialCharAndGetName(elementName);
        // Null only when text.split yields no parts, i.e. the text is all non-alphanumerics. The
        // name then keeps its previous value.
        if (name != null) {
            elementName = name.toString();
        }

        // A leading digit cannot start a Java identifier. Example: "2nd-Step" becomes "2ndStep",
        // then "_2ndStep".
        if (StringUtils.isNotEmpty(elementName) && Character.isDigit(elementName.charAt(0))) {
            elementName = ParserUtils.UNDERSCORE + elementName;
        }
        return elementName;
    }

    private static StringBuffer splitBySpecialCharAndGetName(String text) {
        List<String> nameList = Arrays.asList(text.split(ParserUtils.REGEXFORREPLACESPECIALCHAR));
        StringBuffer name = null;
        for (String s : nameList) {
            if (name == null) {
                name = new StringBuffer(s);
            } else {
                name.append(StringUtils.capitalize(s));
            }
        }
        return name;
    }

    /**
     * Sort the locators in order of priority
     *
     * @param locators       list of locators
     * @param customPriority a custom xpath with highest priority, usually created
     *                       when id or name are not found, get a xpath using other
     *                       techniques
     * @return sorted list
     */
    public static List<Locator> sortLocators(List<Locator> locators, Locator customPriority) {

        // Order: the custom locator, then locators whose key equals a priority entry (ignoring
        // case) in config order, then the rest in their original order. The caller's list loses
        // the ordered ones through removeAll.
        PageBotConfig pbc = PageBotConfigHelper.getConfig();
        if (pbc != null) {
            List<String> listOfChoice = pbc.getLocatorPriority();
            if (listOfChoice != null) {
                List<Locator> orderedLocators = new ArrayList<Locator>();
                if (customPriority != null) {
                    orderedLocators.add(customPriority);
                }
                for (String eachChoice : listOfChoice) {
                    for (Locator eachLocator : locators) {
                        if (StringUtils.equalsIgnoreCase(eachLocator.getKey(), eachChoice)) {
                            orderedLocators.add(eachLocator);
                        }
                    }
                }
                // Remove already added ones
                locators.removeAll(orderedLocators);

                // Add remaining
                orderedLocators.addAll(locators);
                return orderedLocators;
            }
        }

        // fallback to default priority, just get what we have
        List<Locator> orderedLocators = new ArrayList<Locator>();
        if (customPriority != null) {
            orderedLocators.add(customPriority);
        }

        orderedLocators.addAll(locators);
        return orderedLocators;
    }

    /**
     * Get custom xpaths as per user
     *
     * @param tag
     * @return user defined custom paths for this element tag
     */
    public static List<PageBotConfig.CustomXpath> getCustomXpathsFor(String tag) {
        // Returns null, not an empty list, when there is no config, no custom xpaths, or no entry
        // for the tag.
        List<PageBotConfig.CustomXpath> xpaths = null;
        PageBotConfig config = PageBotConfigHelper.getConfig();
        List<PageBotConfig.CustomXpath> all;
        if (config != null && (all = config.getCustomXpaths()) != null) {
            if (all.contains(new PageBotConfig.CustomXpath(tag))) {
                xpaths = new ArrayList<>();
                for (PageBotConfig.CustomXpath each : all) {
                    if (tag.equals(each.getTagName())) {
                        xpaths.add(each);
                    }
                }
            }
        }
        return xpaths;
    }

    /**
     * Get elements type
     *
     * @param elm
     * @return element type
     */
    public static String getType(Element elm) {
        // Anchors report LINK, and iframe/frame map to their *ELEMENT names. Other tags fall back
        // to the upper-cased type attribute, e.g. input type="checkbox" gives CHECKBOX, and then
        // to TEXT.
        if (TagNames.A.getTagName().equals(elm.tagName().toUpperCase())) {
            return TagNames.LINK.getTagName();
        } else if (TagNames.BUTTON.getTagName().equals(elm.tagName().toUpperCase())) {
            return TagNames.BUTTON.getTagName();
        } else if (TagNames.SELECT.getTagName().equals(elm.tagName().toUpperCase())) {
            return TagNames.SELECT.getTagName();
        } else if (TagNames.IFRAME.getTagName().equals(elm.tagName().toUpperCase())) {
            return TagNames.IFRAMEELEMENT.getTagName();
        } else if (TagNames.FRAME.getTagName().equals(elm.tagName().toUpperCase())) {
            return TagNames.FRAMEELEMENT.getTagName();
        } else if (TagNames.TEXTAREA.getTagName().equals(elm.tagName().toUpperCase())) {
            return TagNames.TEXTAREA.getTagName();
        } else if (!elm.attr("type").isEmpty()) {
            return elm.attr("type").toUpperCase();
        } else {
            return TagNames.TEXT.getTagName();
        }
    }

    /**
     * Double quotes get a backslash and newlines become spaces. Single quotes pass through
     * unchanged; the text paths split them out before use.
     */
    private static String sanitizeText(String text) {
        return text.replace("\"", "\\\"").replace("\n", " ");
    }

    /**
     * Builds an XPath string literal for the text, using concat() when it holds both quote kinds.
     * Double quotes get a backslash, as the locator is written into a Java string in the page object.
     */
    private static String toXpathLiteral(String text) {
        if (!text.contains("'")) {
            return "'" + sanitizeText(text) + "'";
        }
        if (!text.contains("\"")) {
            return "\\\"" + text + "\\\"";
        }
        return "concat('" + sanitizeText(text).replace("'", "',\\\"'\\\",'") + "')";
    }

}
