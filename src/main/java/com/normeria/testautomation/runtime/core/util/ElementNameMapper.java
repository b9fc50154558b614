/*
 * Maps an element type name to the name of the widget class used for it. It checks custom element
 * definitions first, then a fixed lower-case lookup table, and falls back to a default name.
 */
package com.normeria.testautomation.runtime.core.util;

import com.google.common.collect.ImmutableMap;
import com.normeria.testautomation.runtime.pagebot.parsers.CustomElementHelper;

import java.util.List;
import java.util.Map;

public class ElementNameMapper {
    public static final String DEFAULT_ELEMENT = "DefaultElement";
    /**
     * Keys are lower case because convert lowercases its input before lookup; each key must appear
     * once, since ImmutableMap.Builder rejects duplicate keys when build runs.
     */
    public static final Map<Object, Object> ELEMENT_NAMES = new ImmutableMap.Builder<>()
            .put("button", "Button")
            .put("submit", "Button")
            .put("checkbox", "CheckBox")
            .put("select", "Combo")
            .put("link", "Link")
            .put("password", "Password")
            .put("radio", "Radio")
            .put("date", "Text")
            .put("email", "Text")
            .put("number", "Text")
            .put("search", "Text")
            .put("tel", "Text")
            .put("text", "Text")
            .put("file", "Text")
            .put("textarea", "TextArea")
            .put("iframeelement", "IFrameElement")
            .put("frameelement", "FrameElement")

            .put("sohocheckbox", "SohoCheckBox")
            .put("sohoswitch", "SohoCheckBox")
            .put("sohoradio", "SohoRadio")
            .put("sohocombo", "SohoCombo")
            .put("sohocolorpicker", "SohoColorPicker")
            .put("sohoslider", "SohoSlider")
            .put("dynamic_button", "DynamicButton")
            .put("dynamic_submit", "DynamicButton")
            .put("dynamic_checkbox", "DynamicCheckBox")
            .put("dynamic_select", "DynamicCombo")
            .put("dynamic_link", "DynamicLink")
            .put("dynamic_password", "DynamicPassword")
            .put("dynamic_radio", "DynamicRadio")
            .put("dynamic_text", "DynamicText")
            .put("dynamic_textarea", "DynamicTextArea")
            .build();

    /**
     * Desktop counterpart of the table above, keyed the same way; convert does not consult it.
     */
    public static final Map<Object, Object> DESKTOP_ELEMENT_NAMES = new ImmutableMap.Builder<>()
            .put("button", "DesktopButton")
            .put("menuitem", "DesktopMenuItem")
            .put("checkbox", "DesktopCheckBox")
            .put("text", "DesktopText")
            .put("*", "DesktopElement")
            .build();

    /**
     * Expects a non-null name. Example: "Submit" is not custom, becomes "submit" and yields
     * "Button"; "video" has no entry and yields DEFAULT_ELEMENT.
     */
    public String convert(String htmlElementName) {
        //if it's a custom element, then return it's class name as it is.
        if (isCustomElement(htmlElementName)) {
            return htmlElementName;
        }
        htmlElementName = htmlElementName.toLowerCase();
        if (ELEMENT_NAMES.containsKey(htmlElementName)) {
            return (String) ELEMENT_NAMES.get(htmlElementName);
        }
        return DEFAULT_ELEMENT;
    }

    /**
     * Reloads the custom element list on each call; a null list means there are no custom
     * elements.
     */
    private boolean isCustomElement(String htmlElementName)
    {
        List<Map<String, Object>> customElement = null;
        customElement = CustomElementHelper.loadCustomElements();
        if(customElement == null)
            return false;

        for(Map<String,Object> element : customElement) {
            // A dotted name is treated as fully qualified and compared to CLASS_NAME, otherwise to
            // SIMPLE_CLASS_NAME.
            if( htmlElementName.contains(".") ) {
                if(element.get("CLASS_NAME").toString().equals(htmlElementName) ) {
                    return true;
                }
            } else {
                if(element.get("SIMPLE_CLASS_NAME").equals(htmlElementName) ) {
                    return true;
                }
            }
        }
        return false;
    }
}
