/*
 * Only case 0 is handled: it shows the open-book error using first as the Activity and second as
 * the RouterFragment, then returns Unit. Any other caseId throws.
 */
package app.reader2

import android.app.Activity
import com.evsanor.pressreader.android.core.RouterFragment

class OpenErrorHandler(
	val controller: BookLicenseController,
	val first: Any?,
	val second: Any?,
	val caseId: Int
) :
	Function1<Any?, Any> {
	override fun invoke(t: Any?): Any {
		return when(caseId) {
			0 -> {
				val error = t as Throwable
				controller.showOpenBookError(first as Activity, second as RouterFragment, error)
				Unit
			}
			else -> throw IllegalArgumentException("caseId $caseId")
		}
	}

}
