/*
 * Marker interface for ViewEvent types; it adds no members.
 */
package app.fragments;

import app.base.viewmodel.ViewEvent;

public interface TrackedItem extends ViewEvent {
}
