/*
 * Holds one subscription record, plus static helpers that read subscriptions from the local
 * database, refresh them from the server and create or delete server orders.
 * loadSubscriptionsFromServer gathers subscriptions from every service and then replaces the whole
 * local table in one transaction. delete and create each send a server request and may then
 * trigger that refresh. manageSubscriptions runs a delete for the stored record of a cid and an
 * optional create in the background, then calls the listener on the UI thread. Database reads go
 * through loadCursor, which closes both the cursor and the database once reading ends.
 */
package com.evsanor.pressreader.android.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.format.DateFormat;

import com.evsanor.pressreader.android.core.trx.SubscriptionDbAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Subscription
{
	public interface OnSubscriptionProcessedListener
	{
		void onSubscriptionProcessed();
	}

	private long mId;
	private String mServiceName;
	private String mCid;
	private String mTitle;
	private String mCountry;
	private String mLanguage;

	public void setId(long id)
	{
		mId = id;
	}
	
	public long getId()
	{
		return mId;
	}
	
	public String getServiceName()
	{
		return mServiceName;
	}

	public void setServiceName(String serviceName)
	{
		mServiceName = serviceName;
	}

	public void setCid(String cid)
	{
		mCid = cid;
	}
	
	public String getCid()
	{
		return mCid;
	}
	
	public void setTitle(String title)
	{
		mTitle = title;
	}
	
	public String getTitle()
	{
		return mTitle;
	}
	
	public void setCountry(String country)
	{
		mCountry = country;
	}
	
	public String getCountry()
	{
		return mCountry;
	}

	public void setLanguage(String language)
	{
		mLanguage = language;
	}
	
	public String getLanguage()
	{
		return mLanguage;
	}
	
	/**
	 * Returns the first matching row, or null when the cursor is null or has no rows.
	 */
	public static Subscription getByCid(String cid)
	{
		Cursor cursor = SubscriptionDbAdapter.getByCid(cid);
		List<Subscription> list = loadCursor(cursor);		
		return (list != null && list.size() > 0) ? list.get(0) : null;
	}

	public static List<Subscription> loadSubscriptionsFromDb()
	{
		Cursor cursor = SubscriptionDbAdapter.getSubscriptions();
		return loadCursor(cursor);
	}

	/**
	 * A null cursor yields null, which is different from an empty list. The finally block closes
	 * the cursor and the shared database even if reading throws, so callers must not reuse either.
	 */
	private static List<Subscription> loadCursor(Cursor cursor)
	{
		if (cursor == null)
			return null;

		try
		{
			int idxId = cursor.getColumnIndex("id");
			int idxServiceName = cursor.getColumnIndex("service_name");
			int idxCid = cursor.getColumnIndex("cid");
			int idxTitle = cursor.getColumnIndex("title");
			int idxCountry = cursor.getColumnIndex("country");
			int idxLangauge = cursor.getColumnIndex("language");

			List<Subscription> subscriptions = new ArrayList<Subscription>();
			while (cursor.moveToNext())
			{
				Subscription subscription = new Subscription();
				subscription.mId = cursor.getLong(idxId);
				subscription.mServiceName = cursor.getString(idxServiceName);
				subscription.mCid = cursor.getString(idxCid);
				subscription.mTitle = cursor.getString(idxTitle);
				subscription.mCountry = cursor.getString(idxCountry);
				subscription.mLanguage = cursor.getString(idxLangauge);

				subscriptions.add(subscription);
			}

			return subscriptions;
		}
		finally
		{
			cursor.close();
			DataStorageHelper.closeDatabase();
		}
	}

	/**
	 * If fetching from any service throws, it returns null and the local table is left unchanged.
	 * If the database write fails, setTransactionSuccessful is skipped, so endTransaction rolls
	 * back, yet the fetched list is still returned. When no database is available, the list is
	 * returned without being stored.
	 */
	public static List<Subscription> loadSubscriptionsFromServer()
	{
		List<Subscription> subscriptions = new ArrayList<Subscription>();

		try
		{
			for (Service service : Service.getServices())
				PRRequests.GetSubscriptions(service, subscriptions);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null)
		{
			try
			{
				db.beginTransaction();

				SubscriptionDbAdapter.deleteAll(db);
				SubscriptionDbAdapter.insert(db, subscriptions);

				db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return subscriptions;
			}
			finally
			{
				db.endTransaction();
				DataStorageHelper.closeDatabase();
			}
		}

		return subscriptions;
	}

	public void deleteSubscription(boolean includeSupplements, boolean keepParent)
	{
		delete(includeSupplements, keepParent);
	}

	/**
	 * Always sends the item id. CID and include-supplements are added only with
	 * includeSupplements, and keep-parent only when both flags are true. The local row is removed
	 * only if sendRequest returns without throwing, and with supplements the whole list is then
	 * reloaded from the server. Any exception is just logged, leaving the local row in place.
	 */
	private void delete(boolean includeSupplements, boolean keepParent)
	{
		HttpRequestHelper request = new HttpRequestHelper("delete-order");
		String requestBody = "<item-id>" + mId + "</item-id>";

		if (includeSupplements)
		{
			requestBody += " <CID>" + mCid + "</CID>";
			requestBody += " <include-supplements>1</include-supplements>";

			if (keepParent)
				requestBody += " <keep-parent>1</keep-parent>";			
		}

		request.setRequestBody(requestBody);

		try
		{
			request.sendRequest(Service.get(mServiceName));			
			SubscriptionDbAdapter.delete(this);

			if (includeSupplements)
				loadSubscriptionsFromServer();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Orders a subscription that covers every weekday with no print copies. The end date is the
	 * start date moved forward one calendar year, and both use MM/dd/yyyy. The refresh after the
	 * try block runs even when the order request failed.
	 */
	private static void create(String cid, boolean includeSupplements)
	{
		try
		{
			Calendar calendar = Calendar.getInstance();

			String requestBody = "<activation-id>" + Service.getActive().getActivationId() + "</activation-id>";
			requestBody += "<CID>" + cid + "</CID>";
			requestBody += "<subscribe-only>1</subscribe-only>";
			requestBody += "<start-date>" + DateFormat.format("MM/dd/yyyy", calendar) + "</start-date>";
			calendar.add(Calendar.YEAR, 1);
			requestBody += "<end-date>" + DateFormat.format("MM/dd/yyyy", calendar) + "</end-date>";
			requestBody += String.format("<include-supplements>%s</include-supplements>", includeSupplements ? "1" : "0");
			requestBody += "<print-copies>0</print-copies><schedule-Mon>1</schedule-Mon><schedule-Tue>1</schedule-Tue><schedule-Wed>1</schedule-Wed><schedule-Thu>1</schedule-Thu><schedule-Fri>1</schedule-Fri><schedule-Sat>1</schedule-Sat><schedule-Sun>1</schedule-Sun>";

			HttpRequestHelper request = new HttpRequestHelper("create-order2");
			request.setRequestBody(requestBody);
			request.sendRequest();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		loadSubscriptionsFromServer();		
	}

	/**
	 * Any existing record for the cid is deleted before the optional create, and a cid with no
	 * local record skips the delete. The listener must not be null, because onPostExecute calls it
	 * on the UI thread after both steps.
	 */
	public static void manageSubscriptions(final String cid, final boolean deleteSupplements, final boolean keepParent, final boolean doCreate, final boolean createSupplements, final OnSubscriptionProcessedListener listener)
	{		
		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected void onPostExecute(Void result)
			{
				listener.onSubscriptionProcessed();
			}

			@Override
			protected Void doInBackground(Void... params)
			{
				Subscription subscription = Subscription.getByCid(cid);
				if (subscription != null)
					subscription.delete(deleteSupplements, keepParent);

				if (doCreate)
					Subscription.create(cid, createSupplements);

				return null;
			}
		}.execute((Void)null);
	}	
}
