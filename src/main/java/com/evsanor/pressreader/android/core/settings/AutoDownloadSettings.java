package com.evsanor.pressreader.android.core.settings;

/**
 * A library item's auto-download settings: which of its issue kinds are fetched by themselves,
 * and how the item's own cover art is placed on its cell (fillMode, one of {@link ImageAlignment},
 * and gravity, a cell of a 3x3 grid numbered row by row from the top left, 0..8).
 */
public class AutoDownloadSettings {

    /** Which sides of the cell the cover art is stretched to; the others keep its pixel size. */
    public static final class ImageAlignment {
        public static final int NONE = 0;
        public static final int WIDTH = 1;
        public static final int HEIGHT = 2;
        public static final int BOTH = WIDTH | HEIGHT;

        private ImageAlignment() {
        }
    }

    public boolean enabled;
    public int fillMode = ImageAlignment.NONE;
    public int gravity;
    public boolean daily;
    public boolean weekly;
    public boolean monthly;
    public boolean yearly;
    public boolean archive;
    public boolean supplements;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean wantsDaily() {
        return daily;
    }

    public boolean wantsWeekly() {
        return weekly;
    }

    public boolean wantsMonthly() {
        return monthly;
    }

    public boolean wantsYearly() {
        return yearly;
    }

    public boolean wantsArchive() {
        return archive;
    }

    public boolean wantsSupplements() {
        return supplements;
    }
}
