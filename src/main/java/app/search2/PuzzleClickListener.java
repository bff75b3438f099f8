/*
 * A click listener with two behaviours chosen by kind. Kind 0 opens the extra as an ArticleImage
 * in the target ArticleDetailsView. Any other value treats the target as a puzzle hub item and,
 * when it has an issue, passes the game title and that issue to the extra, which is a
 * PuzzleClickReference.
 */
package app.search2;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.evsanor.pressreader.android.publications.model.HubItem;
import com.evsanor.pressreader.android.publications.view.PuzzleView;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import articlemodel.ArticleImage;
import hub.PuzzlesAdapter.PuzzleClickReference;
import puzzles2.GameIssueDto;

public final class PuzzleClickListener implements View.OnClickListener {
    public final Object extra;
    public final int kind;
    public final Object target;

    /**
     * Target and extra must match the types the kind expects, or onClick throws
     * ClassCastException.
     */
    public PuzzleClickListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.extra = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.extra;
        Object obj2 = this.target;
        switch (this.kind) {
            case 0:
                ColorDrawable colorDrawable = ArticleDetailsView.COLOR_DRAWABLE;
                ((ArticleDetailsView) obj2).openImage((ArticleImage) obj);
                return;
            default:
                int i = PuzzleView.DEFAULT_FLAGS;
                HubItem.Puzzle puzzle = (HubItem.Puzzle) obj2;
                GameIssueDto issue = puzzle.getIssue();
                // A puzzle without an issue ignores the click.
                if (issue != null) {
                    ((PuzzleClickReference) obj).invoke(puzzle.getGameTitle(), issue);
                    return;
                }
                return;
        }
    }
}
