/*
 * Builds the body of the copy-article dialog. It inflates the copy layout into itself and keeps
 * the content text view for callers to fill. It then gives the back button and the select-all
 * button to click listeners, passing the back listener to the first and this view to the second.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.article2.ViewClickListener;

import app.callbacks4.ActionClickListener;

import com.evsanor.pressreader.android.R;

public class CopyArticleView extends LinearLayout {

    public static final int INITIAL_STATE = 0;

    public final TextView content;

    public interface BackListener {
    }

    /** The back listener of a copy dialog: target is the dialog that the back button closes. */
    public static final class ArticleActionListener implements BackListener {
        public final Object target;

        public ArticleActionListener(Object target) {
            this.target = target;
        }
    }

    public CopyArticleView(Context context, BackListener backListener) {
        super(context);

        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.article_copy_layout, this);

        content = findViewById(R.id.content);
        findViewById(R.id.dialog_back).setOnClickListener(new ViewClickListener(1, backListener));

        findViewById(R.id.select_all).setOnClickListener(new ActionClickListener(0, this));
    }

}
