package app.featured2;

import catalog4.DocumentDto;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

@DebugMetadata(
	c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getDocument$2",
	f = "DefaultFeaturedContentRepository.kt",
	l = {},
	m = "invokeSuspend",
	v = 1
)
public final class GetDocumentLambda extends SuspendLambda implements Function2<Object, Object, Object> {

	@Override
	public final Object invokeSuspend(Object result) {
		DocumentDto dto = ((DocumentDto) receiver);
		CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
		
		// A failed result is rethrown here before the DTO is touched, so no conversion happens on
		// that path.
		ResultKt.throwOnFailure(result);
		return dto.toDocument();
	}

	@Override
	public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
		GetDocumentLambda lambda = new GetDocumentLambda(2, continuation);
		lambda.receiver = value;
		return (Continuation<Unit>) (Continuation) lambda;
	}

	@Override
	public final Object invoke(Object o, Object o1) {
		return ((GetDocumentLambda) (Object) create((DocumentDto) o, (Continuation<?>) o1))
				.invokeSuspend(Unit.INSTANCE);
	}

	// Holds the DocumentDto that create sets and that invokeSuspend casts back, so create must run
	// before invokeSuspend.
	public Object receiver;

	public GetDocumentLambda() {
		super(0);
		// This constructor is not meant to be used.
		throw null;
	}

	public GetDocumentLambda(int arity, Continuation continuation) {
		super(arity, continuation);
	}
}
