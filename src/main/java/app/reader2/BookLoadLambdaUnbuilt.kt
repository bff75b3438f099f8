package app.reader2

import app.books2.BookItem
import app.callbacks4.TaskCallback
import io.reactivex.internal.operators.single.SingleFlatMap

// The constructor and branch of BookLoadLambda's kind 0 (a catalog book's licence stored, then routed), which no code in this part of the program constructs, kept verbatim.

    constructor(
        bookLicenseController: BookLicenseController,
        bookItem: BookItem,
        bookAccessInfo: BookAccessInfo,
        flag: Boolean,
    ) : this(0, bookItem, bookLicenseController, bookAccessInfo, flag)

            0 -> {
                val single = SingleFlatMap<Any?, Any?>(
                    this.controller.storeLicense(this.item as BookItem, this.license, this.flag),
                    TaskCallback(25, BookRouteLambda(this.controller, this.license, this.flag),),
                )
                return single
            }

