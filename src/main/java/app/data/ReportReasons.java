package app.data;

import android.util.SparseArray;

public final class ReportReasons {

    /**
     * Keys run from 0 to 4; get returns null for any other key.
     */
    public static final SparseArray<String> REASONS;

    /** The same table under the name the comment image upload reads. */
    public static final SparseArray<String> reasons;

    static {
        var array = new SparseArray<String>();

        array.put(0, "Spam");
        array.put(1, "Unlawful");
        array.put(2, "Harassment");
        array.put(3, "Indecent");
        array.put(4, "Irrelevant");

        REASONS = array;
        reasons = array;
    }
}
