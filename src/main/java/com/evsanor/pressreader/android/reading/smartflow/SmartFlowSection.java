package com.evsanor.pressreader.android.reading.smartflow;

/**
 * A section of the article flow; its type picks what the flow shows (the news feed, search
 * results, bookmarks, opinions, monitors or a profile). Screens hand the type on by name in the
 * "mode" extra.
 */
public final class SmartFlowSection {

    public enum SectionType {
        SmartFlow, TopNews, Search, Bookmarks, Opinion, Monitors, Profile
    }

    private SmartFlowSection() {
    }
}
