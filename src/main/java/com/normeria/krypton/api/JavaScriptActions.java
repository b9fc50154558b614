/*
 * Static helpers that act on elements and the page by running JavaScript through
 * Actions.executeScript. They can clear or set an input's value, call the DOM click method, or
 * append a script file to the page body. The element helpers are package-private. toJson
 * serializes any object with a new Gson instance.
 */
package com.normeria.krypton.api;

import com.google.gson.Gson;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.util.FilePathUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.lang.StringEscapeUtils;
import org.openqa.selenium.WebElement;

public class JavaScriptActions {

    static void clearText(WebElement element) {
        Actions.executeScript("arguments[0].value='';", element);
    }

    static void type(WebElement element, String text) {
        Actions.executeScript("arguments[0].value=arguments[1];", element, text);
    }

    static void click(WebElement element) {
        Actions.executeScript("arguments[0].click();", element);
    }


    public static void includeScript(File file) {
        try {
            // getCanonicalPath resolves "." and ".." segments and symbolic links, so a path such
            // as data/../x.js, whose absolute form still contains "..", is rejected.
            if (!file.getAbsolutePath().equals(file.getCanonicalPath())) {
                throw new IllegalArgumentException("Invalid file path");
            }
            byte[] encoded = Files.readAllBytes(FilePathUtils.pathOf(file));
            String content = new String(encoded);
            // Escaping keeps quotes and newlines in the file from ending the double-quoted string;
            // the append uses $, so the page must already have jQuery loaded.
            String escapedContent = StringEscapeUtils.escapeJavaScript(content);
            Actions.executeScript("$(document.body).append($(\"<script>" + escapedContent + "</script>\"))");
        } catch (IOException e) {
            System.err.println("Unable to read file: " + file);
        }

    }

    public static String toJson(Object o) {
        return new Gson().toJson(o);
    }

}
