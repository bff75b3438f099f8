package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Shows a local HTML page (a file the app downloaded, e.g. the registration page) in a dialog; the options set
 * before show() add a close button.
 */
public class FilePageDialog extends Dialog {

    /** What the dialog shows besides the page. */
    public static final class Options {
        public boolean showCloseButton;
    }

    public final Options options = new Options();

    private final String path;

    public FilePageDialog(Activity activity, String path) {
        super(activity);
        this.path = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (options.showCloseButton) {
            Button close = new Button(getContext());
            close.setText(com.evsanor.pressreader.android.R.string.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        WebView webView = new WebView(getContext());
        webView.loadUrl(android.net.Uri.fromFile(new File(path)).toString());
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }
}
