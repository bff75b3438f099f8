/*
 * When an element's text ends, sets the parsed media page's videoUrl from parentName, a "/" and
 * that text, passed in that order to GainmapWorkaround.appendAll.
 */
package app.article;

import android.sax.EndTextElementListener;

import app.core.GainmapWorkaround;

public final class SectionEndListener implements EndTextElementListener {

    public final PageMedia.MediaParser section;

    public final String parentName;

    public SectionEndListener(PageMedia.MediaParser section2, String parentName1) {
        section = section2;
        parentName = parentName1;
    }

    @Override
    public final void end(final String body) {
        section.page.videoUrl = GainmapWorkaround.appendAll(new StringBuilder(), parentName, "/", body);
    }
}
