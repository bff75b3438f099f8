// Plain stand-in for the video ad SDK's in-app browser screen (the SDK is not served by any registry the build
// uses); only what the app uses: it is started with the ad's click-through URL in the extra
// "in_app_browser_url" and shows that page.
package com.brarevio.internal.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class InAppBrowserActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("in_app_browser_url");
        if (url != null)
            webView.loadUrl(url);
    }
}
