package transition

/**
 * How the radio screen's article switcher moves to a changed article: in place, or sliding
 * left (next), right (previous), up (next page) or down (previous page).
 */
sealed class ArticleTransition

object NoTransition : ArticleTransition()

object SlideLeft : ArticleTransition()

object SlideRight : ArticleTransition()

object SlideUp : ArticleTransition()

object SlideDown : ArticleTransition()
