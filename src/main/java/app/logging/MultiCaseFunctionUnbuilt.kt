package app.logging

import app.items.FallbackItem
import app.loaders.ItemLoader
import io.reactivex.Single

// Kind 2 of MultiCaseFunction's switch, kept verbatim: its only builder, app/reader2/DownloadAndSaveStep.kt, is outside
// this part of the program (and hands it a library.LibraryBookItem and an app.reader2.BookLicenseController).

            // If a fallback item is present it is loaded; otherwise the original error is emitted
            // again.
            2 -> {
                val error = obj as Throwable
                val item = first as FallbackItem?
                return if (item != null) (second as ItemLoader).load(item) else Single.error(error)
            }

