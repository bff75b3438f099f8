/*
 * Stores the outcome of the recommended-publications mapping as the repository's cachedList.
 * create and invoke unbox the first argument into result. invokeSuspend takes a successful value
 * as a list and falls back to EmptyList when the value is a Result.Failure or null, so cachedList
 * is not set to null here. It returns Unit and does not suspend.
 */
package app.featured2;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.collections.EmptyList;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import java.util.List;

@DebugMetadata(
	f = "DefaultFeaturedContentRepository.kt",
	l = {},
	m = "invokeSuspend",
	c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getRecommendedPublications$4",
	v = 1
)
public final class RecommendedPublicationsStore extends SuspendLambda implements Function2<Object, Object, Object> {
	
	public Object result;
	public final FeaturedPublicationsRepository repository;
	
	@Override
	public final Object invokeSuspend(Object result) {
		Object value = this.result;
		CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
		
		ResultKt.throwOnFailure(result);
		
		// A failure is dropped together with its exception, and the only trace left is the empty
		// cached list.
		if(!(value instanceof Result.Failure))
			result = value;
		else
			result = null;
		
		List list = (List) result;
		if (list == null) {
			list = EmptyList.INSTANCE;
		}
		
		// This overwrites the earlier cache, so a failed fetch replaces previously cached
		// recommendations with an empty list.
		repository.cachedList = list;
		Unit unit = Unit.INSTANCE;
		return unit;
	}
	
	@Override
	public final Continuation<Unit> create(Object o, Continuation<?> continuation) {
		RecommendedPublicationsStore store = new RecommendedPublicationsStore(repository, (Continuation) continuation);
		store.result = app.results.ResultValues.unbox(o);
		return (Continuation<Unit>) (Continuation) store;
	}
	
	@Override
	public final Object invoke(Object o, Object o1) {
		Object value = app.results.ResultValues.unbox(o);
		Continuation continuation = (Continuation) o1;
		RecommendedPublicationsStore store = new RecommendedPublicationsStore(repository, continuation);
		store.result = value;
		return store.invokeSuspend(Unit.INSTANCE);
	}
	
	public RecommendedPublicationsStore(FeaturedPublicationsRepository repository, Continuation<? super RecommendedPublicationsStore> continuation) {
		super(2, (Continuation) continuation);
		this.repository = repository;
	}

}
