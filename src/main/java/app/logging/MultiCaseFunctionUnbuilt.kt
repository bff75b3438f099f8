package app.logging

import app.items.FallbackItem
import app.loaders.ItemLoader
import io.reactivex.Single
import app.state.StateHolder

// Kind 2 of MultiCaseFunction's switch, kept verbatim: its only builder, app/reader2/DownloadAndSaveStep.kt, is outside
// this part of the program (and hands it a library.LibraryBookItem and an app.reader2.BookLicenseController).

            // If a fallback item is present it is loaded; otherwise the original error is emitted
            // again.
            2 -> {
                val error = obj as Throwable
                val item = first as FallbackItem?
                return if (item != null) (second as ItemLoader).load(item) else Single.error(error)
            }


// The switch's else branch, kept verbatim: no code in this part of the program builds
// MultiCaseFunction with a StateHolder (its one builder of a kind above 3, HubViewModel2's
// ServicePair listener, hands it the view model and a cid: kind 4 above).

            else -> {
                // The steps run in this order so that listeners are notified only after the new
                // value has been persisted.
                val holder = first as StateHolder
                holder.update(second as String)
                holder.persist()
                holder.notifyListeners()
                return Unit
            }
