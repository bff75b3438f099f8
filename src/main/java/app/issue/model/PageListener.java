package app.issue.model;

/**
 * The page state that the reader hands to the radio player: an issue's page index, or an empty state.
 */
public interface PageListener {
}
