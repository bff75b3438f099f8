package com.evsanor.pressreader.android.newspaperview;

import functions.Task;

/**
 * Task whose run does nothing. It can be used wherever a Task is required but no work is wanted.
 */
public final class NoOpRunnable implements Task {
    @Override
    public final void run() {
        // no-op
    }
}
