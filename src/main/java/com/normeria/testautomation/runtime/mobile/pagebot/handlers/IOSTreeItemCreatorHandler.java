/*
 * Builds a JavaFX tree of labelled nodes from iOS page-source XML during SAX parsing, and records
 * element indexes in the static IOSElementInstanceBinder lists. startElement adds a child under
 * the current item and descends into it, and endElement climbs back to the parent. characters
 * attaches trimmed text, so balanced XML leaves the unlabelled root as the current item.
 */
package com.normeria.testautomation.runtime.mobile.pagebot.handlers;

import com.normeria.testautomation.runtime.mobile.pagebot.mapper.IOSElementInstanceBinder;

import java.util.concurrent.atomic.AtomicInteger;

import javafx.scene.control.TreeItem;

import org.xml.sax.Attributes;

public class IOSTreeItemCreatorHandler extends TreeItemCreatorHandler {

    /** Constants */
    private static final String OPEN_XML_TAG = "<";
    private static final String CLOSE_XML_TAG = ">";
    private static final String DOUBLE_QUOTE = "\"";
    private static final String EQUAL_SIGN = " = ";
    private static final String SPACE = " ";
	private static final String XCUI_ELEMENT_TYPE_WEBVIEW = "XCUIElementTypeWebView";
	private static final String NAME_PROPERTY = "name";

    /** Item */
    private TreeItem<String> item = new TreeItem<>();
	/**
	 * Running count of elements that carry a type attribute, shared across all element names. It
	 * restarts at zero for each new handler, while the binder lists keep growing.
	 */
	private final AtomicInteger idx = new AtomicInteger(0);

    @Override
    public void endElement(String uri, String localName, String qName) {
		item = item.getParent();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String elementValue = "";
		String elementKey = "";

		if ("AppiumAUT".equalsIgnoreCase(qName))
		{
			// The AppiumAUT root is always recorded with index 0.
			IOSElementInstanceBinder.addData(qName + ":" + 0);
		}

        if (null != attributes) {
			for (int x = 0; x < attributes.getLength(); x++)
			{
				if (attributes.getQName(x).equalsIgnoreCase(NAME_PROPERTY))
				{
					elementKey = attributes.getQName(x);
					elementValue = attributes.getValue(x);
				}
				// Each typed element gets the next running index
				if (attributes.getQName(x).equalsIgnoreCase("type"))
				{
					// For example, if the third typed element is an XCUIElementTypeButton, it is
					// recorded as XCUIElementTypeButton:3.
					IOSElementInstanceBinder.addData(qName + ":" + idx.addAndGet(1));
				}
            }
		}
		if (qName.equals(XCUI_ELEMENT_TYPE_WEBVIEW))
		{
			// Reuses the index just assigned to this element, so a WebView that is the fifth typed
			// element is stored as XCUIElementTypeWebView:5 in both lists.
			IOSElementInstanceBinder.addWebView(qName + ":" + idx.get());
		}
		StringBuffer stringBuffer = new StringBuffer();
		if (null != elementValue && !elementValue.isEmpty())
		{
			// Produces a label such as <XCUIElementTypeButton name = "OK">; if several attributes
			// match name, the last one wins.
			stringBuffer
					.append(OPEN_XML_TAG)
					.append(qName)
					.append(SPACE)
					.append(elementKey)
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
		final TreeItem<String> item = new TreeItem<>(stringBuffer.toString());
		this.item.getChildren().add(item);
		this.item = item;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String s = String.valueOf(ch, start, length).trim();
		if (!s.isEmpty()) {
            item.getChildren().add(new TreeItem<>(s));
        }
    }

    @Override
    public TreeItem<String> getItem() {
        return item;
    }
}
