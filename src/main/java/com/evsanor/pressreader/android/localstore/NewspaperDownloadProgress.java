/*
 * Shows a newspaper's download status as a small icon inside a layout that also gets the theme's
 * touch highlight. One child view is added, and its background is an inner drawable that paints
 * from the outer state and progress fields. setState updates those fields and invalidates only
 * that child. The paints and icons are static and shared by every instance, and the class-load
 * initializer reads App.context, so that context must exist before the class is first used.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import com.evsanor.pressreader.android.App;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;

public class NewspaperDownloadProgress extends RelativeLayout {
	public enum State {
		None, Stopped, Downloading, Cloud, Ready
	}

	/**
	 * Two pixels scaled by density. The white circle is inset by this much, so this is the
	 * thickness of the visible progress ring.
	 */
	private final static float ringWidth = 2 * DeviceUtils.density;
	private final static Paint arcPaint;
	private final static Paint trackPaint;
	private final static Paint whitePaint;
	
	/**
	 * These icons are shared by every instance. Each draw sets an icon's bounds just before
	 * drawing it, because another view may have set different bounds since.
	 */
	private final static Drawable cloudIcon = App.context.getResources().getDrawable(R.drawable.i_cloud);
	private final static Drawable downloadIcon = App.context.getResources().getDrawable(R.drawable.ic_download);
	private final static Drawable checkIcon = App.context.getResources().getDrawable(R.drawable.ic_check);
	
	static {
		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setColor(App.context.getResources().getColor(R.color.pressreader_main_green));
		arcPaint.setStyle(Paint.Style.FILL);

		whitePaint = new Paint();
		whitePaint.setAntiAlias(true);
		whitePaint.setColor(0xFFFFFFFF);
		whitePaint.setStyle(Paint.Style.FILL);

		trackPaint = new Paint();
		trackPaint.setAntiAlias(true);
		trackPaint.setColor(0xFF000000);
		trackPaint.setStyle(Paint.Style.FILL);

		DrawableCompat.setTint(DrawableCompat.wrap(cloudIcon), 0xFF000000);
		DrawableCompat.setTint(DrawableCompat.wrap(downloadIcon), 0xFF000000);
	}

	private State state = State.None;

	private int progress;
	private View touchView;

	public NewspaperDownloadProgress(Context context, AttributeSet attrs) {
		super(context, attrs);

		final TypedValue value = new TypedValue();
		// Resolves the theme attribute to its resource id so the whole layout shows the standard
		// pressed feedback.
		getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
		this.setBackgroundResource(value.resourceId);

		touchView = new View(getContext(), null);

		addView(touchView);

		// As a background, the drawable is sized to the child view, and canvas width and height
		// below come from that.
		touchView.setBackgroundDrawable(new ArcDrawable());
	}

	private final class ArcDrawable extends Drawable {
		private float squareSize;

		@Override
		public void draw(Canvas canvas) {
			canvas.drawColor(Color.TRANSPARENT);
			if(state.equals(State.None)) return;
			
			// Base size for every state, roughly a quarter of the width plus 1dp. For example,
			// width 92 at density 2 gives 20 + 2 = 22.
			int radius = (int) (canvas.getWidth() / 4.6f) + 1*DeviceUtils.dpToPx(1);	
			int margin=0;
			int heightQ =0;
			if(state.equals(State.Ready)){
				// The icon's width is twice the base, and its height keeps the icon's aspect
				// ratio. For example, base 22 and a 24x24 icon give a 44x44 box centred in the
				// canvas.
				radius = radius *2;
				heightQ = (int) (radius*checkIcon.getIntrinsicHeight()*1f/checkIcon.getIntrinsicWidth());
				margin = (int) ((canvas.getHeight()  - heightQ)/2f);
				checkIcon.setBounds((int) ((canvas.getWidth() - radius)/2f), 
						margin, 
						(int) (radius  + (canvas.getWidth() - radius)/2f), 
						(int) (heightQ + (canvas.getHeight() - heightQ)/2f));
				checkIcon.draw(canvas);
			}
			else if(state.equals(State.Stopped)){
				radius = radius * 2;
				heightQ = (int) (radius*downloadIcon.getIntrinsicHeight()*1f/downloadIcon.getIntrinsicWidth());
				margin = (int) ((canvas.getHeight()  - heightQ)/2f);		
				downloadIcon.setBounds((int) ((canvas.getWidth() - radius)/2f), 
						margin, 
						(int) (radius  + (canvas.getWidth() - radius)/2f), 
						(int) (heightQ + (canvas.getHeight() - heightQ)/2f));
				downloadIcon.draw(canvas);
			}
			else if(state.equals(State.Cloud)){
				// The cloud is 20% larger than the other icons: base 22 gives (int)(22 * 2.4) =
				// 52.
				radius = (int)((float)radius * 2f * 1.2f);
				heightQ = (int) (radius*cloudIcon.getIntrinsicHeight()*1f/cloudIcon.getIntrinsicWidth());
				margin = (int) ((canvas.getHeight()  - heightQ)/2f);		
				cloudIcon.setBounds((int) ((canvas.getWidth() - radius)/2f), 
						margin, 
						(int) (radius  + (canvas.getWidth() - radius)/2f), 
						(int) (heightQ + (canvas.getHeight() - heightQ)/2f));
				cloudIcon.draw(canvas);					
			}
			else if(state.equals(State.Downloading)){
				// The ring is 2dp smaller than the base, for example 22 - 4 = 18 at density 2.
				radius =   radius - DeviceUtils.dpToPx(2);
				
				// dark circle
				canvas.drawCircle(canvas.getWidth() / 2f, canvas.getHeight() / 2f, radius, trackPaint);
				
				// This is a wedge starting at twelve o'clock and sweeping progress percent of a
				// full turn, so 25 gives 90 degrees. The white circle drawn next covers all of the
				// wedge except the outer ring. With zero progress the wedge is skipped and the
				// track stays dark.
				if (progress > 0 && state.equals(State.Downloading))
				canvas.drawArc(new RectF(canvas.getWidth() / 2f - radius, canvas.getHeight() / 2f - radius, canvas.getWidth() / 2f
						+ radius, canvas.getHeight() / 2f + radius), -90f, progress * 360 / 100f, true,  arcPaint);
				
				// white circle			
				canvas.drawCircle(canvas.getWidth() / 2f, canvas.getHeight() / 2f, radius  - ringWidth, whitePaint);
				
				// black square
				squareSize = 2 * radius / 6f;
				// The square's half-side is a third of the radius, so radius 18 gives a 12-pixel
				// square centred in the ring.
				canvas.drawRect(canvas.getWidth() / 2f - squareSize, canvas.getHeight() / 2f - squareSize, canvas.getWidth() / 2f
					+ squareSize, canvas.getHeight() / 2f + squareSize, trackPaint);
			}			
			
		}

		@Override
		public int getOpacity() {
			return 0;
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

	}

	/**
	 * state must be non-null, since equals is called on it. Only the child is invalidated, because
	 * only its drawable reads these fields. When neither value changed, no redraw is requested.
	 */
	public void setState(State state, int progress) {
		boolean needInvalidate = false;

		if (!state.equals(this.state)) {
			this.state = state;
			needInvalidate = true;
		}

		if (this.progress != progress) {
			this.progress = progress;
			needInvalidate = true;
		}

		if (needInvalidate) {
			touchView.invalidate();
		}

	}
}
