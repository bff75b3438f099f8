package app.net;

import io.reactivex.functions.BiPredicate;

/**
 * Retry rule of a failed request (Single.retry): up to maxRetries more attempts, each after delayMillis on the thread
 * the failure arrived on.
 */
public final class RetryPolicy implements BiPredicate<Integer, Throwable> {
    public final int maxRetries;
    public final long delayMillis;

    public RetryPolicy(int maxRetries, long delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public boolean test(Integer attempt, Throwable error) throws InterruptedException {
        if (attempt > maxRetries) {
            return false;
        }
        Thread.sleep(delayMillis);
        return true;
    }
}
