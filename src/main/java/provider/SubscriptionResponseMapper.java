package provider;

import app.xml.XmlNode;
import com.evsanor.pressreader.android.registration.PromoCampaign;
import com.evsanor.pressreader.android.registration.Subscription;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a get-subscriptions-list response into the payment plans it offers: one Subscription for
 * each subscription element (product id, name, price text with its currency symbol, the premium
 * and held flags and the trial campaign, if the plan carries one).
 */
public final class SubscriptionResponseMapper {

    public final List<Subscription> dqResponseToSubscription(XmlNode xml) {
        List<Subscription> plans = new ArrayList<>();
        for (XmlNode plan : xml.children) {
            if (!"subscription".equals(plan.tag)) {
                continue;
            }
            String price = plan.getChild("price").text;
            // For "$4.99" the currency is "$".
            String currency = price.replaceAll("[\\d.,\\s]+", "");
            // A plan with a trial carries a promo-campaign element with the trial's length in days.
            PromoCampaign promoCampaign = null;
            if (plan.childIndex.containsKey("promo-campaign")) {
                XmlNode campaign = plan.getChild("promo-campaign");
                String duration = campaign.getAttribute("duration");
                promoCampaign = new PromoCampaign(parseInt(duration != null ? duration : campaign.getChild("duration").text));
            }
            plans.add(new Subscription(plan.getChild("product-id").text, plan.getChild("subscription-name").text, price, currency,
                    isSet(plan.getChild("is-premium").text), isSet(plan.getChild("is-active").text), promoCampaign));
        }
        return plans;
    }

    private static boolean isSet(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
