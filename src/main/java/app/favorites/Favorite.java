package app.favorites;

/** One row of the publications_favorite table: the cid of a publication the user follows. */
public final class Favorite {
    public final String cid;

    public Favorite(String cid) {
        this.cid = cid;
    }
}
