package com.normeria.testautomation.runtime.mobile.elements;

/**
 * A HybridLabel is a {@link DefaultMobileElement}. However, interacting with a label and fetching labels can be easily handled
 * with the {@link HybridLabel} interface.
 */
public interface HybridLabel extends DefaultMobileElement {

    /**
     * Gets the {@link HybridLabel}'s current text
     * This is an element which has start and end tags, with any format of text in between<br>
     * <p><br> {@code Example} <br> <p>Any dynamic unicode String content can be filled in\</p> as {@code <p>} is an element with a start tag {@code <p>}
     * and end tag {@code \ </p>} and with in this tag if any text is present then same can also be captured
     * like {@code<p>textValue</p>}
     *
     * @return The current text of the current element
     */
    @Override
    String getText();
}
