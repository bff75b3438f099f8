package entity;

/** One row of the recently_read table: a publication read lately, its issue date and page size. */
public final class RecentlyReadItem {
    public final String cid;
    public final Long date;
    public final Integer width;
    public final Integer height;

    public RecentlyReadItem(String cid, Long date, Integer width, Integer height) {
        this.cid = cid;
        this.date = date;
        this.width = width;
        this.height = height;
    }
}
