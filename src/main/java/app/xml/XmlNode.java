/*
 * In-memory XML tree built with an XmlPullParser and written back out with an XmlSerializer. parse
 * fills the receiving node from the first start tag and hangs each later element under the element
 * open at that point, using parent links to climb back on end tags. Lookups go through childIndex,
 * and misses return a fresh empty node instead of null, so callers test the returned tag. toString
 * serializes the tree recursively and yields an empty string if any step fails.
 */
package app.xml;

import android.util.Xml;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import logging.Logger;

public final class XmlNode {
    public final HashMap<String, String> attributes = new HashMap();
    public final ArrayList<XmlNode> children = new ArrayList();
    /**
     * Maps a tag to the position in children of the first child with that tag; later siblings with
     * the same tag are reachable only by iterating children.
     */
    public final HashMap<String, Integer> childIndex = new HashMap();
    public boolean leaf = true;
    public XmlNode parent = null;
    public String tag = "";
    public String text = "";

    /**
     * Detaches and empties the whole subtree recursively; tag, text and leaf keep their values.
     */
    public final void clear() {
        this.parent = null;
        this.attributes.clear();
        this.childIndex.clear();
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            ((XmlNode) it.next()).clear();
        }
        this.children.clear();
    }

    /**
     * Checks direct children first, then searches deeper. A result whose tag equals tagName means
     * a match was found.
     */
    public final XmlNode findNode(String tagName) {
        if (this.childIndex.containsKey(tagName)) {
            return getChild(tagName);
        }
        // Depth-first in child order, descending only into children that have children of their
        // own; the first subtree whose result carries the wanted tag wins.
        Iterator it = children.iterator();
        while (it.hasNext()) {
            XmlNode child = (XmlNode) it.next();
            if (!child.children.isEmpty()) {
                XmlNode found = child.findNode(tagName);
                if (found.tag.equals(tagName)) {
                    return found;
                }
            }
        }
        // Sentinel for no match: tag is "", so a caller comparing tags sees a miss.
        return new XmlNode();
    }

    public final String getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * Returns the first child with this tag, or a new empty node when there is none.
     */
    public final XmlNode getChild(String tagName) {
        if (this.childIndex.containsKey(tagName)) {
            return this.children.get(this.childIndex.get(tagName).intValue());
        }
        return new XmlNode();
    }

    public final void parse(String xml) {
        parse(new StringReader(xml));
    }

    /**
     * Closes the reader in all cases; any exception, including from the parser factory, is logged
     * and reported as false.
     */
    public final boolean parse(Reader reader) {
        XmlNode current;
        int eventType;
        boolean success = true;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            try {
                current = this;
                int atRoot = 1;
                parser.setInput(reader);
                eventType = parser.getEventType();
                // Uses XmlPullParser event codes: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG, 4 TEXT.
                while (eventType != 1) {
                    if (current == null) {
                        continue;
                    }
                    if (eventType == 2) {
                        // The first start tag fills this node; later ones become children of the current node.
                        XmlNode node;
                        if (atRoot != 0) {
                            node = this;
                        } else {
                            node = new XmlNode();
                        }
                        node.tag = parser.getName();
                        if (atRoot == 0) {
                            node.parent = current;
                            current.children.add(node);
                            current.leaf = false;
                            // Only the first child per tag is indexed, which is what getChild
                            // returns.
                            if (!current.childIndex.containsKey(node.tag)) {
                                current.childIndex.put(node.tag, Integer.valueOf(current.children.size() - 1));
                            }
                        }
                        for (int index = 0; index < parser.getAttributeCount(); index++) {
                            node.attributes.put(parser.getAttributeName(index), parser.getAttributeValue(index));
                        }
                        atRoot = 0;
                        current = node;
                    }
                    if (eventType == 4) {
                        // Each text event overwrites, so a node keeps only the last text seen
                        // while it was current, including text following a closed child.
                        current.text = parser.getText();
                    }
                    if (eventType == 3) {
                        current = current.parent;
                    }
                    eventType = parser.next();
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            Logger.error(e);
            success = false;
        }
        return success;
    }

    /**
     * Writes this node and its subtree with empty namespaces; a failing child makes the whole call
     * return false.
     */
    public final boolean serialize(XmlSerializer xmlSerializer) {
        try {
            xmlSerializer.startTag("", this.tag);
            try {
                for (String name : this.attributes.keySet()) {
                    xmlSerializer.attribute("", name, this.attributes.get(name));
                }
                try {
                    Iterator it = this.children.iterator();
                    while (it.hasNext()) {
                        if (!((XmlNode) it.next()).serialize(xmlSerializer)) {
                            return false;
                        }
                    }
                    // Text is written only for nodes without children, so a parent's text is
                    // omitted from the output.
                    if (this.children.size() == 0) {
                        xmlSerializer.text(this.text);
                    }
                    xmlSerializer.endTag("", this.tag);
                    // Only the node with no parent ends the document, so serializing a subtree
                    // node leaves the document open.
                    if (this.parent == null) {
                        xmlSerializer.endDocument();
                    }
                    return true;
                } catch (Exception e) {
                    Logger.error(e);
                    return false;
                }
            } catch (Exception e2) {
                Logger.error(e2);
                return false;
            }
        } catch (Exception e3) {
            Logger.error(e3);
            return false;
        }
    }

    @Override
    public final String toString() {
        String empty = "";
        // Output is gathered in a StringWriter and returned only if serialize reports success.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        try {
            serializer.setOutput(stringWriter);
            return !serialize(serializer) ? empty : stringWriter.toString();
        } catch (Exception e) {
            Logger.error(e);
            return empty;
        }
    }
}
