/**
 * Library code that R8 merged into {@code app.auth.ActionCallbacks}: a Firebase In-App Messaging rate-limit
 * predicate under R8 names (zg, dh), kept verbatim. The program builds ActionCallbacks only as a Consumer.
 */
class ActionCallbacksLibCopy implements io.reactivex.functions.Predicate {
    Object first; Object second;

    @Override // io.reactivex.functions.Predicate
    public boolean test(Object obj) {
        zg.t0_2 counter = (zg.t0_2) obj;
        // The test passes when the elapsed value exceeds limit.c(), or when counter.K() is below
        // limit.a().
        long elapsed = ((zg.w0_2) this.first).b.a() - counter.J();
        dh.n_2 limit = (dh.n_2) this.second;
        return elapsed > limit.c() || counter.K() < limit.a();
    }
}
