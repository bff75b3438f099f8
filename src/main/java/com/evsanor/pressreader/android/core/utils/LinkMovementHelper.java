package com.evsanor.pressreader.android.core.utils;

import android.text.method.MovementMethod;

import kotlin.Unit;
import widget.ClickableLinkMovementMethod;

/**
 * Movement method for a text whose link taps are handed to a listener instead of opening the link.
 */
public final class LinkMovementHelper {

    public interface OnLinkClickListener {
        void onLinkClick();
    }

    private LinkMovementHelper() {
    }

    public static MovementMethod create(final OnLinkClickListener listener) {
        ClickableLinkMovementMethod method = new ClickableLinkMovementMethod();
        method.setLinkClickListener(url -> {
            listener.onLinkClick();
            return Unit.INSTANCE;
        });
        return method;
    }
}
