/*
 * Maps each screen the app can open to an Intent, implementing the methods of PageControllerBase.
 * Intents built here use the application object GAppBase.sInstance as their context. Screens that
 * need input receive it as extras. Several methods delegate to IntentFactory instead of naming an
 * activity class directly.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;

import com.evsanor.pressreader.android.core.GAppBase;
import com.evsanor.pressreader.android.core.PageControllerBase;
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem;

public class PageController extends PageControllerBase {

	public PageController() {
	}
	
	@Override
	public Intent getArticleView(String articleId) {
		// The article opens in the main activity, which reads the deep link from "openDeeplink".
		return new Intent(GAppBase.sInstance, MainActivity.class).putExtra("openDeeplink", new DeepLinkItem.ArticleDetails(articleId));
	}

	@Override
	public Intent getLocalStore() {
		return new Intent(GAppBase.sInstance, LocalStore.class);
	}

	@Override
	public Intent getSettings() {
		return IntentFactory.getSettingsIntent();
	}

	@Override
	public Intent getMain(int activeTab) {
		// The activeTab value travels under the "tab" extra.
		return new Intent(GAppBase.sInstance, Main.class).putExtra("tab", activeTab);
	}

	@Override
	public Intent getAccounts() {
		return IntentFactory.getProfileIntent();
	}	
	
	@Override
	public Intent getWebViewer(int webResorceId, int webTitleId) {
		// The web viewer is MainActivity given two resource ids as extras, not a separate
		// activity.
		Intent intent = new Intent(GAppBase.sInstance, MainActivity.class);
		intent.putExtra("WEB_RESOURCE_ID", webResorceId);
		intent.putExtra("WEB_TITLE_ID", webTitleId);
		return intent;
	}

	@Override
	public Intent getAuthorization(boolean auth) {
		Intent intent = new Intent(GAppBase.sInstance, Authorization.class);
		// The auth flag is passed on as the "toLocalStore" extra.
		intent.putExtra("toLocalStore", auth);
		return intent;
	}

	@Override
	public Intent getMyLibrary() {
		return new Intent(GAppBase.sInstance, MyLibrary.class);
	}

	@Override
	public Intent getNewOrder() {
		return new Intent(GAppBase.sInstance, NewOrder.class);
	}

	@Override
	public Intent getNewspaperView() {
		return new Intent(GAppBase.sInstance, NewspaperView.class);
	}
	
	@Override
    public Intent getSubscriptions(){
		return new Intent(GAppBase.sInstance, SubscriptionPlans.class);
    }

    @Override
	public Intent getWelcome(){
		return IntentFactory.createStartIntent();
	}
	
	@Override
	public Intent getTOCView(){
		// Returns the same kind of intent as getNewspaperView.
		return new Intent(GAppBase.sInstance, NewspaperView.class);
	}
	
    @Override
    public Intent getRadio(String issueName, String issueCid, String issueDate){
	   // Forwards the three issue fields and fills the factory's last two arguments with null and
	   // false.
	   return IntentFactory.createRadioIntent(issueName, issueCid, issueDate, null, false);
    }

	@Override
	public Intent getRegistration() {
		return new Intent(GAppBase.sInstance, RegistrationActivity.class);
	}
	
	@Override
	public Intent getBooleanPropertyView() {
		return new Intent(GAppBase.sInstance, com.evsanor.pressreader.android.BooleanPropertyView.class);
	}
}
