/*
 * WebChromeClient that answers a page's file input by opening the system chooser for openable
 * images, keeping the WebView's callback in filePathCallback for whatever receives the chooser
 * result.
 */
package app.background;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import logging.Logger;

public final class FileChooserClient extends WebChromeClient {
    public ValueCallback<Uri[]> filePathCallback;
    public final Activity activity;

    public FileChooserClient(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                   WebChromeClient.FileChooserParams fileChooserParams) {

        // A callback still pending from an earlier request is completed with null, which cancels
        // it, before being replaced.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;

        CharSequence intentTitle = fileChooserParams.getTitle();

        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType("image/*");

        Activity activity = this.activity;
        // With no activity, or one that is finishing, no chooser opens, yet the callback stays
        // stored.
        if (activity != null && !activity.isFinishing()) {
            try {
                // 1985 is the request code of the file chooser result
                activity.startActivityForResult(Intent.createChooser(pickIntent, intentTitle), 1985);
            } catch (Throwable e) {
                Logger.log(e);
            }
        }

        // Returning true tells the WebView this client handles the request.
        return true;
    }
}
