package com.normeria.testautomation.runtime.mobile.pagebot.parsers;

import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Shared constants of the recorder's parsers.
 */
public interface Parser {

    /**
     * Names a generated field may not take as they are.
     */
    Collection<String> JAVA_KEYWORDS = ImmutableSet.of("abstract", "assert", "boolean", "break", "byte", "case",
            "catch", "char", "class", "const", "continue", "default", "do", "double", "else", "enum", "extends",
            "false", "final", "finally", "float", "for", "goto", "if", "implements", "import", "instanceof", "int",
            "interface", "long", "native", "new", "null", "package", "private", "protected", "public", "return",
            "short", "static", "strictfp", "super", "switch", "synchronized", "this", "throw", "throws",
            "transient", "true", "try", "void", "volatile", "while");

    /**
     * Characters not allowed in a generated class name.
     */
    Pattern INVALID_PAGE_NAME_CHARS = Pattern.compile("[^a-zA-Z0-9_$]");
}
