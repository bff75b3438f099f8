/*
 * Abstract unit of work bound at construction to one ClientConnection, with its action supplied by
 * execute.
 */
package app.client;

public abstract class ConnectionOperation {
    public final ClientConnection callbacks;

    public ConnectionOperation(ClientConnection callbacks) {
        this.callbacks = callbacks;
    }

    public abstract void execute();
}
