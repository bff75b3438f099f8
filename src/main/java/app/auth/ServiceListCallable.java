/*
 * Runs a "universal-register" request for the given credentials and collects the services in its
 * response into a map, wrapped in AvailableServices together with an email-permission flag. SAX
 * listeners fill the map: a start listener on each service-name element fills the shared key ref,
 * and TextMapListener adds an entry to r using that key and the element text. Returns null when no
 * service came back, and sorts the entries by value when there are several.
 */
package app.auth;

import android.sax.Element;

import app.data.ApiRequest;
import app.feed.xml.PermissionStartListener;
import app.feed.xml.ServiceStartListener;
import app.services.AvailableServices;
import app.ui2.MutableRef;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Callable;

public final class ServiceListCallable implements Callable {
	public final AuthorizationHandler owner;
	public final String userName;
	public final String password;
	public final String accountKey;
	public ServiceListCallable(AuthorizationHandler owner, String userName, String password, String accountKey)
	{
		this.owner = owner;
		this.userName = userName;
		this.password = password;
		this.accountKey = accountKey;
	}
	@Override
	public Object call() throws Exception {
		final AuthorizationManager requestFactory = owner.requestFactory;
		final String authCode = owner.authCode;
		final HashMap<String,String> r = new HashMap<String,String>(1);
		final ApiRequest request = new ApiRequest("universal-register", false);
		request.hasActivation = false;
		final StringBuilder builder = new StringBuilder();
		request.fallbackContent = androidx.car.app.model.AppHelpers.e(builder, requestFactory.buildLogonRequest(userName, password, accountKey, ""), "<resend-issues>0</resend-issues>");
		final MutableRef<String> key = new MutableRef<String>();
		final MutableRef<Boolean> emailPermissionRequired = new MutableRef<Boolean>(Boolean.FALSE);
		final Element serviceNameElement = request.responseElement.getChild("service-name");
		serviceNameElement.setStartElementListener(new ServiceStartListener(1, key));
		serviceNameElement.setEndTextElementListener(new TextMapListener(r, key));
		// emailPermissionRequired starts false and is only changed if the response holds an
		// account-status element.
		request.responseElement.getChild("account-status").setStartElementListener(new PermissionStartListener(1, emailPermissionRequired));
		request.request(null, authCode);
		if (r.isEmpty()) {
			return null;
		}
		else if (r.size() == 1) {
			// A null flag counts as false here.
			return new AvailableServices(r, emailPermissionRequired.value != null && emailPermissionRequired.value);
		}
		else {
			// Several services: order them by name before offering a choice
			final LinkedList<Map.Entry<String,String>> list = new LinkedList<Map.Entry<String,String>>(r.entrySet());
			// Entries are ordered with CaseInsensitiveValueComparator and copied into a
			// LinkedHashMap so iteration keeps that order; a plain HashMap would lose it.
			Collections.sort(list, new CaseInsensitiveValueComparator());
			final HashMap<String,String> sortedMap = new LinkedHashMap<String,String>();
			for (final Map.Entry<String,String> entry : list) {
				sortedMap.put(entry.getKey(), entry.getValue());
			}
			return new AvailableServices(sortedMap, emailPermissionRequired.value);
		}
	}
}
