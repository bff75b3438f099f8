package com.evsanor.pressreader.android.core;

/**
 * A step the old screens start and then wait on: it ends either by proceeding (the step passed)
 * or by being cancelled, and tells the listener set for that outcome.
 */
public abstract class BaseTask {

	public interface OnCancelListener {
		void onCancel();
	}

	public interface OnProceedListener {
		void onProceed();
	}

	protected OnCancelListener onCancelListener;
	protected OnProceedListener onProceedListener;

	public BaseTask setOnCancelListener(OnCancelListener listener) {
		onCancelListener = listener;
		return this;
	}

	public BaseTask setOnProceedListener(OnProceedListener listener) {
		onProceedListener = listener;
		return this;
	}

	/** Runs the step; it ends in proceed() or cancel(). */
	public abstract void start();

	protected void proceed() {
		if (onProceedListener != null) {
			onProceedListener.onProceed();
		}
	}

	protected void cancel() {
		if (onCancelListener != null) {
			onCancelListener.onCancel();
		}
	}
}
