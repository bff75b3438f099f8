package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.pressreader.android.R;

/**
 * The start of the old screens: once the device is signed in to a service the flow is ready; when
 * it can't be, the user is asked under the flow's title whether to try again or give up.
 */
public abstract class StartupFlow {

    public interface OnReady {
        void onReady();
    }

    public interface OnRetry {
        void onRetry();
    }

    public interface OnCancel {
        void onCancel();
    }

    protected OnReady onReady;
    protected OnRetry onRetry;
    protected OnCancel onCancel;
    protected String title;

    public StartupFlow setOnReady(OnReady listener) {
        onReady = listener;
        return this;
    }

    public StartupFlow setOnRetry(OnRetry listener) {
        onRetry = listener;
        return this;
    }

    public StartupFlow setOnCancel(OnCancel listener) {
        onCancel = listener;
        return this;
    }

    public StartupFlow setTitle(String title) {
        this.title = title;
        return this;
    }

    /** Tells the ready listener that the start is complete. */
    protected void ready() {
        if (onReady != null) {
            onReady.onReady();
        }
    }

    /**
     * Asks, under the title, whether to try again (retry) or give up (cancelled). Nothing is shown
     * while activity is finishing.
     */
    protected void askToRetry(Activity activity, String message, final Runnable retry) {
        if (activity == null || activity.isFinishing()) {
            cancelled();
            return;
        }
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        retry.run();
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelled();
                    }
                })
                .show();
    }

    /** Tells the cancel listener that the user gave up. */
    protected void cancelled() {
        if (onCancel != null) {
            onCancel.onCancel();
        }
    }
}
