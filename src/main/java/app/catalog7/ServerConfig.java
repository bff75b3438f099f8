package app.catalog7;

import android.content.SharedPreferences;

import androidx.datastore.preferences.protobuf.s0_2;

import kotlin.j_2;

import kotlin.collections.f0_2;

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

    public final Object servers;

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
        this.servers = f0_2.p(
            new j_2<>("Productive", productive),
            new j_2<>("test/dq", testDq),
            new j_2<>("test/robin", testRobin),
            new j_2<>("test/casey", testCasey),
            new j_2<>("test/qa", testQa)
        );
        // The saved mode is read only in debug mode. Otherwise serverMode stays "Productive"
        // whatever is stored.
        if (prefs.getBoolean("debug_mode", false)) {
            String str = prefs.getString("debug_mode.server_mode", "Productive");
            // A null result leaves the mode at "Productive".
            if (str != null) {
                this.serverMode = str;
                // The value just read is passed back to s0_2.e under the same key.
                s0_2.e(prefs, "debug_mode.server_mode", str);
            }
        }
    }

    public static final class Companion {
    }
}
