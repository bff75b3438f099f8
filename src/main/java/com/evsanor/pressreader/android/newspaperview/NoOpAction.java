package com.evsanor.pressreader.android.newspaperview;

import io.reactivex.functions.Action;

/** Completion of a background tile write: nothing further to do. */
public final class NoOpAction implements Action {
    @Override
    public final void run() {
    }
}
