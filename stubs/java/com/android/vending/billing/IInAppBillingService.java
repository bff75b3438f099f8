// Stand-in for the old Play billing AIDL interface com.android.vending.billing.IInAppBillingService (served by no
// registry). Written from the app's calls. Billing answers unpaid: no products are sold and nothing is owned;
// buying and consuming answer RESPONSE_CODE 3 (billing unavailable).
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {
    int BILLING_UNAVAILABLE = 3;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        /** Any binder is answered by the unpaid stand-in: no billing service runs here. */
        public static IInAppBillingService asInterface(IBinder binder) {
            return binder == null ? null : new Unpaid();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    final class Unpaid extends Stub {
        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("DETAILS_LIST", new ArrayList<>());
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return BILLING_UNAVAILABLE;
        }
    }
}
