package com.normeria.testautomation.runtime.mobile.pagebot.handlers;

import javafx.scene.control.TreeItem;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Base type for SAX handlers that turn page XML into a TreeItem tree; getItem reads the handler's
 * current item.
 */
public abstract class TreeItemCreatorHandler extends DefaultHandler {
    /**
     * Returns a {@link TreeItem} containing the elements of a node and its attributes.
     * 
     * @return A {@link TreeItem} containing the elements of a node and its attributes.
     */
    public abstract TreeItem<String> getItem();
}
