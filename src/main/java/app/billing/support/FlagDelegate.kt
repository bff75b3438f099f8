/*
 * Pairs two untyped values whose real types depend on which of the three constructors built the
 * object, so callers must cast flags and spec back to that constructor's types.
 */
package app.billing.support

import com.android.billingclient.api.BillingConfig
import flow.Flow2
import kotlin.jvm.internal.FlagValue
import kotlin.metadata.serialization.FieldDescriptor
import options.FlagSpec

/** Holds two values whose meaning depends on the constructor used. */
class FlagDelegate {
    val flags: Any

    val spec: Any

    constructor(
        config: BillingConfig,
        keys: ArrayList<String>,
    ) {
        this.flags = keys
        this.spec = config
    }

    constructor(
        flags: FlagValue,
        spec: FieldDescriptor,
    ) {
        // Only the descriptor form is checked, and it throws IllegalArgumentException unless both
        // typeIndex and flags equal 1.
        require(spec.typeIndex == 1 && spec.flags == 1) {
            "BooleanFlagDelegate can work only with boolean flags " +
                "(bitWidth = 1 and value = 1), but $spec was passed"
        }
        this.flags = flags
        this.spec = spec
    }

    constructor(
        flags: Flow2,
        spec: FlagSpec,
    ) {
        this.flags = flags
        this.spec = spec
    }
}
