/*
 * Lays out a sponsor credit block from order_hot_zone_logo and places a WebView, created in code,
 * directly beneath it. It exposes the two credit TextViews and the WebView to callers.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;

import kotlin.jvm.internal.Intrinsics;

public final class OrderHotZoneLogo extends RelativeLayout {
    public final TextView broughtToYouBy;
    public final TextView sponsorName;
    /** Shows the hot zone's HTML under the credit lines; the order screen sizes it to the loaded page. */
    private final WebView webView;

    public OrderHotZoneLogo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout, so the lookups below search this
        // view's own children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.order_hot_zone_logo, this);
        View findViewById = inflate.findViewById(R.id.brought_to_you_by);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.broughtToYouBy = (TextView) findViewById;
        View findViewById2 = inflate.findViewById(R.id.sponsor_name);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.sponsorName = (TextView) findViewById2;
        View credits = getChildAt(0);
        // RelativeLayout rules refer to views by id, so the inflated credit block needs a
        // generated id before the WebView can be placed below it.
        credits.setId(View.generateViewId());
        webView = new WebView(context);
        // The WebView spans the full width and takes its height from its content.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, credits.getId());
        addView(webView, params);
    }

    public WebView getWebView() {
        return webView;
    }
}
