package app.callbacks4

import com.evsanor.pressreader.android.view.SearchView

// Branches of ClickDispatcher's kind switch that no code in this part of the program constructs, kept verbatim.
// kind 3; built: 0, 6, 7, 11
            3 -> {
                val actualThis = target as SearchView
                actualThis.searchEditText.clearFocus()
                actualThis.hideKeyboard()
                // The double post reads completeRunnable only when the outer post runs, then
                // queues it again. It runs two message-loop turns after the focus clear and
                // keyboard hide.
                actualThis.handler.post(
                    Runnable {
                        val completeRunnable = actualThis.completeRunnable
                        if (completeRunnable != null) {
                            actualThis.handler.post(completeRunnable)
                        }
                    }
                )
            }
