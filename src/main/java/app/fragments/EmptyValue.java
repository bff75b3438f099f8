package app.fragments;

import app.base.viewmodel.ViewState;

/**
 * View state that carries no data; use the shared INSTANCE.
 */
public final class EmptyValue implements ViewState {

  public static final EmptyValue INSTANCE = new EmptyValue();
}
