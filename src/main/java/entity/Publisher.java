package entity;

/** A publication's publisher as saved with it. */
public final class Publisher {
    public final long id;
    public final String name;

    public Publisher(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
