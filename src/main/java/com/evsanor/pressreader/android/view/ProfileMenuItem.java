/*
 * A toolbar-style view that shows the signed-in user's name and avatar and opens account actions
 * when tapped. refresh() picks the service to show and fills the title and icon, and it runs at
 * construction and again on every onProfileChanged callback while the view is attached to a
 * window. A tap either routes to the sign-in or account screen or opens a ListPopup with profile,
 * account and sign-out entries. Sign-out runs on a background AsyncTask, then refreshes the view
 * or recreates the activity. When no display name is known, a social profile fetch on the task
 * queue can fill it in later.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.AppResources.DrawableRes;
import com.evsanor.pressreader.android.AppResources.IdRes;
import com.evsanor.pressreader.android.AppResources.LayoutRes;
import com.evsanor.pressreader.android.AppResources.StringRes;
import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.LocalStore;
import com.evsanor.pressreader.android.core.AlertDialogBuilder;
import com.evsanor.pressreader.android.core.ConnectivityChecker;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.ServiceRegistry2;
import com.evsanor.pressreader.android.core.SocialSync;
import com.evsanor.pressreader.android.core.net.ProfileApi;
import com.evsanor.pressreader.android.core.TaskQueue.NamedTask;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.reading.smartflow.SmartFlowSection;

import java.util.ArrayList;
import java.util.List;

public class ProfileMenuItem extends LinearLayout implements ServiceRegistry2.ServiceListener {
    /**
     * The service whose name and avatar are shown and which the popup acts on; refresh() resets it
     * to null and then chooses it again.
     */
    Service service;
    /**
     * The open menu popup, if any; it is dismissed and cleared on a configuration change or a new
     * tap, so only one is shown at a time.
     */
    ListPopup popup;

    private ImageView icon;
    private TextView title;

    public ProfileMenuItem(Context context) {
        super(context);
        init();
    }

    public ProfileMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * A popup laid out for the old configuration is dismissed rather than kept, and title
     * visibility is worked out again because orientation may have changed.
     */
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.popup != null) {
            this.popup.dismiss();
            this.popup = null;
        }
        updateTitleVisibility();
    }

    /**
     * The title is shown only on a tablet held in landscape (height smaller than width), e.g.
     * 1280x800 shows it and 800x1280 hides it; 0 and 8 are View.VISIBLE and View.GONE.
     */
    private void updateTitleVisibility() {
        Display defaultDisplay = ((WindowManager) getContext().getSystemService("window")).getDefaultDisplay();
        defaultDisplay.getMetrics(new DisplayMetrics());
        if (DeviceUtils.isTablet() && defaultDisplay.getHeight() < defaultDisplay.getWidth()) {
            this.title.setVisibility(0);
        } else {
            this.title.setVisibility(8);
        }
    }

    /**
     * Inflates the layout into this view and looks up the icon and title, which refresh() needs,
     * so refresh() must run after these lookups.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(LayoutRes.profile_menu_item, this);
        this.icon = (ImageView) findViewById(IdRes.image);
        this.title = (TextView) findViewById(IdRes.title);
        refresh();
        setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second tap closes any popup still open before deciding what to show.
				if (popup != null) {
                    popup.dismiss();
                    popup = null;
                }
                // A restricted service gets no reaction at all; with no service or one that is not
                // signed in, the tap opens sign-in instead of a menu.
                if (service == null || !service.isRestricted()) {
                    if (service == null || !service.isSignedIn()) {
                        Context context = getContext();
                        ActivityProvider.App.getIntentFactory();
                        context.startActivity(IntentFactory.getSignInIntent(false, null));
                        return;
                    }
                    Service currentService = ServiceRegistry.getCurrent();
                    // A signed-in service that is not the current one goes straight to the account
                    // screen; the menu is offered only for the current service.
                    if (currentService == null || !service.id.equals(currentService.id)) {
                        Context context = getContext();
                        ActivityProvider.App.getIntentFactory();
                        context.startActivity(IntentFactory.getMyAccountIntent());
                        return;
                    }
                    popup = ListPopup.create(getContext());
                    List arrayList = new ArrayList();
                    // The profile entry is added only when the config enables social profiles and
                    // the shown service is among the registry's services, so the menu holds two or
                    // three entries.
                    if (ActivityProvider.App.getConfig().socialProfileEnabled && ActivityProvider.App.getServiceRegistry().getServices(false).contains(service) && !service.isRestricted()) {
                        arrayList.add(new MenuEntry(0, 0, getContext().getString(StringRes.my_profile), null, new MenuEntry.MenuEntryClickListener() {
                            @Override
                            public final void onClick(MenuEntry menuEntry, int position) {
                                popup.dismiss();
                                Context context = getContext();
                                ActivityProvider.App.getIntentFactory();
                                context.startActivity(IntentFactory.getSmartFlowIntent(SmartFlowSection.SectionType.Profile));
                            }
                        }));
                    }
                    arrayList.add(new MenuEntry(0, 0, getContext().getString(StringRes.my_account), null, new MenuEntry.MenuEntryClickListener() {
                        @Override
                        public final void onClick(MenuEntry menuEntry, int position) {
                            popup.dismiss();
                            Context context = getContext();
                            ActivityProvider.App.getIntentFactory();
                            context.startActivity(IntentFactory.getMyAccountIntent());
                        }
                    }));
                    arrayList.add(new MenuEntry(0, 0, getContext().getString(StringRes.sign_out), null, new MenuEntry.MenuEntryClickListener() {
                        @Override
                        public final void onClick(MenuEntry menuEntry, int position) {
                            popup.dismiss();
                            // The target is copied into a final local here, because refresh() sets
                            // the field to null and may pick another service before the user
                            // confirms.
                            final Service serviceToSignOut = service;
                            if (serviceToSignOut != null) {
                                ActivityProvider.App.getAlertDialogBuilder();
                                AlertDialogBuilder.from(getContext()).setTitle(StringRes.sign_out).setMessage(serviceToSignOut.getUserName()).setPositiveButton(StringRes.btn_yes, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										 dialog.dismiss();
                                         // The progress dialog stays up until onPostExecute closes
                                         // it.
                                         final ProgressDialog progressDialog = ProgressDialog.show(getContext(), "", ActivityProvider.App.getText(StringRes.dlg_processing));
                                         AsyncTask<Void, Void, Void> signOutTask = new AsyncTask<Void, Void, Void>() {
                                             private Exception signOutError;

                                             @Override
                                             protected final Void doInBackground(Void... params) {
                                                 // Runs off the UI thread; any failure is kept in
                                                 // signOutError rather than thrown, so onPostExecute
                                                 // always runs.
                                                 return syncSocialState();
                                             }

											@Override
											protected final void onPostExecute(Void result) {
	                                            Activity activity = ActivityProvider.getActivity(ProfileMenuItem.this.getContext());
	                                            // UI work is skipped if the activity is already
	                                            // finishing; with no activity found it still goes
	                                            // ahead.
	                                            if (activity == null || !activity.isFinishing()) {
	                                                if (progressDialog.isShowing()) {
	                                                    progressDialog.dismiss();
	                                                }
	                                                // A LocalStore activity is recreated so its whole
	                                                // screen reflects the signed-out state; other hosts
	                                                // only refresh this view.
	                                                if (activity instanceof LocalStore) {
	                                                    activity.recreate();
	                                                } else {
	                                                    refresh();
	                                                }
	                                                if (signOutError != null) {
	                                                    // Falls back to toString() when the exception has no
	                                                    // localized message, so the toast always has some
	                                                    // detail.
	                                                    String detail = signOutError.getLocalizedMessage() != null ? signOutError.getLocalizedMessage() : signOutError.toString();
	                                                    Toast.makeText(getContext(), getContext().getString(StringRes.sign_out) + ": " + detail, Toast.LENGTH_LONG).show();
	                                                }
	                                            }
	                                        }

	                                        private Void syncSocialState() {
	                                            try {
	                                                // The second argument is true only for non-primary
	                                                // services.
	                                                SocialSync.signOut(serviceToSignOut, !serviceToSignOut.isPrimary());
	                                                // The social session is cleared only once no current
	                                                // service remains after this sign-out.
	                                                if (ServiceRegistry.getCurrent() == null) {
	                                                    SocialSync.clearSession();
	                                                }
	                                            } catch (Exception e) {
	                                                e.printStackTrace();
	                                                signOutError = e;
	                                            }
	                                            return null;
	                                        }
	                                    };
	                                    signOutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
									}
								}).setNegativeButton(StringRes.btn_no, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Activity activity = ActivityProvider.getActivity(getContext());
                                            // The dialog is dismissed only while the host activity
                                            // is not finishing.
                                            if (activity == null || !activity.isFinishing()) {
                                            dialog.dismiss();
                                        }
									}
								}).show();
                            }
                        }
                    }));
                    // Builds the adapter from the entries, sets the width to 240 dp and anchors
                    // the popup to this view with gravity 5 (Gravity.RIGHT).
                    MenuEntry.MenuBuilder menuBuilder = new MenuEntry.MenuBuilder(getContext(), arrayList);
                    menuBuilder.setLayouts(LayoutRes.menu_list_item_light_noicon, LayoutRes.menu_list_item_header_light);
                    popup.setWidth(DeviceUtils.dpToPx(240));
                    popup.gravity = 5;
                    popup.setAdapter(menuBuilder);
                    popup.anchor = ProfileMenuItem.this;
                    popup.show();
                }
			}
		 });
        // The whole item is hidden unless sign-in is enabled in the config and the device is a
        // tablet; refresh() has still run above, so the fields are set either way.
        if (!ActivityProvider.App.getConfig().isSignInEnabled() || !DeviceUtils.isTablet()) {
            setVisibility(GONE);
        }
    }

    /**
     * An empty or null name falls back to the sign-in string; the title is always shown in upper
     * case.
     */
    private void setTitle(String str) {
        if (TextUtils.isEmpty(str)) {
            this.title.setText(getResources().getString(StringRes.sing_in).toUpperCase());
        } else {
            this.title.setText(str.toUpperCase());
        }
    }

    /**
     * A null bitmap falls back to the default user drawable.
     */
    private void setIcon(Bitmap bitmap) {
        if (bitmap == null) {
            this.icon.setImageResource(DrawableRes.lm_user);
        } else {
            this.icon.setImageBitmap(bitmap);
        }
    }

    /**
     * Chooses which service to show and fills the title and icon from it; when the active service
     * is restricted, the title is cleared and hidden and the default icon is used.
     */
    public final void refresh() {
        this.service = null;
        ActivityProvider.App.getServiceRegistry();
		Service activeService = ServiceRegistry2.getActiveService();
        if (activeService == null || !activeService.isRestricted()) {
            String str;
            this.title.setVisibility(VISIBLE);
            // Starts from the current service and keeps its display name only if it is signed in.
            this.service = ServiceRegistry.getCurrent();
            if (this.service == null || !this.service.isSignedIn()) {
                str = null;
            } else {
                str = this.service.getDisplayName();
            }
            if (this.service == null || !this.service.isSignedIn()) {
                // If the current service is not signed in, the first signed-in service with a
                // non-empty display name wins. Signed-in services without a name are held as
                // candidates until a named one is found, so if none has a name the last signed-in
                // service is kept.
                for (Service candidate : ServiceRegistry.getAll()) {
                    if (candidate.isSignedIn()) {
                        this.service = candidate;
                        if (!TextUtils.isEmpty(candidate.getDisplayName())) {
                            str = candidate.getDisplayName();
                            break;
                        }
                    }
                }
            }
            // A service that is still not signed in after the search never lends its name to the
            // title.
            if (this.service == null || !this.service.isSignedIn()) {
                str = null;
            }
            if (this.service != null) {
                // A signed-in service with no display name shows its user name; a service that is
                // not signed in gets setTitle(null), which shows the sign-in text.
                if (TextUtils.isEmpty(str) && this.service.isSignedIn()) {
                    setTitle(this.service.getUserName());
                } else {
                    setTitle(str);
                }
                setIcon(this.service.avatar);
            } else {
                setTitle(null);
                setIcon(null);
            }
            final Service profileService;
            // The social profile is fetched in the background only when a signed-in service has no
            // display name, the registry has services and is not loading, the device is connected,
            // and the current service has a social profile.
            if (this.service != null && this.service.isSignedIn() && TextUtils.isEmpty(str) && !ActivityProvider.App.getServiceRegistry().getServices(false).isEmpty() && ConnectivityChecker.isConnected() && !ActivityProvider.App.getServiceRegistry().isLoading() && ServiceRegistry.getCurrent() != null && ServiceRegistry.getCurrent().hasSocialProfile) {
                profileService = this.service;
                ActivityProvider.App.getTaskQueue().add(new NamedTask("ProfileMenuItem - getUserSocialProfile") {
                    @Override
                    public final void run() {
                        // A non-null result means the profile arrived; the service is then read
                        // again on the main thread for its name and avatar.
                        if (ProfileApi.getUserSocialProfile(profileService, false) != null) {
                            Activity activity = ActivityProvider.getActivity(ProfileMenuItem.this.getContext());
                            if (activity != null && !activity.isFinishing()) {
                                MainHandler.getInstance();
                                MainHandler.handler.post(new Runnable() {
									@Override
									public void run() {
										Activity uiActivity = ActivityProvider.getActivity(ProfileMenuItem.this.getContext());
			                            // The activity is checked again on the main thread, since
			                            // it may have started finishing between the background
			                            // check and this post.
			                            if (uiActivity != null && !uiActivity.isFinishing()) {
			                                ProfileMenuItem.this.setTitle(profileService.getDisplayName());
			                                ProfileMenuItem.this.setIcon(profileService.avatar);
			                                ProfileMenuItem.this.updateTitleVisibility();
			                            }
									}
                                });
                            }
                        }
                    }
                });
            }
            // Overrides the VISIBLE set above, so the orientation and tablet rule decides the
            // final title visibility.
            updateTitleVisibility();
            return;
        }
        this.title.setText("");
        this.title.setVisibility(GONE);
        setIcon(null);
    }

    /**
     * Unregistering on detach pairs with the registration in onAttachedToWindow, so a detached
     * view gets no profile callbacks.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ActivityProvider.App.getServiceRegistry().removeListener(this);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ActivityProvider.App.getServiceRegistry().addListener(this);
    }

    /**
     * refresh() is posted to this view's queue, so it runs on the UI thread whatever thread
     * delivers the callback.
     */
    @Override
    public final void onProfileChanged() {
        post(new Runnable() {
            public final void run() {
                refresh();
            }
        });
    }
}
