/*
 * Orders hotspots by their stored distance, nearest first; equal distances compare as 0, so 50 vs
 * 120 gives -1 and 120 vs 50 gives 1.
 */
package app.geofence;

import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo;

import java.util.Comparator;

public final class HotSpotDistanceComparator implements Comparator<HotSpotInfo> {

    @Override
    public int compare(HotSpotInfo f1, HotSpotInfo f2) {
        if (f1.distance < f2.distance) {
            return -1;
        }
        return f1.distance == f2.distance ? 0 : 1;
    }
}
