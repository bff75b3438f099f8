package app.issues;

import masthead.local.MastheadLocalDto;

/** The newspaper of a saved issue (the `newspaper*` columns of the issues table). */
public final class IssueNewspaperInfo {
    public final String culture;
    public final boolean enableSmart;
    public final String imageBackgroundColor;
    public final String isoLanguage;
    public final String name;
    public final MastheadLocalDto images;

    public IssueNewspaperInfo(String culture, boolean enableSmart, String imageBackgroundColor, String isoLanguage,
                              String name, MastheadLocalDto images) {
        this.culture = culture;
        this.enableSmart = enableSmart;
        this.imageBackgroundColor = imageBackgroundColor;
        this.isoLanguage = isoLanguage;
        this.name = name;
        this.images = images;
    }
}
