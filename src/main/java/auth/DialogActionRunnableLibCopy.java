/**
 * Library code that R8 merged into {@code auth.DialogActionRunnable} (the Facebook SDK on-device
 * processing call of its default branch), kept verbatim. Only kind 0 is built (AuthDialog).
 */
import android.content.Context;
import com.facebook.appevents.ondeviceprocessing.OnDeviceProcessingManager;
class DialogActionRunnableLibCopy {
    void run(int kind, Object owner, String url, String type) {
        switch (kind) {
            default:
                OnDeviceProcessingManager.a((Context) owner, url, type);
                break;
        }
    }
}
