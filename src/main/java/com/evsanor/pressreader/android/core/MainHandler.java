package com.evsanor.pressreader.android.core;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper, shared by the screens that post work to the UI thread.
 */
public final class MainHandler {

    public static Handler mainHandler;

    /** The same Handler as {@link #mainHandler}, under the name the library screens use. */
    public static Handler handler;

    private static MainHandler instance;

    private MainHandler() {
    }

    /** Creates the Handler on first call; later calls keep it. */
    public static synchronized void init() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
            handler = mainHandler;
        }
    }

    public static Handler getHandler() {
        init();
        return mainHandler;
    }

    public static synchronized MainHandler getInstance() {
        init();
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }
}
