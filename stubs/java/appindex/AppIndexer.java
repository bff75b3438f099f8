package appindex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the app index of Firebase App Indexing (not served): the index is kept in memory
 * for this process. index adds entries, and an entry with the url of an earlier one replaces it;
 * sync drops everything an earlier run indexed, so the run that follows indexes afresh.
 */
public final class AppIndexer {

    private static AppIndexer instance;

    private final Map<String, AppIndexable> entries = new LinkedHashMap<>();

    private AppIndexer() {
    }

    public static synchronized AppIndexer getInstance() {
        if (instance == null) {
            instance = new AppIndexer();
        }
        return instance;
    }

    public synchronized void index(AppIndexable... indexables) {
        for (AppIndexable indexable : indexables) {
            entries.put(indexable.getUrl(), indexable);
        }
    }

    public synchronized void sync() {
        entries.clear();
    }

}
