package androidx.activity

import tracking.Tracker
import uploads.UploadQueue

// Parts of DeferredAction that no code in this part of the program constructs, kept verbatim: the (entry, tracker)
// constructor (kind 8; its only caller, app/data/TaskRunnable.java, is outside this part and passes a messaging
// subscriber) and the else branch of its kind switch (kind 8).

    /**
     * The tracker is not kept; the entry becomes the target, with kind 8.
     */
    constructor(entry: UploadQueue.Entry?, tracker: Tracker?) : this(8, entry)

            else -> {
                target as UploadQueue.Entry
                throw NullPointerException()
            }
