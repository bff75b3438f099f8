package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.registration.RegistrationField;
import com.evsanor.pressreader.android.registration.SubscriptionPlan;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The subscription-plan page of the registration and edit-account forms: lists the service's plans with the current one
 * checked; a tap makes a plan the selected one (C/EditAccount sends selectedPlanId as "product-id" when it differs).
 */
public class SubscriptionPlansView extends ListView implements RegistrationPageView {

    public Service service;
    public String currentPlanId;
    public String selectedPlanId;
    private final List<SubscriptionPlan> plans = new ArrayList<>();

    public SubscriptionPlansView(Context context) {
        super(context);
    }

    public SubscriptionPlansView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the plans (none given: the service's plans, once loaded), with planId as the current and selected plan. */
    public void bind(final Service service, List<SubscriptionPlan> plans, final String planId, final boolean editing) {
        this.service = service;
        this.currentPlanId = planId;
        this.selectedPlanId = planId;
        this.plans.clear();
        if (plans != null) {
            this.plans.addAll(plans);
        }
        List<String> titles = new ArrayList<>();
        for (SubscriptionPlan plan : this.plans) {
            titles.add(plan.price == null ? plan.subscriptionName : plan.subscriptionName + " " + plan.price);
        }
        setChoiceMode(CHOICE_MODE_SINGLE);
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, titles));
        for (int i = 0; i < this.plans.size(); i++) {
            setItemChecked(i, planId != null && planId.equals(this.plans.get(i).productId));
        }
        setEnabled(editing);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPlanId = SubscriptionPlansView.this.plans.get(position).productId;
            }
        });
        if (plans == null) {
            SubscriptionPlan.fetchPlansObservable(service).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<SubscriptionPlan>>() {
                        @Override
                        public void call(List<SubscriptionPlan> loaded) {
                            bind(service, loaded, planId, editing);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable error) {
                            // plans unavailable: the list stays empty
                        }
                    });
        }
    }

    @Override
    public boolean validate(Activity activity, SparseArray<RegistrationField> allFields) {
        return selectedPlanId != null || plans.isEmpty();
    }

    @Override
    public String getViewTitle() {
        return getContext().getString(R.string.subscription_plan);
    }

    @Override
    public void populate(SparseArray<RegistrationField> allFields) {
    }

    @Override
    public int getContentHeight() {
        return getHeight();
    }
}
