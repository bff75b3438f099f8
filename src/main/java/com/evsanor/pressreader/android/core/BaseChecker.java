/*
 * Base class for asynchronous checks on an Activity. A caller configures the optional positive and
 * negative callbacks and the message through chained setters, then calls check(). The subclass
 * performs the check and reports the outcome through ok() or cancel().
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;

public abstract  class BaseChecker {

	public interface OnPositiveResult {
		void onPositiveResult();
	}

	public interface OnNegativeResult {
		void onNegativeResult();
	}

	protected Activity mActivity;
	protected OnNegativeResult mOnNegativeResult;
	protected OnPositiveResult mOnPositiveResult;
	/**
	 * Stored for subclasses to use; nothing in this class reads it.
	 */
	protected String mNegativeResultMessage;

	public BaseChecker(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Each setter returns this for chaining; the return type is BaseChecker, so subclass-specific
	 * methods cannot follow in the chain.
	 */
	public BaseChecker setPositiveResult(OnPositiveResult onResult) {
		mOnPositiveResult = onResult;
		return this;
	}

	public BaseChecker setNegativeResult(OnNegativeResult onResult) {
		mOnNegativeResult = onResult;
		return this;
	}

	public BaseChecker setNegativeResultMessage(String message) {
		mNegativeResultMessage = message;
		return this;
	}

	/**
	 * Implementations must end by calling ok() or cancel(), or no callback ever fires.
	 */
	public abstract void check();

	protected void cancel() {
		// Callbacks are optional; if none is set, the result is dropped without notice.
		if (mOnNegativeResult != null) {
			mOnNegativeResult.onNegativeResult();
		}
	}

	protected void ok() {
		if (mOnPositiveResult != null) {
			mOnPositiveResult.onPositiveResult();
		}
	}
}
