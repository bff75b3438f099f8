/**
 * Library code that R8 merged into {@code auth.BookmarkActionRunnable} (a font-fetch callback: kind 1;
 * the Facebook SDK on-device processing call and its constructor: kind 2), kept verbatim. No code
 * builds these kinds.
 */
import android.graphics.Typeface;
import com.facebook.appevents.AppEvent;
import com.facebook.appevents.ondeviceprocessing.OnDeviceProcessingManager;
class BookmarkActionRunnableLibCopy {
    int kind; Object owner; Object payload;
    void run() {
        switch (kind) {
            case 1:
                ((c4.f_2.e_2) owner).c((Typeface) payload);
                break;
            case 2:
                OnDeviceProcessingManager.b((String) payload, (AppEvent) owner);
                break;
        }
    }

    static class BookmarkActionRunnable {
    int kind; Object owner; Object payload;
    /**
     * Convenience constructor for kind 2.
     */
    public BookmarkActionRunnable(String str, AppEvent appEvent) {
        this.kind = 2;
        this.payload = str;
        this.owner = appEvent;
    }
    }

}
