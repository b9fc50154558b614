package com.normeria.testautomation.runtime.mobile.pagebot.handlers;

import com.normeria.testautomation.runtime.mobile.pagebot.mapper.AndroidElementInstanceBinder;

import javafx.scene.control.TreeItem;

import org.xml.sax.Attributes;

/**
 * Builds a TreeItem tree from the parsed XML and records each element's instance entry in
 * AndroidElementInstanceBinder, in document order.
 */
public class AndroidTreeItemCreatorHandler extends TreeItemCreatorHandler {

    /** Constants */
    private static final String RESOURCE_ID = "resource-id";
    private static final String OPEN_XML_TAG = "<";
    private static final String CLOSE_XML_TAG = ">";
    private static final String DOUBLE_QUOTE = "\"";
    private static final String EQUAL_SIGN = " = ";
    private static final String SPACE = " ";
    private static final String COLON = ":";

    /** Item */
    private TreeItem<String> item = new TreeItem<>();

    /**
     * Moves back to the parent {@link TreeItem} when an element is closed.
     * 
     * @param uri The URI of the associated namespace of this element.
     * @param localName The local name of this element.
     * @param qName The raw XML name of this element.
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        // Each startElement moves down one level and each endElement moves back up; after the root
        // closes, item is the unlabelled starting node.
        item = item.getParent();
    }

    /**
     * Records the element's instance in {@link AndroidElementInstanceBinder}
     * (and WebView instances separately), then adds a child {@link TreeItem}
     * labelled with the element name and its resource-id, if any.
     * 
     * @param uri The URI of the associated namespace of this element.
     * @param localName The local name of this element.
     * @param qName The raw XML name of this element.
     * @param attributes An {@link Attributes} object.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String elementValue = "";
        String elementKey = "";

        // The root hierarchy element is always recorded as hierarchy:0.
        if ("hierarchy".equalsIgnoreCase(qName))
		{
			AndroidElementInstanceBinder.addData(qName + COLON + 0);
		}

        if (null != attributes) {
            for (int x = 0; x < attributes.getLength(); x++) 
			{
				if (attributes.getQName(x).equalsIgnoreCase(RESOURCE_ID))
				{
					elementKey = attributes.getQName(x);
					elementValue = attributes.getValue(x);
				}
				if (attributes.getQName(x).equalsIgnoreCase("instance"))
				{
					// Entries take the form qName:instance, for example android.widget.Button:2.
					AndroidElementInstanceBinder.addData(qName + COLON + attributes.getValue(x));
					if (qName.equals("android.webkit.WebView"))
					{
						// WebViews are also added to a separate list, in the same qName:instance
						// form.
						AndroidElementInstanceBinder.addWebView(qName + COLON + attributes.getValue(x));
					}
				}
			}
        }

		StringBuffer stringBuffer = new StringBuffer();
		if (null != elementValue && !elementValue.isEmpty()) 
		{
			// Example label: <android.widget.Button "resource-id" = "ok">.
			stringBuffer
					.append(OPEN_XML_TAG)
					.append(qName)
					.append(SPACE)
					.append(DOUBLE_QUOTE)
					.append(elementKey)
					.append(DOUBLE_QUOTE)
					.append(EQUAL_SIGN)
					.append(DOUBLE_QUOTE)
					.append(elementValue)
					.append(DOUBLE_QUOTE)
					.append(CLOSE_XML_TAG);
		} 
		else 
		{
			stringBuffer.append(OPEN_XML_TAG).append(qName).append(CLOSE_XML_TAG);
		}
		// This local shadows the field; the field then moves to it, so nested elements and text
		// attach beneath it.
		final TreeItem<String> item = new TreeItem<>(stringBuffer.toString());
		this.item.setExpanded(true);
		this.item.getChildren().add(item);
		this.item = item;
	}

    /**
     * Adds non-blank character content as a child {@link TreeItem} of the current item.
     * 
     * @param ch The characters.
     * @param start The start position in the character array.
     * @param length The number of characters to use from the character array.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        // Whitespace between tags is dropped; a text run split across several calls gives several
        // leaves.
        String s = String.valueOf(ch, start, length).trim();
		if (!s.isEmpty()) {
            item.getChildren().add(new TreeItem<>(s));
        }
    }

    /**
     * A {@link TreeItem} representing the elements parsed is returned by this convenient method.
     * 
     * @return A {@link TreeItem} representing the elements parsed.
     */
    @Override
    public TreeItem<String> getItem() {
        return item;
    }
}
