/*
 * Builds each part's click behaviour from the app configuration and a deeplink action made with an
 * empty string. The header row gets that action only when openAppOnTap is enabled, while the
 * footer always carries it.
 */
package app.widget.topstories

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.LazyListScope
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxWidth
import androidx.glance.text.Text

import app.di5.AppContainer
import app.ui.compose.TopNewsRowContent

import app.article.Article

import com.evsanor.pressreader.android.R

/**
 * The widget's list layout in a column: the header row, the stories box and the more-stories
 * footer.
 */
@Composable
fun ColumnScope.TopStoriesContent(
    context: Context,
    viewModel: TopStoriesWidget,
    onMoreClick: () -> Unit,
    stories: List<Article>
) {
    var weightAction = GlanceModifier.fillMaxWidth()
    // Without openAppOnTap the header row itself is not clickable.
    if (AppContainer.instance.appConfiguration.widget.openAppOnTap) {
        val actionC = TopStoriesWidget.deeplinkAction(context, "")
        weightAction = weightAction.clickable(actionC)
    }
    Row(weightAction, verticalAlignment = Alignment.CenterVertically) {
        TopNewsRowContent(1, onMoreClick, context).invoke(this, currentComposer, 0)
    }
    // The box takes the column's default weight, so the list gets the height left between header
    // and footer and scrolls within it.
    Box(GlanceModifier.defaultWeight(), contentAlignment = Alignment.CenterStart) {
        LazyColumn {
            // ActionHandler kind 0 adds one lazy item per story.
            ActionHandler(0, stories, viewModel).invoke(this as LazyListScope)
        }
    }
    val more = context.getString(R.string.more_top_stories)

    val actionC = TopStoriesWidget.deeplinkAction(context, "")
    val footerModifier = GlanceModifier.fillMaxWidth().clickable(actionC)
    Row(footerModifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(more)
    }
}
