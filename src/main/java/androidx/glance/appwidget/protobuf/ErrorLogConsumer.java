package androidx.glance.appwidget.protobuf;

import logging.Logger;

/**
 * Kind 2: the error consumer of the sign-in page's link resolution (the auth dialog's loader): the
 * error is logged.
 */
public final class ErrorLogConsumer implements io.reactivex.functions.Consumer<Throwable> {
    public final int kind;

    public ErrorLogConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Throwable error) {
        Logger.error(error);
    }
}
