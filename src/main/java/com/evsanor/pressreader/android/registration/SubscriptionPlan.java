/*
 * Models a purchasable subscription plan and loads the list of plans from the server's
 * get-subscriptions-list call. fetchPlans registers SAX listeners on the request helper's response
 * element and then sends the request; each subscription element starts a new plan that the shared
 * holder points to while its child elements fill its string fields. Print subscriptions are
 * removed as soon as their flag is read, and every price seen also updates a static currency
 * symbol shared by all plans. Plans travel between Android components as Parcelables, with
 * writeToParcel and the Parcel constructor using one fixed field order.
 */
package com.evsanor.pressreader.android.registration;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import com.evsanor.pressreader.android.app.App;
import com.evsanor.pressreader.android.core.Holder;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.HttpRequestHelper;
import com.evsanor.pressreader.android.core.utils.ValueUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.xml.sax.Attributes;

import rx.Observable;
import rx.Subscriber;

public class SubscriptionPlan implements Parcelable {

    /**
     * Rebuilds plans written by writeToParcel; enabled is not in the parcel, so a rebuilt plan
     * always has enabled false.
     */
    public static final Parcelable.Creator<SubscriptionPlan> CREATOR =
            new Parcelable.Creator() {
                public SubscriptionPlan createFromParcel(Parcel in) {
                    return new SubscriptionPlan(in);
                }

                public SubscriptionPlan[] newArray(int size) {
                    return new SubscriptionPlan[size];
                }
            };

    private static Comparator<SubscriptionPlan> PLAN_ORDER = new Comparator<SubscriptionPlan>() {
        @Override
        public int compare(SubscriptionPlan lhs, SubscriptionPlan rhs) {
            return (lhs.enabled == rhs.enabled ? 0 : (lhs.enabled == true ? 1 : -1));
        }
    };

    /**
     * Static and shared by every fetch: it holds the symbol from the last price parsed, so it
     * stays null until a fetch has read at least one price.
     */
    private static String currencySymbol;
    public String productId;
    public String subscriptionName;
    public String price;
    public String additionalIssuePrice;
    String issueBalance;
    private String archiveIssuePrice;
    private String offlineStorageDays;

    String maxMonitoringAlerts;
    public String backIssues;
    public String maxAutoDownloads;
    String readingMapOption;
    boolean enabled;

    private SubscriptionPlan() {

    }

    /** The same get-subscriptions-list plan as the newer payment flow holds it: its product id, name and price. */
    public static SubscriptionPlan of(Subscription subscription) {
        // Every other field stays null and enabled stays false.
        SubscriptionPlan plan = new SubscriptionPlan();
        plan.productId = subscription.id;
        plan.subscriptionName = subscription.name;
        plan.price = subscription.price;
        return plan;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; a swapped pair would
     * silently put one value in the other's field.
     */
    private SubscriptionPlan(Parcel in) {
        productId = in.readString();
        subscriptionName = in.readString();
        price = in.readString();
        additionalIssuePrice = in.readString();
        issueBalance = in.readString();
        archiveIssuePrice = in.readString();
        offlineStorageDays = in.readString();
        maxMonitoringAlerts = in.readString();
        backIssues = in.readString();
        maxAutoDownloads = in.readString();
        readingMapOption = in.readString();
    }

    /**
     * Runs the request synchronously on the calling thread and returns the plans in response
     * order. Any exception is only printed, so the caller gets whatever was parsed before the
     * failure, and an empty list if nothing was.
     */
    public static List<SubscriptionPlan> fetchPlans(final Service service) {

        final List<SubscriptionPlan> plans = new ArrayList<>();

        final HttpRequestHelper helper = new HttpRequestHelper("get-subscriptions-list");
        // The plan currently being parsed; every child listener below writes into it, which works
        // because SAX reports each subscription's children after its start and before the next
        // subscription starts.
        final Holder<SubscriptionPlan> holder = new Holder<>();
        Element subscription = helper.responseElement.getChild("subscription");
        subscription.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // Added to the list at once, so a plan is returned even if some of its child
                // elements are absent; those fields stay null.
                holder.value = new SubscriptionPlan();
                plans.add(holder.value);
            }
        });

        subscription.getChild("product-id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                holder.value.productId = body;
            }
        });

        subscription.getChild("price").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                holder.value.price = body;
                // For "$9.99" this yields "$"; a price with no symbol, such as "9.99", yields ""
                // and replaces the stored symbol with the empty string.
                String currency = stripDigits(body);
                if (currency != null && !currency.equals(currencySymbol)) {
                    currencySymbol = currency;
                }
            }
        });

        subscription.getChild("additional-issue-price").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                holder.value.additionalIssuePrice = body;
            }
        });

        subscription.getChild("archive-issue-price").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                holder.value.archiveIssuePrice = body;
            }
        });

        subscription.getChild("issue-balance").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                holder.value.issueBalance = body;
            }
        });

        subscription.getChild("subscription-name").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                holder.value.subscriptionName = body;
            }
        });

        subscription.getChild("offline-storage-days").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                holder.value.offlineStorageDays = body;
            }
        });
        subscription.getChild("max-monitoring-alerts").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                holder.value.maxMonitoringAlerts = body;
            }
        });

        subscription.getChild("back-issues").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                holder.value.backIssues = body;
            }
        });
        subscription.getChild("max-auto-downloads").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                holder.value.maxAutoDownloads = body;
            }
        });
        subscription.getChild("reading-map-option").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                holder.value.readingMapOption = body;
            }
        });

        subscription.getChild("is-print-subscription").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // A print subscription (is-print-subscription 1) is not offered in the app: its plan is dropped.
                if ("1".equals(body.trim())) plans.remove(holder.value);
            }
        });

        // The listeners must all be set before this call, since parsing happens while the response
        // is read.
        try {
            helper.sendToDefaultServer(service);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return plans;
    }

    /**
     * Wraps the blocking fetch; it runs on whatever thread subscribes, and because fetchPlans
     * catches its own errors, onError is never called from here.
     */
    public static Observable<List<SubscriptionPlan>> fetchPlansObservable(final Service service) {
        return Observable.create(new Observable.OnSubscribe<List<SubscriptionPlan>>() {
            @Override
            public void call(Subscriber<? super List<SubscriptionPlan>> subscriber) {
                subscriber.onNext(fetchPlans(service));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Removes every run of digits, dots and commas, so "CA$1,299.99" becomes "CA$"; it throws on a
     * null string.
     */
    public static String stripDigits(String string) {
        return string.replaceAll("[\\d.,]+", "");
    }

    public static String getCurrencySymbol() {
        return currencySymbol;
    }

    public final boolean isPersonalPlan() {
        // True only for this exact product id; it throws if productId is null.
        return productId.equals("pressdisplay_personal_201208(Subscriptions)");
    }

    public static double parsePrice(String priceString) {
        // Keeps only digits and dots before parsing, so "$1,299.99" becomes "1299.99" and a comma
        // used as a decimal mark is dropped rather than read.
        return ValueUtils.parseDouble(priceString.replaceAll("[^\\d.]+", ""));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same eleven strings the Parcel constructor reads, in the same order; enabled and
     * the static currency symbol are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(subscriptionName);
        dest.writeString(price);
        dest.writeString(additionalIssuePrice);
        dest.writeString(issueBalance);
        dest.writeString(archiveIssuePrice);
        dest.writeString(offlineStorageDays);
        dest.writeString(maxMonitoringAlerts);
        dest.writeString(backIssues);
        dest.writeString(maxAutoDownloads);
        dest.writeString(readingMapOption);
    }
}
