package app.client.shared.core.data.library;

/** A downloaded issue in the user's library: its cid, the service that serves it and its title. */
public class MyLibraryItem {
    public String cid;
    public String serviceName;
    public String title;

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
