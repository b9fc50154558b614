/*
 * Wraps one parsed DOM for reading and rewriting XML by XPath. The constructor parses the string
 * with external entity handling turned off and notes whether the text began with an XML
 * declaration. evaluate and updateValueAtXpath both query that same document in place. getSource
 * serializes its current state, so updates show up only in output produced after them.
 */
package com.normeria.testautomation.runtime.core.api.rest;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads and updates values of an XML document by XPath. The document is parsed once, in the
 * constructor; updates change it in place and getSource serializes it again.
 */
public class XpathEngine {

    private final Document document;

    /**
     * getSource writes an XML declaration only when the given content had one.
     */
    private final boolean hasDeclaration;

    public XpathEngine(String xml) {
        // Leading whitespace is trimmed first, so "  <?xml version=..." still counts as having a
        // declaration.
        hasDeclaration = xml.trim().startsWith("<?xml");
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities from the parsed content
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.setXIncludeAware(false);
            factory.setExpandEntityReferences(false);
            document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            // Unsupported parser features and malformed content both end up as
            // IllegalArgumentException.
            throw new IllegalArgumentException("Content is not valid XML", e);
        }
    }

    /**
     * @return the text content of every node the XPath selects, in document order
     */
    public List<String> evaluate(String xpath) {
        NodeList nodes = select(xpath);
        List<String> values = new ArrayList<>();
        for (int index = 0; index < nodes.getLength(); index++) {
            // On an element, getTextContent joins the text of all descendants, so <a>1<b>2</b></a>
            // gives "12"; on an attribute it gives the value.
            values.add(nodes.item(index).getTextContent());
        }
        return values;
    }

    /**
     * Replaces the text content of every node the XPath selects.
     */
    public void updateValueAtXpath(String xpath, String value) {
        NodeList nodes = select(xpath);
        for (int index = 0; index < nodes.getLength(); index++) {
            // On an element, setTextContent replaces all children with a single text node, so
            // child elements are removed; an XPath that matches nothing changes nothing and raises
            // no error.
            nodes.item(index).setTextContent(value);
        }
    }

    /**
     * @return the document as XML text, including any updates
     */
    public String getSource() {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // An OMIT value of "no" makes the transformer write a declaration, matching the input.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, hasDeclaration ? "no" : "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalStateException("Failed to serialize XML", e);
        }
    }

    private NodeList select(String xpath) {
        try {
            // An expression that yields a number, string or boolean, such as count(//a), can't be
            // returned as a node set and fails as IllegalArgumentException.
            return (NodeList) XPathFactory.newInstance().newXPath().compile(xpath).evaluate(document, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            throw new IllegalArgumentException("Invalid XPath " + xpath, e);
        }
    }
}
