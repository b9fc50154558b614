/*
 * Holds the page-bot settings as a plain bean that PageBotConfigHelper fills from a JSON file with
 * Jackson, matching JSON property names to the setters. Each field stays null when its key is
 * absent from the file, so readers must check for null. CustomXpath is a nested bean for per-tag
 * XPath entries, and its equality depends only on the tag name.
 */
package com.normeria.testautomation.runtime.pagebot;

import java.util.List;
import java.util.Map;

public class PageBotConfig {
    private List<String> namingPriority;
    /**
     * PageBotConfigHelper.getCustomTags reads these entries; any entry containing ">" contributes
     * the text after the first ">" as a candidate attribute name.
     */
    private List<String> locatorPriority;
    private List<String> titleStrategy;
    private List<String> ignoredElements;
    private Map<String, String> customElementMapping;
    private List<CustomXpath> customXpaths;
    private List<String> strategyPriority;
    private List<String> whiteListedTypes;
    private List<String> blackListedTypes;
    /**
     * Kept as a String, exactly as written in the file; no numeric parsing happens in this class.
     */
    private String httpRecorderUpperLimit;
    private List<String> whiteListedUrls;

    public List<String> getWhiteListedUrls() {
        return whiteListedUrls;
    }

    public void setWhiteListedUrls(List<String> whiteListedUrls) {
        this.whiteListedUrls = whiteListedUrls;
    }

    public String getHttpRecorderUpperLimit() {
        return httpRecorderUpperLimit;
    }

    public void setHttpRecorderUpperLimit(String httpRecorderUpperLimit) {
        this.httpRecorderUpperLimit = httpRecorderUpperLimit;
    }

    public List<String> getLocatorPriority() {
        return locatorPriority;
    }

    public void setLocatorPriority(List<String> order) {
        this.locatorPriority = order;
    }

    public List<String> getNamingPriority() {
        return namingPriority;
    }

    public List<String> getWhiteListedTypes() {
        return whiteListedTypes;
    }

    public void setWhiteListedTypes(List<String> whiteListedTypes) {
        this.whiteListedTypes = whiteListedTypes;
    }

    public List<String> getBlackListedTypes() {
        return blackListedTypes;
    }

    public void setBlackListedTypes(List<String> blackListedTypes) {
        this.blackListedTypes = blackListedTypes;
    }

    public void setNamingPriority(List<String> order) {
        this.namingPriority = order;
    }

    public List<String> getTitleStrategy() {
        return titleStrategy;
    }

    public void setTitleStrategy(List<String> titleStrategy) {
        this.titleStrategy = titleStrategy;
    }

    public Map<String, String> getCustomElementMapping() {
        return customElementMapping;
    }

    public void setCustomElementMapping(Map<String, String> customElementMapping) {
        this.customElementMapping = customElementMapping;
    }


    public List<String> getIgnoredElements() {
        return ignoredElements;
    }

    public void setIgnoredElements(List<String> ignoredElements) {
        this.ignoredElements = ignoredElements;
    }

    public List<CustomXpath> getCustomXpaths() {
        return customXpaths;
    }

    public void setCustomXpaths(List<CustomXpath> customXpaths) {
        this.customXpaths = customXpaths;
    }

    public List<String> getStrategyPriority() {
        return strategyPriority;
    }

    public void setStrategyPriority(List<String> strategyPriority) {
        this.strategyPriority = strategyPriority;
    }


    /**
     * Per-tag XPath entry carrying a tag name, a pattern and a replacement string, all bound from
     * the JSON list customXpaths.
     */
    public static class CustomXpath {

        private String tagName;
        private String pattern;
        private String replace;

        /**
         * The no-argument constructor lets Jackson create instances before calling the setters.
         */
        public CustomXpath() {

        }

        /**
         * Sets only the tag name, which is enough for equals-based lookups such as List.contains
         * or indexOf against configured entries.
         */
        public CustomXpath(String tag) {
            this.tagName = tag;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public String getPattern() {
            return pattern;
        }

        public void setPattern(String pattern) {
            this.pattern = pattern;
        }

        public String getReplace() {
            return replace;
        }

        public void setReplace(String replace) {
            this.replace = replace;
        }

        /**
         * Equality uses only tagName, so two entries with the same tag but different pattern or
         * replace count as equal. When this tagName is null the result is false, even against an
         * entry that also has a null tag.
         */
        @Override
        public boolean equals(Object obj) {
            CustomXpath customXpath = (CustomXpath) obj;
            if (this.tagName != null)
                return this.tagName.equals(customXpath.getTagName());
            return false;
        }
    }
}
