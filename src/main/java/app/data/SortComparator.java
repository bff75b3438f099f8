/*
 * Orders either HotSpotInfo entries or TXT records, depending on the mode given at construction.
 */
package app.data;

import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo;

import java.util.Comparator;

import org.minidns.record.TXT;

public final class SortComparator implements Comparator {
    public final int mode;

    public SortComparator(int mode) {
        this.mode = mode;
    }

    @Override // java.util.Comparator
    public final int compare(Object o1, Object o2) {
        switch (this.mode) {
            case 0:
                HotSpotInfo info1 = (HotSpotInfo) o1;
                HotSpotInfo info2 = (HotSpotInfo) o2;
                // Mode 0 sorts by distance ascending and compares the longs directly rather than
                // subtracting them, so large distances cannot overflow; 5 against 9 gives -1.
                long j = info1.distance;
                long j2 = info2.distance;
                if (j < j2) {
                    return -1;
                }
                if (j == j2) {
                    return 0;
                }
                return 1;
            default:
                // Descending order by text
                TXT item1 = (TXT) o1;
                // Every mode other than 0 lands here; with texts a and b, compare(a, b) is
                // positive, so b sorts first.
                return ((TXT) o2).getText().compareTo(item1.getText());
        }
    }
}
