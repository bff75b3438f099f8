/*
 * Shows a main newspaper title at the top of a list, followed by its supplements. The supplements
 * go to the parent adapter as its newspaper list, and position 0 is mapped to the main title. Rows
 * are recycled when the old view carries the "item" content description. Each call to getView
 * resets the background, the icons and the text, so a recycled view shows nothing left over from
 * its previous position.
 */
package com.evsanor.pressreader.android.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.LocalStoreCategoryMode;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.ImageLoaderManager;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TitleWithSupplementsAdapter extends NewspapersListAdapter {

	/**
	 * Shown at position 0 and not part of the list held by the parent adapter.
	 */
	private Newspaper mMainTitle;
	/**
	 * Saved from the most recently inflated row, and used to give supplement rows their normal
	 * background back after a row has shown the main-title background.
	 */
	private Drawable mDefaultListBackground;

	public TitleWithSupplementsAdapter(Context ctx, ImageLoaderManager imgLoader, NewspapersListAdapter.eSort sortBy, Newspaper mainTitle) {
		// The parent adapter gets only the supplements, so getNewspapers() never contains the main
		// title.
		super(ctx, imgLoader, sortBy, mainTitle.getSupplements());
		mMainTitle = mainTitle;
	}

	@Override
	public int getCount() {
		// Adds one for the main title, so a title with no supplements still shows one row.
		return getNewspapers().size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Every position after 0 is shifted down by one; for example, position 3 returns
		// supplement index 2.
		return position == 0 ? mMainTitle : getNewspapers().get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Newspaper newspaper = (Newspaper) getItem(position);

		View view = null;
		// The "item" content description marks views made by this adapter; any other convertView
		// is not reused and a new row is inflated instead.
		if (convertView != null && convertView.getContentDescription().equals("item")) {
			view = convertView;
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.newspaper_list_item, parent, false);
			view.setContentDescription("item");
			mDefaultListBackground = view.getBackground();
		}

		// main title gets its own background, supplements keep the default one
		if (position == 0) {
			view.setBackgroundResource(R.drawable.bg_mylibitem_main);
		} else {
			// newDrawable() gives each row its own drawable instance built from the shared state,
			// so rows do not share one Drawable object. If there is no constant state, the saved
			// drawable itself is used.
			Drawable.ConstantState state = mDefaultListBackground != null ? mDefaultListBackground.getConstantState() : null;
			view.setBackgroundDrawable(state != null ? state.newDrawable() : mDefaultListBackground);
		}

		applyAdditionalMarks(newspaper, view);
		mImgLoader.loadThumbnail((ImageView) view.findViewById(R.id.localstore_thumbnail), newspaper, false);

		// Null-checked because the layout may not contain this icon; supplement rows never show
		// the supplements marker.
		View supplements_icon = view.findViewById(R.id.item_contains_suplements);
		if (supplements_icon != null) {
			supplements_icon.setVisibility(View.GONE);
		}

		((TextView) view.findViewById(R.id.localstore_title)).setText(newspaper.getTitle());

		if (newspaper.latestIssueDate != null) {
			// The format gives a short weekday, an unpadded day, a short month name and a
			// four-digit year, all in the default locale. A new formatter is built on every call.
			SimpleDateFormat formatter = new SimpleDateFormat("E, d MMM yyyy", Locale.getDefault());
			((TextView) view.findViewById(R.id.localstore_date)).setText(formatter.format(newspaper.latestIssueDate));
		} else {
			((TextView) view.findViewById(R.id.localstore_date)).setText("");
		}

		if (newspaper.getEnableSmart()) {
			view.findViewById(R.id.localstore_smart).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.localstore_smart).setVisibility(View.GONE);
		}

		// Hidden first so that a recycled row does not keep a visible radio button. It is shown
		// again only for smart-enabled titles that have a latest issue date.
		View radioView = view.findViewById(R.id.localstore_radio_listen);
		radioView.setVisibility(View.GONE);

		if (newspaper.getEnableSmart() && newspaper.latestIssueDate != null) {
			radioView.setVisibility(View.VISIBLE);
			// The tag carries the newspaper, so a click handler on this view can tell which title
			// it belongs to.
			radioView.setTag(newspaper);
		}

		String other = null;
		// In CountryList mode the secondary line shows the language; every other mode shows the
		// country name.
		switch (getCurrentCategory()) {
		case CountryList:
			other = newspaper.getLanguage();
			break;
		default:
			other = newspaper.getCountryName();
			break;
		}
		((TextView) view.findViewById(R.id.localstore_other)).setText(other);

		return view;
	}
}
