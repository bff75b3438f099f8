/*
 * Loads the application's feature flags and settings from string resources once, at construction.
 * Almost every feature getter combines its flag with the smart-edition flag, so turning smart
 * edition off turns those features off whatever their own values are. The title id, the social app
 * credentials, isSmartEdition and the fixed string getters at the end are not gated this way.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;

import com.evsanor.pressreader.android.R;

public class AppConfigurationBase {

	/**
	 * Master switch: most feature getters below return false or null when this is false.
	 */
	private boolean mSmartEdition;
	private String mMainTitleCid;

	private boolean mRequiresPersistentWifi;
	private boolean mMainStoreStartPurchasing;
	private boolean mShowSupplementsInStore;
	private boolean mEnableSort;
	private boolean mIncludeDeviceInfoInFeedback;
	private boolean mRegistrationReverseName;
	private String mFacebookAppId;
	private String mFacebookAppSecret;
	private String mTweeterAppId;
	private String mTweeterAppSecret;
	/**
	 * Kept as Integer so that null can mean the resource was not a valid integer.
	 */
	private Integer mImplicitActivationRemainingIssues;
	private boolean mShowRegisterConfirmation;
	private boolean mShowFavorites;
	private boolean mDefineCatalogByTypeAttribute;
	private boolean mShowLanguageInStore;
	private boolean mCutSupplementTitle;
	private Integer mCatalogUpdateInterval;
	private boolean mGotoStoreIfEmptyCatalog;
	private boolean mShowReadingTips;
	private boolean mShowCategoriesInStore;
	private boolean mHideRegister;

	public AppConfigurationBase() {
		// Depends on the static application instance, so this object must not be constructed
		// before GAppBase.sInstance is set.
		Context ctx = GAppBase.sInstance;

		// Boolean.parseBoolean returns true only for "true", ignoring case; any other text,
		// including a misspelling, gives false.
		mSmartEdition = Boolean.parseBoolean(ctx.getString(R.string.smart_edition));
		mMainTitleCid = ctx.getString(R.string.main_title_cid);
		mRequiresPersistentWifi = Boolean.parseBoolean(ctx.getString(R.string.requires_persistent_wifi));
		mMainStoreStartPurchasing = Boolean.parseBoolean(ctx.getString(R.string.main_store_start_purchasing));
		mShowSupplementsInStore = Boolean.parseBoolean(ctx.getString(R.string.show_supplements_in_store));
		mEnableSort = Boolean.parseBoolean(ctx.getString(R.string.enable_sort));
		mIncludeDeviceInfoInFeedback=Boolean.parseBoolean(ctx.getString(R.string.include_device_info_in_feedback));
		mRegistrationReverseName = Boolean.parseBoolean(ctx.getString(R.string.registration_reverse_name));
		mFacebookAppId = ctx.getString(R.string.facebook_app_id);
		mFacebookAppSecret = ctx.getString(R.string.facebook_app_secret);
		mTweeterAppId = ctx.getString(R.string.tweeter_app_id);
		mTweeterAppSecret = ctx.getString(R.string.tweeter_app_secret);
		try {
			// If the resource does not parse as an integer, the value becomes null instead of an
			// exception being thrown.
			mImplicitActivationRemainingIssues = Integer.parseInt(ctx.getString(R.string.implicit_activation_remaining_issues));
		} catch (NumberFormatException e) {
			mImplicitActivationRemainingIssues = null;
		}
		mShowRegisterConfirmation = Boolean.parseBoolean(ctx.getString(R.string.show_register_confirmation));
		mShowFavorites = Boolean.parseBoolean(ctx.getString(R.string.show_favorites));
		mDefineCatalogByTypeAttribute=Boolean.parseBoolean(ctx.getString(R.string.define_catalog_by_type_attribute));
		mShowLanguageInStore = Boolean.parseBoolean(ctx.getString(R.string.show_language_in_store));
		mCutSupplementTitle = Boolean.parseBoolean(ctx.getString(R.string.cut_supplement_title));
		try {
			mCatalogUpdateInterval = Integer.parseInt(ctx.getString(R.string.catalogue_update_interval));
		} catch (NumberFormatException e) {
			mCatalogUpdateInterval = null;
		}
		mGotoStoreIfEmptyCatalog = Boolean.parseBoolean(ctx.getString(R.string.goto_store_if_empty_catalog));
		mShowReadingTips = Boolean.parseBoolean(ctx.getString(R.string.show_reading_tips));
		mShowCategoriesInStore = Boolean.parseBoolean(ctx.getString(R.string.show_categories_in_store));
		mHideRegister = Boolean.parseBoolean(ctx.getString(R.string.hide_register));
	}

	public String getMainTitleCid() {
		return mMainTitleCid;
	}
	
	public boolean isRequiresPersistentWifi() {
		// Example of the gating: a resource value of true still returns false when smart edition
		// is off.
		return mSmartEdition && mRequiresPersistentWifi;
	}	
	
	public boolean isMainStoreStartPurchasing() {
		return  mSmartEdition && mMainStoreStartPurchasing;
	}

	public boolean isShowSupplementsInStore() {
		return mSmartEdition && mShowSupplementsInStore;
	}

	public boolean isEnableSort() {
		return mSmartEdition && mEnableSort;
	}
	
	public boolean isIncludeDeviceInfoInFeedback() {
		return mSmartEdition && mIncludeDeviceInfoInFeedback;
	}
	
	public boolean isRegistrationReverseName() {
		return mSmartEdition && mRegistrationReverseName;
	}

	public String getFacebookAppId() {
		return mFacebookAppId;
	}

	public String getFacebookAppSecret() {
		return mFacebookAppSecret;
	}

	public String getTweeterAppId() {
		return mTweeterAppId;
	}

	public String getTweeterAppSecret() {
		return mTweeterAppSecret;
	}

	public Integer getImplicitActivationRemainingIssues() {
		// Returns null when smart edition is off, the same result as an unparsable resource, so
		// callers cannot tell the two cases apart.
		return mSmartEdition  ? mImplicitActivationRemainingIssues : null;
	}
	
	public boolean isShowRegisterConfirmation() {
		return mSmartEdition && mShowRegisterConfirmation;
	}

	public boolean isShowFavorites() {
		return mSmartEdition && mShowFavorites;
	}

	public boolean isDefineCatalogByTypeAttribute() {
		return mSmartEdition && mDefineCatalogByTypeAttribute;
	}

	public boolean isShowLanguageInStore() {
		return mSmartEdition && mShowLanguageInStore;
	}

	public boolean isCutSupplementTitle() {
		return mSmartEdition && mCutSupplementTitle;
	}

	public Integer getCatalogUpdateInterval() {
		// Gated the same way as the remaining-issues value: null both when smart edition is off
		// and when the resource did not parse.
		return mSmartEdition ? mCatalogUpdateInterval : null;
	}

	public boolean isGotoStoreIfEmptyCatalog() {
		return mSmartEdition && mGotoStoreIfEmptyCatalog;
	}

	public boolean isShowReadingTips() {
		return mSmartEdition && mShowReadingTips;
	}

	public boolean isShowCategoriesInStore() {
		return mSmartEdition && mShowCategoriesInStore;
	}

	public boolean isHideRegister() {
		return mSmartEdition && mHideRegister;
	}

	public boolean isSmartEdition() {
		return mSmartEdition;
	}
	
	/**
	 * The following getters return fixed literals rather than resource values; because the class
	 * is not final, a subclass can override them to change the names.
	 */
	public String getDatabaseName(){
		return "PressReader";
	}

	public String getUseInternalMemory(){
		return "PressReader.UseInternalMemory";
	}

	public String getUseWifiOnly() {
		return "data_access_wifi";
	}

	public String getHideVersionTip() {
		return "wrong_version_invisibility";
	}

	public String getHideWelcomeTip() {
		return "welcome_screen_invisibility";
	}

	public String getHidePopupTip() {
		return "popup_tools_invisibility";
	}	

	public String getHideRadioTip() {
		return "radio_popup_invisibility";
	}

	public String getHideNoLayoutTip() {
		return "NewspaperView.DisableNoLayoutTip";
	}	
}
