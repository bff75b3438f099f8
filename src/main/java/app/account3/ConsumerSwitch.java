/*
 * Routes an RxJava consumer's input by an integer kind; kinds 0 and 2 both send a Throwable to a
 * ThrowableLogger target.
 */
package app.account3;


import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import app.callbacks.SwitchFunction;

import app.events.ServicePair;

import app.holder2.ThrowableLogger;

// Shared callback and mapper; kind selects which target type and behaviour apply.
public final class ConsumerSwitch implements io.reactivex.functions.Consumer {
    public final int kind;
    public final Object target;

    public ConsumerSwitch(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object arg) {
        switch (kind) {
            case 0: ((ThrowableLogger) target).invoke((Throwable) arg); break;
            case 2: ((ThrowableLogger) target).invoke((Throwable) arg); break;
            // Any kind other than 0 or 2, including 1, throws IllegalArgumentException; in kinds 0
            // and 2 a non-Throwable argument or a wrong target fails the casts.
            default: throw new IllegalArgumentException("kind " + kind);
        }
    }
}
