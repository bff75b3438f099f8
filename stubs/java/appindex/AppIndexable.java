package appindex;

/**
 * Stands in for the indexable entry of Firebase App Indexing (not served): an entry of the
 * on-device index, known by its url.
 */
public interface AppIndexable {

    String getUrl();
}
