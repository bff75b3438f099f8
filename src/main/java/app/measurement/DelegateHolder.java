/*
 * Base holder for one mutable delegate reference that subclasses cast.
 */
package app.measurement;

public class DelegateHolder {
    public Object delegate;

    public DelegateHolder(Object delegate) {
        this.delegate = delegate;
    }
}
