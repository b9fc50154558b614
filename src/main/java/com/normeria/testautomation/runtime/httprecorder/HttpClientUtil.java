/*
 * Static helpers that read or rewrite values in XML and JSON text, used by Response on its
 * buffered body: XPath work goes through XpathEngine, and JSON path work goes through the Jayway
 * JsonPath library.
 */
package com.normeria.testautomation.runtime.httprecorder;

import com.normeria.testautomation.runtime.core.api.rest.XpathEngine;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.testng.exception.JsonPathException;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.InvalidJsonException;
import com.jayway.jsonpath.JsonPath;

import java.util.List;

public class HttpClientUtil
{
    /**
     * Null content yields null, not an empty list.
     */
    public static List<String> valueAtXpath(String content, String xpath)
    {
        if (content != null)
        {
            return new XpathEngine(content).evaluate(xpath);

        }

        return null;

    }

    public static String valueAtJpath(String content, String jpath)
    {
        if (content != null)
        {
            try
            {
                Object document = Configuration.defaultConfiguration().jsonProvider().parse(content);
                // The generic read is returned as String, so the path is expected to select a
                // string value.
                return JsonPath.read(document, jpath);
            }
            catch (JsonPathException e)
            {
                throw new JsonPathException();
            }
        }

        return null;
    }

    /**
     * Returns XpathEngine's source after the edit, so the caller must replace its stored text with
     * the result.
     */
    public static String updateValueAtXpath(String xml, String xpath, String newValue)
    {
        XpathEngine engine = new XpathEngine(xml);
        engine.updateValueAtXpath(xpath, newValue);

        return engine.getSource();
    }

    /**
     * Null input comes back as null. Invalid JSON is logged as a warning and the original text is
     * returned unchanged, so a failed edit never throws InvalidJsonException.
     */
    public static String updateValueAtJpath(String json, String jpath, String newValue)
    {
        try
        {
            if (json == null)
                return json;

            return JsonPath.parse(json).set(jpath, newValue).jsonString();

        }
        catch (InvalidJsonException e)
        {
            Alarm.warn("Invalid Json :" + e.getMessage());
        }

        return json;
    }

}
