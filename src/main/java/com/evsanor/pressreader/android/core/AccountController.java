/*
 * Fetches the account status from the server and creates order helpers. getAccountStatus registers
 * a SAX start-element listener on the request's response element before sending the request.
 * Parsing during sendRequest then fills an AccountStatus that the method returns, or null if the
 * request throws. createOrderHelper is a factory method that subclasses can override.
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

public class AccountController {

	public AccountStatus getAccountStatus() {
		// Final so the anonymous listener can fill it in; the listener runs during sendRequest
		// below.
		final AccountStatus status = new AccountStatus();
		HttpRequestHelper httpRequest = new HttpRequestHelper("get-account-status");
		// The listener must be registered before sendRequest, otherwise the response is parsed
		// with nothing capturing the attributes.
		httpRequest.getResponseElement().getChild("account-status").setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				status.setSubscriptionPlan(attributes.getValue("subscription-plan"));
				// If a numeric attribute cannot be parsed, the error is logged and the field keeps
				// its default of 0; parsing goes on with the remaining attributes.
				try {
					status.setSubscriptionStatus(Integer.parseInt(attributes.getValue("subscription-status")));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					status.setRemainingFreeCredits(Integer.parseInt(attributes.getValue("remaining-free-credits")));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					status.setAdditionalNewspaperPrice(Float.parseFloat(attributes.getValue("additional-newspaper-price")));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				status.setAdditionalNewspaperPriceFormatted(attributes.getValue("additional-newspaper-price-formatted"));
				status.setAdditionalNewspaperPriceCurrency(attributes.getValue("additional-newspaper-price-currency"));
				// An attribute value of "1" means true; any other value means false.
				status.setShowRemainingFreeCredits(attributes.getValue("show-remaining-free-credits").equals("1") ? true : false);
				status.setIsTrial(attributes.getValue("trial").equals("1") ? true : false);
			}
		});

		try {
			httpRequest.sendRequest();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the request gives null instead of a partly filled status, so callers
			// must handle null.
			return null;
		}

		return status;
	}

	public final OrderHelper createOrderHelper() {
		// Final convenience overload that uses a fresh Result with no activity or listeners,
		// routed through the overridable factory below.
		return createOrderHelper(new OrderHelper.Result(), null, null, null);
	}

	public OrderHelper createOrderHelper(OrderHelper.Result result, Activity activity,
			OrderHelper.OnOrderCompleteListener orderListener, OrderHelper.OnAuthorizationListener authorizationListener) {
		return new OrderHelperEx(result, activity, orderListener, authorizationListener);
	}
}
