/*
 * Drives an issue order through dialogs and background requests. adviseOrder asks the user to
 * confirm, and confirmOrder loads the account status off the main thread. onOrderComplete then
 * picks a path from that status, processOrder requests the issue, and onProcessOrderComplete reads
 * the response codes, which can lead to a paid-purchase prompt and processAdditionalPurchase.
 * mResult supplies the cid and date for every request, and mProcessing both blocks re-entry and
 * decides whether a final error dialog appears. Outcomes reach the caller through
 * OnOrderCompleteListener, and the end-of-trial dialog can hand off to OnAuthorizationListener.
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.Publication2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * adviseOrder and confirmOrder dereference mActivity without a null check, so an activity must be
 * supplied by the constructor or setActivity before either is called.
 */
public abstract class OrderHelper {
	protected static final String TAG = "OrderHelper";
	
	/**
	 * Order parameters read by every request; the no-argument constructor creates an empty one,
	 * while the four-argument constructor keeps the caller's instance, so changes made through
	 * either reference are shared.
	 */
	protected Result mResult;
	protected Activity mActivity;
	protected OnOrderCompleteListener mOnOrderCompleteListener;
	protected OnAuthorizationListener mOnAuthorizationListener;
	/**
	 * True while an order is in flight; adviseOrder and confirmOrder refuse to start while it is
	 * set, and onProcessOrderComplete shows its error dialog only if it ends up false.
	 */
	protected boolean mProcessing;
	
	/**
	 * Leaves the activity and both listeners null; they must be set through the setters before the
	 * order flow runs.
	 */
	public OrderHelper() {
		this.mResult = new Result();
	}
	
	public OrderHelper(Result result, Activity activity, OnOrderCompleteListener orderListener, OnAuthorizationListener authorizationListener){
		this.mResult = result;
		this.mActivity = activity;
		this.mOnOrderCompleteListener = orderListener;
		this.mOnAuthorizationListener = authorizationListener;
	}
	
	/**
	 * The first four characters become the cid and the next eight are parsed as yyyyMMdd in the US
	 * locale; anything past index 12 is ignored. A string shorter than 12 characters throws
	 * StringIndexOutOfBoundsException, and an unparseable date part becomes
	 * IllegalArgumentException, in both cases before mResult is changed.
	 */
	public void setIssue(String issue) {
		String cid = issue.substring(0, 4);
		Date issueDate;
		try {
			// SimpleDateFormat is lenient by default, so out-of-range month or day digits roll
			// over into a later date rather than failing.
			issueDate = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(issue.substring(4, 12));
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid issue format");
		}
		
		this.mResult.setCid(cid);
		this.mResult.setSelectedDate(issueDate);
	}
	
	public void setActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setOrderCompleteListener(OnOrderCompleteListener orderCompleteListener) {
		this.mOnOrderCompleteListener = orderCompleteListener;
	}

	public void setAuthorizationListener(OnAuthorizationListener mAuthorizationListener) {
		this.mOnAuthorizationListener = mAuthorizationListener;
	}
	
	/**
	 * Receives true when the issue request or the confirmed purchase succeeded, and false on every
	 * cancel, decline or error path.
	 */
	public interface OnOrderCompleteListener {
		public void onOrderComplete(boolean orderComplete);
	}
	
	/**
	 * Called from the end-of-trial dialog, always after the order listener has already been told
	 * false.
	 */
	public interface OnAuthorizationListener {
		public void onAuthorize();
		public void onRegister();
	}
	
    /**
     * Returns at once if an order is already running or the activity is finishing; otherwise marks
     * processing and asks for confirmation, showing the title and the selected date in the
     * localized date_format_2 pattern.
     */
    public void adviseOrder(String title){
    	if (this.mProcessing || this.mActivity.isFinishing()) return;

    	this.mProcessing = true;

    	// One flag shared by all three handlers, so only the first of Confirm, Cancel or back-out
    	// takes effect on this dialog.
    	final Holder<Boolean> flag = new Holder<Boolean>(false);
    	SimpleDateFormat formatter = new SimpleDateFormat(mActivity.getString(R.string.date_format_2), Locale.getDefault());
    
		new AlertDialog.Builder(mActivity)
			.setTitle(this.mActivity.getString(R.string.confirmation))
			.setMessage(String.format(this.mActivity.getString(R.string.dlg_confirm_purchase), title, formatter.format(this.mResult.getSelectedDate())))
    		.setPositiveButton(this.mActivity.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(!flag.value) {
						flag.value = true;
						dialog.dismiss();
						// Cleared before calling confirmOrder, which would otherwise return
						// immediately because processing is still set.
						mProcessing = false;
						confirmOrder();
					}
				}
			})
			.setNegativeButton(this.mActivity.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(!flag.value) {
						flag.value = true;
						dialog.dismiss();
						mProcessing = false;
		
						if (mOnOrderCompleteListener != null) {
							mOnOrderCompleteListener.onOrderComplete(false);
						}
					}
				}
			})
    		.setOnCancelListener(new DialogInterface.OnCancelListener() {
    			@Override
    			public void onCancel(DialogInterface dialog) {
					// Sets the flag unconditionally, so a button callback arriving after the
					// cancel does nothing.
					flag.value = true;
    				mProcessing = false;
    				
    				if (mOnOrderCompleteListener != null) {
						mOnOrderCompleteListener.onOrderComplete(false);
					}
    			}
    			
    		})
    		.show();
    }


	/**
	 * Same guard as adviseOrder; it shows a progress dialog, fetches the account status on a
	 * background thread and passes it to onOrderComplete on the main thread. mProcessing stays
	 * true from here until one of the later paths clears it.
	 */
	public void confirmOrder() {
		if (this.mProcessing || this.mActivity.isFinishing()) return;

		this.mProcessing = true;

		final ProgressDialog dlg = GAppBase.sInstance
				.getUserNotification()
				.showProgressDialog(this.mActivity, this.mActivity.getText(R.string.dlg_processing));

		new AsyncTask<Void, Void, AccountStatus>(){
			@Override
			protected AccountStatus doInBackground(Void... params) {
				return GAppBase.sInstance.getAccountController().getAccountStatus();
			}

			@Override
			protected void onPostExecute(AccountStatus accountStatus){
				// Failures from dismiss are swallowed so onOrderComplete still runs with the
				// fetched status.
				try{
					dlg.dismiss();
				}
				catch(Exception e){
				}
				
				onOrderComplete(accountStatus);
			}
		}.execute((Void) null);
	}

	/**
	 * Chooses the next step in a fixed order: a null status shows a retry dialog, a free newspaper
	 * goes straight to processOrder, and an implicitly activated service checks trial credits. A
	 * subscription status other than 1 ends the order, and anything else calls processOrder.
	 * Testing null first keeps every accountStatus getter safe, and testing the free issue before
	 * the account checks means free issues skip them.
	 */
	protected void  onOrderComplete(AccountStatus accountStatus) {
		boolean isFreeIssue = false;
		// Looks up the publication for the active service and this order's cid; a missing entry is
		// treated as not free.
		Publication2 newspaper = Publication2.getNewspaper(Service.getActive().getId(), this.mResult.getCid());
		if(newspaper != null && newspaper.isFree()) {
			isFreeIssue = true;
		}
		
		final Holder<Boolean> flag = new Holder<Boolean>(false);
		if (accountStatus == null) {
			new AlertDialog.Builder(this.mActivity)
			.setTitle(R.string.error_dialog_title)
			.setMessage(R.string.error_contacting_server)
			.setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(!flag.value) {
						flag.value = true;
						// Retry clears mProcessing so that confirmOrder can start again; if the
						// activity is finishing, the tap is consumed and nothing else happens.
						if(!mActivity.isFinishing()) {
							dialog.dismiss();
							mProcessing = false;
							confirmOrder();
						}
					}
				}
			})
			.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(!flag.value) {
						flag.value = true;
						
						if(!mActivity.isFinishing()) {
							dialog.dismiss();
							mProcessing = false;

							if (mOnOrderCompleteListener != null) {
								mOnOrderCompleteListener.onOrderComplete(false);
							}
						}
					}
				}
			})
			.show();
		} else if (isFreeIssue) {
			processOrder();
		} else if (Service.getActive().isImplicitlyActivated()) {
			// Example: with 3 remaining credits the trial summary is shown and Confirm leads to
			// processOrder; with 0 credits the end-of-trial dialog is shown instead.
			if (accountStatus.getRemainigCredits() > 0){
				//display num of trial issues remaining
				String message = new StringBuilder(mActivity.getString(R.string.subscription_plan))
				.append("\t\t")
				.append(this.mActivity.getString(R.string.trial_subscription))
				.append("\n\n")
				.append(this.mActivity.getString(R.string.remaining_credits))
				.append("\t\t")
				.append(String.format(mActivity.getString(R.string.remaining_credits_format), accountStatus.getRemainigCredits()))
				.toString();
		
				new AlertDialog.Builder(mActivity)
				.setTitle(mActivity.getString(R.string.account_status))
				.setMessage(message)
				.setCancelable(true)
				.setPositiveButton(mActivity.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!flag.value){
							flag.value = true;
							dialog.dismiss();
							// mProcessing is deliberately left true so that onProcessOrderComplete
							// can tell whether the request path failed.
							processOrder();
						}
					}
				})
				.setNegativeButton(mActivity.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(!flag.value) {
							flag.value = true;
							dialog.dismiss();
							mProcessing = false;

							if (mOnOrderCompleteListener != null) {
								mOnOrderCompleteListener.onOrderComplete(false);
							}							
						}
					}
				})
				.show();
			} else {		
				showEndOfTrialDialog();
			}
		} else if (accountStatus.getSubscriptionStatus() != 1) {			
			// Reached only for a non-trial account whose subscription status is anything but 1; no
			// request is sent and the listener gets false after OK.
			new AlertDialog.Builder(mActivity)
			.setTitle(mActivity.getString(R.string.account_status))
			.setMessage(mActivity.getString(R.string.dlg_inactive_subscription))
			.setPositiveButton(mActivity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(!flag.value) {
						flag.value = true;
						if (!mActivity.isFinishing()) {
							dialog.dismiss();
							mProcessing = false;

							if (mOnOrderCompleteListener != null) {
								mOnOrderCompleteListener.onOrderComplete(false);
							}	
						}
					}
				}
			})
			.show();
		} else {
			// Active subscription: the issue is requested without further prompts.
			processOrder();
		}		
	}
	
	/**
	 * Sends the request using the cid, date and supplements flag from mResult. Any exception is
	 * printed and leaves the response null, which onProcessOrderComplete treats as a failure. The
	 * response is handled only if the activity is still alive.
	 */
	protected void processOrder() {
		final ProgressDialog dlg = GAppBase.sInstance
				.getUserNotification()
				.showProgressDialog(mActivity, mActivity.getText(R.string.dlg_processing));
	
		new AsyncTask<Void, Void, HashMap<String, String>>(){
			
			@Override
			protected HashMap<String, String> doInBackground(Void... params) {
				HashMap<String, String> response = null;
				try {
					// Reads the private fields of the nested Result class directly, which Java
					// allows from the enclosing class.
					response = PRRequests.requestIssue(mResult.mCid, mResult.mSelectedDate, mResult.mIncludeSupplements);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				return response;
			}
			
			@Override
			protected void onPostExecute(HashMap<String, String> response){
					try{
						dlg.dismiss();
					}
					catch(Exception e){
						e.printStackTrace();
					}
					
					if (!mActivity.isFinishing()) {
						onProcessOrderComplete(response);
					}
			}
		}.execute((Void) null);
	}
	
	/**
	 * Trial services get the end-of-trial dialog instead of a price prompt. Otherwise the dialog
	 * cannot be cancelled, so only Confirm or Cancel closes it. Confirm runs
	 * processAdditionalPurchase, which later clears mProcessing, and Cancel clears it at once and
	 * reports false.
	 */
	protected void showPurchaseConfirmationRequiredDialog(String message) {
		if (Service.getActive().isImplicitlyActivated()) {
			showEndOfTrialDialog();
		} else {
			final Holder<Boolean> flag = new Holder<Boolean>(false);
			new AlertDialog.Builder(this.mActivity)
				.setTitle(this.mActivity.getString(R.string.confirmation))
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(this.mActivity.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!flag.value) {
							// The flag is set only once the activity is known to be alive, so a
							// tap while it is finishing leaves both buttons usable.
							if (!mActivity.isFinishing()) {
								flag.value = true;
								dialog.dismiss();
								processAdditionalPurchase();							
							}							
						}
					}
				})
				.setNegativeButton(this.mActivity.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!flag.value) {
							if (!mActivity.isFinishing()) {
								flag.value = true;
								dialog.dismiss();
								mProcessing = false;
								
								if (mOnOrderCompleteListener != null) {
									mOnOrderCompleteListener.onOrderComplete(false);
								}
							}
						}
					}
				})
				.show();
		}
	}
	
	/**
	 * In the smart edition the message is built with the app name passed for two format arguments.
	 * Authorize and Register both report false to the order listener before notifying the
	 * authorization listener, while a back-out reports false only.
	 */
	private void showEndOfTrialDialog() {
		final Holder<Boolean> flag = new Holder<Boolean>(false);
		
		String s;
		if (GeneralInfo.isSmartEdition()) {
			s = mActivity.getString(R.string.dlg_smart_trial_ends, 
									mActivity.getString(R.string.app_name),
									mActivity.getString(R.string.app_name));
		} else {
			s = mActivity.getString(R.string.dlg_trial_ends);
		}
	
		AlertDialog.Builder endTrialBuilder = new AlertDialog.Builder(mActivity)
		.setTitle(mActivity.getString(R.string.account_status))
		.setMessage(s)
		.setCancelable(true)
		.setNeutralButton(mActivity.getString(R.string.btn_authorize), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!flag.value){
					flag.value = true;
					dialog.dismiss();

					if (mOnOrderCompleteListener != null) {
						mOnOrderCompleteListener.onOrderComplete(false);
					}
					
					if (mOnAuthorizationListener != null){
						mOnAuthorizationListener.onAuthorize();
					}
				}
			}

		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(!flag.value) {
					flag.value = true;
					dialog.dismiss();

					if (mOnOrderCompleteListener != null) {
						mOnOrderCompleteListener.onOrderComplete(false);
					}				
				}
			}
		});	
		
		// parseBoolean is true only for the text "true" in any letter case; any other resource
		// value keeps the Register button.
		if (!Boolean.parseBoolean(mActivity.getString(R.string.hide_register))) {
			endTrialBuilder.setPositiveButton(mActivity.getString(R.string.btn_register), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (!flag.value){
						flag.value = true;
						dialog.dismiss();

						if (mOnOrderCompleteListener != null) {
							mOnOrderCompleteListener.onOrderComplete(false);
						}
						
						if (mOnAuthorizationListener != null){
							mOnAuthorizationListener.onRegister();
						}
					}
				}
			});
		}
		endTrialBuilder.show();
	}
	
	/**
	 * Sends the user's confirmed purchase in the background and reports the boolean result.
	 * mProcessing is cleared whatever happens, and the listener is told the result only if the
	 * activity still exists and is not finishing.
	 */
	private void processAdditionalPurchase() {
		new AsyncTask<Void, Void, Boolean>(){
			private ProgressDialog progressBar;
			private Throwable error;
			// Starts with the generic cannot-process text and is handed to the request; whatever
			// value it holds afterwards is shown when the request returns false without throwing.
			private Holder<String> message = new Holder<String>( GAppBase.sInstance.getString(R.string.error_cannot_process_purchase));
			
			@Override
			protected void onPreExecute(){
				progressBar = GAppBase.sInstance.getUserNotification().showProgressDialog(mActivity, GAppBase.sInstance.getText(R.string.dlg_processing));
				progressBar.show();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				Boolean result = false;
				try{
					result = PRRequests.requestConfirmedBackIssue(mResult.mCid, mResult.mSelectedDate, message);
				}
				catch (Throwable e){
					e.printStackTrace();
					// Kept so onPostExecute can tell a thrown failure, shown as a
					// contacting-server error, from a plain false answer, shown with
					// message.value; result stays false in both cases.
					error = e;
				}
				
				return result;
			}
			
			@Override
			protected void onPostExecute(Boolean result){
				progressBar.dismiss();
				mProcessing = false;
				if (!result){
					if (mActivity != null && !mActivity.isFinishing()){						
						if (error == null){
							new AlertDialog.Builder(mActivity)
							.setTitle(R.string.error_dialog_title)
							.setMessage(message.value)	
							.setPositiveButton(R.string.btn_ok, null)
							.show();
						}
						else{
							new AlertDialog.Builder(mActivity)
							.setTitle(R.string.dlg_title_error)
							.setMessage(R.string.error_contacting_server_retry)
							.setPositiveButton(R.string.btn_ok, null)
							.show();
						}
					}
				}
				
				if (mOnOrderCompleteListener != null && mActivity != null && !mActivity.isFinishing()) {
					mOnOrderCompleteListener.onOrderComplete(result);
				}
			}
		}.execute();
	}
	

	/**
	 * Branches on the response's result code. The success branch and the branches that open the
	 * purchase prompt leave mProcessing true. Every failure branch sets it false, which the final
	 * check turns into one error dialog showing errorString.
	 */
	protected void onProcessOrderComplete(HashMap<String, String> response) {
		SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy", Locale.US);
		
		// Used only in log lines; the US locale keeps month names the same whatever the device
		// language.
		String issueString = "issue "+this.mResult.mCid+" for "+formatter.format(this.mResult.mSelectedDate);
	
		// Generic message, replaced only in the archived branch when the access code is not 103.
		String errorString = mActivity.getString(R.string.error_ordering_issue);
		
		if(response == null) {
			// Requesting the issue failed
			Log.e(TAG, "Unable to retrieve issue "+issueString);
			this.mProcessing = false;
		} else if (response.get("result").equals("3")){
			// User must agree to get purchased issue
			if (response.get("price") == null) {
				this.mProcessing = false;
			} else {
				String priceString = response.get("price-formatted");
				if (priceString == null) {
					// Example: with price "4.5" and no price-formatted entry, "%.2f" yields "4.50"
					// (the decimal separator follows the default locale).
					priceString = String.format("%.2f", Float.parseFloat(response.get("price")));
				}
				
				showPurchaseConfirmationRequiredDialog(String.format(mActivity.getString(R.string.dlg_confirm_issue_purchase), priceString));
			}
		} else if(response.get("result").equals("7")) {
			// Issue is archived and needs to be requested
			String requestAccessResult = response.get("request-access-result");
			if(requestAccessResult == null) {
				Log.e(TAG, "Unable to get request-access-result for "+issueString);
				this.mProcessing = false;
			} else if (requestAccessResult.equals("103")) {
				if (response.get("price") == null) {
					this.mProcessing = false;
				} else {				
					String priceString = response.get("price-formatted");
					if (priceString == null) {
						priceString = String.format("%.2f", Float.parseFloat(response.get("price")));
					}
					
					showPurchaseConfirmationRequiredDialog(String.format(mActivity.getString(R.string.dlg_confirm_archived_issue_purchase), priceString));
				}
			} else {
				// Request access result code other than 103 means there's a problem
				Log.e(TAG, "Request-access-result "+requestAccessResult+" when retrieving "+issueString);
				this.mProcessing = false;

				// The server's full description is taken first, and a local string then replaces
				// it for 401, 410, 411, 420, 450 or 451; any other code keeps the server text or
				// the generic error.
				if (response.containsKey("result-full-description")) {
					errorString = response.get("result-full-description");
				}
				if(requestAccessResult.equals("401")) {
					errorString = mActivity.getString(R.string.error_request_access_result_401);
				} else if (requestAccessResult.equals("410")) {
					errorString = mActivity.getString(R.string.error_request_access_result_410);
				} else if (requestAccessResult.equals("411")) {
					errorString = mActivity.getString(R.string.error_request_access_result_411);
				} else if (requestAccessResult.equals("420")) {
					errorString = mActivity.getString(R.string.error_request_access_result_420);
				} else if (requestAccessResult.equals("450")) {
					errorString = mActivity.getString(R.string.error_request_access_result_450);
				} else if (requestAccessResult.equals("451")){
					errorString = mActivity.getString(R.string.error_request_access_result_451);
				}					
			}
		} else {
			// Any result code other than 3 or 7 is treated as success: the listener gets true and
			// mProcessing stays true, so the error dialog below is skipped.
			Log.i(TAG, "Result code "+response.get("result")+" when retrieving "+issueString);	
			if (this.mOnOrderCompleteListener != null) {
				this.mOnOrderCompleteListener.onOrderComplete(true);
			}
		}
		
		// Only failure branches reach this with mProcessing false; OK reports false to the
		// listener after closing the dialog.
		if(!this.mProcessing) {
			new AlertDialog.Builder(this.mActivity)
				.setTitle(this.mActivity.getString(R.string.error_dialog_title))
				.setMessage(errorString)
				.setPositiveButton(this.mActivity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();		
						if (mOnOrderCompleteListener != null) {
							mOnOrderCompleteListener.onOrderComplete(false);
						}
					}
				})
				.show();
		}
	}
	
	/**
	 * Holds one order's parameters; within this class only the cid, the selected date and the
	 * supplements flag are sent with any request.
	 */
	public static class Result {
		private String mCid;
		private Date mSelectedDate;
		private boolean mIsSubscription;
		private boolean mIncludeSupplements;
		private boolean mIsFavorite;
		private List<Result> mSupplements;
		
		public String getCid() {
			return mCid;
		}
		public void setCid(String mCid) {
			this.mCid = mCid;
		}
		public Date getSelectedDate() {
			return mSelectedDate;
		}
		public void setSelectedDate(Date mSelectedDate) {
			this.mSelectedDate = mSelectedDate;
		}
		public boolean isSubscription() {
			return mIsSubscription;
		}
		public void setSubscription(boolean mIsSubscription) {
			this.mIsSubscription = mIsSubscription;
		}
		public boolean isIncludeSupplements() {
			return mIncludeSupplements;
		}
		public void setIncludeSupplements(boolean mAcceptSuplement) {
			this.mIncludeSupplements = mAcceptSuplement;
		}
		public boolean isFavorite() {
			return mIsFavorite;
		}
		public void setIsFavorite(boolean mIsFavorite) {
			this.mIsFavorite = mIsFavorite;
		}
		public List<Result> getSupplements() {
			return mSupplements;
		}
		public void setSupplements(List<Result> mSupplements) {
			this.mSupplements = mSupplements;
		}
	}
}
