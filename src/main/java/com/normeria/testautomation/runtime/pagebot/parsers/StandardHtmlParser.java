/*
 * Finds the interactive elements of a parsed HTML page and turns each into a PageBotElement with a
 * generated name and a list of locators. It scans a fixed list of tags first. It then runs each
 * XPath expression from the configured custom element mapping, so one element can be reported
 * twice. getName builds each name. Names are recorded in the list from LocatorBuilders.names.get()
 * and counted there, so repeated names within the parse get numeric suffixes in the order elements
 * are visited.
 */
package com.normeria.testautomation.runtime.pagebot.parsers;

import com.google.common.collect.ImmutableList;
import com.normeria.testautomation.runtime.elements.TagNames;
import com.normeria.testautomation.runtime.pagebot.Locator;
import com.normeria.testautomation.runtime.pagebot.LocatorBuilders;
import com.normeria.testautomation.runtime.pagebot.PageBotConfig;
import com.normeria.testautomation.runtime.pagebot.PageBotConfigHelper;
import com.normeria.testautomation.runtime.pagebot.PageBotElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import us.codecraft.xsoup.Xsoup;

public class StandardHtmlParser extends AbstractPageBotParser {

    /**
     * Link texts to skip. The comparison is exact and case-sensitive against the whole text of the
     * anchor, so "chrome" or "Chrome browser" are still kept.
     */
    public static final String[] UNWANTED_LINKS = new String[]{"Chrome", "Firefox", "Internet Explorer", "Copy To ClipBoard"};

    /**
     * Tags are scanned in this order, so all anchors come before inputs in the result, and the
     * earliest-visited element keeps the unsuffixed name.
     */
    public static final List<String> ELEMENT_TAGS = ImmutableList.<String>builder()
            .add("a", "input", "button", "textarea", "select", "iframe", "frame")
            .build();

    @Override
    public List<PageBotElement> parse(Document document) {
        List<PageBotElement> elements = new ArrayList<>();

        for (String each : ELEMENT_TAGS) {
            org.jsoup.select.Elements els = document.getElementsByTag(each);
            for (Element elm : els) {
                // Skips any element whose type attribute is "hidden" in any letter case, and
                // anchors whose text is one of UNWANTED_LINKS.
                if (StringUtils.equalsIgnoreCase("HIDDEN", elm.attr("type"))
                        || (StringUtils.equalsIgnoreCase(TagNames.A.getTagName(), elm.tagName())
                            && Arrays.asList(UNWANTED_LINKS).contains(elm.text())))
                    continue;

                // getName is called even if the element is then dropped, so its name is still
                // recorded for duplicate counting.
                List<Locator> locators = ParserUtils.getLocatorsOfElement(document, elm);
                String name = getName(elm);
                if (StringUtils.isNotBlank(name)) {
                    PageBotElement element = new PageBotElement(name, ParserUtils.getType(elm));
                    element.setLocators(locators);
                    elements.add(element);
                }
            }
        }

        // When there is no config or no mapping, only the tag scan contributes. In the mapping,
        // each key becomes the element type and each value is an XPath expression evaluated with
        // Xsoup.
        PageBotConfig pbc = PageBotConfigHelper.getConfig();
        if (pbc != null) {
            Map<String, String> customElementMap = pbc.getCustomElementMapping();
            if (customElementMap != null) {
                for (Map.Entry<String, String> eachEntry : customElementMap.entrySet()) {
                    org.jsoup.select.Elements els = Xsoup
                            .compile(eachEntry.getValue())
                            .evaluate(document)
                            .getElements();
                    for (Element elm : els) {
                        List<Locator> locators = ParserUtils.getLocatorsOfElement(document, elm);
                        String name = getName(elm);
                        if (StringUtils.isNotBlank(name)) {
                            PageBotElement element = new PageBotElement(name, eachEntry.getKey());
                            element.setLocators(locators);
                            elements.add(element);
                        }
                    }
                }
            }
        }
        return elements;
    }

    /**
     * Builds the name in this order: attribute from the naming priority, or link text/title for
     * anchors, then name, id, button text/title, value, and finally the tag name. The result is
     * cleaned, given "Element" if it is a Java keyword, and for checkboxes and radios given the
     * value as a suffix. It is then numbered against names seen before. Example: three inputs with
     * name="q" give "q", "q_2", "q_3".
     */
    public String getName(Element elm) {
        String name = getCustomElementName(elm);
        String btnText = "";

        String attName  = elm.attr("name");
        String attId    = elm.attr("id");
        String attValue = elm.attr("value");
        String attTitle = elm.attr("title");

        // Tag names are upper-cased before comparing, so the match does not depend on the case
        // jsoup reports. Button text is only used if name and id are both empty.
        if (TagNames.BUTTON.getTagName().equals(elm.tagName().toUpperCase())) {
            btnText = elm.text();
            if (StringUtils.isEmpty(btnText)) {
                btnText = attTitle;
            }
        } else if (TagNames.A.getTagName().equals(elm.tagName().toUpperCase())) {
            // For anchors the text, or the title when the text is empty, replaces any name found
            // through the naming priority.
            name = elm.text();
            if (StringUtils.isEmpty(name)) {
                name = attTitle;
            }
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
                name = elm.tagName();
            }
        }

        // Cleaning can strip everything, e.g. a name made only of removed characters. The
        // lower-cased tag name is then used instead.
        name = ParserUtils.cleanElementName(name);
        if (StringUtils.isEmpty(name)) {
            name = elm.tagName().toLowerCase();
        }

        // The keyword check runs on the cleaned name, so a link with the text "class" becomes
        // "classElement".
        if (Arrays.asList(JAVA_KEYWORDS).contains(name)) {
            name += "Element";
        }

        if ("INPUT".equals(elm.tagName().toUpperCase())) {
            String type = elm.attr("type").toUpperCase();
            // Keeps only letters, digits, '_' and '$' of the value. Value "Yes please" gives
            // "_Yesplease", and an empty value leaves a trailing "_".
            if ("CHECKBOX".equals(type) || "RADIO".equals(type)) {
                name += "_" + attValue.replaceAll("[^a-zA-Z0-9_$]", "");
            }
        }

        // The name is added before counting, so a frequency above 1 means the same name was seen
        // earlier. The suffix is the total count including this one.
        LocatorBuilders.names.get().add(name);
        if (StringUtils.isNotEmpty(name)) {
            int previousOccurrences = Collections.frequency(LocatorBuilders.names.get(), name);
            if (previousOccurrences > 1) {
                name += "_" + previousOccurrences;
            }
        }
        return name;
    }

    /**
     * Returns the cleaned value of the first configured naming-priority attribute that is
     * non-empty on the element. It returns null when there is no config, no list or no match.
     */
    private String getCustomElementName(Element elm) {
        PageBotConfig pbConfig = PageBotConfigHelper.getConfig();
        if (pbConfig != null) {
            List<String> attList = pbConfig.getNamingPriority();
            if (attList != null) {
                for (String eachAttr : attList) {
                    if (StringUtils.isNotEmpty(elm.attr(eachAttr))) {
                        return ParserUtils.cleanElementName(elm.attr(eachAttr));
                    }
                }
            }
        }
        return null;
    }
}
