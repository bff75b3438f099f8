/*
 * A label SparseArray for the edit-and-delete menu, adding no members.
 */
package app.comments;

import android.util.SparseArray;

public final class OwnerMenuItems extends SparseArray<java.lang.String> {}
