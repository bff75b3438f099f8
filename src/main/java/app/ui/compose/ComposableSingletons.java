package app.ui.compose;

import composable.ComposableBlock;

public final class ComposableSingletons {
    /**
     * These blocks are created once, when the class loads, and every caller shares the same
     * instances.
     */
    public static final ComposableBlock topBarSlot = new ComposableBlock(false, 1569112504, new BackButtonIcon());
    public static final ComposableBlock bottomBarSlot = new ComposableBlock(false, 1910880316, new AnimatedVisibilityContent());
    public static final ComposableBlock emptySlot = new ComposableBlock(false, 1803128073, new ItemContent());
}
