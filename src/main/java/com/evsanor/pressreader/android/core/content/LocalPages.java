package com.evsanor.pressreader.android.core.content;

import java.io.File;

import app.onlineview.OnlineViewResource;

/**
 * The pages the older screens show from the device: files of the online-view resources that the
 * resource update brought.
 */
public final class LocalPages {

    public static final LocalPages instance = new LocalPages();

    private LocalPages() {
    }

    /** The page shown once a new account is registered; it does not exist unless the resources hold it. */
    public File getRegistrationPage() {
        return new File(OnlineViewResource.onlineViewFiles.getResourceDir(), "registration.html");
    }
}
