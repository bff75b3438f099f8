package com.evsanor.pressreader.android.core;

/**
 * An operation of the old screens that ends in success or cancellation; its listeners are set by
 * the screens that start it.
 */
public abstract class BaseOperation {

	public interface SuccessListener {
		void onSuccess();
	}

	public interface CancelListener {
		void onCancel();
	}
}
