package items;

/**
 * Implemented by items that can report a long identifier.
 */
public interface ItemIdProvider {

    long getItemId();
}
