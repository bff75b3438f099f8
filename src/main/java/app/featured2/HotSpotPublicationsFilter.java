/*
 * Maps a FeaturedHotSpotPublicationsDto to a list of document states and records that list's
 * documents on the repository. invokeSuspend keeps publications and empty entries, and keeps a
 * document entry only when at least one of its formats has content type application/pdf. It then
 * converts each kept item to a document, turning empty entries into DocumentState.Empty. The
 * Document2 instances from that list go to repository.publications, and the full list is returned.
 * invoke builds a new instance through create, which sets the receiver, before running it.
 */
package app.featured2;

import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedContent;

import catalog4.DocumentState;
import catalog4.FormatDto;

import featured.dto.FeaturedHotSpotPublicationsDto;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.collections.EmptyList;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DebugMetadata(
	f = "DefaultFeaturedContentRepository.kt",
	l = {},
	m = "invokeSuspend",
	c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getHotSpotFeaturedPublications$5",
	v = 1
)
public final class HotSpotPublicationsFilter extends SuspendLambda implements Function2<Object, Object, Object> {
	
	// Set by create to the DTO that invokeSuspend reads.
	public Object receiver;
	public final FeaturedPublicationsRepository repository;
	
	@Override
	public final Object invokeSuspend(Object result) {
		FeaturedHotSpotPublicationsDto dto = (FeaturedHotSpotPublicationsDto) receiver;
		List list = null;
		CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
		
		ResultKt.throwOnFailure(result);
		List<FeaturedContent> items = dto.getItems();
		if (items != null) {
			// Documents are kept only when they offer at least one PDF format
			ArrayList<FeaturedContent> kept = new ArrayList<>();
			for(FeaturedContent content : items) {
				boolean keep;
				if(content instanceof FeaturedContent.DocumentContent) {
					List<FormatDto> formats = ((FeaturedContent.DocumentContent) content).getData().getFormats();
					int count = 0;
					// A null format list counts as zero PDF formats, so that document is dropped.
					// An empty collection skips the loop with the same effect.
					if(formats != null && ((!(formats instanceof Collection)) || (!formats.isEmpty()))) {
						for(FormatDto format : formats) {
							// The match is case-sensitive because ignoreCase is false, so a
							// differently cased content type does not count.
							if (kotlin.text.StringsKt.equals(format.getContentType(), "application/pdf", false)) {
								count++;
								// The count can only turn negative by overflowing past
								// Integer.MAX_VALUE, which raises an error instead of wrapping.
								if(count < 0) {
									kotlin.collections.CollectionsKt.throwCountOverflow();
									throw null;
								}
							}
						}
					}
					
					keep = count > 0;
				} else {
					keep = true;
				}
				
				if(keep)
					kept.add(content);
			}
			
			// The capacity is the size of kept, with 10 used only when the argument is not a
			// collection. Order follows items.
			result = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(kept, 10));
			list = (List) result;
			for(FeaturedContent content : kept) {
				content.getClass();
				Object document;
				if((content instanceof FeaturedContent.PublicationContent)) {
					document = ((FeaturedContent.PublicationContent) content).getData().toDocument();
				} else if((content instanceof FeaturedContent.DocumentContent)) {
					document = ((FeaturedContent.DocumentContent) content).getData().toDocument();
				} else {
					// Any subtype other than the three handled here fails with
					// NoWhenBranchMatchedException.
					if(!(content instanceof FeaturedContent.EmptyContent))
						throw new NoWhenBranchMatchedException();
					
					document = DocumentState.Empty.INSTANCE;
				}
				
				list.add(document);
			}
		}
		
		// A null item list yields an empty result, so publications is then set to an empty list as
		// well.
		if(list == null)
			list = EmptyList.INSTANCE;
		
		// Only DocumentState.Document2 entries reach repository.publications, while Empty entries
		// stay only in the returned list. For example, items of one document with a PDF format and
		// one empty entry return a list of two, and publications holds at most the first.
		ArrayList filtered = kotlin.collections.CollectionsKt.filterIsInstanceTo((Iterable) list, new java.util.ArrayList(), DocumentState.Document2.class);
		repository.publications = filtered;
		
		return list;
	}
	
	@Override
	public final Continuation<Unit> create(Object oo, Continuation<?> continuation) {
		HotSpotPublicationsFilter filter = new HotSpotPublicationsFilter(repository, (Continuation) continuation);
		filter.receiver = oo;
		return (Continuation<Unit>) (Continuation) filter;
	}
	
	@Override
	public final Object invoke(Object o, Object o1) {
		return ((HotSpotPublicationsFilter) (Object) create((FeaturedHotSpotPublicationsDto) o, (Continuation<?>) o1)).invokeSuspend(Unit.INSTANCE);
	}
	
	public HotSpotPublicationsFilter(FeaturedPublicationsRepository repository, Continuation<? super HotSpotPublicationsFilter> continuation) {
		super(2, (Continuation) continuation);
		this.repository = repository;
	}

}
