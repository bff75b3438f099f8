/*
 * Mutable holder pairing a source page with a list of items; both are null until set.
 */
package app.feed.xml;

import app.article.Page;

import java.util.ArrayList;

public final class SelectionState {
   public Page source;
   public ArrayList items;
}
