package app.client.shared.core.data.events;

/** Posted on the app's bus when the user signs in or out, or changes the profile. */
public class UserEvent {
    public enum Type {
        SignedIn,
        SignedOut,
        ProfileChanged
    }

    public final Type type;

    public UserEvent(Type type) {
        this.type = type;
    }
}
