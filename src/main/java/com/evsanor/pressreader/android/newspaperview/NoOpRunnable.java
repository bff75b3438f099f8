package com.evsanor.pressreader.android.newspaperview;

import io.reactivex.functions.Action;

/**
 * Action whose run does nothing. It can be used wherever a Action is required but no work is wanted.
 */
public final class NoOpRunnable implements Action {
    @Override
    public final void run() {
        // no-op
    }
}
