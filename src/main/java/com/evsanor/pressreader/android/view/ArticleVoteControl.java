/*
 * Shows a vote widget for one article with up and down buttons and a two-part bar that splits
 * positive against negative counts. A click highlights its button, plays a short pulse and, once a
 * vote has been supplied through updateVotes, sends 1 or -1 in the background through
 * ProfileApi.sendVote, using the cid, service and date set earlier by setCid and setDate. The
 * result array holds the user vote, the positive count and the negative count; it redraws the
 * control through updateVotes and is written back into the vote. Only one request is tracked at a
 * time, and detaching the view cancels it.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.model.ArticleVote;
import com.evsanor.pressreader.android.core.net.ProfileApi;
import com.evsanor.pressreader.android.res.IdRes;
import com.evsanor.pressreader.android.res.LayoutRes;

import java.util.Date;

public class ArticleVoteControl extends LinearLayout {

	private ViewGroup voteBarTextLayout;
	private ViewGroup voteBar;
	private ImageView voteUpButton;
	private ImageView voteDownButton;
	private TextView voteUpText;
	private TextView voteDownText;
	private ImageView voteBarUp;
	private ImageView voteBarDown;
	public ArticleVote vote;
	String cid;
	Service service;
	Date date;
	/**
	 * Holds the single request shared by both buttons; each click that has a vote replaces it.
	 */
	private AsyncTask<Integer, Void, Integer[]> voteTask;
	public ArticleVoteControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	    LayoutInflater.from(context).inflate(LayoutRes.vote_control, this);
	    
	    voteBarTextLayout = (ViewGroup)findViewById(IdRes.vote_bar_text_layout);
	    voteBar = (ViewGroup)findViewById(IdRes.vote_bar);
	    voteUpButton = (ImageView)findViewById(IdRes.vote_up);
	    voteUpButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				voteUpButton.setAlpha(255);
				voteDownButton.setAlpha(64);
				// Grows the button from 1.0 to 1.3 around its own centre (pivot 0.5 of itself)
				// over 250 ms; with no fill-after it returns to normal size.
				final ScaleAnimation anim = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(250);
				v.startAnimation(anim);
				// Until updateVotes has supplied a vote there is no article id to send, so the
				// click only changes the highlighting.
				if (vote == null) {
					return;
				}

				// A cancelled AsyncTask never delivers its result to onPostExecute, so a reply to
				// an older click cannot overwrite a newer one.
				if (voteTask != null && voteTask.getStatus() == AsyncTask.Status.RUNNING) {
					voteTask.cancel(true);
				}
				
				// THREAD_POOL_EXECUTOR runs the request in parallel rather than on the serial
				// default executor; the argument 1 reaches doInBackground as params[0] and means
				// an up vote.
				voteTask = new AsyncTask<Integer, Void, Integer[]>() {

					@Override
					protected Integer[] doInBackground(
							Integer... params) {
						return ProfileApi.sendVote(cid, service, date, vote.articleId, params[0]);
					}
					
					@Override 
					protected void onPostExecute(Integer[] result) {
						// The result is read as [userVote, positive, negative]; a null result
						// leaves the display unchanged.
						if (isCancelled() || result == null) {
							return;
						}
						updateVotes(vote, result[0], result[1], result[2]);
						vote.userVote = result[0];
						vote.positiveCount = result[1];
						vote.negativeCount = result[2];
					}
					
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
			}
		});
	    voteDownButton = (ImageView)findViewById(IdRes.vote_down);
	    voteDownButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				voteUpButton.setAlpha(64);
				voteDownButton.setAlpha(255);
				final ScaleAnimation anim = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(250);
				v.startAnimation(anim);
				if (vote == null) {
					return;
				}
				
				if (voteTask != null && voteTask.getStatus() == AsyncTask.Status.RUNNING) {
					voteTask.cancel(true);
				}
				
				// Same request as the up button, except that -1 is passed as the vote value.
				voteTask = new AsyncTask<Integer, Void, Integer[]>() {

					@Override
					protected Integer[] doInBackground(
							Integer... params) {
						return ProfileApi.sendVote(cid, service, date, vote.articleId, params[0]);
					}
					
					@Override 
					protected void onPostExecute(Integer[] result) {
						if (isCancelled() || result == null) {
							return;
						}
						updateVotes(vote, result[0], result[1], result[2]);
						vote.userVote = result[0];
						vote.positiveCount = result[1];
						vote.negativeCount = result[2];
					}
					
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, -1);
			}
		});
	    // The bar stays hidden until updateVotes receives a non-zero count.
	    setBarVisibility(INVISIBLE);
	    voteUpText = (TextView)findViewById(IdRes.vote_bar_up_text);
	    voteDownText = (TextView)findViewById(IdRes.vote_bar_down_text);
	    voteBarUp = (ImageView)findViewById(IdRes.vote_bar_up);
	    voteBarDown = (ImageView)findViewById(IdRes.vote_bar_down);
	}

	private void setBarVisibility(int visibility) {
		voteBar.setVisibility(visibility);
		voteBarTextLayout.setVisibility(visibility);
	}
	
	public void setCid(String cid, Service service){
		this.cid = cid;
		this.service = service;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}
	
	/**
	 * Segment widths are shares of the bar's measured width. For example, a width of 300 with pos
	 * 3 and neg 1 gives 300*3/4 = 225 and 300*1/4 = 75. Integer division truncates, and
	 * multiplying first keeps the fraction. When both counts are 0 the method returns early, which
	 * also avoids dividing by zero.
	 */
	public final void updateVotes(final ArticleVote vote, final int userVote, final int pos, final int neg) {
		this.vote = vote;
		voteUpButton.setAlpha(userVote == 1 ? 255 : 64);
		voteDownButton.setAlpha(userVote == -1 ? 255 : 64);
		if (pos == 0 && neg == 0) {
			setBarVisibility(INVISIBLE);
			return;
		}
		setBarVisibility(VISIBLE);
		
		final int width = voteBar.getMeasuredWidth();
		// A side with no votes is made GONE rather than given zero width.
		if (pos != 0) {
			voteBarUp.setVisibility(VISIBLE);
			android.view.ViewGroup.LayoutParams params = voteBarUp.getLayoutParams();
			params.width = width * pos / (pos + neg);
			voteBarUp.setLayoutParams(params);
		} else {
			voteBarUp.setVisibility(GONE);
		}
		if (neg != 0) {
			voteBarDown.setVisibility(VISIBLE);
			android.view.ViewGroup.LayoutParams params = voteBarDown.getLayoutParams();
			params.width = width * neg / (pos + neg);
			voteBarDown.setLayoutParams(params);
		} else {
			voteBarDown.setVisibility(GONE);
		}
		voteUpText.setText(String.format("%s", pos));
		voteDownText.setText(String.format("%s", neg));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (voteTask != null) {
			// cancel(false) lets a request that has started finish, but its onPostExecute is
			// skipped, so a detached view is not redrawn.
			voteTask.cancel(false);
		}
	}
}
