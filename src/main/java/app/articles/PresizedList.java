/*
 * An ArrayList whose constructor only sets the initial capacity; its size still starts at 0.
 */
package app.articles;

import java.util.ArrayList;

public final class PresizedList<T> extends ArrayList<T> {

  public PresizedList(int capacity) {
    super(capacity);
  }
}
