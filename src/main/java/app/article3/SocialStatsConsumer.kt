package app.article3

/**
 * A compiler-made rx consumer; [kind] names the call site. Kind 4 ends ArticleOptionsPopup's
 * social stats request: the votes were already posted for the article on the way (the request's
 * success step), so the value needs no further work.
 */
class SocialStatsConsumer(@JvmField val kind: Int) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(value: Any?) {
    }
}
