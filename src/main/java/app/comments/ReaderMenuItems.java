/*
 * A label SparseArray for the report menu, adding no members.
 */
package app.comments;

import android.util.SparseArray;

public final class ReaderMenuItems extends SparseArray<java.lang.String> {}
