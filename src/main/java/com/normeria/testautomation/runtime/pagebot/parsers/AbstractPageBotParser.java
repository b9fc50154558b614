/*
 * Gives PagebotParser implementations a base class whose parse returns null for any document
 * unless a subclass overrides it.
 */
package com.normeria.testautomation.runtime.pagebot.parsers;

import com.normeria.testautomation.runtime.pagebot.PageBotElement;

import java.util.List;

import org.jsoup.nodes.Document;

public abstract class AbstractPageBotParser implements PagebotParser {
    @Override
    public List<PageBotElement> parse(Document document) {
        return null;
    }
}
