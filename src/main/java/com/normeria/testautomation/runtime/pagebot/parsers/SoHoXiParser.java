/*
 * Finds SoHo widgets in a parsed jsoup page by CSS class and turns each into a PageBotElement with
 * a unique Java-friendly name and a list of {kind, value} locator pairs. parse walks
 * ELEMENT_CLASSES, uses getComboRelativeXpath for dropdowns and getIdOrName for every other kind,
 * then calls getName. getName cleans the name through ParserUtils.cleanElementName and records it
 * in the shared LocatorBuilders.names list, so a repeated name gets a count suffix. Elements with
 * no locator are skipped. shouldEnable asks the browser whether a global Soho object exists.
 */
package com.normeria.testautomation.runtime.pagebot.parsers;

import com.google.common.collect.ImmutableMap;
import com.normeria.testautomation.runtime.elements.SohoElements;
import com.normeria.testautomation.runtime.pagebot.LocatorBuilders;
import com.normeria.testautomation.runtime.pagebot.PageBotElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.openqa.selenium.chrome.ChromeDriver;

public class SoHoXiParser extends AbstractPageBotParser {

    /**
     * Each widget kind maps to the CSS class that marks it. ImmutableMap keeps insertion order, so
     * radios are collected first and colour pickers last.
     */
    public static final Map<SohoElements, String> ELEMENT_CLASSES = ImmutableMap.<SohoElements, String>builder()
            .put(SohoElements.SOHORADIO, "radio")
            .put(SohoElements.SOHOSLIDER, "slider-wrapper")
            .put(SohoElements.SOHOCHECKBOX, "checkbox")
            .put(SohoElements.SOHOCOMBO, "dropdown")
            .put(SohoElements.SOHOCOLORPICKER, "colorpicker")
            .build();

    @Override
    public List<PageBotElement> parse(Document document) {

        List<PageBotElement> elements = new ArrayList<>();

        for (Map.Entry<SohoElements, String> entry : ELEMENT_CLASSES.entrySet()) {
            // getElementsByClass also matches elements that carry other classes too, such as class
            // "radio inline".
            Elements els = document.getElementsByClass(entry.getValue());
            for (Element elm : els) {

                // get locators
                List<String[]> xpaths = new ArrayList<>();
                String name = "";
                switch (entry.getKey()) {
                    // Dropdowns get XPaths to the div that follows the select, not to the select
                    // itself.
                    case SOHOCOMBO:
                        xpaths.addAll(getComboRelativeXpath(document, elm));
                        break;
                    default:
                        xpaths.addAll(getIdOrName(document, elm));
                        break;
                }

                // Element name
                name = getName(elm);

                // Dont add elements without identifier
                if (StringUtils.isNotBlank(name) && !xpaths.isEmpty()) {
                    PageBotElement element = new PageBotElement(name, xpaths, entry.getKey().getValue());
                    elements.add(element);
                }
            }
        }

        return elements;
    }

    /**
     * The name comes from the first non-empty source, in this order: link text or title for
     * anchors, then name, id, button text and value.
     */
    private String getName(Element elm) {
        String name = "";

        String btnText = "";
        String attName = elm.attr("name");
        String attId = elm.attr("id");
        String attValue = elm.attr("value");
        String attTitle = elm.attr("title");
        if("BUTTON".equals(elm.tagName().toUpperCase())) {
            btnText = elm.text();
        }
        if ("A".equals(elm.tagName().toUpperCase())) {
            name = elm.text();
            if (StringUtils.isEmpty(name)) {
                name = attTitle;
            }
        } else if (StringUtils.isNotEmpty(attName)) {
            name = attName;
        } else if (StringUtils.isNotEmpty(attId)) {
            name = attId;
        } else if (StringUtils.isNotEmpty(btnText)) {
            name = btnText;
        } else if (StringUtils.isNotEmpty(attValue)) {
            name = attValue;
        } else {
            // The random part is fractional, so cleaning removes the separators. For example
            // "spanUnknown_412.9" becomes "spanUnknown4129".
            name = elm.tagName()+"Unknown_"+Math.random()*1000;
        }

        // Clean element name
        name = ParserUtils.cleanElementName(name);
        // When cleaning leaves nothing, the lower-case tag name is used instead.
        if(StringUtils.isEmpty(name)){
            name = elm.tagName().toLowerCase();
        }
        // Adding a suffix keeps reserved words out of field names, so "class" becomes
        // "classElement".
        if (Arrays.asList(JAVA_KEYWORDS).contains(name)) {
            name = name + "Element";
        }

        // Append values for checkbox and radio to differentiate otherwise their names are same
        if ("INPUT".equals(elm.tagName().toUpperCase())) {
            String type = elm.attr("type").toUpperCase();
            // Inputs of the same group share one name, so the value is appended. Name "gender"
            // with value "male" gives "gender_male".
            if ("CHECKBOX".equals(type) || "RADIO".equals(type)) {
                name = name + "_" + attValue;
            }
        }
        // The name is added before counting, so its first use counts 1 and stays as it is. The
        // second use becomes name_2 and the third name_3.
        LocatorBuilders.names.get().add(name);
        if(StringUtils.isNotEmpty(name)) {
            int previousOccurrences = Collections.frequency(LocatorBuilders.names.get(), name);
            if (previousOccurrences > 1) {
                name = name+ "_"+previousOccurrences;
            }
        }
        return name;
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
    public static List<String[]> getIdOrName(Document document, Element elm) {

        List<String[]> locators = new ArrayList<String[]>();

        // Check for 'id'
        String id = elm.attr("id");

        if (!"".equals(id)) {
            locators.add(new String[]{ "ID", id });
        }

        // else check for name
        String name = elm.attr("name");

        // ignore if the name attribute is repeated more than once otherwise tests will
        // fail if you use cssSelector
        if (!"".equals(name) && document.getElementsByAttributeValue("name", name).get(0).equals(elm)) {
            locators.add(new String[] { "NAME", name });
        }
        return locators;
    }

    public static List<String[]> getComboRelativeXpath(Document document, Element elm) {

        List<String[]> locators = new ArrayList<String[]>();

        // Check for 'id'
        String id = elm.attr("id");

        if (!"".equals(id)) {
            // For id "state" this yields
            // //select[@id='state']/following-sibling::div['dropdown-wrapper']/div.
            locators.add(new String[]{ "XPATH", "//select[@id='" + id + "']/following-sibling::div['dropdown-wrapper']/div"});
        }

        // else check for name
        String name = elm.attr("name");
        if (!"".equals(name) && document.getElementsByAttributeValue("name", name).get(0).equals(elm)) {
            locators.add(new String[] { "XPATH", "//select[@name='" + name + "']/following-sibling::div['dropdown-wrapper']/div" });
        }
        return locators;
    }

    public static boolean shouldEnable(ChromeDriver driver) {
        // The typeof test returns false instead of throwing a ReferenceError when Soho is not
        // defined.
        return (Boolean) driver.executeScript("return (typeof Soho!= 'undefined')");
    }
}
