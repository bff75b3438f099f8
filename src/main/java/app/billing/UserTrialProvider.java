/*
 * Provider that builds a new BillingTrialState on each get call. The arguments come from two
 * injected providers, cast to BillingManager and TrialEligibilityRequests.
 */
package app.billing;

import app.data.TrialEligibilityRequests;

import app.di.CatalogDatabaseFactory;

import app.di5.ServiceContainer;

import billing.BillingManager;

import javax.inject.Provider;

public final class UserTrialProvider implements Provider {
    public final CatalogDatabaseFactory billingManagerSource;
    public final ServiceContainer.ClockProvider trialRequestsSource;

    public UserTrialProvider(CatalogDatabaseFactory catalogDatabaseFactory, ServiceContainer.ClockProvider clockProvider) {
        this.billingManagerSource = catalogDatabaseFactory;
        this.trialRequestsSource = clockProvider;
    }

    @Override
    public final Object get() {
        // Nothing is cached: each call gets fresh values from both sources and creates a new
        // instance.
        return new BillingTrialState((BillingManager) this.billingManagerSource.get(), (TrialEligibilityRequests) this.trialRequestsSource.get());
    }
}
