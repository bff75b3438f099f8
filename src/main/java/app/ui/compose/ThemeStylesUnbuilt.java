/**
 * Two composable lambdas of {@code app.ui.compose.ThemeStyles} (the other-issues title and the placeholder
 * item), kept verbatim: no code in this part of the program reads them and their lambda classes exist nowhere.
 */
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
class ThemeStylesUnbuilt {
    public static final ComposableLambda buttonStyle;
    public static final ComposableLambda titleStyle;

    static {
        titleStyle = ComposableLambdaKt.composableLambdaInstance(-1932619476, false, new OtherIssuesTitleLambda());
        buttonStyle = ComposableLambdaKt.composableLambdaInstance(137324335, false, new PlaceholderItemLambda());
    }
}
