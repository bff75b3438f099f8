package publications.hub;

// Library code moved verbatim from FilterConsumer.java: the in-app-messaging campaign time-window predicate
// (R8-merged library internals) that nothing in the program calls.
final class FilterConsumerLibCopy implements io.reactivex.functions.Predicate {
    public Object target;

    /**
     * test ignores kind; target must be a zg.e0_2 here.
     */
    @Override
    public boolean test(Object value) {
        di.c_2 payloadItem = (di.c_2) value;
        zg.e0_2 triggerContext = (zg.e0_2) target;
        // When k.b is set, every payload passes regardless of its time window.
        if (triggerContext.k.b) {
            return true;
        }

        long startMillis;
        long endMillis;
        if (payloadItem.I().equals(di.c_2.c_3.VANILLA_PAYLOAD)) {
            startMillis = payloadItem.L().H();
            endMillis = payloadItem.L().E();
        } else if (payloadItem.I().equals(di.c_2.c_3.EXPERIMENTAL_PAYLOAD)) {
            startMillis = payloadItem.G().H();
            endMillis = payloadItem.G().E();
        } else {
            // Payload types other than vanilla and experimental never pass.
            return false;
        }
        long nowMillis = triggerContext.d.a();
        // Both bounds are exclusive. With start 1000 and end 2000, a time of 1000 or 2000 fails
        // and 1500 passes.
        return nowMillis > startMillis && nowMillis < endMillis;
    }
}
