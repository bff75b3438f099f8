/*
 * Feeds a list view with newspaper rows, built from one catalog list or from two lists shown one
 * after the other, each with an optional header row before it. The constructor loads the
 * resource-driven privileged ordering and sorts the main list; sort can be called again later to
 * reorder the lists and refresh the view. getCount, getItem and isEnabled share one position
 * layout in which a null item marks a header, and getView uses that null to choose between a
 * header row and a newspaper row. The category set through setCurrentCategory decides whether a
 * row's extra text shows language or country name.
 */
package com.evsanor.pressreader.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.LocalStoreCategoryMode;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.ImageLoaderManager;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewspapersListAdapter extends BaseAdapter {

	/**
	 * Sort keys accepted by sort: Title is ascending with privileged entries first, while Rate and
	 * Date are both descending.
	 */
	public enum eSort {
		Title,
		Rate,
		Date
	}
	
	/**
	 * Cids from the priv_sort_cids resource, split on commas and trimmed; their array order is the
	 * order privileged papers take under Title sort, and an empty array lets the title-prefix rule
	 * apply instead.
	 */
	private String[] mPrivilegedSortCids = new String[0];
	/**
	 * Title prefix from priv_sort_string, used by Title sort only when no privileged cids are
	 * configured.
	 */
	private String mPrivilegedSortString = "";
	public String mTitle;
	public String mAdditionalTitle;
	/**
	 * True when only mNewspapers is shown, with no headers; the two-list constructor clears it
	 * only when the additional list has entries.
	 */
	public boolean mSingleMode = true; 

	protected final Context mContext;
	protected final ImageLoaderManager mImgLoader;
	
	private List<Newspaper> mNewspapers;
	private List<Newspaper> mNewspapersAdditional;
	private LocalStoreCategoryMode mCurrentCategory = LocalStoreCategoryMode.CountryList;
	
	private final Animation mSpin;
	
	public NewspapersListAdapter(Context ctx, ImageLoaderManager imgLoader, eSort currentSortBy, List<Newspaper> newspapers) {
		mContext = ctx;
		mImgLoader = imgLoader;
		mSingleMode = true;
		this.mNewspapers = newspapers;
		// A null list is replaced by an empty one, so counting and sorting never meet null.
		if (null == this.mNewspapers) {
			this.mNewspapers = new ArrayList<Newspaper>();
		}

		mSpin = AnimationUtils.loadAnimation(this.mContext, R.anim.rotation_loading);

		// Privileged settings must be loaded before sorting, because the Title comparator reads
		// them.
		setPrivilegedSorting();
		// mSingleMode is still true at this point, so only the main list is sorted; the additional
		// list is not assigned yet.
		sort(currentSortBy);
	}
	
	public NewspapersListAdapter(Context ctx, ImageLoaderManager imgLoader, eSort currentSortBy, List<Newspaper> newspapers, List<Newspaper> newspapersAdditional) {
		this(ctx, imgLoader, currentSortBy, newspapers);
		// newspapersAdditional must not be null, because its size is read right away.
		this.mNewspapersAdditional = newspapersAdditional;				
		this.mSingleMode = (0 == this.mNewspapersAdditional.size());
	}

	@Override
	public int getCount() {

		int count = 0;
		if (this.mSingleMode) {
			count = mNewspapers.size();
		}
		else {
			// Two-list mode adds one row for each non-empty title: with both titles set, 3 main
			// and 2 additional papers give 7 rows.
			count = mNewspapers.size() + this.mNewspapersAdditional.size();
			
			count += TextUtils.isEmpty(this.mTitle) ? 0 : 1;
			count += TextUtils.isEmpty(this.mAdditionalTitle) ? 0 : 1;
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		
		Object result = null;
		
		if (this.mSingleMode) {
			result = mNewspapers.get(position);
		}
		else {
			// Two-list layout: optional mTitle header, then main papers, then optional
			// mAdditionalTitle header, then additional papers. With both titles, 3 main and 2
			// additional papers, position 0 is a header, 1 to 3 are main, 4 is a header and 5 to 6
			// are additional.
			boolean isFisrtHeader = !TextUtils.isEmpty(this.mTitle) && 0 == position;
			boolean isSecondHeader = !TextUtils.isEmpty(this.mAdditionalTitle) && position == mNewspapers.size() + (TextUtils.isEmpty(this.mTitle) ? 0 : 1);
			
			if (isFisrtHeader || isSecondHeader) {
				result = null;
			}
			else if (position < mNewspapers.size() + (TextUtils.isEmpty(this.mTitle) ? 0 : 1)) {
				// Shifts back over the first header when it is present, so in the example position
				// 2 maps to main index 1.
				result = mNewspapers.get(position - (TextUtils.isEmpty(this.mTitle) ? 0 : 1));
			}
			else {
				// Subtracts the main count and both headers, so in the example position 5 maps to
				// 5 - 3 - 1 - 1 = 0.
				result = mNewspapersAdditional.get(position - mNewspapers.size() - (TextUtils.isEmpty(this.mTitle) ? 0 : 1) - (TextUtils.isEmpty(this.mAdditionalTitle) ? 0 : 1));
			}
		}
		
		return result;
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}
	
	/*
	 * And disable headers, besides they can't be clicked, they also can be checked and set background,
	 * which terminates highlighting of clicked item.
	 */ 
	@Override
	public boolean areAllItemsEnabled() {
		return false; 
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Headers are exactly the positions where getItem returns null, so only newspaper rows are
		// enabled.
		return this.getItem(position) != null;
	}

    @SuppressLint("DefaultLocale")
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {

        Newspaper newspaper = (Newspaper) getItem(position);
        View v = null;

        if (newspaper == null) {
            // A header view is built when either title is set. Position 0 gets mTitle when it is
            // set, and any other header position gets mAdditionalTitle.
            if (!TextUtils.isEmpty(this.mTitle) || !TextUtils.isEmpty(this.mAdditionalTitle)) {
                // Header views are inflated fresh each time and tagged "header", so they are never
                // reused as item rows below.
                v = LayoutInflater.from(mContext).inflate(R.layout.newspaper_list_header, parent, false);
                v.setContentDescription("header");
                TextView text = (TextView) v.findViewById(R.id.item_header);
                text.setText(position == 0 && !TextUtils.isEmpty(this.mTitle) ? mTitle : mAdditionalTitle);
            }
        } else {

            // A recycled view is reused only when it is tagged "item"; a header view is replaced
            // with a fresh item layout. Both branches here set a content description, which the
            // equals call relies on.
            if (convertView != null && convertView.getContentDescription().equals("item")) {
                v = convertView;
            } else {
                v = LayoutInflater.from(mContext).inflate(getListItemLayout(), parent, false);
                v.setContentDescription("item");
            }

            View supplements_icon = v.findViewById(R.id.item_contains_suplements);
            View radio = v.findViewById(R.id.localstore_radio_listen);
            // The listen button is hidden first so a recycled row does not keep it from an earlier
            // paper; it is shown again below only when its conditions hold.
            radio.setVisibility(View.GONE);

            // Papers with supplements show a title count in the date field instead of an issue
            // date.
            if (newspaper.getSupplementsCount() > 0) {
                if (supplements_icon != null) supplements_icon.setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.localstore_date)).setText(String.
                        format(mContext.getString(R.string.titles_count), (newspaper.getSupplements().size() + 1))); //+ 1 to include main newspaper
            } else {
                if (newspaper.latestIssueDate != null) {
                    SimpleDateFormat dtf = new SimpleDateFormat(mContext.getString(R.string.date_format_1), Locale.getDefault());
                    ((TextView) v.findViewById(R.id.localstore_date)).setText(dtf.format(newspaper.latestIssueDate));
                } else {
                    ((TextView) v.findViewById(R.id.localstore_date)).setText("");
                }
                if (supplements_icon != null) supplements_icon.setVisibility(View.GONE);
            }

            // The listen button needs smart mode, no supplements and a known issue date; the paper
            // is stored as the button's tag so it can be read back from the view.
            if (newspaper.getEnableSmart() &&
                    newspaper.getSupplementsCount() == 0 &&
                    newspaper.latestIssueDate != null) {
                radio.setVisibility(View.VISIBLE);
                radio.setTag(newspaper);
            }

            applyAdditionalMarks(newspaper, v);

            // спиннер запускаем сразу.
            ImageView spinner = (ImageView) v.findViewById(R.id.localstore_thumbnail_spinner);
            spinner.setVisibility(View.VISIBLE);
            spinner.startAnimation(mSpin);

            mImgLoader.loadThumbnail((ImageView) v.findViewById(R.id.localstore_thumbnail), newspaper);

            ((TextView) v.findViewById(R.id.localstore_title)).setText(newspaper.getTitle());
            if ( newspaper.getEnableSmart() && newspaper.getSupplementsCount() == 0) {
                v.findViewById(R.id.localstore_smart).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.localstore_smart).setVisibility(View.GONE);
            }
            // CountryList mode shows the paper's language; every other mode shows its country
            // name.
            switch (getCurrentCategory()) {
                case CountryList:
                    ((TextView) v.findViewById(R.id.localstore_other)).setText(newspaper.getLanguage());
                    break;
                default:
                    ((TextView) v.findViewById(R.id.localstore_other)).setText(newspaper.getCountryName());
                    break;
            }
        }

        return v;
    }

	/**
	 * Shows the free label over the thumbnail only for free papers; both branches set the
	 * visibility, so a recycled row is always reset.
	 */
	void applyAdditionalMarks(Newspaper nppr, View container){
		View mark = container.findViewById(R.id.localstore_thumbnail_free_label);
		if(nppr.isFree()){
			mark.setVisibility(View.VISIBLE);
		}else{
			mark.setVisibility(View.GONE);
		}
	}
	
	/**
	 * An empty or null title hides the matching header; neither setter refreshes the view on its
	 * own.
	 */
	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setAdditionalTitle(String additionalTitle) {
		this.mAdditionalTitle = additionalTitle;
	}

	protected List<Newspaper> getNewspapers() {
		return mNewspapers;
	}

	private void setPrivilegedSorting() {		
		try {			
			// A missing resource throws Resources.NotFoundException, which is caught so the
			// defaults stay in place.
			String privCids = this.mContext.getString(R.string.priv_sort_cids).trim();
			if (privCids.length() > 0) {
				mPrivilegedSortCids = privCids.split(",");
				for (int i = 0; i < mPrivilegedSortCids.length; ++i) {
					mPrivilegedSortCids[i] = mPrivilegedSortCids[i].trim();					
				}
				
			}
		}
		catch (Resources.NotFoundException e) { 						
		}		
		
		try {
			mPrivilegedSortString = this.mContext.getString(R.string.priv_sort_string);        
		}
		catch (Resources.NotFoundException e){ 						
		}
	}
	
	public void sort(eSort mCurrentSortBy) {
	
		Comparator<Newspaper> comparator = null;
		switch (mCurrentSortBy) {
		case Title:
			comparator = new Comparator<Newspaper>() {
				public int compare(Newspaper object1,
						Newspaper object2) {
					
					// -9999 marks that no privileged rule decided the order, so the
					// case-insensitive title compare runs below.
					int result = -9999;
					
					if (mPrivilegedSortCids.length > 0) {
						List<String> cids = Arrays.asList(mPrivilegedSortCids);  
						String c1 = object1.getCid();
                        String c2 = object2.getCid();
						boolean containsObj1 =  cids.contains(c1);
						boolean containsObj2 =  cids.contains(c2);

						if (containsObj1 && !containsObj2) {
							result = -1;
						}
						else if (!containsObj1 && containsObj2) {
							result = 1;
						}
						else if (containsObj1 && containsObj2) {
							// When both papers are privileged, their index in the cids array
							// decides: with cids "b, a", a paper with cid b sorts before one with
							// cid a.
							result = Integer.valueOf(cids.indexOf(c1)).compareTo(cids.indexOf(c2));
						}																
					}
					else if (mPrivilegedSortString.length() > 0) {
						String t1 = object1.getTitle();
						String t2 = object2.getTitle();
						// When cids are configured, the prefix rule is skipped entirely; when both
						// titles or neither title starts with the prefix, the titles decide.
						boolean startsObj1 =  t1.startsWith(mPrivilegedSortString);
						boolean startsObj2 =  t2.startsWith(mPrivilegedSortString);
						
						if (startsObj1 && !startsObj2) {
							result = -1;
						}
						else if (!startsObj1 && startsObj2) {
							result = 1;
						}
					}

					if (result == -9999) {
						result = object1.getTitle().compareToIgnoreCase(object2.getTitle());
					}
					
					return result;
				}
			};
			break;
		case Rate:
			comparator = new Comparator<Newspaper>() {
				public int compare(Newspaper object1,
						Newspaper object2) {
					// The arguments are swapped so that higher rates come first.
					return Integer.valueOf(object2.getRate())
							.compareTo(object1.getRate());
				}
			};
			break;
		case Date:
			comparator = new Comparator<Newspaper>() {
				public int compare(Newspaper object1,
						Newspaper object2) {
					// A missing activation date counts as the epoch, so undated papers sort last
					// in the newest-first order.
					Date d1 = object1.latestIssueActivationDate;
					if (d1 == null)
						d1 = new Date(0);

					Date d2 = object2.latestIssueActivationDate;
					if (d2 == null)
						d2 = new Date(0);

					return d2.compareTo(d1);
				}
			};
			break;
		default:
			break;
		}

		// Both lists share one comparator; the additional list is sorted only in two-list mode.
		Collections.sort(mNewspapers, comparator);
		if (!this.mSingleMode) {
			Collections.sort(this.mNewspapersAdditional, comparator);
		}
		
		// Attached views rebind in the new order.
		notifyDataSetChanged();
	}

	public void setCurrentCategory(LocalStoreCategoryMode mCurrentCategory) {
		this.mCurrentCategory = mCurrentCategory;
	}

	public LocalStoreCategoryMode getCurrentCategory() {
		return mCurrentCategory;
	}	
	
	/**
	 * Layout inflated for newspaper rows; it must contain the ids that getView looks up, including
	 * the listen button and spinner, which are used without null checks.
	 */
	public int getListItemLayout() {
		return R.layout.newspaper_list_item;
	}
}
