/*
 * Builds a list of recently ordered newspapers from recent items, leaving out those ordered as
 * supplements of another issue. initRecents runs once from the constructor. It sorts the items
 * newest first and resolves each one to a catalog Newspaper, filling index-aligned newspaper and
 * item lists. It then copies the pairs that are not supplements into the lists the adapter shows.
 * getMainRecentNewspapers and getMainRecentItems return the full aligned lists, which have the
 * form RecentSupplementsItemsListAdapter takes.
 */
package com.evsanor.pressreader.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.GAppBase;
import com.evsanor.pressreader.android.core.ImageLoaderManager;
import com.evsanor.pressreader.android.core.RecentItem;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecentItemsListAdapter extends BaseAdapter {

	/**
	 * Shown pairs: entry i of this list and entry i of mMainRecentNewspapersToShow come from the
	 * same recent item.
	 */
	private final List<RecentItem> mMainRecentItemsToShow = new ArrayList<RecentItem>();
	private final List<Newspaper> mMainRecentNewspapersToShow = new ArrayList<Newspaper>();
	
	private List<RecentItem> mAllRecentItems = null;
	private List<Newspaper> mMainRecentNewspapers = new ArrayList<Newspaper>();
	private List<RecentItem> mMainRecentItems = new ArrayList<RecentItem>();
	private final ImageLoaderManager mImageLoaderManager;
	private final Context mContext;

	/**
	 * Resolved entries are appended to the recentNewspapers and recentItems lists passed in, so
	 * the caller's lists change, and allRecentItems is sorted in place; both recent lists must be
	 * non-null when allRecentItems has entries.
	 */
	public RecentItemsListAdapter(ImageLoaderManager imgLoader, Context ctx, List<Newspaper> recentNewspapers, List<RecentItem> recentItems, List<RecentItem> allRecentItems) {
		this.mAllRecentItems = allRecentItems;
		this.mMainRecentNewspapers = recentNewspapers;
		this.mMainRecentItems = recentItems;
		this.mImageLoaderManager = imgLoader;
		this.mContext = ctx;

		initRecents();
	}

	private void initRecents() {
		
		List<Newspaper> _tempSupplements = new ArrayList<Newspaper>();

		if(this.mAllRecentItems != null && this.mAllRecentItems.size() > 0){

			// Starts as the current time; when an issue id fails to parse, the date from the
			// previous item is carried over instead.
			Date lastPubDateAdded = new Date();
			SimpleDateFormat dtfForSup = new SimpleDateFormat("yyyyMMdd",  Locale.US);

			Collections.sort(mAllRecentItems, new Comparator<RecentItem>() {
				public int compare(RecentItem lhs, RecentItem rhs) {
					// Negating the comparison puts the latest order date first.
					return lhs.getOrderDate().compareTo(rhs.getOrderDate())*-1;
				}
			});

			for(RecentItem ri: mAllRecentItems){
				try{
					// The issue id must be at least 12 characters long; the eight characters at
					// indexes 4 through 11 are read as yyyyMMdd.
					lastPubDateAdded = dtfForSup.parse(ri.getIssueId().substring(4, 12));
				} catch (ParseException e){
					e.printStackTrace();
				}
				// Items whose CID has no newspaper in the active service's catalog are dropped,
				// which keeps the two main lists aligned by index.
				Newspaper np = Newspaper.getNewspaper(Service.getActive().getId(), ri.getCID());
				if(np != null){
					// The resolved Newspaper object has its latestIssueDate overwritten with this
					// issue's date.
					np.latestIssueDate =lastPubDateAdded ;
					mMainRecentNewspapers.add(np);
					mMainRecentItems.add(ri);

					// A parent issue id marks the item as a supplement order.
					if(!TextUtils.isEmpty(ri.getParentIssueId())){
						_tempSupplements.add(np);
					}
				}
			}

			for(int i = 0; mMainRecentNewspapers.size() > i; i++){
				// Any entry whose newspaper equals one seen as a supplement is left out, including
				// that paper's other orders; the shared index i keeps newspaper and item matched.
				if(!_tempSupplements.contains(mMainRecentNewspapers.get(i))){
					mMainRecentNewspapersToShow.add(mMainRecentNewspapers.get(i));
					mMainRecentItemsToShow.add(mMainRecentItems.get(i));
				}

			}
		}
	}

	@Override
	public int getCount() {
		return mMainRecentNewspapersToShow == null ? 0 : mMainRecentNewspapersToShow.size();
	}

	@Override
	public Newspaper getItem(int idx) {
		return mMainRecentNewspapersToShow == null ? null : mMainRecentNewspapersToShow.get(idx);
	}

	@Override
	public long getItemId(int idx) {
		// Uses the RecentItem's own id as the row id.
		return mMainRecentItemsToShow == null || mMainRecentNewspapersToShow == null ? -1 : mMainRecentItemsToShow.get(idx).getId();
	}

	@Override
	public View getView(int idx, View view, ViewGroup parent) {
		Newspaper item = mMainRecentNewspapersToShow.get(idx);

		// Any non-null recycled view is reused, since this adapter has only one row type.
		if (view == null) {
			view = LayoutInflater.from(this.mContext).
							inflate(R.layout.newspaper_list_item, parent, false);
		}
		// The Newspaper is stored as the row tag so it can be read back from the view.
		view.setTag(item);

		View v = view.findViewById(R.id.item_contains_suplements);
		if(v != null){
			if(mMainRecentItemsToShow.get(idx).getOrderWithSupplements()) {
				v.setVisibility(View.VISIBLE);
			} else{
				v.setVisibility(View.GONE);
			}
		}

		// The order time is shown only when the row item's CID matches the paper's CID, ignoring
		// case.
		if (mMainRecentItemsToShow.get(idx) != null &&
				mMainRecentItemsToShow.get(idx).getCID().equalsIgnoreCase(item.getCid())) {
			((TextView)view.findViewById(R.id.localstore_date)).
					setText(getOrderDateTimeString(mMainRecentItemsToShow.get(idx).getOrderDate()));
		} else {
			((TextView)view.findViewById(R.id.localstore_date)).setText("");
		}

		((TextView)view.findViewById(R.id.localstore_other)).setText(item.getLanguage());
		((TextView)view.findViewById(R.id.localstore_title)).setText(item.getTitle());

		if ( item.getEnableSmart() ) {
			view.findViewById(R.id.localstore_smart).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.localstore_smart).setVisibility(View.GONE);
		}

		mImageLoaderManager.loadThumbnail((ImageView)view.findViewById(R.id.localstore_thumbnail), item);

		return view;
	}

	public List<RecentItem> getMainRecentItems() {
		return mMainRecentItems;
	}

	public List<Newspaper> getMainRecentNewspapers() {
		return mMainRecentNewspapers;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getOrderDateTimeString(Date dateTime) {
		// Depends on GAppBase.sInstance being set; the date pattern comes from the same resource
		// that the catalog list uses, and the time is added in 24-hour form.
		SimpleDateFormat dateFormatter = new SimpleDateFormat(GAppBase.sInstance.getString(R.string.date_format_1), Locale.getDefault());
		SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

		return String.format("Ordered %1$s \n at: %2$s ", dateFormatter.format(dateTime), timeFormatter.format(dateTime));
	}
}
