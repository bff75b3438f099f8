/*
 * Writes the recommended publications into the local newspapers table as the featured titles, then
 * announces the change. On a successful RecommendedPublicationsDto, invokeSuspend collects the
 * non-null cid of each item in order and picks the first core service when online, or another
 * service when offline. In one transaction it clears title_is_featured and featured_order_num for
 * that service's rows, then marks each listed cid as featured with a 1-based order. A
 * FeaturedChangedEvent is posted only after the transaction succeeds.
 */
package app.featured2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.Service;

import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedContent;
import com.evsanor.pressreader.android.v3.featured.data.model.RecommendedPublicationsDto;

import app.events.FeaturedChangedEvent;

import app.bus.EventBus;

import app.database.NewspaperDao;

import app.di5.AppContainer;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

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
	c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getRecommendedPublications$2",
	v = 1
)
public final class RecommendedPublicationsUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
	
	public Object result;
	public final FeaturedPublicationsRepository repository;
	
	@Override
	public final Object invokeSuspend(Object result) {
		Object value = this.result;
		CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
		RecommendedPublicationsDto dto;
		
		ResultKt.throwOnFailure(result);
		if(!(value instanceof Result.Failure))
			dto = (RecommendedPublicationsDto) value;
		else
			dto = null;
		
		// A Result.Failure gives a null dto, so the database is left as it was and no event is
		// posted.
		if(dto != null) {
			NewspaperDao dao = AppContainer.getInstance().getBookRepository();
			List<FeaturedContent.PublicationContent> list = dto.getItems();
			List<String> result2 = null;
			int index;
			if(list != null) {
				ArrayList<FeaturedContent.PublicationContent> withCid = new ArrayList<>();
				for(FeaturedContent.PublicationContent content : list) {
					// Items without a cid are skipped, so order numbers count only the items that
					// have one.
					if(content.getData().getCid() != null)
						withCid.add(content);
				}
				
				result2 = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(withCid, 10));
				for(FeaturedContent.PublicationContent content : withCid) {
					result2.add(content.getData().getCid());
				}
			}
			
			repository.getClass();
			Service service = null;
			// The chosen service's serviceId scopes both the reset and the per-cid updates below.
			if(!AppContainer.getInstance().getServiceReachability().isOffline())
				service = kotlin.collections.CollectionsKt.firstOrNull(AppContainer.getInstance().getCoreServiceManager().getServices());
			else
				service = androidx.car.app.model.AppHelpers.a();
			
			dao.getClass();
			SQLiteDatabase database = AppContainer.getInstance().databaseHelper.getDatabase();
			// With no database available the method returns Unit without writing or posting.
			if(database != null) {
				try {
					ContentValues values = new ContentValues();
					// The reset covers every newspaper of the service, so titles missing from the
					// new list lose their featured flag and order.
					values.put("title_is_featured", 0);
					values.put("featured_order_num", 0);
					// Running the reset and the new marks in one transaction means readers never
					// see them half applied.
					database.beginTransaction();
					database.update("newspapers", values, "service_id=?", new String[] {String.valueOf(service.serviceId)});
					
					if(result2 != null) {
						values.put("title_is_featured", 1);
						// For example, cids a, b and c get featured_order_num 1, 2 and 3. A cid
						// with no matching row updates nothing, but it still uses up its number.
						index = 1;
						for(String cid : result2) {
							values.put("featured_order_num", index);
							String[] array = {cid, String.valueOf(service.serviceId)};
							database.update("newspapers", values, "cid=? AND service_id=?", array);
							index++;
						}
					}
					
					database.setTransactionSuccessful();
				} catch(Exception ex) {
					// On an exception the transaction is never marked successful, so
					// endTransaction in the finally block discards the reset and the marks, and no
					// event is posted.
					logging.Logger.e(ex);
					return Unit.INSTANCE;
				} finally {
					database.endTransaction();
				}
				
				// Reached only after a committed transaction, so listeners see the table already
				// updated.
				EventBus.INSTANCE.post(new FeaturedChangedEvent());
			}
		}
		
		return Unit.INSTANCE;
	}
	
	@Override
	public final Continuation<Unit> create(Object o, Continuation<?> continuation) {
		RecommendedPublicationsUpdate update = new RecommendedPublicationsUpdate(repository, (Continuation) continuation);
		update.result = app.results.ResultValues.unbox(o);
		return (Continuation<Unit>) (Continuation) update;
	}
	
	@Override
	public final Object invoke(Object o, Object o1) {
		Object value = app.results.ResultValues.unbox(o);
		Continuation continuation = (Continuation) o1;
		RecommendedPublicationsUpdate update = new RecommendedPublicationsUpdate(repository, continuation);
		update.result = value;
		return update.invokeSuspend(Unit.INSTANCE);
	}
	
	public RecommendedPublicationsUpdate(FeaturedPublicationsRepository repository, Continuation<? super RecommendedPublicationsUpdate> continuation) {
		super(2, (Continuation) continuation);
		this.repository = repository;
	}

}
