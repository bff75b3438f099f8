/*
 * Abstract factory for the Intents that open the app's screens. Subclasses supply the base
 * Intents. The final overloads here fill in default arguments or add extras under the key
 * constants held in the nested Params classes. getDataAccess and getInternalStorage reuse
 * getBooleanPropertyView and fill it from the app configuration and string resources through
 * GAppBase.sInstance, which must already be set when they are called.
 */
package com.evsanor.pressreader.android.core;

import android.content.Intent;

import com.evsanor.pressreader.android.R;

public abstract class PageControllerBase {

	
	/**
	 * Delegates with creationPlaceParam set to false.
	 */
	public final Intent getAuthorization(){
		return getAuthorization(false);
	}
	
	public abstract Intent getAuthorization( boolean creationPlaceParam);

	/**
	 * putExtra returns the same Intent, so the subclass's base new-order Intent comes back with
	 * the issue extra added.
	 */
	public final Intent getNewOrder(String issueUuid){
		return getNewOrder().putExtra(NewOrderParams.EXTRA_ISSUE, issueUuid);
	}
	
	/**
	 * Carries both the selected issue and the other-editions flag.
	 */
	public final Intent getNewOrder(String selectedIssue, boolean hasOtherIssues){
		return getNewOrder(selectedIssue).putExtra(NewOrderParams.EXTRA_OTHER_EDITIONS, hasOtherIssues);
	}
	
	public abstract Intent getNewOrder();

	/**
	 * Passes -1 as the selected item.
	 */
	public final Intent getMain(){
		return getMain(-1);
	}
	
	public abstract Intent getMain(int selectedItem);

	public abstract Intent getWelcome();
	
	public abstract Intent getTOCView();

	
	/**
	 * Adds the caller's marker string under PREVIOUS_ACTIVITY_MARKER to the subclass's Intent.
	 */
	public final Intent getNewspaperView(String previousActivityString){
		return getNewspaperView().putExtra(NewspaperViewParams.PREVIOUS_ACTIVITY_MARKER,
				                                             previousActivityString);
	}
	
	public abstract Intent getNewspaperView();
	public abstract Intent getWebViewer(int mode, int selectedIssueType);
	public abstract Intent getArticleView(String itemID);
	
	public abstract Intent getLocalStore();
	public abstract Intent getMyLibrary();

	public abstract Intent getRadio( String issueTitle, String issueDate, String UUID);
	
	public abstract Intent getAccounts();
	public abstract Intent getSubscriptions();
	public abstract Intent getRegistration();
	public abstract Intent getSettings();

	/**
	 * The property name extra is the value returned by getUseWifiOnly, and title and caption come
	 * from string resources. getBooleanPropertyView must return a non-null Intent here.
	 */
	public Intent getDataAccess() {
		Intent result = getBooleanPropertyView();
		result.putExtra(BooleanPropertyParams.EXTRA_PROPERTY_NAME, 
				        GAppBase.sInstance.getAppConfiguration().getUseWifiOnly());
		result.putExtra(BooleanPropertyParams.EXTRA_TITLE, 
								GAppBase.sInstance.getString(R.string.pref_dataaccess));
		result.putExtra(BooleanPropertyParams.EXTRA_CAPTION, 
	    		GAppBase.sInstance.getString(R.string.pref_dataaccess_caption));
		return result;
	}

	/**
	 * Same layout as getDataAccess, but for the internal-memory property and its storage strings.
	 */
	public Intent getInternalStorage() {
		Intent result = getBooleanPropertyView();
		result.putExtra(BooleanPropertyParams.EXTRA_PROPERTY_NAME, 
				        GAppBase.sInstance.getAppConfiguration().getUseInternalMemory());
		result.putExtra(BooleanPropertyParams.EXTRA_TITLE, 
								GAppBase.sInstance.getString(R.string.pref_storage));
		result.putExtra(BooleanPropertyParams.EXTRA_CAPTION, 
	    		GAppBase.sInstance.getString(R.string.pref_storage_caption));
		return result;
	}
	
	
	public static final String PARAM_TO_LOCAL_STORE = "toLocalStore";
	
	public static class NewspaperViewParams{
		public static final String PREVIOUS_ACTIVITY_MARKER = "previous_activity_string";
	}
	
	public static class RadioParams{
		public static final String EXTRA_ISSUE_CID = "issue_cid";
		public static final String EXTRA_ISSUE_TITLE = "issue_title";
		public static final String EXTRA_ISSUE_DATE = "issue_date";
	}
	
	/**
	 * Extra keys that getDataAccess and getInternalStorage fill in.
	 */
	public static class BooleanPropertyParams{
		public static final String EXTRA_PROPERTY_NAME = "property_name";
		public static final String EXTRA_TITLE = "property_title";
		public static final String EXTRA_CAPTION = "property_caption";

	}
	
	public static class NewOrderParams {
		public static final String EXTRA_ISSUE = "new_order_issue";
		public static final String EXTRA_OTHER_EDITIONS = "new_order_other_editions";
		public static final String EXTRA_THUMBNAIL_URL = "new_order_thumbnail_url";

	}
	
	/**
	 * Base Intent that both boolean-setting methods above build on.
	 */
	public abstract Intent getBooleanPropertyView();
	
}
