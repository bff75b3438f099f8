/*
 * Compose content lambda that builds the top app bar for publication details: its colors come from
 * the current color scheme, and the title, back-button and action slots are remembered lambdas
 * that share the stored callback. The stored scroll behavior is handed to the bar.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;

import app.catalog.ui.BooksContentLambda;
import app.details.PublicationDetailsUiState;

import appbar.AppBarDefaults;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.compose.lambda.ComposableLambdas;
import kotlin.Unit;
import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.State;
import androidx.compose.material3.ColorScheme;
import ui.ColorSchemeLocals;
import ui.GradientColors;
import androidx.compose.material3.AppBarKt;
import androidx.compose.material3.TopAppBarScrollBehavior;

public final class SearchBarContent implements Function2 {
    public final State colors;
    public final Function1 onClose;
    public final PublicationDetailsUiState onSearch;
    public final TopAppBarScrollBehavior state;

    /**
     * The parameter names do not match the types: the second is the UI state, and the last is a
     * State holder that is stored in colors.
     */
    public SearchBarContent(TopAppBarScrollBehavior scrollBehavior, PublicationDetailsUiState function1, Function1 function12, State stateHolder) {
        this.state = scrollBehavior;
        this.onSearch = function1;
        this.onClose = function12;
        this.colors = stateHolder;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Example: flags 6 give 6 & 3 = 2. When that holds and composer.getSkipping() is true, nothing is
        // emitted and composer.skipToGroupEnd() runs instead.
        if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
            // The color scheme local is read three times; the container color is read twice and
            // passed as both of the first two color arguments.
            CompositionLocal localColorScheme = ColorSchemeLocals.localColorScheme;
            long containerColor = ((ColorScheme) composer.consume(localColorScheme)).containerColor;
            long contentColor = ((ColorScheme) composer.consume(localColorScheme)).contentColor;
            GradientColors barColors = AppBarDefaults.colors(containerColor, ((ColorScheme) composer.consume(localColorScheme)).containerColor, contentColor, composer, 20);
            // ReplicaContent(0, onClose) supplies the back-arrow icon button; BooksContentLambda
            // receives the UI state, the callback and the State, and TopBarOrFilterLambda receives
            // the same callback.
            AppBarKt.TopAppBar(ComposableLambdas.remember(485719036, composer, new BooksContentLambda(this.onSearch, this.onClose, this.colors, 1)), null, ComposableLambdas.remember(78695550, composer, new ReplicaContent(0, this.onClose)), ComposableLambdas.remember(1737808487, composer, new TopBarOrFilterLambda(0, this.onClose)), null, barColors, this.state, composer, 3462);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
