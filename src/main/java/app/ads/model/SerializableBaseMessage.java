/*
 * Makes BaseMessage usable as a SerializableMessage, adding only a fixed serialVersionUID.
 */
package app.ads.model;

import message.BaseMessage;

public final class SerializableBaseMessage extends BaseMessage implements SerializableMessage {
    private static final long serialVersionUID = 1L;
}
