package app.issues;

/** The category of a saved issue (the `category*` columns of the issues table). */
public final class IssueCategory {
    public final String categoryId;
    public final String name;
    public final String type;

    public IssueCategory(String categoryId, String name, String type) {
        this.categoryId = categoryId;
        this.name = name;
        this.type = type;
    }
}
