/*
 * Runs at the end of a replica URL element. For the item held in composer, it appends a URL built
 * from the element text and from client details taken from the app container, the service and the
 * resources. Nothing happens when no item is current.
 */
package app.library;

import android.content.res.Resources;
import android.os.Build;
import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;

import app.di5.AppContainer;
import app.imageloader.ImageSizes;
import app.text.util.DeviceInfo;
import app.ui2.MutableRef;

/**
 * Builds a replica URL from the element text plus client parameters and adds it to the current
 * item's activationUrls.
 */
public final class ReplicaUrlListener implements EndTextElementListener {

    public final MyLibraryCatalog owner;
    public final MutableRef composer;
    public final Service service;

    public ReplicaUrlListener(MyLibraryCatalog owner, MutableRef composer, Service service) {
        this.owner = owner;
        this.composer = composer;
        this.service = service;
    }

    @Override
    public final void end(String a2) {
        MyLibraryCatalog self = owner;

        MutableRef ref = composer;

        if (ref.value != null) {
            boolean canUseNewReplica = false;
            // contentCapability=1 is added only on SDK 35 or later, and only when the
            // new_replica_view setting is on; otherwise param4 is empty.
            if (Build.VERSION.SDK_INT >= 35) {
                if (self.storage.userSettings.preferences.getBoolean("new_replica_view", false)) {
                    canUseNewReplica = true;
                }
            }

            String clientVer = AppContainer.getInstance().generalInfo.version;

            String activationNumber = service.phone;

            int clientNumber = AppContainer.getInstance().generalInfo.getClientNumber();

            Resources resources = AppContainer.getInstance().appContext.getResources();
            // Converts the slider image height from pixels to density-independent units before
            // snapping; for example, 300 px at density 2.0 gives 150 before snapWidth.
            int thumbnailWidth = ImageSizes.snapWidth((int) (resources.getDimensionPixelOffset(
                    R.dimen.slider_item_image_height) / DeviceInfo.density));

            String param4 = canUseNewReplica ? "&contentCapability=1" : "";

            // The built string, the literal "|1&statistics=" and param4 are passed to
            // AppHelpers.e, and its result is what gets stored.
            String composed = androidx.car.app.model.AppHelpers.e(new StringBuilder().append(a2).append("&clientVer=").append(clientVer)
                    .append("&activationNumber=").append(activationNumber).append("&ClientNumber=").append(clientNumber)
                    .append("&ClientAddress=00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00&thumbnailWidth=768&optionalParameters=true||")
                    .append(thumbnailWidth), "|1&statistics=", param4);

            ((LibraryItem) ref.value).activationUrls.add(composed);
        }
    }
}
