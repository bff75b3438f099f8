package beacon;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pool the ad beacons are sent on, shared by all players: BeaconHandler creates the one
 * instance on the first beacon and submits each BeaconTask to pool.
 */
public final class BeaconExecutor {
    public static BeaconExecutor instance;

    public final ExecutorService pool = Executors.newCachedThreadPool();
}
