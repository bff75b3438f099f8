/*
 * Lists one ordered issue, followed by the recent supplement orders that name it as their parent.
 * It takes index-aligned newspaper and item lists, such as those built by RecentItemsListAdapter,
 * and filters them once in initRecents. getItem and getView then map position 0 to the parent and
 * every later position to a supplement.
 */
package com.evsanor.pressreader.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.ImageLoaderManager;
import com.evsanor.pressreader.android.core.RecentItem;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.util.ArrayList;
import java.util.List;

public class RecentSupplementsItemsListAdapter extends BaseAdapter {

	private final List<RecentItem> mRecentSupplementsItemsToShow = new ArrayList<RecentItem>();
	private final List<Newspaper> mRecentSupplementsNewspapersToShow = new ArrayList<Newspaper>();

	private final ImageLoaderManager mImageLoaderManager;
	private final Context mContext;
	private final List<Newspaper> mMainRecentNewspapers;
	private final List<RecentItem> mMainRecentItems;

	private String mParentIssueId;

	/**
	 * recentNewspapers and recentItems must be aligned by index, because the filter pairs entry i
	 * of one list with entry i of the other.
	 */
	public RecentSupplementsItemsListAdapter(ImageLoaderManager imgLoader, Context ctx, 
			List<Newspaper> recentNewspapers, List<RecentItem> recentItems, String parentIssueId) {

		this.mImageLoaderManager = imgLoader;
		this.mContext = ctx;
		this.mMainRecentNewspapers = recentNewspapers;
		this.mMainRecentItems = recentItems;
		this.mParentIssueId = parentIssueId;

		initRecents();
	}

	private void initRecents() {

		if(this.mMainRecentNewspapers != null && this.mMainRecentNewspapers.size() > 0
				&& this.mMainRecentItems != null && this.mMainRecentItems.size() > 0){

			RecentItem ri;
			for (int i = 0; mMainRecentItems.size() > i; i++) {
				ri = mMainRecentItems.get(i);
				// Items without a parent id are skipped; a match keeps the newspaper and its item
				// together.
				if (ri.getParentIssueId() != null && ri.getParentIssueId().equals(this.mParentIssueId)) {
					mRecentSupplementsNewspapersToShow.add(mMainRecentNewspapers.get(i));
					mRecentSupplementsItemsToShow.add(ri);
				}
			}
		}
	}

	@Override
	public int getCount() {
		// One extra row holds the parent issue, so 2 supplements give a count of 3.
		return mRecentSupplementsNewspapersToShow == null ? 0 : mRecentSupplementsNewspapersToShow.size() + 1;
	}

	@Override
	public Newspaper getItem(int idx) {

		if (mRecentSupplementsNewspapersToShow == null) {
			return null;
		}

		// the parent issue is shown first
		if (idx == 0) {
			// Position 0 is found by scanning for the item whose own issue id equals
			// mParentIssueId, and the first match wins; that item is expected to be present in
			// mMainRecentItems.
			for (int i = 0; mMainRecentItems.size() > i; i++) {
				if (mMainRecentItems.get(i).getIssueId().equals(this.mParentIssueId)){
					return mMainRecentNewspapers.get(i);
				}
			}
		}

		// Supplement rows are shifted by one for the parent row, so position 1 reads index 0.
		return mRecentSupplementsNewspapersToShow.get(idx - 1);
	}

	@Override
	public long getItemId(int idx) {
		return 0;
	}

	@Override
	public View getView(int idx, View view, ViewGroup parent) {
		Newspaper item = getItem(idx);

		if (view == null) {
			view = LayoutInflater.from(this.mContext).
					inflate(R.layout.newspaper_list_item, parent, false);
		}
		view.setTag(item);

		if ( idx == 0 ) {
			// The parent row gets a dark gray background; other rows are reset to transparent
			// because views are recycled.
			view.setBackgroundColor(Color.DKGRAY);
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}

		// The RecentItem is found through the first index of the newspaper in the main list, so a
		// paper ordered more than once shows the first listed order's date on each of its rows.
		RecentItem recentItem = mMainRecentItems.get(mMainRecentNewspapers.indexOf(item));

		if (recentItem != null &&  recentItem.getCID().equalsIgnoreCase(item.getCid())) {
			((TextView)view.findViewById(R.id.localstore_date)).
					setText(RecentItemsListAdapter.getOrderDateTimeString(recentItem.getOrderDate()));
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
}
