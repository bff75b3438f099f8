/*
 * Lists subscription plans, followed by one extra disabled summary row at the end. The list has
 * plans.size() + 1 positions. getItem returns null for the last position, and getView uses that
 * null to pick the summary layout instead of a plan layout. Each plan row is filled from the
 * plan's getters, and the row for additional issues is hidden for one specific issue-balance
 * value.
 */
package com.evsanor.pressreader.android.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.SubscriptionPlan;

import java.util.List;

public class SubscriptionAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes made to the caller's list appear here, but only after the list
	 * view asks for its data again.
	 */
	private List<SubscriptionPlan> mPlanList;
	private LayoutInflater mInflater;
	private Context mContext;

	public SubscriptionAdapter(Context context, List<SubscriptionPlan> planList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mPlanList = planList;
	}

	@Override
	public int getCount() {
		// One position beyond the plans is reserved for the summary row, so an empty list still
		// shows one row.
		return mPlanList.size() + 1;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Only plan rows can be clicked; the summary row at index size() cannot.
		return position < mPlanList.size();
	}

	@Override
	public SubscriptionPlan getItem(int position) {
		// Returns null for the summary position, for example position 3 when there are 3 plans;
		// getView relies on this null.
		return position < mPlanList.size() ? mPlanList.get(position) : null;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so rows are never
		// recycled.
		View view = null;
		SubscriptionPlan plan = getItem(position);
		if (plan == null) {
			view = mInflater.inflate(R.layout.registration_plan_summary, null);
		} else {
			view = mInflater.inflate(R.layout.registration_plan_item, null);

			// The string is compared exactly, so only a balance of exactly "10000" hides the
			// additional-issues row.
			if (plan.getIssueBalance().equals("10000")) {
				View additionalIssues = view.findViewById(R.id.reg_plan_additional_issues_row);
				additionalIssues.setVisibility(View.GONE);
			}

			TextView mPlanName = (TextView) view.findViewById(R.id.reg_plan_item_name);
			TextView mPrice = (TextView) view.findViewById(R.id.reg_plan_item_fee);
			TextView mAdditionalPrice = (TextView) view.findViewById(R.id.reg_plan_item_additional);
			TextView mBackIssues = (TextView) view.findViewById(R.id.reg_plan_item_back_issues);
			TextView mAutoDownloads = (TextView) view.findViewById(R.id.reg_plan_item_auto_downloads);
			TextView mAdvMap = (TextView) view.findViewById(R.id.reg_plan_advalue_report);
			TextView mNumAlerts = (TextView) view.findViewById(R.id.reg_plan_item_alerts);

			mPlanName.setText(plan.getName());
			
			// Appends a superscript asterisk after the raw numeric price; the price is not
			// formatted for any locale.
			mPrice.setText(TextUtils.concat(String.valueOf(plan.getPrice()), Html.fromHtml("<sup>*</sup>")));
			mAdditionalPrice.setText(plan.getAdditionalIssuesPrice());
			
			mBackIssues.setText(mContext.getString(R.string.registration_plan_access_to_back_issues_format, plan.getBackIssues()));
			
			mAutoDownloads.setText(plan.getAutoDownloads());
			// Only the exact string "1" shows the yes label; any other value shows no.
			mAdvMap.setText(plan.getReadingMap().equals("1") ? R.string.btn_yes : R.string.btn_no);
			mNumAlerts.setText(plan.getAlerts());
		}

		return view;
	}

}
