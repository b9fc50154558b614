/*
 * Declares the parser contract: a captured jsoup Document goes in and a list of page elements
 * comes out. The shared JAVA_KEYWORDS list holds the words a generated field name has to avoid.
 */
package com.normeria.testautomation.runtime.pagebot.parsers;

import com.normeria.testautomation.runtime.pagebot.PageBotElement;

import java.util.List;

import org.jsoup.nodes.Document;

/**
 * Extracts page elements from a captured document.
 */
public interface PagebotParser {

    /**
     * Names a generated field may not take as they are.
     */
    String[] JAVA_KEYWORDS = { "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class",
            "const", "continue", "default", "do", "double", "else", "enum", "extends", "false", "final", "finally",
            "float", "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long", "native",
            "new", "null", "package", "private", "protected", "public", "return", "short", "static", "strictfp",
            "super", "switch", "synchronized", "this", "throw", "throws", "transient", "true", "try", "void",
            "volatile", "while" };

    /**
     * Returns the page elements the implementation extracts from the whole document.
     */
    List<PageBotElement> parse(Document document);
}
