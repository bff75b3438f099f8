package com.evsanor.pressreader.android.accounts.payment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A settings row that names the action it starts; a tap goes to its own listener, or else to
 * the block around it.
 */
public class SettingsActionView extends FrameLayout {

    public final TextView name;

    public SettingsActionView(Context context) {
        this(context, null);
    }

    public SettingsActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        name = new TextView(context);
        addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A row the layout names (android:text) shows its action's name.
        TypedArray values = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        name.setText(values.getText(0));
        values.recycle();
    }
}
