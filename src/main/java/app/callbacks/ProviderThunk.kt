package app.callbacks

import app.fragments.ArticleDetailsFragment
import app.radio2.RadioPlayerViewModel
import com.evsanor.pressreader.android.radio.v2.service.RadioService

/**
 * Zero-arg callback; [kind] picks what is read or called on [target]:
 *
 * - kind=0 -- `target` is an [AccountsFragment]; returns its `viewModelProvider`.
 * - kind=1 -- `target` is an [ArticleDetailsFragment]; returns its `viewModelProvider`.
 * - kind=2 -- `target` is a `l0.b_2`; returns the current value of its `u` state as an Int.
 * - kind=3 -- `target` is a [RadioService]; takes it out of the foreground without
 *   removing the notification.
 * - kind=4 -- `target` is a [RadioPlayerViewModel]; returns the service held by its
 *   `serviceConnection`.
 * - otherwise returns null.
 */
class ProviderThunk(
    private val kind: Int,
    private val target: Any
) : () -> Any? {

    /**
     * Each branch casts [target] to the type its [kind] expects, so a mismatch throws
     * ClassCastException on invoke, not at construction. Kinds outside 0..4 return null.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> (target as AccountsFragment).viewModelProvider
        1 -> (target as ArticleDetailsFragment).viewModelProvider
        2 -> (target as l0.b_2).u.value.toInt()
        // Passing false keeps the notification shown. The call returns Unit, so this kind yields
        // Unit, not null.
        3 -> {
            val flag = RadioService.DEFAULT_FLAG
            (target as RadioService).stopForeground(false)
        }
        4 -> (target as RadioPlayerViewModel).serviceConnection.service
        else -> null
    }
}
