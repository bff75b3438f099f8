/*
 * Shared mutable static map from string keys to presenter factories.
 */
package spotx;

import java.util.HashMap;

public final class PresenterRegistry {
    public static final HashMap<String, AdPresenter.PresenterFactory> factories = new HashMap<>();
}
