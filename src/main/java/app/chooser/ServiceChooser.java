package app.chooser;

/**
 * Lets the user pick one of several services found for a sign-in; host is the dialog host the
 * choice is shown on.
 */
public final class ServiceChooser {
    public final Object host;

    public ServiceChooser(Object host) {
        this.host = host;
    }
}
