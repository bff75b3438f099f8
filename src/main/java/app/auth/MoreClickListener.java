/*
 * Consumes the available-services result of a logon lookup and decides how to go on. A missing
 * service map ends the attempt with a failed notification. A non-empty map whose services are all
 * already activated for this user name shows an error dialog. Exactly one remaining service is
 * logged into directly, and several are offered in a list dialog whose pick goes to
 * SelectedServiceAction. Progress is hidden on every path before any dialog or notification.
 */
package app.auth;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.auth.AuthorizationException;

import app.chooser.ServiceChooser;
import app.services.AvailableServices;
import app.ui2.DialogHost;
import app.ui2.MutableRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class MoreClickListener implements io.reactivex.functions.Consumer {
	public final AuthorizationHandler owner;
	public final String userName;
	public final String password;
	public final String accountKey;
	public MoreClickListener(AuthorizationHandler owner, String userName, String password, String accountKey)
	{
		this.owner = owner;
		this.userName = userName;
		this.password = password;
		this.accountKey = accountKey;
	}
	@Override
	public void accept(final Object obj_) {
		final AvailableServices result = (AvailableServices) obj_;
		final AuthorizationHandler handler = owner;
		final HashMap<String,String> services = result.getServices();
		if (services == null) {
			handler.hideProgress();
			// The exception is only built; the failure is reported through the handler
			new AuthorizationException("No Services");
			handler.notifyListener(false, null, false);
			return;
		}
		// Keep only the services not yet activated for this user name
		final ArrayList<String> list = new ArrayList<String>();
		final Iterator<String> iterator = services.keySet().iterator();
		while (iterator.hasNext()) {
			final String name = iterator.next();
			final Service service = handler.serviceManager.findServiceByName(name);
			// A service stays in the list unless it is known, registered and its user email equals
			// userName ignoring case, so an email that differs only in letter case still excludes
			// it.
			if (service == null || !service.isRegisteredUser() || service.userInfo == null || !userName.equalsIgnoreCase(service.userInfo.email)) {
				list.add(name);
			}
		}
		handler.hideProgress();
		// An empty services map skips this dialog; list is then empty too, so control falls
		// through to the chooser branch with zero items.
		if (services.size() > 0 && list.isEmpty()) {
			final Context context = handler.context;
			final String message = context.getString(R.string.error_user_name_is_already_activated);
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.error_dialog_title);
			builder.setMessage(message);
			builder.setPositiveButton(context.getString(R.string.btn_ok), new DismissOnClickListener());
			builder.show();
			return;
		}
		final boolean emailPermissionRequired = result.getNeedEmailPermissions();
		if (list.size() == 1) {
			handler.loginWithService(userName, password, accountKey, emailPermissionRequired, list.get(0));
			return;
		}
		// names[i] is the display label for the key list.get(i), so both keep one order.
		final String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			names[i] = services.get(list.get(i));
		}
		final ServiceChooser chooser = handler.serviceChooser;
		if (chooser != null) {
			final SelectedServiceAction action = new SelectedServiceAction(handler, userName, password, accountKey, list, emailPermissionRequired);
			final DialogHost host = (AuthorizationHandler) chooser.host;
			final MutableRef<Boolean> selected = new MutableRef<Boolean>(Boolean.FALSE);
			final Context context = host.context;
			final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert);
			builder.setTitle(context.getString(R.string.authorization_select_service));
			final ServiceChoiceListener listener = new ServiceChoiceListener(selected, action);
			builder.setItems(names, listener);
			builder.show();
			return;
		}
		// Without a chooser there is no way to pick among several services, so the attempt is
		// reported as failed; the exception object is only created here, not thrown.
		new AuthorizationException("serviceChooser is null");
		handler.notifyListener(false, null, false);
	}
}
