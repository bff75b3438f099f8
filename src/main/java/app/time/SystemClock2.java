/*
 * Clock that reports wall-clock time as milliseconds since the Unix epoch, read from
 * System.currentTimeMillis.
 */
package app.time;

public final class SystemClock2 implements Clock {

    @Override
    public final long now() {

        return System.currentTimeMillis();
    }
}
