package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view laid over the library's pages (C/MyLibrary keeps one while it shows and drops it on destroy). */
public class OverlayView extends FrameLayout {

    public OverlayView(Context context) {
        super(context);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
