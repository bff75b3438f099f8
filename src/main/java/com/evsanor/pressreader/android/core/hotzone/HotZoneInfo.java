package com.evsanor.pressreader.android.core.hotzone;

/** The hot zone a service is reached through now (HotZoneController.getHotZoneInfo): the order screen shows its html as the zone's logo. */
public class HotZoneInfo {
    public final String id;
    public final String title;
    public final String html;

    public HotZoneInfo(String id, String title, String html) {
        this.id = id;
        this.title = title;
        this.html = html;
    }
}
