package app.ui.insets

class EdgeInsetsApplier(
    private val options: Issue,
    private val target: h2.s0_2,
    private val density: j2.h0_2
) : Function1<Any, Unit> {

    override fun invoke(receiver: Any) {
        // Any receiver other than an h2.s0_2.a_2 scope throws ClassCastException.
        val scope = receiver as h2.s0_2.a_2
        // Places the target at the configured offsets, converted to pixels
        if (options.reversed) {
            // reversed only chooses f over d. Start and end are passed in the same order.
            h2.s0_2.a_2.f(scope, target, density.H0(options.start), density.H0(options.end))
        } else {
            h2.s0_2.a_2.d(scope, target, density.H0(options.start), density.H0(options.end))
        }
    }
}
