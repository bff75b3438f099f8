package entity;

/** One row of publication_category_cross_ref: a publication listed in a category. */
public final class PublicationCategoryRef {
    public final long publicationId;
    public final long categoryId;

    public PublicationCategoryRef(long publicationId, long categoryId) {
        this.publicationId = publicationId;
        this.categoryId = categoryId;
    }
}
