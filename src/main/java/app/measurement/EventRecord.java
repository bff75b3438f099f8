/*
 * Plain copy of an event's name, origin, params bundle and timestamp, converted to and from zzav.
 * fromEvent pulls the fields out of a zzav; toEvent builds a new zzav around a fresh Bundle copy,
 * so the returned object does not share this record's Bundle instance.
 */
package app.measurement;

import android.os.Bundle;

import core.TextJoiner;

import com.google.android.gms.measurement.internal.zzat;
import com.google.android.gms.measurement.internal.zzav;

public final class EventRecord {
    public final String name;
    public final String origin;
    public final Bundle params;
    public final long timestamp;

    /**
     * Argument order is timestamp, params, name, origin, unlike the name-first order of the zzav
     * constructor.
     */
    public EventRecord(long timestamp, Bundle params, String name, String origin) {
        this.name = name;
        this.origin = origin;
        this.params = params;
        this.timestamp = timestamp;
    }

    public static EventRecord fromEvent(zzav event) {
        Bundle params = event.c.i();
        long timestamp = event.e;
        String origin = event.d;
        return new EventRecord(timestamp, params, event.b, origin);
    }

    @Override
    public final String toString() {
        // Calls params.toString() directly, so a record built with null params throws here.
        String paramsText = this.params.toString();
        return TextJoiner.appendAll(new StringBuilder("origin=").append(this.origin).append(",name="), this.name, ",params=", paramsText);
    }

    public final zzav toEvent() {
        Bundle bundle = new Bundle(this.params);
        zzat eventParams = new zzat(bundle);
        String origin = this.origin;
        long timestamp = this.timestamp;
        return new zzav(this.name, eventParams, origin, timestamp);
    }
}
