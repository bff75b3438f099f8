// Plain stand-in for the video ad SDK's inline container view (the SDK is not served by any registry the build
// uses); the app adds the player view to it and sets its two flags b and c before it does.
package com.brarevio.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SpotXContainerView extends FrameLayout {
    public boolean b;
    public boolean c;

    public SpotXContainerView(Context context) {
        super(context);
    }

    public SpotXContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
