/*
 * Process-wide atomic flag that starts false and is shared by all threads.
 */
package app.ui.callbacks;

import java.util.concurrent.atomic.AtomicBoolean;

public final class StartupFlags {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);
}
