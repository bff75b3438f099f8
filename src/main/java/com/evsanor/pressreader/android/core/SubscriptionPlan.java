/*
 * Fetches the subscription plans with a get-subscriptions-list request and turns each subscription
 * element of the response into a SubscriptionPlan whose fields hold the raw text of its child
 * elements. getList attaches SAX listeners to the helper's response element tree before sending
 * the request. The start listener on subscription creates a plan, keeps it in a shared holder and
 * appends it to the result, and each child's end-text listener writes into the plan the holder
 * points at. The getters return those strings unchanged, with no parsing of prices or counts.
 */
package com.evsanor.pressreader.android.core;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class SubscriptionPlan {
	/**
	 * Each field stays null when its child element is absent from the subscription element.
	 */
	private String mId;
	private String mName;
	private String mPrice;
	private String mIssueBalance;
	private String mAdditionalIssuesPrice;
	private String mArchivedIssuesPrice;
	private String mOffineStorageDays;
	private String mAlerts;
	private String mBackIssues;
	private String mAutoDownloads;
	private String mReadingMap;

	/**
	 * Returns a new list on every call. Request or parse exceptions are caught and printed, so
	 * callers get the plans added before the failure, possibly none, instead of an exception.
	 */
	public static List<SubscriptionPlan> getList() {
		final List<SubscriptionPlan> result = new ArrayList<SubscriptionPlan>();
		HttpRequestHelper helper = new HttpRequestHelper("get-subscriptions-list");
		// The anonymous listeners share this holder because they cannot reassign a local variable.
		// It points at the most recently started plan, which is the one the child listeners fill.
		final Holder<SubscriptionPlan> plan = new Holder<SubscriptionPlan>();
		Element newspaperElm = helper.getResponseElement().getChild("subscription");
		newspaperElm.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				// The plan joins the result as soon as its element starts, so the later child
				// listeners fill in an object that is already in the list.
				plan.value = new SubscriptionPlan();
				result.add(plan.value);
			}
		});
		newspaperElm.getChild("product-id").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				plan.value.mId = value;
			}
		});
		newspaperElm.getChild("price").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				plan.value.mPrice = value;
			}
		});
		newspaperElm.getChild("additional-issue-price").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				plan.value.mAdditionalIssuesPrice = value;
			}
		});		
		newspaperElm.getChild("archive-issue-price").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				plan.value.mArchivedIssuesPrice = value;
			}
		});		
		newspaperElm.getChild("issue-balance").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				plan.value.mIssueBalance = value;
			}
		});		
		newspaperElm.getChild("subscription-name").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				plan.value.mName = value;
			}
		});		
		newspaperElm.getChild("offline-storage-days").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				plan.value.mOffineStorageDays = value;
			}
		});
		newspaperElm.getChild("max-monitoring-alerts").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				plan.value.mAlerts = value;
			}
		});
		newspaperElm.getChild("back-issues").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				plan.value.mBackIssues = value;
			}
		});
		newspaperElm.getChild("max-auto-downloads").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				plan.value.mAutoDownloads = value;
			}
		});
		newspaperElm.getChild("reading-map-option").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				plan.value.mReadingMap = value;
			}
		});
		// All listeners are attached before this call, and the list is filled only through them.
		try {
			helper.sendRequest();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String getId() {
		return mId;
	}
	
	public String getName() {
		return mName;
	}
	
	public String getPrice(){
		return mPrice;
	}
	
	public String getIssueBalance(){
		return mIssueBalance;
	}
	
	public String getAdditionalIssuesPrice() {
		return mAdditionalIssuesPrice;
	}
	
	public String getArchivedIssuesPrice() {
		return mArchivedIssuesPrice;
	}
	
	public String getOffineStorageDays(){
		return mOffineStorageDays;
	}
	
	public String getAlerts(){
		return mAlerts;
	}
	
	public String getBackIssues(){
		return mBackIssues;
	}
	
	public String getAutoDownloads(){
		return mAutoDownloads;
	}
	
	public String getReadingMap(){
		return mReadingMap;
	}
}
