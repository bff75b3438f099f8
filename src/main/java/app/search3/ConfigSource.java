/*
 * Marker type extending BaseState, with a nested singleton DefaultConfigHolder that adds nothing
 * of its own.
 */
package app.search3;

import app.base.viewmodel.BaseState;

public interface ConfigSource extends BaseState {

    final class DefaultConfigHolder implements ConfigSource {
        public static final DefaultConfigHolder INSTANCE = new DefaultConfigHolder();
    }
}
