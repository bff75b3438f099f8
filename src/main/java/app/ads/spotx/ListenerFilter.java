/*
 * Forwards a message to the delegate listener only when its recipient equals expectedRecipient
 * exactly; all other messages are dropped.
 */
package app.ads.spotx;

public final class ListenerFilter implements MessageBus.Listener {
    public final MessageBus.Listener delegate;
    public final String expectedRecipient;

    public ListenerFilter(String expected, MessageBus.Listener listener) {
        this.expectedRecipient = expected;
        this.delegate = listener;
    }

    @Override
    public final void onMessage(SdkMessage message) {
        // Messages built without a reply target have an empty recipient and so reach only a filter
        // expecting the empty string.
        if (message.recipient.equals(this.expectedRecipient)) {
            this.delegate.onMessage(message);
        }
    }
}
