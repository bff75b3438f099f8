/*
 * Starts a game from a title card: on click, the title and its issue go to the fragment's view
 * model, which builds the game's web view URL.
 */
package app.puzzles;

import android.view.View;

import com.evsanor.pressreader.android.core.puzzles.model.GameTitleDto;

import puzzles2.GameIssueDto;

public final class GameTitleClickListener implements View.OnClickListener {
    public final PuzzleTitleFragment fragment;
    /**
     * May be null, as the click handler checks.
     */
    public final GameIssueDto issue;
    public final GameTitleDto title;

    /**
     * The parameter order (issue, fragment, title) differs from the field order, so callers must
     * pass the issue first.
     */
    public GameTitleClickListener(GameIssueDto gameIssueDto, PuzzleTitleFragment puzzleTitleFragment, GameTitleDto gameTitleDto) {
        this.issue = gameIssueDto;
        this.fragment = puzzleTitleFragment;
        this.title = gameTitleDto;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        GameIssueDto gameIssueDto = this.issue;
        PuzzleTitleFragment puzzleTitleFragment = this.fragment;
        GameTitleDto gameTitleDto = this.title;
        // With no issue the click does nothing. Otherwise the title and issue go to
        // constructGameWebviewUrl.
        if (gameIssueDto != null) {
            puzzleTitleFragment.getViewModel().constructGameWebviewUrl(gameTitleDto, gameIssueDto);
        }
    }
}
