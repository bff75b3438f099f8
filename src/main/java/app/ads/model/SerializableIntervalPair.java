/*
 * Wraps a two-timestamp SerializableIntervalBase as a SerializableMessage whose value can be
 * replaced after it is built.
 */
package app.ads.model;

import java.text.ParseException;

import codec.Timestamp;
import message.MessageValue;
import message.SerializableIntervalBase;

public final class SerializableIntervalPair extends SerializableIntervalBase implements SerializableMessage {
    private static final long serialVersionUID = 1L;

    public SerializableIntervalPair(Timestamp timestamp, Timestamp timestamp2) throws ParseException {
        super(timestamp, timestamp2);
    }

    @Override
    public final void setValue(MessageValue messageValue) {
        // Overwrites the inherited value field directly and updates nothing else.
        this.value = messageValue;
    }
}
