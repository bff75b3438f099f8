package entity;

/** One row of the publications_recommended table: a recommended publication and its place in the list. */
public final class RecommendedItem {
    public final String cid;
    public final long order;

    public RecommendedItem(String cid, long order) {
        this.cid = cid;
        this.order = order;
    }
}
