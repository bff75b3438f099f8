/*
 * The one shared ViewState with no data, reached through INSTANCE.
 */
package app.fragments;

import publications.hub.ViewState;

public final class EmptyValue extends ViewState {

  public static final EmptyValue INSTANCE = new EmptyValue();
}
