package app.widget.refresh

/**
 * The click of a widget's refresh icon (kind 4: the top-stories header), handed on to the widget's refresh function.
 */
class RefreshCallback(@JvmField val kind: Int, @JvmField val target: Any?) : () -> Unit {
    override fun invoke() {
        (target as Function0<*>).invoke()
    }
}
