/*
 * Runs the stored function on the stored argument, and fails when that argument is null.
 */
package app.reader2

import app.reader2.BookLicenseController.OpenBookDetails

class ArgumentAction(val f: Function1<OpenBookDetails, Any?>, val arg: OpenBookDetails?):
    Function0<Unit> {
    override fun invoke() {
        f.invoke(arg!!)
    }
}
