/*
 * Passes a bookmark change from the popups JavaScript bridge to the dialog's viewer. It gives the
 * artid, plus the bookmarkId when action is "added", or null otherwise.
 */
package auth;

import app.article.MapCameraUtils;

import app.background.PopupsDialog;

import java.util.HashMap;

public final class BookmarkActionRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void run() {
        // Every kind takes the default branch, so owner must be a PopupsDialog.JsBridge and
        // payload a HashMap.
        switch (kind) {
            default:
                MapCameraUtils mapCameraUtils = ((PopupsDialog.JsBridge) owner).getDialog().viewer;
                HashMap hashMap = (HashMap) payload;
                // Example: {artid: a1, action: removed} calls updateBookmark(a1, null).
                mapCameraUtils.updateBookmark((String) hashMap.get("artid"), "added".equals(hashMap.get("action")) ? (String) hashMap.get("bookmarkId") : null);
                break;
        }
    }

    public BookmarkActionRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }
}
