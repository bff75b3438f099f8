package app.di5;

/**
 * Built by its factory for the core component with nothing handed in; it holds no state.
 */
public final class SubscriptionParser {
    public SubscriptionParser() {
    }
}
