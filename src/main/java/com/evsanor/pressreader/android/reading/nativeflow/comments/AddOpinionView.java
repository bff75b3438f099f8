package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.opinion.Opinion;

/**
 * The editor of a new opinion: the text the reader writes. submit() hands a non-empty opinion to
 * the listener.
 */
public class AddOpinionView extends LinearLayout {
    public interface Listener {
        void onOpinionCreated(Opinion opinion);
    }

    public Listener listener;
    public EditText textView;
    /** The article the opinion is about, when it is written on one (else null). */
    public String articleId;

    public AddOpinionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Builds the empty editor. */
    public void init() {
        removeAllViews();
        textView = new EditText(getContext());
        textView.setHint(R.string.add_opinion_hint);
        textView.setMinLines(3);
        addView(textView, new LayoutParams(-1, -2));
    }

    public String getText() {
        return textView != null ? textView.getText().toString().trim() : "";
    }

    public void submit() {
        String text = getText();
        if (TextUtils.isEmpty(text) || listener == null) {
            return;
        }
        Opinion opinion = new Opinion();
        opinion.articleId = articleId;
        opinion.content = text;
        listener.onOpinionCreated(opinion);
    }
}
