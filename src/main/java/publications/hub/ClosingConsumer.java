/*
 * Rx consumer that forwards each event to one target, chosen by the kind fixed at construction.
 * Kinds 0 and 1 pass the event to a CallbackDispatcher. Any other kind asks a
 * HotzonePopupPresenter to show its pending welcome.
 */
package publications.hub;

import app.callbacks3.CallbackDispatcher;
import app.events.ServicePair;

import hotspot.HotzonePopupPresenter;

public final class ClosingConsumer implements io.reactivex.functions.Consumer {

    // Selects which kind of target this consumer forwards to
    public final int kind;

    public final Object target;

    public ClosingConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object event) {
        Object obj2 = target;
        switch (kind) {
            case 0:
                ((CallbackDispatcher) obj2).invoke(event);
                return;
            case 1:
                ((CallbackDispatcher) obj2).invoke(event);
                return;
            default:
                // The cast only checks the event's type, and the value is otherwise unused; a
                // non-ServicePair event throws ClassCastException before the presenter is called.
                ServicePair servicePair = (ServicePair) event;
                ((HotzonePopupPresenter) obj2).showPendingWelcome();
                return;
        }
    }
}
