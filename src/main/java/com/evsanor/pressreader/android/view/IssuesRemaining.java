/*
 * A compound view that inflates the issues-remaining layout and exposes its text views as fields
 * for callers to fill.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;

public class IssuesRemaining extends LinearLayout
{
	/**
	 * The inflated layout's root, which sits as a child inside this LinearLayout because inflate
	 * attaches it here.
	 */
	public final View root;
	/**
	 * Separate from the three parts below, which hold the sentence split around the count.
	 */
	public final TextView remainingText;
	// The remaining-issues sentence split around the count: text before it, the count, text after it.
	public final TextView prefixText;
	public final TextView countText;
	public final TextView suffixText;

	public IssuesRemaining(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.issues_remaining, this);

		root = findViewById(R.id.issues_remaining_root);
		remainingText = findViewById(R.id.txtIssuesRemaining);
		prefixText = findViewById(R.id.issues_remaining_prefix);
		countText = findViewById(R.id.issues_remaining_count);
		suffixText = findViewById(R.id.issues_remaining_suffix);
	}
}
