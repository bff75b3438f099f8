package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;

/**
 * Inflates its layout into itself and exposes the root and the text view for callers to fill.
 */
public class IssuesRemaining extends LinearLayout
{
	public final View root;
	public final TextView remainingText;

	public IssuesRemaining(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.issues_remaining, this);

		root = findViewById(R.id.issues_remaining_root);
		remainingText = findViewById(R.id.txtIssuesRemaining);
	}
}
