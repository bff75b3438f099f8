/*
 * A closed set of three stateless ViewAction options, each a singleton reached through INSTANCE.
 * Since none overrides equals, options compare by identity.
 */
package app.fragments;

import app.base.viewmodel.ViewAction;

public interface OptionSet extends ViewAction {

  final class FirstOption implements OptionSet {
    public static final FirstOption INSTANCE = new FirstOption();
  }

  final class SecondOption implements OptionSet {
    public static final SecondOption INSTANCE = new SecondOption();
  }

  final class ThirdOption implements OptionSet {
    public static final ThirdOption INSTANCE = new ThirdOption();
  }
}
