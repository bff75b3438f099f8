/*
 * Turns the outcome of fetching hot-spot publications into a new load state on the repository and
 * then calls onComplete. create and invoke unbox the first argument into the result field, and
 * invokeSuspend treats a Result.Failure as no data. A list becomes Resource.success built from the
 * previous loadState. A failure or a null list becomes Resource.errorFrom with the exception's
 * message, or with an empty string when there is none.
 */
package app.featured2;

import catalog4.DocumentState;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.ui2.Resource;

import java.util.List;

@DebugMetadata(
	f = "DefaultFeaturedContentRepository.kt",
	l = {},
	m = "invokeSuspend",
	c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getHotSpotFeaturedPublications$2",
	v = 1
)
public final class HotSpotPublicationsUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
	
	// Holds the unboxed value, which is either a list of document states or a Result.Failure.
	public Object result;
	public final FeaturedPublicationsRepository repository;
	public final Function0<Unit> onComplete;
	
	@Override
	public final Object invokeSuspend(Object result) {
		Object value = this.result;
		CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
		
		ResultKt.throwOnFailure(result);
		
		// A success that carries null takes the same error path as a failure.
		if(!(value instanceof Result.Failure))
			result = value;
		else
			result = null;
		
		List<DocumentState> list = (List<DocumentState>) result;
		Resource<List<DocumentState>> resource;
		if (list == null) {
			FeaturedPublicationsRepository repo = repository;
			Resource<List<DocumentState>> loadState = repo.loadState;
			Throwable ex = app.results.ResultValues.exceptionOf(value);
			// A missing exception or a missing message becomes the empty string passed to
			// errorFrom.
			String message = ex == null ? null : ex.getMessage();
			resource = Resource.errorFrom(loadState, message == null ? "" : message, false);
		} else
			resource = Resource.success(repository.loadState, list);
		
		// loadState is replaced before onComplete runs, so the callback already sees the new
		// state.
		repository.loadState = resource;
		onComplete.invoke();
		return Unit.INSTANCE;
	}
	
	@Override
	public final Continuation<Unit> create(Object o, Continuation<?> continuation) {
		HotSpotPublicationsUpdate update = new HotSpotPublicationsUpdate(repository, onComplete, (Continuation) continuation);
		update.result = app.results.ResultValues.unbox(o);
		return (Continuation<Unit>) (Continuation) update;
	}
	
	@Override
	public final Object invoke(Object o, Object o1) {
		// Builds the instance directly rather than through create, but sets the same fields in the
		// same way.
		Object value = app.results.ResultValues.unbox(o);
		Continuation continuation = (Continuation) o1;
		HotSpotPublicationsUpdate update = new HotSpotPublicationsUpdate(repository, onComplete, continuation);
		update.result = value;
		return update.invokeSuspend(Unit.INSTANCE);
	}
	
	public HotSpotPublicationsUpdate(FeaturedPublicationsRepository repository, Function0<Unit> onComplete, Continuation<? super HotSpotPublicationsUpdate> continuation) {
		super(2, (Continuation) continuation);
		this.repository = repository;
		this.onComplete = onComplete;
	}

}
