/*
 * Holds a block of text and the rectangles it covers. TextBlock.Loader creates a new block at each
 * element start, and a text child sets its text, the last one read replacing any earlier one. Each
 * rect child adds its parsed rectangle, and rect text that parses to null is dropped. getTextBlock
 * hides blocks that have neither text nor rectangles, and reset clears the current block.
 */
package com.evsanor.pressreader.android.core.layout;

import app.article.LayoutRect;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;
import android.text.TextUtils;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;

public class TextBlock {
    String mText;
    List<LayoutRect> mRects = new ArrayList<LayoutRect>();

    public String getText() {
        return mText;
    }

    public List<LayoutRect> getRects() {
        return mRects;
    }

    private boolean isEmpty() {
        // Empty means null or "" text and no rectangles; a block with only rectangles is kept.
        return TextUtils.isEmpty(mText) && mRects.size() == 0;
    }

    public static class Loader {
        TextBlock mTextBlock;

        public Loader(Element element) {
            element.setStartElementListener(new StartElementListener() {
                @Override
                public void start(Attributes attributes) {
                    mTextBlock = new TextBlock();
                }
            });
            element.getChild("text").setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String body) {
                    mTextBlock.mText = body;
                }
            });
            element.getChild("rect").setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String body) {
                    LayoutRect rect = LayoutRect.parse(body);
                    if (rect != null) {
                        mTextBlock.mRects.add(rect);
                    }
                }
            });
        }

        public void reset() {
            mTextBlock = null;
        }

        public TextBlock getTextBlock() {
            // Null after reset, before any element start, or when the last block read is empty.
            return (mTextBlock != null && !mTextBlock.isEmpty()) ? mTextBlock : null;
        }
    }

}
