/*
 * Turns an Android UI hierarchy XML document into a list of MobileElement descriptors. parse hands
 * the document to XMLParser.Helper and keeps only the layout items that carry a class-name
 * attribute. It orders those items by their index attribute and converts each one in getStrategy,
 * which adds locator strategies, raw attributes, web-view flags and a Java-style field name from
 * getElementName. Element types come from the static ElementRegistry that registerElements stores,
 * so registration has to happen before parse runs. Names are de-duplicated against a per-thread
 * list that parse resets, so numbering starts over for every document and threads never share
 * counters.
 */
package com.normeria.testautomation.runtime.mobile.pagebot.parsers;

import com.google.common.collect.ImmutableList;
import com.normeria.testautomation.runtime.mobile.elements.AndroidButton;
import com.normeria.testautomation.runtime.mobile.elements.AndroidCheckBox;
import com.normeria.testautomation.runtime.mobile.elements.AndroidElement;
import com.normeria.testautomation.runtime.mobile.elements.AndroidImageButton;
import com.normeria.testautomation.runtime.mobile.elements.AndroidRadioButton;
import com.normeria.testautomation.runtime.mobile.elements.AndroidRatingBar;
import com.normeria.testautomation.runtime.mobile.elements.AndroidSeekBar;
import com.normeria.testautomation.runtime.mobile.elements.AndroidSpinner;
import com.normeria.testautomation.runtime.mobile.elements.AndroidSwitch;
import com.normeria.testautomation.runtime.mobile.elements.AndroidText;
import com.normeria.testautomation.runtime.mobile.elements.AndroidTextView;
import com.normeria.testautomation.runtime.mobile.elements.AndroidToggleButton;
import com.normeria.testautomation.runtime.mobile.enums.AttributesOfStrategy;
import com.normeria.testautomation.runtime.mobile.pagebot.MobileElement;
import com.normeria.testautomation.runtime.mobile.pagebot.registry.ElementRegistry;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;

import static com.normeria.testautomation.runtime.mobile.enums.AndroidElements.*;
import static com.normeria.testautomation.runtime.mobile.enums.AttributesOfStrategy.*;

public class AndroidParser implements XMLParser {

    /**
     * Widget class names taken from the AndroidElements enum; registerElements maps only the first
     * eleven of these to dedicated element classes.
     */
    public static final List<String> ELEMENT_TAGS =
            ImmutableList.<String>builder()
                    .add(BUTTON.getElementClass())
                    .add(EDIT_TEXT.getElementClass())
                    .add(TEXT_VIEW.getElementClass())
                    .add(SPINNER.getElementClass())
                    .add(CHECK_BOX.getElementClass())
                    .add(RADIO_BUTTON.getElementClass())
                    .add(SWITCH.getElementClass())
                    .add(TOGGLE_BUTTON.getElementClass())
                    .add(SEEK_BAR.getElementClass())
                    .add(RATING_BAR.getElementClass())
                    .add(IMAGE_BUTTON.getElementClass())
                    .add(EXPANDABLE_LIST_VIEW.getElementClass())
                    .add(LIST_POPUP_WINDOW.getElementClass())
                    .add(TEXT_SWITCHER.getElementClass())
                    .add(DATE_PICKER.getElementClass())
                    .add(TIME_PICKER.getElementClass())
                    .add(IMAGE_SWITCHER.getElementClass())
                    .add(ABS_LIST_VIEW.getElementClass())
                    .add(ABS_SEEK_BAR.getElementClass())
                    .add(ABS_SPINNER.getElementClass())
                    .add(ACTION_MENU_VIEW.getElementClass())
                    .add(AUTO_COMPLETE_TEXT_VIEW.getElementClass())
                    .add(BASE_EXPANDABLE_LIST_ADAPTER.getElementClass())
                    .add(CALENDAR_VIEW.getElementClass())
                    .add(CHECKED_TEXT_VIEW.getElementClass())
                    .add(COMPOUND_BUTTON.getElementClass())
                    .add(EXPANDABLE_LIST_VIEW_EXPANDABLE_LIST_CONTEXT_MENU_INFO.getElementClass())
                    .add(GALLERY.getElementClass())
                    .add(GRID_VIEW.getElementClass())
                    .add(IMAGE_VIEW.getElementClass())
                    .add(LIST_VIEW.getElementClass())
                    .add(MULTI_AUTO_COMPLETE_TEXT_VIEW.getElementClass())
                    .add(NUMBER_PICKER.getElementClass())
                    .add(POPUP_MENU.getElementClass())
                    .add(RADIO_GROUP.getElementClass())
                    .add(SEARCH_VIEW.getElementClass())
                    .add(ZOOM_BUTTON.getElementClass())
                    .add(ZOOM_BUTTONS_CONTROLLER.getElementClass())
                    .add(SCROLLER.getElementClass())
                    .add(SCROLL_VIEW.getElementClass())
                    .add(QUICK_CONTACT_BADGE.getElementClass())
                    .add(IMAGE.getElementClass())
                    .build();

    /**
     * Shared by every instance and thread. It is assigned only in registerElements and read in
     * getElementType, so registration must come before any parse.
     */
    private static ElementRegistry registry;

    /**
     * Holds name of elements per thread
     * To avoid duplicate naming conventions in same page
     * in multithreading environment
     */
    private static ThreadLocal<List<String>> names = new ThreadLocal<>();

    @Override
    public List<MobileElement> parse(Document document) {
        XMLParser.Helper.setDocument(document);
        // A fresh list on every call makes the suffix numbering in getElementName restart for each
        // page.
        names.set(new CopyOnWriteArrayList<>());
        Map<String, Map<String, String>> result = XMLParser.Helper.getLayoutItems();
        // The forEach below puts the same outer entry once per attribute, so the net effect is a
        // copy of every layout item whose class-name attribute is non-null; getElementName relies
        // on that attribute being present.
        Map<String, Map<String, String>> sortelem = new HashMap<>();

        //Store only elements with class name
        result.entrySet().stream().filter(map -> map.getValue().get(AttributesOfStrategy.ANDROID_CLASS_NAME.getAttribute()) != null).
                forEach(e -> result.get(e.getKey()).entrySet().stream().
                map(elt -> e).forEach(tmp -> sortelem.put(tmp.getKey(), tmp.getValue())));
        // The index attribute is compared as a String, not a number, so "10" sorts before "2".
        return sortelem
                .entrySet()
                .stream()
                .sorted(Comparator.comparing(o -> o.getValue().get("index")))
                .map(this::getStrategy)
                .collect(Collectors.toList());
    }

    /**
     * Builds one MobileElement from a layout item's attribute map: the type, name, instance and
     * tag come from fixed keys, then each key is visited once to add locator strategies and copy
     * attributes.
     */
    private MobileElement getStrategy(Map.Entry<String, Map<String, String>> element) {
        Map<String, String> valueMap = element.getValue();
        final MobileElement mobileElement = new MobileElement();
        mobileElement.setElement(getElementType(valueMap.get(AttributesOfStrategy.ANDROID_CLASS_NAME.getAttribute())));
        mobileElement.setElementName(getElementName(valueMap));
        mobileElement.setInstance(valueMap.get("instance"));
        mobileElement.setXmlElementTagName(valueMap.get("class"));
        // A non-empty webViewId marks the element as living inside a web view; a non-empty webView
        // marks it as the web view root.
        mobileElement.setWebElement(StringUtils.isNotEmpty(valueMap.get("webViewId")));
        mobileElement.setRootWebView(StringUtils.isNotEmpty(valueMap.get("webView")));
        // EditText and AutoCompleteTextView count as text elements; below, their XPath candidates
        // that contain @text are dropped, so their locators do not depend on the field's text
        // content.
        boolean isTextElement = checkTextElement(mobileElement.getXmlElementTagName());

        valueMap.keySet()
                .forEach(key -> {
                    if (ANDROID_ID.getAttribute().equals(key))
                        addElement(valueMap.get(ANDROID_ID.getAttribute()), mobileElement, ANDROID_ID);
                    if (ANDROID_ACCESSIBILITY.getAttribute().equals(key))
                        addElement(valueMap.get(ANDROID_ACCESSIBILITY.getAttribute()), mobileElement, ANDROID_ACCESSIBILITY);
                    if (AttributesOfStrategy.XPATH.getAttribute().equals(key)) {
                        // The value may hold several comma-separated XPath candidates, and each
                        // becomes its own strategy; for example, "//a,//b[@text='Hi']" yields both
                        // for a Button but only "//a" for an EditText.
                        String[] split = valueMap.get(key).split(",");
                        Arrays.stream(split)
                                .filter(s -> !s.contains("@text") || !isTextElement)
                                .forEach(s -> addElement(s, mobileElement, AttributesOfStrategy.XPATH));
                    }
                    if (ANDROID_CLASS_NAME.getAttribute().equals(key))
                        addElement(valueMap.get(ANDROID_CLASS_NAME.getAttribute()), mobileElement, ANDROID_CLASS_NAME);
                    // Every attribute except the literal xpath key is copied, including the ones
                    // already turned into strategies above.
                    if (!key.equals("xpath"))
                        mobileElement.addAttributes(new MobileElement.Attributes(key, valueMap.get(key)));
                    if (key.equals("webViewId"))
                        mobileElement.setWebView(valueMap.get(key));
                    // idxItem must be a decimal integer string, or Integer.valueOf throws
                    // NumberFormatException.
                    if (key.equals("idxItem"))
                        mobileElement.setIdx(Integer.valueOf(valueMap.get(key)));
                });
        return mobileElement;
    }

    private boolean checkTextElement(String tagName) {
        return tagName.equals(EDIT_TEXT.getElementClass())
                || tagName.equals(AUTO_COMPLETE_TEXT_VIEW.getElementClass());
    }

    /**
     * Picks a base name in order of preference: the resource id, then the accessibility id, then
     * the simple class name plus index. It then normalises the name and adds a numeric suffix for
     * repeats within the current parse.
     */
    private String getElementName(Map<String, String> valueMap) {
        String elementName;
        String id = valueMap.get(ANDROID_ID.getAttribute());
        String accessibility = valueMap.get(ANDROID_ACCESSIBILITY.getAttribute());
        String className = valueMap.get(ANDROID_CLASS_NAME.getAttribute());
        String index = valueMap.get("index");

        if (StringUtils.isNotEmpty(id)) {
            // Takes the part after the slash and removes whitespace and hyphens, so
            // "com.app:id/login-btn" becomes "loginbtn".
            if (id.contains("/"))
                elementName = id.split("/")[1].replaceAll("[\\s-]", "");
            else
                elementName = id;
        } else if (StringUtils.isNotEmpty(accessibility)) {
            elementName = accessibility.replaceAll("[\\s-]", "");
        } else {
            // className is non-null here because parse keeps only items with a class-name
            // attribute; for example, android.widget.Button at index 3 gives "Button3".
            elementName = className.substring(className.lastIndexOf(".") + 1) + index;
        }
        elementName = XMLParser.Helper.createStandardName(elementName);
        // Falls back to "Element" plus the index (for example "Element4") when standardisation
        // leaves nothing, so charAt(0) below always has a character.
        if (StringUtils.isEmpty(elementName)) elementName = "Element" + index;
        elementName = Character.toLowerCase(elementName.charAt(0)) + elementName.substring(1);
        if (JAVA_KEYWORDS.contains(elementName)) elementName = elementName + "Element";
        // The name is recorded before counting, so the first use has no suffix and later ones get
        // "_2", "_3" and so on. The list stores the unsuffixed name, so the count is per base
        // name: "submit", "submit_2", "submit_3".
        names.get().add(elementName);
        int previousOccurrences = Collections.frequency(names.get(), elementName);
        if (previousOccurrences > 1) elementName = elementName + "_" + previousOccurrences;

        return elementName;
    }

    /**
     * Wraps the value in a Strategy of the given attribute's strategy type; it is used for id,
     * accessibility, XPath and class-name strategies alike.
     */
    private void addElement(String value, MobileElement mobileElement, AttributesOfStrategy androidId) {
        mobileElement.addStrategy(new MobileElement.Strategy(androidId.getStrategy(), value));
    }

    /**
     * Returns the simple name of the class registered for the widget class name, such as
     * "AndroidButton"; a lookup that finds nothing yields "AndroidElement".
     */
    private String getElementType(String qualifiedClassName) {
        return (String) registry.getClassObject(qualifiedClassName).map(Class::getSimpleName).orElseGet(AndroidElement.class::getSimpleName);
    }

    /**
     * Registers the eleven widgets that have dedicated wrappers, plus the key "Other" mapped to
     * AndroidElement, and then keeps this registry in the static field for getElementType.
     */
    @Override
    public void registerElements(ElementRegistry registry) {
        registry.register(BUTTON.getElementClass(), AndroidButton.class);
        registry.register(EDIT_TEXT.getElementClass(), AndroidText.class);
        registry.register(TEXT_VIEW.getElementClass(), AndroidTextView.class);
        registry.register(SPINNER.getElementClass(), AndroidSpinner.class);
        registry.register(CHECK_BOX.getElementClass(), AndroidCheckBox.class);
        registry.register(RADIO_BUTTON.getElementClass(), AndroidRadioButton.class);
        registry.register(SWITCH.getElementClass(), AndroidSwitch.class);
        registry.register(TOGGLE_BUTTON.getElementClass(), AndroidToggleButton.class);
        registry.register(SEEK_BAR.getElementClass(), AndroidSeekBar.class);
        registry.register(RATING_BAR.getElementClass(), AndroidRatingBar.class);
        registry.register(IMAGE_BUTTON.getElementClass(), AndroidImageButton.class);
        registry.register("Other", AndroidElement.class);
        AndroidParser.registry = registry;
    }
}
