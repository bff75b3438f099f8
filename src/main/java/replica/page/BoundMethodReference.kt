package replica.page

/**
 * A view model's method bound to its view model as a function value (DalmeFenViewModel's onTap,
 * onLongTap, resolveSmartZoomTarget and resolveSmartScrollTarget): [receiver] is the view model,
 * the rest names the method as the compiler recorded it.
 */
internal abstract class BoundMethodReference(
    @JvmField val arity: Int,
    @JvmField val receiver: Any?,
    @JvmField val ownerClass: Class<*>,
    @JvmField val name: String,
    @JvmField val signature: String,
    @JvmField val flags: Int,
)
