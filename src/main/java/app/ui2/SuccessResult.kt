package app.ui2

import androidx.datastore.preferences.protobuf.l_2

data class SuccessResult<out T : Any?>(
    val data: T
) : l_2(15) {
    /**
     * Prints as Success(...) rather than the generated SuccessResult(...) form.
     */
    override fun toString(): String = "Success(data=$data)"
}
