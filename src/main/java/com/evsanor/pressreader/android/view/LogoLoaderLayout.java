/*
 * A compound view holding a logo image and two progress bars. Every constructor goes through
 * initViews, so the fields are set whichever constructor the framework calls.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evsanor.pressreader.android.R;

public class LogoLoaderLayout extends LinearLayout
{
	public ImageView logoImage;
	public ProgressBar logoProgress;
	public ProgressBar logoProgress2;

	public LogoLoaderLayout(Context context, AttributeSet attributeSet, int i, int i2)
	{
		super(context, attributeSet, i, i2);
		initViews(context);
	}

	public LogoLoaderLayout(Context context, AttributeSet attributeSet, int i)
	{
		super(context, attributeSet, i);
		initViews(context);
	}

	public LogoLoaderLayout(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		initViews(context);
	}

	public LogoLoaderLayout(Context context)
	{
		super(context);
		initViews(context);
	}

	/**
	 * Inflates into this view; calling it again would add a second copy of the layout, and
	 * findViewById would still return the first one.
	 */
	public final void initViews(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.pr_logoloader, this);

		logoImage = findViewById(R.id.logoImage);
		logoProgress = findViewById(R.id.logoProgress);
		logoProgress2 = findViewById(R.id.logoProgress2);
	}

	public int getLogoWidth()
	{
		// Returns the declared layout width, not the measured one, so it can be a negative
		// constant such as MATCH_PARENT.
		return logoImage.getLayoutParams().width;
	}

	public ProgressBar getProgressBar()
	{
		return logoProgress;
	}

	public ProgressBar getProgressBar2()
	{
		return logoProgress2;
	}

	/**
	 * Takes a View visibility constant such as VISIBLE or GONE.
	 */
	public void setLogoProgressVisibility(int visibility)
	{
		logoProgress.setVisibility(visibility);
	}

	public void setLogoVisibility(int visibility)
	{
		logoImage.setVisibility(visibility);
	}
}
