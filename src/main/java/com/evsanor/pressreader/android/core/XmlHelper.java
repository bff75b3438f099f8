package com.evsanor.pressreader.android.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the parsed XML responses of the device-authorization requests and encodes the values put
 * into request bodies.
 */
public final class XmlHelper {

    private XmlHelper() {
    }

    /** Escapes the XML special characters of a value put into a request body; null gives "". */
    public static String XmlEncode(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /** The first element with this tag in the document (the document element itself included), or null. */
    public static Element getElement(Document document, String tagName) {
        if (document == null) {
            return null;
        }
        Element root = document.getDocumentElement();
        if (root != null && tagName.equals(root.getTagName())) {
            return root;
        }
        NodeList nodes = document.getElementsByTagName(tagName);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    /** The text of the first element with this tag in the document, or the default when there is none. */
    public static String getElementValue(Document document, String tagName, String defaultValue) {
        Element element = getElement(document, tagName);
        return element == null ? defaultValue : element.getTextContent();
    }

    /** The text of each direct child element of parent with this tag, in document order. */
    public static List<String> getChildrensValues(Element parent, String tagName) {
        List<String> values = new ArrayList<>();
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && tagName.equals(child.getNodeName())) {
                values.add(child.getTextContent());
            }
        }
        return values;
    }

    /** The text of each direct child element of parent by its tag; a repeated tag keeps its last value. */
    public static HashMap<String, String> getElementsMap(Element parent) {
        HashMap<String, String> values = new HashMap<>();
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                values.put(child.getNodeName(), child.getTextContent());
            }
        }
        return values;
    }
}
