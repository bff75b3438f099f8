package com.evsanor.pressreader.android.accounts.payment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row with a name, an optional description under it (hidden until set) and a check box
 * that holds the setting's on or off value.
 */
public class SettingsCheckBoxView extends LinearLayout {

    public final TextView name;
    public final TextView description;
    public final CheckBox checkBox;

    public SettingsCheckBoxView(Context context) {
        this(context, null);
    }

    public SettingsCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        name = new TextView(context);
        texts.addView(name);
        description = new TextView(context);
        description.setVisibility(GONE);
        texts.addView(description);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        checkBox = new CheckBox(context);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A row the layout names (android:text) shows the setting's name.
        TypedArray values = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        name.setText(values.getText(0));
        values.recycle();
    }
}
