package com.evsanor.pressreader.android.core.text;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Link movement whose tapped link runs the caller's action instead of opening the link: the
 * old screens' form of {@link widget.ClickableLinkMovementMethod}.
 */
public class ClickableLinkMovementMethod extends widget.ClickableLinkMovementMethod {

    public interface OnLinkClickListener {
        void onLinkClick();
    }

    public static ClickableLinkMovementMethod create(final OnLinkClickListener listener) {
        ClickableLinkMovementMethod method = new ClickableLinkMovementMethod();
        method.setLinkClickListener(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String url) {
                listener.onLinkClick();
                return Unit.INSTANCE;
            }
        });
        return method;
    }
}
