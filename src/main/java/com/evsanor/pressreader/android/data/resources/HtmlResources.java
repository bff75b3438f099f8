package com.evsanor.pressreader.android.data.resources;

import java.io.File;

import app.onlineview.OnlineViewResource;

/** The text-view page's files: the folder of the downloaded online-view files and its main page. */
public final class HtmlResources {
    public static final HtmlResources INSTANCE = new HtmlResources();

    /** The page the article flow loads. */
    public final String mainFileName = OnlineViewResource.onlineViewFiles.fileName;

    private HtmlResources() {
    }

    public File getDirectory() {
        return OnlineViewResource.onlineViewFiles.getResourceDir();
    }

    /** Whether the main page has been downloaded. */
    public boolean isDownloaded() {
        return OnlineViewResource.onlineViewFiles.isDownloaded();
    }
}
