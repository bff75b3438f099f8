package app.reader2

import app.callbacks5.ActionLambda
import androidx.fragment.app.ConsumerMapper
import app.books2.BookItem
import app.books2.BookRenewLicense
import callbacks.CallbackDispatcher
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileEventHandler
import library.LibraryBookItem

// Branch of ResultDispatchFunction's ref switch that no code in this part of the program constructs, kept verbatim.
// ref 0 (a renewed book licence: create, purchase or pass on)

   0 -> {
    val status = (p1 as BookRenewLicense).status

    // Branches on the status position: 1 creates a license, 3 starts a purchase, and anything else
    // reports the message.
    when (status.ordinal) {
     1 -> {
      (t1 as BookLicenseController).createLicense(t3 as LibraryBookItem, p1.message)
      }
     3 -> {
      io.reactivex.internal.operators.single.SingleFlatMap<Any?, Any?>(io.reactivex.internal.operators.single.SingleResumeNext((t1 as BookLicenseController).purchaseBook(t2 as BookItem, false),
        ConsumerMapper(21, ProfileEventHandler(8, (t3 as LibraryBookItem?)))),
       CallbackDispatcher(20, ActionLambda(6, (t1 as BookLicenseController), (t3 as LibraryBookItem?))))
     }
     else -> {
      (t3 as LibraryBookItem?)!!.service?.let {
       io.reactivex.Single.just(BookLicenseController.LicenseWithMessage(it, p1.message)) }
       ?: io.reactivex.Single.error(Exception("Renew license - License can not be null."))
     }
    }
   }
