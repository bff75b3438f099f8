/*
 * Restart lambda that re-invokes a_2.a with the captured transition, content, modifier, article
 * arguments and alignment, so Compose can recompose that group on its own.
 */
package ui.animation

import androidx.compose.animation.a_2
import androidx.compose.animation.core.Transition
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.articles.ArticleHolder
import app.articles.ArticleReplicaRequest
import app.article5.ArticleViewModel
import app.typing.updateChangedFlags

class AnimatedContentLambda(
    private val transition: Transition<Any?>,
    private val content: (Any?) -> Any?,
    private val modifier: Modifier,
    private val holder: ArticleHolder,
    private val viewModel: ArticleViewModel,
    private val request: ArticleReplicaRequest,
    private val alignment: Alignment,
    private val flags: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The incoming changed value is ignored; the captured flags are passed on with the low bit
        // set.
        val s = updateChangedFlags(flags or 1)
        a_2.a(transition, content, modifier, holder, viewModel, request, alignment, composer, s)
    }
}
