package com.evsanor.pressreader.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evsanor.pressreader.android.registration.SubscriptionPlan;

import java.util.ArrayList;
import java.util.List;

/**
 * The plan picker of the legacy payment (PaymentOptions): lists the service's subscription plans
 * ("subscription_list") with the current one ("selected_subscription", a product id) checked; a tap
 * returns the picked plan as "selected_subscription".
 */
public class SubscriptionPlans extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<SubscriptionPlan> extra = getIntent().getParcelableArrayListExtra("subscription_list");
        final List<SubscriptionPlan> plans = extra != null ? extra : new ArrayList<SubscriptionPlan>();
        String selected = getIntent().getStringExtra("selected_subscription");

        List<String> titles = new ArrayList<>();
        for (SubscriptionPlan plan : plans) {
            titles.add(plan.price == null ? plan.subscriptionName : plan.subscriptionName + " " + plan.price);
        }
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, titles));
        for (int i = 0; i < plans.size(); i++) {
            if (selected != null && selected.equals(plans.get(i).productId)) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("selected_subscription", plans.get(position)));
                finish();
            }
        });
        setContentView(list);
    }
}
