package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.evsanor.pressreader.android.R;

/**
 * The splash screen shown as a full-screen dialog over an activity; a tap or the back key closes it.
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.splash_screen);
        setCancelable(true);
        findViewById(R.id.splash_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static SplashDialog create(Activity activity) {
        return new SplashDialog(activity);
    }
}
