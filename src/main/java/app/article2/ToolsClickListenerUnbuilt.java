/**
 * Kinds 1, 3, 4 and 5+ of app.article2.ToolsClickListener (an interactive fragment's action, radio, article tools
 * and account steps), kept verbatim: no code in this part of the program builds them (FlowFragment builds kind 0, PageSliderView kind 2).
 */
import com.evsanor.pressreader.android.ui.InteractiveFragment;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;
import app.account3.AccountAction;
import app.account3.AccountDetailsFragment;
import app.radio2.RadioAction;
import app.radio2.RadioFragment;
class ToolsClickListenerUnbuilt {
    Object target;
    public void onClick(int i) {
        if (i == 0) {
        } else if (i == 1) {
            ((InteractiveFragment) this.target).performAction();
        } else if (i == 3) {
            ((RadioFragment) this.target).onAction(RadioAction.PlayerClicked.INSTANCE);
        } else if (i == 4) {
            ((ArticleToolsBlock.Listener) this.target).onToolClicked();
        } else {
            ((AccountDetailsFragment) this.target).onAction(AccountAction.NextClicked.INSTANCE);
        }
    }
}
