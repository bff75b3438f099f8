package app.repository

import androidx.compose.runtime.Composer
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.publications.books.BookReaderActivity
import publications.ui.SearchFragment
import publications.ui.LocalStoreHubFragment
import logging.Logger

// Branches of UiEventHandler's kind switch that no code in this part of the program constructs, kept verbatim.
// kind 2 (LocalStoreHubFragment: pop the search fragments when it is destroyed) and the else (BookReaderActivity: finish on an empty router stack); built: 0 (ClientConfigRepository), 1 (FilterPopup). Both would be a FragmentLifecycleCallbacks action of their hosts, which set only onCreatedAction
            2->{
                val fm = p1 as FragmentManager
                val fragment = p2 as Fragment
                val thisFragment = target as LocalStoreHubFragment
                // Events for other fragments are ignored.
                if (fragment == thisFragment) {
                    // Pops every search fragment still on this router's stack
                    var countOfParents = 0
                    // Counts SearchFragments anywhere in the stack, not only contiguous ones at
                    // the top.
                    for (parent in thisFragment.getFragmentStack()) {
                        if (parent is SearchFragment) {
                            ++countOfParents
                        }
                    }
                    // Pops from the top until that many SearchFragments are gone; other fragments
                    // above them are popped too. A failing pop ends the loop rather than retrying
                    // forever.
                    while (countOfParents > 0) {
                        if (thisFragment.getFragmentStack().lastOrNull() is SearchFragment) {
                            --countOfParents
                        }
                        try {
                            thisFragment.popFragment()
                        } catch (exception: Exception) {
                            Logger.d(exception)
                            break
                        }
                    }
                }
            }

            else ->{
                val manager = p1 as FragmentManager
                val fragment = p2 as Fragment
                val activity = target as BookReaderActivity
                // The elvis binds tighter than ==, so a null router counts as an empty stack and
                // also finishes the activity.
                if (activity.routerFragment?.getStackSize() ?: 0 == 0) {
                    activity.finish()
                }
            }
