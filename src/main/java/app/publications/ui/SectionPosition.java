/*
 * Immutable pairing of a UiUpdateLambda with an int position, both fixed at construction.
 */
package app.publications.ui;

import app.puzzles.UiUpdateLambda;

public final class SectionPosition {
    public final UiUpdateLambda section;

    public final int position;

    public SectionPosition(UiUpdateLambda uiUpdateLambda, int i) {
        this.section = uiUpdateLambda;
        this.position = i;
    }
}
