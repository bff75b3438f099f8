/*
 * Rx consumer that passes each value to one target, chosen by the kind fixed at construction. Kind
 * 0 goes to a DispatchingFunction, kind 2 to a ResultMapper, and kind 1 or any other kind to a
 * DispatchLambda.
 */
package publications.hub;

import app.catalog.ui.DispatchLambda;
import app.repository.DispatchingFunction;

import onboarding.ResultMapper;

public final class FilterConsumer implements io.reactivex.functions.Consumer {

    // Selects which kind of target this consumer forwards to
    public final int kind;

    public final Object target;

    public FilterConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The target is cast on every call, so a target whose type does not match the kind throws
     * ClassCastException here.
     */
    @Override
    public void accept(Object value) {
        Object target = this.target;
        switch (kind) {
            case 0:
                ((DispatchingFunction) target).invoke(value);
                return;
            case 1:
                ((DispatchLambda) target).invoke(value);
                return;
            case 2:
                ((ResultMapper) target).invoke(value);
                return;
            default:
                ((DispatchLambda) target).invoke(value);
                return;
        }
    }
}
