/*
 * Continuation state for the suspending getHotSpotFeaturedPublications call on the repository.
 * When resumed, invokeSuspend stores the result, marks the label and calls that method again with
 * itself, so the method can continue from the state saved here.
 */
package app.featured2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.jvm.functions.Function0;

@DebugMetadata(
	f = "DefaultFeaturedContentRepository.kt",
	l = {64},
	m = "getHotSpotFeaturedPublications",
	c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository",
	v = 1
)
public final class HotSpotPublicationsContinuation extends ContinuationImpl {
	
	public Object result;
	public final FeaturedPublicationsRepository repository;
	public Function0 callback;
	public int label;
	
	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		// Setting the sign bit of label before re-entering marks the call as a resumption rather
		// than a fresh call.
		label |= 0x80000000;
		return repository.getHotSpotFeaturedPublications(null, this);
	}
	
	public HotSpotPublicationsContinuation(FeaturedPublicationsRepository repository, ContinuationImpl continuation) {
		super(continuation);
		this.repository = repository;
	}

}
