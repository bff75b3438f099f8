package com.evsanor.pressreader.android.core.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of a parsed XML tree: its name, attributes, text and child elements. A new element is
 * the document: parse() adds the document's top-level element to its children.
 */
public class XmlElement {
    public String name;
    public String text;
    public final List<XmlElement> children = new ArrayList<XmlElement>();
    private final Map<String, String> attributes = new HashMap<String, String>();

    public String getAttribute(String attributeName) {
        return attributes.get(attributeName);
    }

    public boolean hasChild(String childName) {
        return getChild(childName) != null;
    }

    /**
     * The first child of the given name, or null.
     */
    public XmlElement getChild(String childName) {
        for (XmlElement child : children) {
            if (childName.equals(child.name))
                return child;
        }
        return null;
    }

    public void parse(Reader reader) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);
            read(parser);
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    public void parse(InputStream inputStream) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            read(parser);
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    private void read(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<XmlElement> open = new ArrayList<XmlElement>();
        open.add(this);
        StringBuilder text = new StringBuilder();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                XmlElement element = new XmlElement();
                element.name = parser.getName();
                for (int i = 0; i < parser.getAttributeCount(); i++)
                    element.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                open.get(open.size() - 1).children.add(element);
                open.add(element);
                text.setLength(0);
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                XmlElement element = open.remove(open.size() - 1);
                element.text = text.toString();
                text.setLength(0);
            }
        }
    }
}
