/*
 * WindowInsets whose four edges are read from a snapshot state holding another WindowInsets.
 * Composables and layouts that read them follow along when the state is replaced.
 */
package ui;

import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.layout.WindowInsetsKt;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;

import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

public final class MutableInsets implements WindowInsets {
    public final MutableState state;

    /**
     * Starts from zero insets until the state is replaced.
     */
    public MutableInsets() {
        this(WindowInsetsKt.WindowInsets(0, 0, 0, 0));
    }

    public MutableInsets(WindowInsets initialInsets) {
        // Structural equality means storing insets equal to the current ones does not notify
        // readers.
        this.state = SnapshotStateKt.mutableStateOf(initialInsets, SnapshotStateKt.structuralEqualityPolicy());
    }

    @Override
    public final int getTop(Density density) {
        // Each edge reads the state value at call time, which registers the read with the current
        // snapshot observer.
        return ((WindowInsets) ((State) state).getValue()).getTop(density);
    }

    @Override
    public final int getLeft(Density density, LayoutDirection layoutDirection) {
        return ((WindowInsets) ((State) state).getValue()).getLeft(density, layoutDirection);
    }

    @Override
    public final int getBottom(Density density) {
        return ((WindowInsets) ((State) state).getValue()).getBottom(density);
    }

    @Override
    public final int getRight(Density density, LayoutDirection layoutDirection) {
        return ((WindowInsets) ((State) state).getValue()).getRight(density, layoutDirection);
    }
}
