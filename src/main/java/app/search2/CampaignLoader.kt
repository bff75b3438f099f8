/*
 * Puts RxJava's BiFunction, Consumer and Function onto one object, with operationType choosing
 * which method of the owner a call reaches. Each branch casts owner to the type it needs, so a
 * mismatched operationType and owner fails with ClassCastException at call time. The one-argument
 * apply maps search results, forwards to a BookListUpdateFunction, or, for any other type, builds
 * a campaign Flowable for a String trigger from the owner's cache, storage, impression and
 * installation sources. The two-argument apply copies collections from a JSON response into a
 * CollectionsPopup and returns the response unchanged.
 */
package app.search2

import com.google.gson.JsonElement

class CampaignLoader(
	val operationType: Int,
	val owner: Any,
) : io.reactivex.functions.BiFunction<Any?, Any?, Any?>, io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any, Any> {
	override fun accept(p0: Any) {
		when (operationType) {
			3 -> (owner as com.evsanor.pressreader.android.core.analytics.customprofiles.BookListUpdateFunction).invoke(p0)
			else -> (owner as ls.l_2).invoke(p0)
		}
	}

	override fun apply(p0: Any): Any {
		return when (operationType) {
			1 -> (owner as app.comments.SearchResultsMapper).mapResults(p0 as List<Any>)
			// Types 2 and 5 make the same invoke call and differ only in the cast, so the owner's
			// result must be a List for 2 and a CompletableSource for 5.
			2 -> (owner as com.evsanor.pressreader.android.core.analytics.customprofiles.BookListUpdateFunction).invoke(p0) as List<*>
			5 -> (owner as com.evsanor.pressreader.android.core.analytics.customprofiles.BookListUpdateFunction).invoke(p0) as io.reactivex.CompletableSource
			else -> {
				val trigger = p0 as String
				val streamManager = owner as zg.e0_2
				val cacheClient = streamManager.c
				val cachedResponse = n10.i_2(zg.e_2(cacheClient))
				val parser = ei.e_2.K()
				val storageClient = cacheClient.a
				val storedResponse = n10.i_2(zg.l0_2(storageClient, parser))
				val emptyConsumer = io.reactivex.internal.functions.Functions.emptyConsumer()
				val storedAndCached = n10.q_2(storedResponse, zg.f_2(0, cacheClient), emptyConsumer)
				val cachedOrStored = n10.s_2(cachedResponse, storedAndCached)
				val validResponse = n10.e_2(cachedOrStored, uu.m0_2(11, cacheClient))
				val checkedResponse = n10.q_2(validResponse, emptyConsumer, uu.k(6, cacheClient))
				val loggedResponse = n10.q_2(checkedResponse, com.facebook.appevents.CustomProfileTrackerMapper(10), emptyConsumer)
				val cacheResponse = n10.q_2(loggedResponse, emptyConsumer, com.facebook.appevents.SignInCatalogConsumer(10))
				val empty = n10.d_2.b
				// RxJava throws NullPointerException with "next is null" here if empty is null.
				io.reactivex.internal.functions.ObjectHelper.requireNonNull(empty, "next is null")
				val campaignsFromCache = n10.p_2(cacheResponse, io.reactivex.internal.functions.Functions.justFunction(empty))
				val serviceResponseConsumer = vm.d0_2(7, streamManager)
				val fetchErrorHandler = yt.f_2(4, streamManager)
				val fetchedHandler = h_2(streamManager, trigger)
				val fetchCompleteHandler = com.facebook.f_2(7)
				val campaignsFetcher = zg.d0_2(streamManager, trigger, fetchErrorHandler, fetchedHandler, fetchCompleteHandler)
				val impressions = n10.q_2(streamManager.g.a(), emptyConsumer, com.facebook.g_2(9)).b(ei.b_2.H())
				val defaultImpressions = io.reactivex.Maybe.just(ei.b_2.H())
				val impressionsOrDefault = n10.p_2(impressions, io.reactivex.internal.functions.Functions.justFunction(defaultImpressions))
				val installations = streamManager.m
				val executor = streamManager.o
				val idSource = n10.c_2(kb.h_2(installations.getId(), executor))
				val tokenSource = n10.c_2(kb.h_2(installations.a(), executor))
				val zipper = i10.a_2.a_3(a0.f0_2(13))
				val installationData = n10.x_2(arrayOf<io.reactivex.MaybeSource<*>>(idSource, tokenSource), zipper).d(streamManager.f.a)
				val serviceFetch = zg.a0_2(streamManager, installationData)
				val testDeviceHelper = streamManager.k
				val campaigns: io.reactivex.Flowable<*>
				// When c is set, only an ON_FOREGROUND trigger takes the first branch; when it is
				// clear, b decides. So c true with any other trigger goes to the second branch.
				// Only the second branch uses campaignsFromCache and serviceResponseConsumer.
				if (if (testDeviceHelper.c) trigger == "ON_FOREGROUND" else testDeviceHelper.b) {
					a10.d_2.g(
						"Forcing fetch from service rather than cache. Test Device: " + testDeviceHelper.b +
							" | App Fresh Install: " + testDeviceHelper.c
					)
					val fromService = n10.h_2(impressionsOrDefault, serviceFetch)
					val fetched = n10.h_2(fromService, campaignsFetcher)
					// Both branches end alike: a j10.b_2 result goes through its e() call,
					// anything else through n10.v_2.
					campaigns = if ((fetched as Any) is j10.b_2<*>) ((fetched as Any) as j10.b_2<*>).e() else n10.v_2(fetched)
				} else {
					a10.d_2.f("Attempting to fetch campaigns using cache")
					val fromService = n10.h_2(impressionsOrDefault, serviceFetch)
					val consumedFromService = n10.q_2(fromService, serviceResponseConsumer, emptyConsumer)
					val cacheOrService = n10.s_2(campaignsFromCache, consumedFromService)
					val fetched = n10.h_2(cacheOrService, campaignsFetcher)
					campaigns = if ((fetched as Any) is j10.b_2<*>) ((fetched as Any) as j10.b_2<*>).e() else n10.v_2(fetched)
				}
				campaigns
			}
		}
	}

	override fun apply(p0: Any, p1: Any): Any {
		val responseJson = p0 as JsonElement
		val requestBodyJson = p1 as JsonElement
		(owner as CollectionsPopup).let { viewModel ->
			viewModel.collectionsJson = requestBodyJson
			// The response must hold a "collections" array; if the key is missing, asJsonArray on
			// null throws, and if the value is not an array, Gson throws IllegalStateException.
			val collections = responseJson.asJsonObject["collections"].asJsonArray
			viewModel.setCollections(collections, requestBodyJson)
		}
		return p0
	}
}
