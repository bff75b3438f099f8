package publications.hub

import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView

// Branches of CallbackAdapter's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 1, 3

            1 -> (target as FavoriteInit)(p0)
            3 -> {
                // Expects at least three entries in the order comments, replies, participants; a
                // shorter array throws.
                val counts = p0 as IntArray
                val view = target as CommentsThreadView
                view.hideProgress()
                val header = view.header
                header.commentCount = counts[0]
                header.replyCount = counts[1]
                header.participantCount = counts[2]
                // The header row at position 0 shows these counts
                val adapter = view.recyclerView.adapter
                // The adapter may be unset or still empty when the counts arrive, and position 0
                // exists only when itemCount is above zero.
                if (adapter != null && adapter.itemCount > 0) {
                    adapter.notifyItemChanged(0)
                }
            }
