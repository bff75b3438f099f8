package app.puzzles

import android.view.View
import android.widget.ImageView
import app.callbacks.PositionCallback
import app.clicks.MenuClickListener
import app.fragments.ItemMenuOwner
import app.items.ListItem
import app.onboarding.SuccessHandler
import app.player.PlaybackController
import app.state.ItemsState

// Branches of UiUpdateLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 1 (item menu button), 2 (preview position limit) and 4 (list header prepended); built: 3 (app/compose3/FilterPopup.kt), 5 (the else: SearchResultsBooksView), and 0 is the header colour the puzzle title cover listener hands on (PuzzleListCollector HeaderImageListener)
            1 -> {
                val owner = first as ItemMenuOwner
                val v = second as View
                v.findViewById<ImageView>(R.id.menu)
                    .setOnClickListener(MenuClickListener(1, v, owner))
                return Unit
            }
            2 -> {
                // For example, 20000 with locked access reports 15000. With no media or no access,
                // the position passes through unchanged.
                val position = p1 as Long
                val media = (first as PlaybackController).media
                val callback = second as PositionCallback
                val access = media?.access
                // limit to 15000 ms unless access is unlocked
                if (access != null && !access.isUnlocked() && position > 15000L) {
                    callback.invoke(15000L)
                } else {
                    callback.invoke(position)
                }
                return Unit
            }
            4 -> {
                val list = p1 as List<ListItem>?
                val items = arrayListOf<ListItem>(ListItem.Header)
                items.addAll(1, list!!)
                val state = first as ItemsState
                val updated = Resource.withData(state.resource, items)
                state.resource = updated
                (second as SuccessHandler).invoke(updated as Resource.Success<*>)
                return Unit
            }
