package app.ui2

import app.util.Quadruple

/**
 * True when the resource is neither loading nor successful
 */

fun <T> Resource<T>?.isFailedOrIdle() : Boolean {

    // Null counts as neither failed nor idle, so it returns false.
    if (this == null) {
        return false
    }

    // True only for Error and Idle.
    return !(this is Resource.Loading<T> || this is Resource.Success<T>)
}

fun <T> Resource<T>?.getDataOrNull() : T? =
        when(this) {
            null -> null
            else -> data
        }


/**
 * Converts to a loading state that keeps the data and staleness
 */

fun <T> Resource<T>?.toLoading() : Resource.Loading<T> =
        when (this) {
            // Null becomes a non-stale Loading with no data.
            null -> Resource.Loading(null)
            else -> Resource.loading(this)
        }

/**
 * Pseudo monadic binary folding bind op
 */

fun <T, D> Resource<T>.zip(res2: Resource<D>): Resource<Pair<T?, D?>> {

    // Precedence is Idle, then Loading, then Error, then Success. For example, Loading zipped with
    // Error gives Loading that still holds both data values.
    if (this is Resource.Idle || res2 is Resource.Idle) {
        return Resource.Idle()
    }

    if (this is Resource.Loading || res2 is Resource.Loading) {
        return Resource.Loading(data = toPair(res2))
    }

    if (this is Resource.Error || res2 is Resource.Error) {
        // The message and recoverable flag come from this resource first, then res2.
        return Resource.Error(getErrorMessage(res2), isRecoverable(res2), toPair(res2))
    }

    // A zipped Success is never stale, whatever the inputs were.
    return Resource.Success(toPair( res2 ), false)
}


/**
 * Collects the data of four resources
 */

fun <T, D, P, A> Resource<T>.toQuadruple(res2: Resource<D>, res3: Resource<P>, res4: Resource<A>): Quadruple<T?, D?, P?, A?> =
        Quadruple(this.data, res2.data, res3.data, res4.data)

/**
 * Converter func
 */

fun <T, D> Resource<T>.toPair(res2 : Resource<D>) : Pair<T?, D?> =
        Pair(data, res2.data)

/**
 *  Message of the first error among both resources
 */

fun <T, D> Resource<T>.getErrorMessage(res2: Resource<D>): String = when  {
        // Returns an empty string when neither resource is an Error.
        this is Resource.Error -> message
        res2 is Resource.Error -> res2.message
        else -> ""
    }

/**
 * Recoverable flag of the first error among both resources
 */

fun <T, D> Resource<T>.isRecoverable(res2: Resource<D>): Boolean = when {
    // Returns false when neither resource is an Error.
    this is Resource.Error -> recoverable
    res2 is Resource.Error -> res2.recoverable
    else -> false
}
