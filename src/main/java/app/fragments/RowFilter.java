package app.fragments;

public interface RowFilter {

  /**
   * Returns true when the result that source finishes with (resultCode) is consumed here.
   */
  boolean accepts(ControllerFragment source, int resultCode);
}
