package androidx.fragment.app

/**
 * Compiler-merged dispatch class: kind selects the work, target's type follows it.
 * 8 hands a single's (value, error) to a two-argument lambda; 14 and 23 map a value through a
 * one-argument lambda; 26 joins the article lists of LanguageFeed's batched requests into one list;
 * 28 reloads HubViewModel2 when the hotspot status it observes has changed; 6 reports a failed
 * avatar upload.
 */
class RxCallbackDispatcher(val kind: Int, val target: Any) : io.reactivex.functions.Consumer<Any?>,
    io.reactivex.functions.BiConsumer<Any?, Any?>, io.reactivex.functions.Function<Any?, Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            28 -> {
                // The status arrives as (status, changed); only a changed status reloads.
                val pair = value as android.util.Pair<*, *>
                if (pair.second == true) (target as publications.hub.HubViewModel2).refresh()
            }
            // The avatar upload failed (AvatarPicker.uploadPhoto): logged, and the user is told, as
            // the picker's other photo steps do.
            6 -> {
                val picker = target as app.avatar.AvatarPicker
                logging.Logger.instance.info("uploadPhoto")
                logging.Logger.instance.report(value as Throwable)
                android.widget.Toast.makeText(picker.context, com.evsanor.pressreader.android.R.string.complete_action_faild,
                    android.widget.Toast.LENGTH_SHORT).show()
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    override fun accept(value: Any?, error: Any?) {
        when (kind) {
            8 -> {
                @Suppress("UNCHECKED_CAST")
                (target as (Any?, Any?) -> Any?).invoke(value, error)
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    override fun apply(value: Any): Any? = when (kind) {
        14, 23 -> {
            @Suppress("UNCHECKED_CAST")
            (target as (Any?) -> Any?).invoke(value)
        }
        26 -> {
            // Single.zip hands the batch results in request order; their articles keep that order.
            val joined = ArrayList<Any?>()
            for (batch in value as Array<*>) joined.addAll(batch as Collection<*>)
            joined
        }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
