// The branch of DialogActionListener that no code in this part of the program constructs, kept verbatim
// (app/auth/DialogActionListener.java): the default (the rate-the-app prompt); built: 0 (AuthorizationHandler.java:405),
// 1 (TrialEligibilityConsumer.java:140).

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import logging.Logger;
import app.rating.RatePrompt;

class DialogActionListenerUnbuilt {
 * TrialPresenter, anything else a RatePrompt.
			default: {
				final RatePrompt prompt = (RatePrompt) payload;
				// onRate is reported before any store page is opened, so it fires even when both
				// launches fail.
				prompt.listener.onRate();
				final Intent intent = new Intent("android.intent.action.VIEW");
				final Context context = prompt.context;
				intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
				try {
					context.startActivity(intent);
				} catch (Throwable e) {
					// No store app available: fall back to the web page of the listing
					Logger.tree.log(e);
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
					context.startActivity(intent);
				}
				dialog.dismiss();
				break;
			}
}
