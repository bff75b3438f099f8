/*
 * Identifier for a message type with three predefined values; two instances are equal when both
 * are MessageType and hold equal value strings.
 */
package net.renvanix;

import com.nimbusds.oauth2.sdk.id.Identifier;

public final class MessageType extends Identifier {

    private static final long serialVersionUID = -7661605920720830935L;

    /**
     * New instances with these strings are equal to the constants, so comparisons should use
     * equals rather than ==.
     */
    public static final MessageType PUSH = new MessageType("push");
    public static final MessageType POLL = new MessageType("poll");
    public static final MessageType PING = new MessageType("ping");

    public MessageType(String value) {
        super(value);
    }

    @Override
    public final boolean equals(Object other) {
        // Only another MessageType can be equal. A null value would make this throw.
        if (other instanceof MessageType) {
            String otherValue = ((Identifier)other).getValue();
            if (getValue().equals(otherValue)) {
                return true;
            }
        }
        return false;
    }
}
