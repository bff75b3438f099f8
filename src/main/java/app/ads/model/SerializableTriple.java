/*
 * Wraps a three-timestamp SerializableRangeBase as a SerializableMessage; the constructor passes
 * the timestamps straight to the base, which may throw ParseException.
 */
package app.ads.model;

import java.text.ParseException;

import codec.Timestamp;
import message.MessageValue;
import message.SerializableRangeBase;

public final class SerializableTriple extends SerializableRangeBase implements SerializableMessage {
    private static final long serialVersionUID = 1L;

    public SerializableTriple(Timestamp timestamp, Timestamp timestamp2, Timestamp timestamp3) throws ParseException {
        super(timestamp, timestamp2, timestamp3);
    }

    @Override
    public final void setValue(MessageValue messageValue) {
        // Overwrites the inherited value field directly and updates nothing else.
        this.value = messageValue;
    }
}
