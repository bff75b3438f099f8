package transport.cct

import app.onboarding2.StatusMerger
import articles.SimilarArticleItem
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.Single
import app.reader.BookReaderMapper
import search.SearchResultsLoader
import app.feed4.PrependArticle
import app.feed4.SimilarArticlesFeed
import app.callback.MastheadBinder
import java.io.IOException
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileTrackerErrorLog
import listeners.Listener
import mapping.Mapper

// Branches of CctCallback's kind switch that no code in this part of the program constructs, kept verbatim.

            8 -> (target as StatusMerger)(t1 as app.onboarding2.OnboardingStatus, t2 as app.onboarding2.OnboardingStatus)


            6 -> (target as MastheadBinder)(value as masthead2.MastheadDto)
            17 -> {
                // Kind 17 stores the list on the loader's holder and returns that same holder.
                val holder = (target as SearchResultsLoader.ResultsHandler).`this$0`.itemHolder
                holder.searchResult.items = value as List<Nothing>?
                holder
            }
            else -> (target as BookReaderMapper)(value)


            3 -> (target as ProfileTrackerErrorLog.ErrorCallback)(value)
            4 -> (target as Listener)(value)


            else -> (target as PairCombiner)(t1, t2)


            9 -> (target as Mapper)(value)
