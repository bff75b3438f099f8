package com.evsanor.pressreader.android.core;

import android.content.Context;

import kotlin.Unit;

/**
 * Proceeds when the device has a network connection and cancels otherwise (the check itself is
 * dialogs.ConnectionCheck).
 */
public class ConnectionCheck extends BaseTask {

	private final Context context;

	public ConnectionCheck(Context context) {
		this.context = context;
	}

	@Override
	public void start() {
		dialogs.ConnectionCheck check = new dialogs.ConnectionCheck(context);
		check.setOnAvailable(() -> {
			proceed();
			return Unit.INSTANCE;
		});
		check.setOnUnavailable(() -> {
			cancel();
			return Unit.INSTANCE;
		});
		check.start();
	}
}
