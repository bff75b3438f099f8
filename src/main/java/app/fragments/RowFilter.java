package app.fragments;

public interface RowFilter {

  /**
   * Returns true when the row at position in source should be kept.
   */
  boolean accepts(ControllerFragment source, int position);
}
