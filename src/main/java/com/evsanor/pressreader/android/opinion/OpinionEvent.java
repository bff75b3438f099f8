package com.evsanor.pressreader.android.opinion;

/**
 * Message payload (what 100006) telling a flow that an opinion was created.
 */
public class OpinionEvent {
    public final Opinion opinion;

    public OpinionEvent(Opinion opinion) {
        this.opinion = opinion;
    }
}
