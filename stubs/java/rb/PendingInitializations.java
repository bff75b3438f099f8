// Stand-in for the Google Analytics pending-initializations list (play-services-analytics, served by no registry the
// build uses). Written from app/bridge/SharedDelegate.kt, which reads h before it makes a tracker.
package rb;

import java.util.ArrayList;
import java.util.List;

public final class PendingInitializations {
    public static final List<Runnable> h = new ArrayList<>();

    private PendingInitializations() {
    }
}
