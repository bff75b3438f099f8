package app.category

import app.onlineview.TranslationLoader as LanguagesProvider
import java.text.Collator

// Two-argument lambdas shared by several call sites, selected by [kind].
class CategoryLambda(
    @JvmField val kind: Int,
    @JvmField val captured: Any
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        // Orders languages by display name.
        1 -> (captured as Collator).compare((p1 as LanguagesProvider.Language).displayName, (p2 as LanguagesProvider.Language).displayName)
        else -> Unit
    }
}
