/*
 * Mutable record the recorder's parsers build for one page element, plus two nested value types
 * for its locator strategies and source attributes. Equality and hashing cover every field,
 * including the nested native element and both lists. Two elements are therefore equal only when
 * all strategies and attributes match in the same order. toString shows only a subset of the
 * fields. The two lists start empty and are handed out live, while the nested classes are
 * immutable pairs with value equality.
 */
package com.normeria.testautomation.runtime.mobile.pagebot;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One element found by the recorder's parsers: its element type, field name, locator strategies
 * and the attributes it was read with.
 */
public class MobileElement
{

    /**
     * The element type name. PageController appends it to its elements package to build an import,
     * and shows it in the element list.
     */
    private String element;
    /**
     * The field name in the generated page object. PageController looks for " name;" in an
     * existing file to decide whether the field is already there.
     */
    private String elementName;
    private String instance;
    private String xmlElementTagName;
    private boolean webElement;
    /**
     * True for the web view node itself, which PageController treats as a native element.
     */
    private boolean rootWebView;
    /**
     * Non-empty for native nodes inside a web view; PageController passes these to the hybrid
     * parser.
     */
    private String webView;
    private Integer idx;
    /**
     * Included in equals and hashCode, so comparing two elements also compares their native
     * elements.
     */
    private MobileElement nativeElement;
    /**
     * When true and a qualified class name is set, PageController imports that class instead of
     * one from the elements package.
     */
    private boolean customElement;
    /**
     * Has a setter but no getter, yet still takes part in equals and hashCode.
     */
    private boolean customNativeElement;
    private String qualifiedClassName;
    /**
     * Order matters: equals compares the list in order, and PageController falls back to the first
     * entry when no strategy has a value.
     */
    private List<Strategy> strategies = new ArrayList<>();
    private List<Attributes> attributes = new ArrayList<>();

    public MobileElement()
    {
    }

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public String getXmlElementTagName() {
        return xmlElementTagName;
    }

    public void setXmlElementTagName(String xmlElementTagName) {
        this.xmlElementTagName = xmlElementTagName;
    }

    public boolean isWebElement() {
        return webElement;
    }

    public void setWebElement(boolean webElement) {
        this.webElement = webElement;
    }

    public boolean isRootWebView() {
        return rootWebView;
    }

    public void setRootWebView(boolean rootWebView) {
        this.rootWebView = rootWebView;
    }

    public String getWebView() {
        return webView;
    }

    public void setWebView(String webView) {
        this.webView = webView;
    }

    public Integer getIdx() {
        return idx;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    public MobileElement getNativeElement() {
        return nativeElement;
    }

    public void setNativeElement(MobileElement nativeElement) {
        this.nativeElement = nativeElement;
    }

    public boolean isCustomElement() {
        return customElement;
    }

    public void setCustomElement(boolean customElement) {
        this.customElement = customElement;
    }

    public void setCustomNativeElement(boolean customNativeElement) {
        this.customNativeElement = customNativeElement;
    }

    public String getQualifiedClassName() {
        return qualifiedClassName;
    }

    public void setQualifiedClassName(String qualifiedClassName) {
        this.qualifiedClassName = qualifiedClassName;
    }

    /**
     * Returns the live list; changing it changes this element's equality and hash.
     */
    public List<Strategy> getStrategies() {
        return strategies;
    }

    public void addStrategy(Strategy strategy) {
        this.strategies.add(strategy);
    }

    public void addAllStrategies(List<Strategy> strategies) {
        // Appends after the existing strategies; a null list throws NullPointerException.
        this.strategies.addAll(strategies);
    }

    public List<Attributes> getAttributes() {
        // Live list, in the order attributes were added.
        return attributes;
    }

    public void addAttributes(Attributes attributes) {
        this.attributes.add(attributes);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        MobileElement that = (MobileElement) o;
        // The boolean fields are compared first, so a mismatch there returns before any list is
        // compared.
        return webElement == that.webElement &&
                rootWebView == that.rootWebView &&
                customElement == that.customElement &&
                customNativeElement == that.customNativeElement &&
                Objects.equals(element, that.element) &&
                Objects.equals(elementName, that.elementName) &&
                Objects.equals(instance, that.instance) &&
                Objects.equals(xmlElementTagName, that.xmlElementTagName) &&
                Objects.equals(webView, that.webView) &&
                Objects.equals(idx, that.idx) &&
                Objects.equals(nativeElement, that.nativeElement) &&
                Objects.equals(qualifiedClassName, that.qualifiedClassName) &&
                Objects.equals(strategies, that.strategies) &&
                Objects.equals(attributes, that.attributes);
    }

    @Override
    public int hashCode()
    {
        // Uses the same fields as equals, so equal elements hash alike. Changing an element while
        // it sits in a HashSet or as a map key leaves it in its old bucket.
        return Objects.hash(element, elementName, instance, xmlElementTagName, webElement, rootWebView, webView, idx,
                nativeElement, customElement, customNativeElement, qualifiedClassName, strategies, attributes);
    }

    @Override
    public String toString() {
        // Leaves out most fields, so two unequal elements can print the same text.
        return "MobileElement{" +
                "element='" + element + '\'' +
                ", elementName='" + elementName + '\'' +
                ", instance='" + instance + '\'' +
                ", webView='" + webView + '\'' +
                ", strategies=" + strategies +
                '}';
    }

    /**
     * A locator: the strategy name (id, accessibility, className, xpath, css ...) and its value.
     */
    public static class Strategy
    {
        /**
         * Both fields are final, so a Strategy's hash never changes after construction.
         */
        private final String strategy;
        private final String value;

        public Strategy(String strategy, String value)
        {
            this.strategy = strategy;
            this.value = value;
        }

        public String getStrategy() {
            return strategy;
        }

        public String getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (o == null || getClass() != o.getClass())
            {
                return false;
            }
            Strategy that = (Strategy) o;
            // Two strategies are equal only when both the name and the value match; a null name
            // equals only a null name.
            return Objects.equals(strategy, that.strategy) && Objects.equals(value, that.value);
        }

        @Override
        public int hashCode()
        {
            return Objects.hash(strategy, value);
        }

        @Override
        public String toString() {
            // Prints e.g. "id=login"; this text is what MobileElement.toString lists for its
            // strategies.
            return strategy + "=" + value;
        }
    }

    /**
     * One attribute of the source node the element was read from.
     */
    public static class Attributes
    {
        /**
         * Final key and value with value equality; within the attributes list they are compared in
         * order.
         */
        private final String key;
        private final String value;

        public Attributes(String key, String value)
        {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (o == null || getClass() != o.getClass())
            {
                return false;
            }
            Attributes that = (Attributes) o;
            return Objects.equals(key, that.key) && Objects.equals(value, that.value);
        }

        @Override
        public int hashCode()
        {
            return Objects.hash(key, value);
        }
    }
}
