/*
 * Holds one link of a page: its type, its target and the rectangles it covers. Link.Loader
 * attaches to a link element; each element start creates a new current Link, each rect child adds
 * a parsed rectangle to it, and each element end appends it to a list. Page.Loader takes that list
 * at every page end and then calls reset, so each page gets only its own links.
 */
package com.evsanor.pressreader.android.core.layout;

import app.article.LayoutRect;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;

public class Link {
    String mTarget;
    String mType;
    /**
     * Filled only by the loader's rect listener; it is empty when the link had no parseable rect.
     */
    List<LayoutRect> mRects = new ArrayList<LayoutRect>();

    Link() { }

    public String getType() {
        return mType;
    }

    public String getTarget() {
        return mTarget;
    }

    public List<LayoutRect> getRects() {
        return mRects;
    }

    public static class Loader {
        Link mLink;
        /**
         * Stays null, not empty, until the first link ends, so a page without links receives null.
         */
        List<Link> mLinks = null;

        public Loader(Element element) {
            element.setStartElementListener(new StartElementListener() {
                @Override
                public void start(Attributes attributes) {
                    mLink = new Link();
                    mLink.mType = attributes.getValue("type");
                    mLink.mTarget = attributes.getValue("target");
                }
            });
            element.getChild("rect").setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String body) {
                    // Rect text that LayoutRect.parse rejects with null is dropped.
                    LayoutRect rect = LayoutRect.parse(body);
                    if (rect != null) {
                        mLink.mRects.add(rect);
                    }
                }
            });
            element.setEndElementListener(new EndElementListener() {
                @Override
                public void end() {
                    if (mLinks == null) {
                        mLinks = new ArrayList<Link>();
                    }
                    mLinks.add(mLink);
                }
            });
        }

        /**
         * Drops the reference so the next page starts a new list; the list already handed to a
         * page is left as it is.
         */
        public void reset() {
            mLinks = null;
        }

        public List<Link> getLinks() {
            return mLinks;
        }

    }
}
