/*
 * Abstract base giving subclasses an immutable name set at construction.
 */
package app.reader2;

public abstract class NamedItem {
    public final String name;

    public NamedItem(String name) {
        this.name = name;
    }
}
