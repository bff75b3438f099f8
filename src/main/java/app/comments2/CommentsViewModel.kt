/*
 * Holds the article the comments fragment assigns before loading the thread.
 */
package app.comments2

import androidx.lifecycle.ViewModel
import app.article.Article

class CommentsViewModel : ViewModel() {
    lateinit var article: Article
}
