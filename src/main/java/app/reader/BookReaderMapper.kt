/*
 * Maps one argument by kind for reactive steps. Kinds 0 and 2 log a Throwable, and kind 0 first
 * sets the BookReaderViewModel tag. Kind 1 gives a ServiceFlagPair's service name, kind 4 reports
 * that a Resource is no longer loading, kind 5 accepts a FragmentTransaction unchanged, and kind 6
 * builds ServiceInfo from a masthead. Kind 3 and unknown kinds throw IllegalArgumentException, and
 * a wrong argument type throws ClassCastException.
 */
package app.reader

import androidx.fragment.app.FragmentTransaction
import catalog3.ImageInfo as MastheadInfo
import app.events.ServiceFlagPair
import logging.Logger
import app.ui2.Resource
import app.ui2.ServiceInfo

class BookReaderMapper(val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val e = arg as Throwable
                Logger.tag("BookReaderViewModel")
                Logger.logException(e)
                return Unit
            }
            1 -> {
                val pair = arg as ServiceFlagPair
                return pair.service.name
            }
            2 -> {
                val e = arg as Throwable
                Logger.logException(e)
                return Unit
            }
            4 -> {
                val resource = arg as Resource<*>
                return resource !is Resource.Loading
            }
            5 -> {
                arg as FragmentTransaction
                return Unit
            }
            6 -> {
                val mh = arg as MastheadInfo
                return ServiceInfo.fromMasthead(mh)
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
