/*
 * Renders one of two composable bodies from a single function object: kind 0 draws the "brought to
 * you by" strip from two nullable strings, and any other kind draws an article masthead and
 * headline from a TopStoriesWidget and an Article held in the same two fields. The invoke method
 * ignores its first argument and runs the chosen body with the Composer and Int it receives as its
 * second and third arguments. PublicationItem creates it with kind 0 and calls it inside
 * AnimatedVisibility.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import app.article.Article
import app.widget.styles.WidgetTextStyles
import app.widget.topstories.TopStoriesWidget
import com.evsanor.pressreader.android.R

/**
 * The two data fields are untyped and are read with different casts per kind, so the caller must
 * store values matching the kind it passes.
 */
class BroughtByContent(
    val kind: Int,
    val broughtByName: Any?,
    val fallbackText: Any?,
) : Function3<Any, Any, Any, Any> {

    override fun invoke(p1: Any, p2: Any, p3: Any): Any {
        val content: @Composable () -> Unit = when (kind) {
            // Both casts accept null, so a missing name or fallback reaches BroughtBy as null
            // rather than failing here.
            0 -> { { BroughtBy(broughtByName as String?, fallbackText as String?) } }
            else -> {
                // For any kind other than 0 these casts throw if the fields hold other types.
                val widget = broughtByName as TopStoriesWidget
                val article = fallbackText as Article
                { ArticleContent(widget, article) }
            }
        }
        @Suppress("UNCHECKED_CAST")
        (content as Function2<Composer, Int, Unit>).invoke(p2 as Composer, p3 as Int)
        // Every kind returns Unit; the drawn content is the only effect.
        return Unit
    }
}

@Composable
private fun ArticleContent(widget: TopStoriesWidget, article: Article) {
    widget.Masthead(article)
    // A null headline text becomes an empty string, so the title still takes its place in the
    // layout.
    val baseText = article.getHeadline(true).text
    androidx.glance.text.Text(baseText ?: "", style = WidgetTextStyles.title, maxLines = 3)
}

@Composable
private fun BroughtBy(broughtByName: String?, fallbackText: String?) {
    val context = LocalContext.current
    // The color is resolved against the current context theme on every composition.
    val backgroundColor = Color(ResourcesCompat.getColor(context.resources, R.color.black_transparent, context.theme))
    Column(
        modifier = Modifier.fillMaxWidth().background(backgroundColor, RectangleShape).padding(vertical = 10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The name takes precedence over the fallback. With both null the column still draws its
        // background and 10dp vertical padding, only empty.
        if (broughtByName != null) {
            Text(
                stringResource(R.string.brought_to_you_by),
                color = MaterialTheme.colorScheme.onPrimary,
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(
                broughtByName,
                color = MaterialTheme.colorScheme.onPrimary,
                style = MaterialTheme.typography.titleSmall,
            )
        } else if (fallbackText != null) {
            Text(
                fallbackText,
                color = MaterialTheme.colorScheme.onPrimary,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
