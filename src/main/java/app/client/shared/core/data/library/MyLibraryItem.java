package app.client.shared.core.data.library;

/** A downloaded issue in the user's library: its cid, the service that serves it and its title. */
public class MyLibraryItem extends lib.app.shared.core.domain.issues.Issue {
    public String cid;
    public String serviceName;
    public String title;
    /** The issue's stored articles, once the library has loaded them. */
    public final java.util.List<lib.app.shared.core.domain.model.Article> issueArticles = new java.util.ArrayList<>();

    @Override
    public String getCid() {
        return cid;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTitle() {
        return title;
    }
}
