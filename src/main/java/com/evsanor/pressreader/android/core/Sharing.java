/*
 * Shares an article either by email, as a server-made bookmark link, or by posting a message to
 * Twitter or Facebook through a server "share" request. share records the chosen service. For
 * Email it fetches the link in the background and opens a mailto chooser with it. For the other
 * services it shows an editable prompt prefilled from the article and hands the typed text to
 * sendText. When sendText gets a result code that is neither "0" nor an "invalid_request" error,
 * it calls tryAuthorize, which stores the new token and secret and calls sendText again with the
 * saved message. mType, mMessage, mAccessToken and mAccessSecret are shared across these calls, so
 * share must run before sendText.
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.sax.EndTextElementListener;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.layout.Article;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class Sharing
{
	public enum ShareService
	{
		Email,
		Twitter,
		Facebook
	}

	private Activity mActivity;
	private Article mArticle;
	/**
	 * Service chosen by the last share call; it picks the share-type tag, the dialog title and the
	 * 110 or 500 character limit.
	 */
	private ShareService mType;

	/**
	 * Stays null until tryAuthorize completes. A null token or secret is sent as an empty tag, and
	 * both are kept for later posts made through this same instance.
	 */
	private String mAccessToken;
	private String mAccessSecret;
	/**
	 * Last text passed to sendText, kept so the post can be repeated after authorization.
	 */
	private String mMessage;

	public Sharing(Activity activity, Article article)
	{
		mActivity = activity;
		mArticle = article;
	}

	/**
	 * Null or empty text does nothing. Otherwise it shows a cancellable progress dialog, posts the
	 * message on an AsyncTask, and reacts to the returned result-code text in onPostExecute on the
	 * UI thread.
	 */
	private void sendText(String text)
	{
		mMessage = text;

		if (!TextUtils.isEmpty(mMessage))
		{
			// Becomes true when the user cancels the progress dialog or taps OK on the timeout
			// alert; onPostExecute then ignores the result.
			final Holder<Boolean> flag = new Holder<Boolean>(false);
			final ProgressDialog pd = ProgressDialog.show(mActivity, "", GAppBase.sInstance.getString(R.string.dlg_processing), false, true);

			final AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>()
			{
				@Override
				protected void onPostExecute(String result)
				{
					if (!flag.value && !isCancelled())
					{
						if (pd.isShowing() && !mActivity.isFinishing())
							pd.dismiss();

						if (!TextUtils.isEmpty(result))
						{
							// "0" means the post went through, and a code containing
							// "invalid_request" is shown as an error. Any other non-empty code
							// starts authorization, which then repeats this post. A null result,
							// from a failed request or a missing element, shows nothing further.
							if (result.equals("0"))
								Toast.makeText(GAppBase.sInstance, "Post sent", Toast.LENGTH_SHORT).show();
							else if (result.contains("invalid_request"))
								Toast.makeText(GAppBase.sInstance, "Error during post", Toast.LENGTH_SHORT).show();
							else
							{
								tryAuthorize();								
							}
						}
					}
				}

				@Override
				protected String doInBackground(Void... params)
				{
					int leftPage;
					int rightPage;

					// Works out the two-page spread. The first or last page stands alone, so left
					// and right are equal. Otherwise, a left page 6 gives 6 and 7, and a right
					// page 7 gives 6 and 7 as well.
					if (mArticle.getPage().isFirstPage() || mArticle.getPage().isLastPage())
					{
						leftPage = mArticle.getPage().getNumber();
						rightPage = leftPage;
					}
					else
					{
						if (mArticle.getPage().isLeftPage())
							leftPage = mArticle.getPage().getNumber();
						else
							leftPage = mArticle.getPage().getNumber() - 1;

						rightPage = leftPage + 1;
					}

					MyLibraryItem item = mArticle.getIssue().getMyLibraryItem();
					
					final Holder<String> result = new Holder<String>();
					HttpRequestHelper request = new HttpRequestHelper("share");
					// Body is a sequence of XML elements. Only the message is HTML-encoded; the
					// other values are appended as they are. which-pages is 2 for a right page and
					// 1 otherwise. Every service other than Facebook is sent as "twitter".
					request.setRequestBody(new StringBuilder().
							append("<cid>").
							append(item.getCid()).
							append("</cid>").
							append("<current-page-number>").
							append(mArticle.getPage().getNumber()).
							append("</current-page-number>").
							append("<left-page-number>").
							append(leftPage).
							append("</left-page-number>").
							append("<right-page-number>").
							append(rightPage).
							append("</right-page-number>").
							append("<which-pages>").
							append(mArticle.getPage().isRightPage() ? 2 : 1).
							append("</which-pages>").
							append("<article-id>").
							append(mArticle.getArticleId()).
							append("</article-id>").
							append("<issue-date>").
							append(item.getIssueDateString("yyyy-MM-dd")).
							append("</issue-date>").
							append("<share-type>").
							append(mType == ShareService.Facebook ? "facebook" : "twitter").
							append("</share-type>").
							append("<access-token>").
							append(mAccessToken == null ? "" : mAccessToken).
							append("</access-token>").
							append("<access-token-secret>").
							append(mAccessSecret == null ? "" : mAccessSecret).
							append("</access-token-secret>").
							append("<message>").
							append(TextUtils.htmlEncode(mMessage)).
							append("</message>").
							toString());					

					// Captures the text of the result-code element while sendRequest parses the
					// response. If the element never appears, result.value stays null.
					request.
					getResponseElement().
					getChild("result-code").
					setEndTextElementListener(new EndTextElementListener()
					{
						@Override
						public void end(String body)
						{
							result.value = body;
						}
					});

					try
					{
						request.sendRequest();
						return result.value;
					}
					catch (SocketTimeoutException e)
					{
						// The alert must be built on the UI thread. Tapping OK sets the flag, so a
						// late onPostExecute does nothing.
						mActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if (!mActivity.isFinishing())
								{
									new AlertDialog.Builder(mActivity).
											setTitle(R.string.error_dialog_title).
											setMessage(R.string.error_contacting_server_retry).
											setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
											{
												@Override
												public void onClick(DialogInterface dialog, int which)
												{
													if (!flag.value)
													{
														flag.value = true;
														dialog.dismiss();
													}
												}
											}).
											show();
								}
							}
						});

						if (pd.isShowing() && !mActivity.isFinishing())
							pd.dismiss();
					}
					catch (Exception e)
					{
						e.printStackTrace();

						if (pd.isShowing() && !mActivity.isFinishing())
							pd.dismiss();
					}
					catch (AssertionError e)
					{
						e.printStackTrace();
					}					

					return null;
				}
			}.execute();

			// Cancelling the dialog sets the flag, interrupts the task and closes the dialog. The
			// result of a request that is already in flight is then ignored.
			pd.setCancelable(true);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					flag.value = true;

					if (!task.isCancelled())
						task.cancel(true);

					if (pd.isShowing() && !mActivity.isFinishing())
						pd.dismiss();
				}
			});
		}
	}

	/**
	 * Runs OAuthAuthorization for the current service. On completion it stores the token and
	 * secret and resends mMessage through sendText. An error shows a toast on the UI thread, and a
	 * cancel drops the message silently.
	 */
	private void tryAuthorize()
	{
		final OAuthAuthorization svc = new OAuthAuthorization(mType); 
		svc.authorize(mActivity, new OAuthAuthorization.OAuthListener()
		{
			@Override
			public void onError(String errorMessage)
			{
				mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(mActivity.getApplicationContext(), "Network error", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			@Override
			public void onComplete(Bundle values)
			{
				mAccessToken = svc.getAccessToken();
				mAccessSecret = svc.getAccessTokenSecret();

				sendText(mMessage);
			}
			
			@Override
			public void onCancel()
			{

			}
		});
	}

	/**
	 * For Twitter and Facebook this only opens the compose dialog on the UI thread; the network
	 * work starts when the user taps Send. For Email, the else branch starts the bookmark request
	 * at once.
	 */
	public void share(ShareService type)
	{
		mType = type;

		if (mType != ShareService.Email)
		{
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (!mActivity.isFinishing())
					{
						LayoutInflater li = LayoutInflater.from(mActivity);
						View view = li.inflate(R.layout.dialog_prompt, null);
						final EditText editText = (EditText)view.findViewById(R.id.dialog_prompt_editText);						

						String text = mArticle.getTitle().getText();
						// Falls back to the first text line when the title has no text. An
						// IOException leaves the prompt empty.
						if (text == null)
							try
							{
								text = mArticle.getTextLines().get(0);
							} 
							catch (IOException e)
							{
								e.printStackTrace();
								text = "";
							}
						
						// Prefill is cut to the service limit. A 130-character title becomes its
						// first 110 characters for Twitter, while Facebook allows 500. The
						// LengthFilter below holds typed text to the same limit.
						if (text.length() > (mType == ShareService.Twitter ? 110 : 500))
							text = text.substring(0, mType == ShareService.Twitter ? 110 : 500);
						
						editText.setText(text);
						InputFilter[] FilterArray = new InputFilter[1];
						FilterArray[0] = new InputFilter.LengthFilter(mType != ShareService.Twitter ? 500 : 110);
						editText.setFilters(FilterArray);
						
						editText.addTextChangedListener(new TextWatcher()
						{
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {}
							
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
							
							@Override
							public void afterTextChanged(Editable editable)
							{
								// Shows the limit toast after any edit that leaves the text
								// exactly at the limit.
								if(editText.length() == (mType == ShareService.Twitter ? 110 : 500))
									Toast.makeText(
											mActivity, 
											String.format(
													mActivity.getString(R.string.share_message_limit), 
													mType != ShareService.Twitter ? 500 : 110), 
													Toast.LENGTH_SHORT).show();
							}
						});

						new AlertDialog.Builder(mActivity).
								setTitle(mType == ShareService.Facebook ? R.string.facebook_new : R.string.tweet_new).
								setNegativeButton(R.string.btn_cancel, null).
								setPositiveButton(R.string.btn_send, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										// Sends whatever text is in the field; sendText ignores
										// empty text, so nothing is posted in that case.
										sendText(editText.getText().toString());									
										dialog.dismiss();
									}
								}).
								setView(view).
								show();
					}
				}
			});
		}
		else
		{
			// Uses the same progress, flag and cancel pattern as sendText, but asks the server for
			// a bookmark link. A non-null link opens an email chooser with the article title as
			// the subject and the link as the body.
			final Holder<Boolean> flag = new Holder<Boolean>(false);
			final ProgressDialog pd = ProgressDialog.show(mActivity, "", GAppBase.sInstance.getString(R.string.dlg_processing), false, true);

			final AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>()
			{
				@Override
				protected void onPostExecute(String result)
				{
					if (!flag.value && !isCancelled())
					{
						if (pd.isShowing() && !mActivity.isFinishing())
							pd.dismiss();

						if (result != null)
						{
							Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
							intent.putExtra(Intent.EXTRA_SUBJECT, mArticle.getTitle().getText());
							intent.putExtra(Intent.EXTRA_TEXT, result);
							mActivity.startActivity(Intent.createChooser(intent, GAppBase.sInstance.getResources().getString(R.string.btn_share)));
						}
					}
				}

				@Override
				protected String doInBackground(Void... params)
				{
					int leftPage;
					int rightPage;

					if (mArticle.getPage().isFirstPage() || mArticle.getPage().isLastPage())
					{
						leftPage = mArticle.getPage().getNumber();
						rightPage = leftPage;
					}
					else
					{
						if (mArticle.getPage().isLeftPage())
							leftPage = mArticle.getPage().getNumber();
						else
							leftPage = mArticle.getPage().getNumber() - 1;

						rightPage = leftPage + 1;
					}

					MyLibraryItem item = mArticle.getIssue().getMyLibraryItem();
					
					final Holder<String> result = new Holder<String>();
					// Sends the same page and issue fields as the share request, without
					// share-type, tokens or message.
					HttpRequestHelper request = new HttpRequestHelper("create-bookmark");
					request.setRequestBody(new StringBuilder().
							append("<cid>").
							append(item.getCid()).
							append("</cid>").
							append("<current-page-number>").
							append(mArticle.getPage().getNumber()).
							append("</current-page-number>").
							append("<left-page-number>").
							append(leftPage).
							append("</left-page-number>").
							append("<right-page-number>").
							append(rightPage).
							append("</right-page-number>").
							append("<which-pages>").
							append(mArticle.getPage().isRightPage() ? 2 : 1).
							append("</which-pages>").
							append("<article-id>").
							append(mArticle.getArticleId()).
							append("</article-id>").
							append("<issue-date>").
							append(item.getIssueDateString("yyyy-MM-dd")).
							append("</issue-date>").
							toString());					

					request.
					getResponseElement().
					getChild("bookmark-link").
					setEndTextElementListener(new EndTextElementListener()
					{
						@Override
						public void end(String body)
						{
							// An empty link is ignored, so result stays null and no email screen
							// opens.
							if (!TextUtils.isEmpty(body))
								result.value = body;
						}
					});

					try
					{
						request.sendRequest();
						return result.value;
					}
					catch (SocketTimeoutException e)
					{
						mActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if (!mActivity.isFinishing())
								{
									new AlertDialog.Builder(mActivity).
											setTitle(R.string.error_dialog_title).
											setMessage(R.string.error_contacting_server_retry).
											setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
											{
												@Override
												public void onClick(DialogInterface dialog, int which)
												{
													if (!flag.value)
													{
														flag.value = true;
														dialog.dismiss();
													}
												}
											}).
											show();
								}
							}
						});

						if (pd.isShowing() && !mActivity.isFinishing())
							pd.dismiss();
					}
					catch (Exception e)
					{
						e.printStackTrace();

						if (pd.isShowing() && !mActivity.isFinishing())
							pd.dismiss();
					}
					catch (AssertionError e)
					{
						e.printStackTrace();
					}					

					return null;
				}
			}.execute((Void)null);

			pd.setCancelable(true);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					flag.value = true;

					if (!task.isCancelled())
						task.cancel(true);

					if (pd.isShowing() && !mActivity.isFinishing())
						pd.dismiss();
				}
			});
		}
	}
}
