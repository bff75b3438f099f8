package app.bus;

import static org.junit.Assert.assertEquals;

import io.reactivex.subscribers.TestSubscriber;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The bus's rules that the screens' listeners rest on. */
public class EventBusTest {
    static class Base {}
    static class Sub extends Base {}
    static class Other {}

    @Test
    public void eventReachesListenersOfItsClassAndSuperclassOnly() {
        TestSubscriber<Sub> sub = EventBus.listen(Sub.class).test();
        TestSubscriber<Base> base = EventBus.listen(Base.class).test();
        TestSubscriber<Other> other = EventBus.listen(Other.class).test();
        Sub event = new Sub();
        EventBus.post(event);
        sub.assertValues(event);
        base.assertValues(event);
        other.assertNoValues();
        sub.dispose(); base.dispose(); other.dispose();
    }

    @Test
    public void listenerGetsOnlyEventsPostedAfterItSubscribed() {
        Base early = new Base();
        EventBus.post(early);
        TestSubscriber<Base> late = EventBus.listen(Base.class).test();
        Base next = new Base();
        EventBus.post(next);
        late.assertValues(next);
        late.dispose();
    }

    @Test
    public void oldStyleListenerStopsOnUnsubscribe() {
        List<Other> got = new ArrayList<>();
        rx.Subscription subscription = EventBus.toObservable(Other.class).subscribe(got::add);
        Other first = new Other();
        EventBus.post(first);
        subscription.unsubscribe();
        EventBus.post(new Other());
        assertEquals(1, got.size());
        assertEquals(first, got.get(0));
    }
}
