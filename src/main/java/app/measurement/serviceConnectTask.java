/*
 * Runnable that, for type 0, connects the tapId's event sender to the measurement service
 * component built from the host context, and for any other type resumes an ad session.
 */
package app.measurement;

import ads.player.AdSessionBase;
import android.content.ComponentName;
import android.content.Context;

public final class serviceConnectTask implements Runnable {

	public final int one;
	public final Object shutdownHook;

	public serviceConnectTask(int type, Object object) {
		this.one = type;
		this.shutdownHook = object;
	}

	@Override
	public final void run() {
		switch (this.one) {
			case 0: {
				// Type 0 needs shutdownHook to be a tapId whose sender's host is an AppComponents,
				// or the casts fail.
				tapId tapId = (tapId) this.shutdownHook;
				EventSender eventSender = tapId.sender;
				Context context = ((AppComponents) eventSender.host).context;
				((AppComponents) tapId.sender.host).getClass();
				EventSender.connectService(eventSender, new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
				break;}
			default: {
				((AdSessionBase) this.shutdownHook).resumeSession();
				break;}
		}
	}
}
