package app.callbacks

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfile
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfileLoader
import java.util.HashSet
import app.data.ServiceRequests
import com.evsanor.pressreader.android.core.GetIssuesResponse
import app.ui2.IssuesLoader

// Branches of ViewCallbackRouter's kind switch that no code in this part of the program constructs, kept verbatim.

            1 -> {
                val tokens = o as List<*>
                // A set, so duplicate item ids are requested once. An empty list still makes a
                // request with no ids.
                val ids = HashSet<Any?>()
                // Every element must be a CatalogItem, or reading id throws.
                for (item in tokens as List<catalog3.CatalogItem>) {
                    ids.add(item.id)
                }
                val finishApi = ServiceRequests.load(target as Service, ids)
                val predicate = app.article.MappingRouter(0, tokens)
                return io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(finishApi, predicate)
            }
            21 -> {
                return (target as app.reader2.RequestFunction).invoke(o)
            }
            3 -> {
                val card = o as CustomProfile
                val loader = target as CustomProfileLoader
                return loader.load(card.id, card.version, loader.config).q()
            }


            2 -> {
                (target as app.callbacks4.UpdateCallback).invoke(o)
            }
            7 -> {
                (target as app.callbacks4.UpdateCallback).invoke(o)
            }
            26 -> {
                val targetObj = target as IssuesLoader
                val response = o as GetIssuesResponse
                // Loaded issues are dropped once the activity is finishing.
                if (!targetObj.activity.isFinishing) {
                    targetObj.onIssuesLoaded(response, null)
                }
            }
            else -> {
                (target as app.callbacks4.UpdateCallback).invoke(o)
            }

// apply's else: no kind that reaches apply is built except 8.
            else -> {
                return (target as app.category.SearchFunction).invoke(o)
            }

// kind 15: built only by app/data/SocialProfiles.java, which is outside this part of the program.
            15 -> {
                // For this kind target is the String passed with the article reference.
                app.bus.EventBus.instance.post(ArticleEvent(target as String, o as profile.ArticleReference))
            }
