package app.callbacks3

import app.article3.FunctionWrapper
import kb.DetailPresenter
import xh.SwitchHolder

// Branches of ReaderRunnable's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 4 (detail presenter task) and the else (switch holder); built: 0 (BookReaderFragment), 2 (PopupsDialog), 3 (ArticleImageGalleryFragment)
            4 -> {
                val presenter = target as DetailPresenter
                // The work is queued on the presenter's task queue rather than run inside this
                // runnable.
                presenter.taskQueue.enqueue(FunctionWrapper(14, presenter))
            }
            else -> {
                val holder = target as SwitchHolder
                val views = holder.views
                val active = holder.isActive
                // Both switches always take the same active state from the holder.
                views.primarySwitch.setActive(active)
                views.secondarySwitch.setActive(active)
            }
