package app.catalog7;

import android.content.SharedPreferences;

import java.util.Map;

import kotlin.Pair;

import kotlin.collections.MapsKt;

/**
 * Holds the server addresses by environment name and the selected server mode.
 */
public final class ServerConfig {

    /**
     * Companion declares no members.
     */
    public static final Companion companion = new Companion();

    /**
     * Volatile, so a write to this field by one thread is seen by reads on other threads.
     */
    public static volatile ServerConfig instance;

    public final Map<String, String> servers;

    public final SharedPreferences prefs;

    public String serverMode;

    /**
     * Constructs a ServerConfig instance.
     * When the "debug_mode" preference is set, reads the server mode saved in SharedPreferences,
     * defaulting to "Productive" if no value is found.
     *
     * @param productive    - server address for productive environment
     * @param testDq        - server address for test/dq environment
     * @param testQa        - server address for test/qa environment
     * @param testRobin     - server address for test/robin environment
     * @param testCasey     - server address for test/casey environment
     * @param prefs         - SharedPreferences used to read/write debug settings
     */
    public ServerConfig(
        String productive,
        String testDq,
        String testQa,
        String testRobin,
        String testCasey,
        SharedPreferences prefs
    ) {
        this.prefs = prefs;
        this.serverMode = "Productive";
        // Keys are the environment names that serverMode takes. The entry order here differs from
        // the parameter order: test/qa is listed last.
        this.servers = MapsKt.mapOf(
            new Pair<>("Productive", productive),
            new Pair<>("test/dq", testDq),
            new Pair<>("test/robin", testRobin),
            new Pair<>("test/casey", testCasey),
            new Pair<>("test/qa", testQa)
        );
        // The saved mode is read only in debug mode. Otherwise serverMode stays "Productive"
        // whatever is stored.
        if (prefs.getBoolean("debug_mode", false)) {
            String str = prefs.getString("debug_mode.server_mode", "Productive");
            // A null result leaves the mode at "Productive".
            if (str != null) {
                this.serverMode = str;
                // The value just read is written back under the same key.
                prefs.edit().putString("debug_mode.server_mode", str).apply();
            }
        }
    }

    public static final class Companion {
    }
}
