/*
 * Models an item's download status as a closed set of states, each carrying the drawable resource
 * shown as its icon. Downloading carries a progress value and compares by it. Every other state
 * has a shared INSTANCE, and its equals accepts any object of the same class, so a separately
 * constructed one still matches INSTANCE.
 */
package app.download;

import com.evsanor.pressreader.android.R;

public abstract class DownloadState {
    /**
     * The icon resource for the state. Invalid uses 0, and the others use the drawables passed by
     * their subclasses.
     */
    public final int iconRes;

    public DownloadState(int i) {
        this.iconRes = i;
    }

    public static final class Downloading extends DownloadState {
        public final int progress;

        public Downloading(int i) {
            // A running download shows the stop icon, the same one Queued uses.
            super(R.drawable.ic_stop_black_24dp);
            this.progress = i;
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Downloading)) {
                return false;
            }
            // Equality depends on progress alone. Two Downloading(40) are equal, while
            // Downloading(40) and Downloading(41) are not.
            return this.progress == ((Downloading) obj).progress;
        }

        public final int hashCode() {
            // Hashes the same field that equals compares, so equal states hash alike.
            return Integer.hashCode(this.progress);
        }

        public final String toString() {
            return androidx.activity.TypeSwitchCallback.appendAndBuild(new StringBuilder("Downloading(progress="), this.progress, ')');
        }
    }

    public static final class CloudState extends DownloadState {
        /**
         * The constructor is public, so other CloudState objects can exist; equals is therefore
         * based on the class rather than identity.
         */
        public static final CloudState INSTANCE = new CloudState(R.drawable.ic_download_cloud);

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof CloudState;
        }

        public final int hashCode() {
            // A fixed hash is needed because every CloudState equals every other one.
            return -952332180;
        }

        public final String toString() {
            return "Cloud";
        }

        public CloudState(int i) {
            super(i);
        }
    }

    public static final class NoneState extends DownloadState {
        /**
         * The state with no download shows the plain download icon.
         */
        public static final NoneState INSTANCE = new NoneState(R.drawable.ic_download);

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof NoneState;
        }

        public final int hashCode() {
            // A fixed hash is needed because every NoneState equals every other one.
            return 108157473;
        }

        public final String toString() {
            return "None";
        }

        public NoneState(int i) {
            super(i);
        }
    }

    public static final class ReadyState extends DownloadState {
        /**
         * A finished download shows the check icon.
         */
        public static final ReadyState INSTANCE = new ReadyState(R.drawable.ic_check);

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof ReadyState;
        }

        public final int hashCode() {
            // A fixed hash is needed because every ReadyState equals every other one.
            return -938701862;
        }

        public final String toString() {
            return "Ready";
        }

        public ReadyState(int i) {
            super(i);
        }
    }

    /**
     * A download waiting for its turn: it can be stopped like a running one, so it shows the same
     * icon. Any Queued equals INSTANCE.
     */
    public static final class Queued extends DownloadState {
        public static final Queued INSTANCE = new Queued(R.drawable.ic_stop_black_24dp);

        public final boolean equals(Object obj) {
            return this == obj || obj instanceof Queued;
        }

        public final int hashCode() {
            // A fixed hash is needed because every Queued equals every other one.
            return -1897185151;
        }

        public final String toString() {
            return "Queued";
        }

        public Queued(int i) {
            super(i);
        }
    }

    /**
     * An issue the library knows nothing about (not among the latest issues): it has no icon.
     * Any Invalid equals INSTANCE.
     */
    public static final class Invalid extends DownloadState {
        public static final Invalid INSTANCE = new Invalid(0);

        public final boolean equals(Object obj) {
            return this == obj || obj instanceof Invalid;
        }

        public final int hashCode() {
            // A fixed hash is needed because every Invalid equals every other one.
            return -2140514311;
        }

        public final String toString() {
            return "Invalid";
        }

        public Invalid(int i) {
            super(i);
        }
    }
}
