package app.featured2;

import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedContent;
import com.evsanor.pressreader.android.v3.featured.data.model.RecommendedPublicationsDto;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.collections.EmptyList;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.List;

@DebugMetadata(
	f = "DefaultFeaturedContentRepository.kt",
	l = {},
	m = "invokeSuspend",
	c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getRecommendedPublications$3",
	v = 1
)
public final class RecommendedPublicationsMapper extends SuspendLambda implements Function2<Object, Object, Object> {
	
	// Set only by create, and cast back to the DTO in invokeSuspend.
	public Object receiver;
	
	@Override
	public final Object invokeSuspend(Object result) {
		RecommendedPublicationsDto dto = (RecommendedPublicationsDto) receiver;
		CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
		
		ResultKt.throwOnFailure(result);
		List<FeaturedContent.PublicationContent> items = dto.getItems();
		if (items == null) {
			result = null;
		} else {
			// The capacity matches the size of items when it is a collection, else 10, and the
			// documents keep the order of the items.
			result = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, 10));
			for (FeaturedContent.PublicationContent content : items) {
				((List<Object>) result).add(content.getData().toDocument());
			}
		}
		
		List<Object> list = (List<Object>) result;
		Object obj = list;
		// For example, null items return EmptyList, and three publications return three documents
		// in the same order.
		if (list == null) {
			obj = EmptyList.INSTANCE;
		}
		
		return obj;
	}
	
	@Override
	public final Continuation<Unit> create(Object oo, Continuation<?> continuation) {
		RecommendedPublicationsMapper mapper = new RecommendedPublicationsMapper(2, continuation);
		mapper.receiver = oo;
		return (Continuation<Unit>) (Continuation) mapper;
	}
	
	@Override
	public final Object invoke(Object o, Object o1) {
		return ((RecommendedPublicationsMapper) (Object) create((RecommendedPublicationsDto) o, (Continuation<?>) o1)).invokeSuspend(Unit.INSTANCE);
	}
	
	public RecommendedPublicationsMapper() {
		super(0);
		// This constructor is not meant to be used.
		throw null;
	}
	
	public RecommendedPublicationsMapper(int arity, Continuation continuation) {
		super(arity, continuation);
	}
}
