/*
 * Shows the ways to get one issue: buying that issue alone, Google Play in-app products, a
 * subscription plan, a plan comparison, and a free-access finder. On create it reads the issue
 * request from the intent. It then fetches subscription plans, billing fields and Play SKU details
 * in parallel on io threads and zips them into a PaymentPlans before rendering the product rows on
 * the main thread. A tapped row records its choice in nextStep and either opens the next screen or
 * first sends the user to account creation. Results come back through onActivityResult by request
 * code, and proceedToNextStep replays the recorded choice. The Play billing connection releases
 * the serviceBound latch that the SKU query waits on.
 */
package com.evsanor.pressreader.android;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.OrderService;
import com.evsanor.pressreader.android.core.RemainingIssues;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.catalog.Catalog;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.logging.AppLogger;
import app.library.LibraryItem;
import com.evsanor.pressreader.android.core.net.ProfileApi;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.iap.IapProduct;
import com.evsanor.pressreader.android.iap.Inventory;
import com.evsanor.pressreader.android.iap.ProductDetails;
import com.evsanor.pressreader.android.mylibrary.IssueReference;
import com.evsanor.pressreader.android.mylibrary.LibraryCallback;
import com.evsanor.pressreader.android.mylibrary.PurchaseManager;
import com.evsanor.pressreader.android.registration.RegistrationField;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;
import com.evsanor.pressreader.android.registration.SubscriptionPlan;
import com.evsanor.pressreader.android.view.URLSpanNoUnderline;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PaymentOptions extends ToolbarActivity {

    /**
     * Purchase request taken from the "get_issues_result" extra. Its service can be replaced after
     * account creation, and loadProductData removes from its iapProducts list any product the
     * store does not return.
     */
    GetIssuesResponse issues;
    RegistrationViewAnalyser.BillingInfoUiData billingInfo;
    PaymentPlans paymentPlans;
    SubscriptionPlan selectedPlan;

    View productsView;
    ViewGroup productsContainer;

    /**
     * Pending action: 1 opens plan comparison, 2 buys selectedPlan, 3 opens single-issue
     * confirmation. Clicks set it before any sign-in so proceedToNextStep can resume it
     * afterwards; 0 means nothing pending.
     */
    int nextStep;

    /**
     * Issue dates arrive in the ISO pattern below and are shown in this day, short month, year
     * pattern. Both instances are static and shared by every instance of the activity.
     */
    private static SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    private static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    CompositeSubscription subscriptions;

    private PurchaseManager purchaseManager;
    private LibraryCallback libraryManager;
    /**
     * Set after account creation returns, because proceedToNextStep then launches another screen
     * right away and the window must not be made visible again in between.
     */
    private boolean skipNextResume;

    /**
     * Bundles the fetched plans and billing fields and chooses which single plan the subscription
     * row offers; selectedPlan stays null when plans is empty for a non-primary service.
     */
    class PaymentPlans {
        public List<SubscriptionPlan> plans;
        public SparseArray<RegistrationField> billingInfos;
        public SubscriptionPlan selectedPlan;

        public PaymentPlans(List<SubscriptionPlan> plans, SparseArray<RegistrationField> billingInfos) {
            this.plans = plans;
            this.billingInfos = billingInfos;
            // For the primary service the offered plan is the first one whose isPersonalPlan is
            // true.
            if (issues.service.isPrimary()) {
                Observable.from(plans)
                 .filter(new Func1<SubscriptionPlan, Boolean>() {
                     @Override
                     public Boolean call(SubscriptionPlan sp) {
                         return sp.isPersonalPlan();
                     }
                 })
                 .first()
                 .subscribe(new Action1<SubscriptionPlan>() {
                     @Override
                     public void call(SubscriptionPlan sp) {
                         selectedPlan = sp;
                     }
                 });
            }
            else if (plans.size() > 0) {
                for (SubscriptionPlan sp : plans) {
                    if (SubscriptionPlan.parsePrice(sp.price) != 0) {
                        selectedPlan = sp;
                        break;
                    }
                }
                // When every plan parses to zero, the first plan is offered anyway.
                if(selectedPlan == null) {
                    selectedPlan = plans.get(0);
                }
            }
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_options);

		setToolbarTitle(getString(R.string.select_product));
		setToolbar((Toolbar) findViewById(R.id.toolbar));

		productsView = findViewById(R.id.products_items_view);
		productsContainer = (ViewGroup) productsView.findViewById(R.id.products_view);

		subscriptions = new CompositeSubscription();
		// The activity requires this extra. Later code dereferences issues and its service without
		// checking.
		issues = getIntent().getParcelableExtra("get_issues_result");
        // Plans, billing info and SKU details are loaded together, and the rows are built only
        // once all three have arrived.
        final Subscription subscription = loadProductData(issues.service)
		        .observeOn(AndroidSchedulers.mainThread())
		        .subscribe(new Action1<PaymentPlans>() {
			        @Override
			        public void call(final PaymentPlans result) {
				        billingInfo = RegistrationViewAnalyser.buildBillingInfo(result.billingInfos);
				        paymentPlans = result;

				        hideLoadingView();
				        showProducts(result);
			        }
		        });
		subscriptions.add(subscription);

        // The binding counts down serviceBound in onServiceConnected, which the SKU query in
        // loadProductData waits for when the issue has in-app products.
        if(App.instance.getConfig().inAppBillingEnabled) {
	        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
	        billingIntent.setPackage("com.android.vending");
	        bindService(billingIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Consumes the one resume that follows account creation, so the window is not shown while
		// proceedToNextStep launches the next screen.
		if(skipNextResume) {
			skipNextResume = false;
			return;
		}
		// On tablets launchIntent makes the root transparent and clears the window background.
		// Here they are restored using the theme's windowBackground color, with white as the
		// fallback if that lookup throws.
		if (DeviceUtils.isTablet()) {
			int backgroundColor = Color.WHITE;
			try {
				TypedValue a = new TypedValue();
				getTheme().resolveAttribute(android.R.attr.windowBackground, a, true);
				backgroundColor = getResources().getColor(a.resourceId);
			} catch (Exception ignored) {
			}
			findViewById(R.id.root_view).setAlpha(1f);
			getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
		}
	}

	@Override
	protected void onNewIntent(Intent i) {
		// Reached after the user signs in elsewhere. With exactly one registered service it is
		// authorized directly; otherwise a dialog asks the user to pick one by display name.
		if (i.getBooleanExtra("user_authorized", false)) {
			final List<Service> services = ServiceRegistry.getServices();
			if(services.size() == 1) {
				authorizeService(services.get(0));
			} else {
				String[] serviceNames = new String[services.size()];
				int counter = 0;
				for (Service s : services) {
					serviceNames[counter] = s.getDisplayName();
					++counter;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.authorization_select_service)
						.setItems(serviceNames, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								authorizeService(services.get(which));
							}
						});
				builder.create().show();
			}
		}
	}

	/**
	 * Shows the loading view, fetches the remaining-issue status on an io thread, then on the main
	 * thread continues with the service. If its catalog is still loading, it continues only once
	 * the catalog reports an update.
	 */
	private void authorizeService(final Service service) {
		findViewById(R.id.products_loading_view).setVisibility(View.VISIBLE);
		productsView.setVisibility(View.GONE);
		final Subscription hProfile = Observable.create(new Observable.OnSubscribe<RemainingIssues>() {
			@Override
			public void call(Subscriber<? super RemainingIssues> subscriber) {
				subscriber.onNext(ProfileApi.getRemainingIssues(service));
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<RemainingIssues>() {
					@Override
					public void call(final RemainingIssues remaining) {
						Catalog catalog = Catalog.forService(service);
						if (catalog != null && catalog.loading) {
							// wait for the catalog to finish loading before checking the service
							catalog.addListener(new Catalog.CatalogListener() {
								@Override
								public void onCatalogUpdated(Catalog c, boolean full, List<Publication2> items) {
									continueWithService(remaining, service);
								}

								@Override
								public void onCatalogFailed(Catalog c) {
								}
							});
						} else {
							continueWithService(remaining, service);
						}
					}
				});
		subscriptions.add(hProfile);
	}

	private void hideLoadingView() {
		findViewById(R.id.products_loading_view).setVisibility(View.GONE);
		productsView.setVisibility(View.VISIBLE);
	}

	/**
	 * Queries the catalog database on the calling thread for the service's newspapers, fetching
	 * only the cid and date_latest columns, then switches to the UI thread to decide how to
	 * continue.
	 */
	private void continueWithService(final RemainingIssues remaining, final Service service) {
		NewspaperFilter f = new NewspaperFilter();
		f.setService(service);
		f.columns = java.util.Arrays.asList("cid", "date_latest");
		final List<Publication2> list = App.instance.getCatalogDatabase().getNewspapers(f);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideLoadingView();

				// A primary service that has publications and an active remaining-issue status
				// buys the issue directly with no Play purchase. Otherwise the plans are reloaded
				// and the pending nextStep is replayed.
				if (service.isPrimary()) {
					if (list != null && list.size() > 0 && remaining != null
							&& remaining.active) {
						purchaseProduct(service, null);
					} else {
						final Subscription subscription = loadProductData(service)
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new Action1<PaymentPlans>() {
									@Override
									public void call(final PaymentPlans result) {
										billingInfo = RegistrationViewAnalyser.buildBillingInfo(result.billingInfos);
										paymentPlans = result;

										hideLoadingView();
										showProducts(result);
										proceedToNextStep();
									}
								});
						subscriptions.add(subscription);
					}
				} else {
					App.instance.getIntentFactory();
					// Non-primary services go to the authorization screen, flagged to return to
					// payment with this service preferred.
					Intent subscribeIntent = IntentFactory.createAuthorizationIntent(issues)
							.putExtra("return_to_payment", true)
							.putExtra("authorized_on_other_host", true)
							.putExtra("preferred_service", service.name);
					// Passing -1000 to launchIntent starts the activity without waiting for a
					// result.
					launchIntent(subscribeIntent, -1000);
				}
			}
		});
	}

	/**
	 * Fills the fixed pay-as-you-go row from the issue, inserts one Play row per in-app product,
	 * then configures the subscription, compare, find-access and footer rows, and finally adjusts
	 * the window.
	 */
	private void showProducts(final PaymentPlans result) {
		ProductViewHolder ppvh = new ProductViewHolder(findViewById(R.id.product_pay_as_you_go));
		ppvh.titleView.setText(issues.getTitle());
		ppvh.descriptionView.setText(PaymentOptions.toDisplayDate(issues.getIssueDate()));
		ppvh.priceView.setText(issues.getFormattedPrice());

		ppvh.priceView.setVisibility(View.VISIBLE);
		ppvh.descriptionView.setVisibility(View.VISIBLE);

		ppvh.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextStep = 3;
				if (ensureSignedIn()) {
					startPaymentConfirmation();
				}
			}
		});

		final List<IapProduct> products = issues.iapProducts;
		if(products != null && products.size() > 0) {
			// Insertion index into productsContainer, incremented per product so products keep
			// their list order. Two products land at indices 2 and 3.
			int viewId = 2; // after two static elements
			for (final IapProduct product : products) {
				ProductViewHolder pvh = new ProductViewHolder(LayoutInflater.from(productsContainer.getContext())
						.inflate(R.layout.payment_product_info, productsContainer, false));
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pvh.view.getLayoutParams();
				lp.setMargins(0, (int) (DeviceUtils.density * 10), 0, 0);

				pvh.titleView.setText(R.string.product_buy_with_play);
				pvh.descriptionView.setText(product.getDescription());
				pvh.priceView.setText(product.getPrice());

				pvh.descriptionView.setVisibility(View.VISIBLE);
				pvh.logoView.setVisibility(View.VISIBLE);
				pvh.priceView.setVisibility(View.VISIBLE);

				pvh.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Bundle buyIntentBundle = null;
							// Asks Play billing (API version 3) for a buy intent. Response 0
							// starts the Play purchase flow, whose result returns as request 1001.
							// Response 7 looks up the owned purchase for this SKU and retries only
							// if consuming it returns 0. Every other outcome ends the loop, and
							// any exception is printed and swallowed.
							do {
								buyIntentBundle = billingService.getBuyIntent(3,
										getPackageName(), product.getSku(), "inapp", null);

								if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
									PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
									startIntentSenderForResult(pendingIntent.getIntentSender(),
											1001, new Intent(), 0, 0, 0);
									break;
								} else if (buyIntentBundle.getInt("RESPONSE_CODE") == 7) {
									// already owned: consume the old purchase and retry
									Inventory.Purchase oldProduct = getOwnedPurchases().purchases.get(product.getSku());
									if(oldProduct != null) {
										if (billingService.consumePurchase(3, getPackageName(), oldProduct.token) == 0) {
											continue;
										} else {
											break;
										}
									} else {
										break;
									}
								} else {
									break;
								}
							} while (buyIntentBundle == null || buyIntentBundle.getInt("RESPONSE_CODE") != 0);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				productsContainer.addView(pvh.view, viewId++);
			}
		}

		ProductViewHolder askView = new ProductViewHolder(findViewById(R.id.product_personal));
		// The row is hidden when PaymentPlans chose no plan.
		if(result.selectedPlan == null) {
			askView.view.setVisibility(View.GONE);
		} else {
			askView.titleView.setText(result.selectedPlan.subscriptionName);
			askView.descriptionView.setText(R.string.product_unlimited_issues);
			askView.priceView.setText(result.selectedPlan.price);
			askView.descriptionView.setVisibility(View.VISIBLE);
			askView.priceView.setVisibility(View.VISIBLE);

			askView.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copies the row's plan into the activity field that startPlanPurchase reads,
					// including when sign-in intervenes and proceedToNextStep runs later.
					selectedPlan = result.selectedPlan;
					nextStep = 2;
					if (ensureSignedIn()) {
						startPlanPurchase();
					}
				}
			});
		}

		ProductViewHolder compareView = new ProductViewHolder(findViewById(R.id.product_compare_pans));
		compareView.titleView.setText(R.string.product_compare);
		compareView.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No sign-in check here: startSubscriptionPlans picks request code 2001 or 2003 by
				// authorization state, and onActivityResult handles each differently.
				nextStep = 1;
				startSubscriptionPlans();
			}
		});

		ProductViewHolder findView = new ProductViewHolder(findViewById(R.id.product_find_access));
		findView.logoView.setVisibility(View.VISIBLE);
		findView.priceView.setVisibility(View.VISIBLE);
		findView.titleView.setText(R.string.product_find_access);
		findView.logoView.setImageResource(R.drawable.i_hotspot);
		findView.logoView.setColorFilter(App.instance.getResources().getColor(R.color.pressreader_main_green));
		findView.priceView.setText(App.instance.getResources().getString(R.string.ribbon_free).toUpperCase());
		findView.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.instance.getIntentFactory();
				// Find-access starts with no result expected, and this screen closes.
				launchIntent(IntentFactory.createFindAccessIntent(), -1000);
				finish();
			}
		});

		TextView footerView = (TextView) findViewById(R.id.product_footer);
		// Footer HTML is formatted with the OS release and the app version name, its link
		// underlines removed, and LinkMovementMethod makes the links tappable.
		footerView.setText(URLSpanNoUnderline.removeUnderlines((Spannable) Html.fromHtml(App.instance.getString(
				R.string.product_footer, Build.VERSION.RELEASE, App.instance.appInfo.versionName))));
		footerView.setMovementMethod(LinkMovementMethod.getInstance());
		footerView.setLinkTextColor(App.instance.getResources().getColorStateList(R.color.pressreader_main_green));

		adjustWindow();
	}

	/**
	 * Publishes the billing binder. The first connection releases serviceBound, unblocking a SKU
	 * query waiting in loadProductData. Disconnection nulls billingService, which also makes
	 * onDestroy skip unbinding.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			billingService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			billingService = IInAppBillingService.Stub.asInterface(service);
            serviceBound.countDown();
            PaymentOptions.onBillingServiceBound();
		}
	};

	/**
	 * Empty static hook invoked after each billing connection.
	 */
	protected static void onBillingServiceBound() {
    }

    IInAppBillingService billingService;
    /**
     * Count of one, so only the first connection releases waiters; later reconnects leave it at
     * zero.
     */
    final CountDownLatch serviceBound = new CountDownLatch(1);

    /**
     * Builds three io-thread sources: plans, billing fields, and a SKU-to-details map from Play.
     * zip emits one PaymentPlans once each source has emitted.
     */
    private Observable<PaymentPlans> loadProductData(final Service service) {
        final Observable<List<SubscriptionPlan>> hPlans = SubscriptionPlan.fetchPlansObservable(service)
                .subscribeOn(Schedulers.io());

        final Observable<SparseArray<RegistrationField>> hBillingInfo = ProfileApi.getBillingInfo(service)
                .subscribeOn(Schedulers.io());

        final String[] productIds = new String[issues.iapProducts.size()];
        for(int i = 0; i < issues.iapProducts.size(); i++) {
            productIds[i] = issues.iapProducts.get(i).getSku();
        }

        // Any exception in the SKU query yields an empty map instead of an error, so the zip still
        // emits. In that case every in-app product is removed below.
        final Observable<Map<String, ProductDetails>> hProducts = Observable.create(new Observable.OnSubscribe<Map<String, ProductDetails>>() {

            @Override
            public void call(Subscriber<? super Map<String, ProductDetails>> subscriber) {
                try {
                    Map<String, ProductDetails> result = new HashMap<>();
                    // With no SKUs the latch is never awaited, so the map comes back empty even
                    // when billing is disabled.
                    if(productIds.length != 0) {
                        serviceBound.await();
                        Bundle querySkus = new Bundle();
                        querySkus.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(Arrays.asList(productIds)));
                        Bundle skuDetails = billingService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
                        // Only response code 0 is parsed. Each entry of DETAILS_LIST is a JSON
                        // string keyed into the map by its sku.
                        if (skuDetails.getInt("RESPONSE_CODE") == 0) {
                            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                            for (String thisResponse : responseList) {
                                ProductDetails p = new ProductDetails(thisResponse);
                                result.put(p.sku, p);
                            }
                        }
                    }
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception ignored) {
                    subscriber.onNext(new HashMap<String, ProductDetails>());
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io());

        return Observable.zip(hPlans, hBillingInfo, hProducts, new Func3<List<SubscriptionPlan>, SparseArray<RegistrationField>, Map<String, ProductDetails>, PaymentPlans>() {
            @Override
            public PaymentPlans call(List<SubscriptionPlan> s, SparseArray<RegistrationField> f, Map<String, ProductDetails> p) {
                // drop products the store knows nothing about, take the store price for the rest
                for (Iterator<IapProduct> it = issues.iapProducts.iterator(); it.hasNext(); ) {
                    IapProduct product = it.next();
                    ProductDetails sku = p.get(product.getSku());
                    if(sku != null) product.setProductPrice(sku.price);
                    else it.remove();
                }
                // The PaymentPlans constructor reads issues.service, so this uses whatever service
                // the request holds at the time the zip runs.
                return new PaymentPlans(s, f);
            }
        });
	}

	@Override
	public final void adjustWindowHeight(WindowManager.LayoutParams params, DisplayMetrics dm) {
		// Uses the content height (container plus toolbar) only when the screen is taller by more
		// than 50dp. For example, with heightPixels 1200 and density 2, a content height of 1000
		// fits (1200 > 1100), but 1180 does not (1200 > 1280 is false) and gives WRAP_CONTENT.
		int defaultHeight = productsContainer.getHeight() + getToolbarHeight();
		params.height = (dm.heightPixels > (defaultHeight + 50 * dm.density)) ? defaultHeight : WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
	}

	final void startPlanPurchase() {
		App.instance.getIntentFactory();
		// Request 2000; a RESULT_OK adds the purchase to the library and closes this screen.
		launchIntent(IntentFactory.createSubscribeIntent(selectedPlan, billingInfo, issues.service), 2000);
	}

	final void startPaymentConfirmation() {
		App.instance.getIntentFactory();
		Intent i = new Intent(App.instance, PaymentConfirmation.class)
				.putExtra("get_issues_response", issues)
				.putExtra("billing_info", billingInfo);
		launchIntent(i, 2000);
	}

	final void startSubscriptionPlans() {
		App.instance.getIntentFactory();
		Service service = issues.service;
		ArrayList<SubscriptionPlan> plans = (ArrayList<SubscriptionPlan>) paymentPlans.plans;
		String selectedPlan = issues.subscriptionPlanId;
		Intent i = new Intent(App.instance, SubscriptionPlans.class)
				.putExtra("extra_service", service)
				.putExtra("selected_subscription", selectedPlan)
				.putParcelableArrayListExtra("subscription_list", plans);
		// An authorized user returns with 2001 and goes straight to subscribing. Otherwise 2003
		// stores the chosen plan and routes through sign-in first.
		launchIntent(i, isAuthorized() ? 2001 : 2003);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes: 2001 plan chosen while signed in, 2000 purchase finished, 1001 Play
		// purchase flow, 2002 account creation, 2003 plan chosen before sign-in. Results other
		// than RESULT_OK are ignored.
		if(requestCode == 2001 && resultCode == RESULT_OK) {
			App.instance.getIntentFactory();
			SubscriptionPlan plan = data.getParcelableExtra("selected_subscription");
			launchIntent(IntentFactory.createSubscribeIntent(plan, billingInfo, issues.service), 2000);
		} else if(requestCode == 2000 && resultCode == RESULT_OK) {
            addPurchaseToLibrary();
            finish();
		} else if(requestCode == 1001 && resultCode == RESULT_OK) {
			try {
				Inventory.Purchase product = new Inventory.Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
				AppLogger.log("IAP", "purchased product: " + product.sku);
				purchaseProduct(issues.service, product);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if(requestCode == 2002 && resultCode == RESULT_OK) {
            // After account creation the cached billing info is dropped and the request may switch
            // to the newly created service before the pending step is replayed.
            billingInfo = null;
            if(data != null) {
                Service created = data.getParcelableExtra("extra_created_service");
                if (created != null) {
                    issues.service = created;
                }
            }
            skipNextResume = true;
            proceedToNextStep();
        } else if(requestCode == 2003 && resultCode == RESULT_OK) {
            selectedPlan = data.getParcelableExtra("selected_subscription");
            nextStep = 2;

            // Launches account creation when not signed in, and its 2002 result then replays step
            // 2.
            ensureSignedIn();
        }
	}

	private void purchaseProduct(Service service, Inventory.Purchase iapPurchase) {
		if(purchaseManager == null) {
			// Created lazily on first purchase and released in onDestroy.
			purchaseManager = App.getPurchaseManager();
		}
		// Only a successful completion records the purchase and closes the screen; a failure
		// leaves the options visible.
		purchaseManager.purchase(this, issues.getCid(), issues.getIssueDate(), iapPurchase,
				service, issues.orderType, issues.downloadAfterPurchase, issues.orderData, new OrderService.PurchaseListener() {
			@Override
			public void onPurchaseCompleted(boolean success) {
				if(success) {
					AppLogger.log("Payment", "item purchased: " + issues.getTitle() + " " + issues.getIssueDate());
                    addPurchaseToLibrary();
					finish();
				}
			}
		});
	}

    private void addPurchaseToLibrary() {
        // The purchase event is always posted. A download starts only when the request asks for
        // one, the issue already exists in the library, and it is neither downloaded nor
        // downloading. An unparseable issue date skips the download silently.
        App.instance.getEventBus().post(new OrderService.IssuePurchased(issues.getCid()));
        if(issues.downloadAfterPurchase) try {
            if (libraryManager == null)
                libraryManager = LibraryCallback.create(this);

            String sid = issues.getCid();
            Date date = isoDateFormat.parse(issues.getIssueDate());
            LibraryItem existingItem = App.instance.getMyLibrary().findItem(sid, date);
            if (existingItem == null || existingItem.isDownloaded() || existingItem.isDownloading()) return;

            IssueReference hit = new IssueReference();
            hit.cid = sid;
            hit.date = date;
            libraryManager.download(hit, existingItem);
        } catch (ParseException ignored) {}
    }

	/**
	 * Any other value, including the initial 0, does nothing.
	 */
	final void proceedToNextStep() {
		switch (nextStep) {
			case 1:
				startSubscriptionPlans();
				break;
			case 2:
				startPlanPurchase();
				break;
			case 3:
				startPaymentConfirmation();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Unbinds only while connected, since billingService is null before connection and after a
        // disconnect.
        if (billingService != null) unbindService(serviceConnection);
        subscriptions.unsubscribe();

		if (purchaseManager != null) {
			purchaseManager.release();
		}
	}

	/**
	 * Returns true when already authorized. Otherwise it opens account creation under request 2002
	 * and returns false, leaving the caller's action to proceedToNextStep once that result
	 * arrives.
	 */
	public final boolean ensureSignedIn() {
		if (!isAuthorized()) {
			App.instance.getIntentFactory();
            GetIssuesResponse issues = this.issues;
			Intent i = new Intent(App.instance, CreateAccount.class)
					.putExtra("return_to_payment", true)
                    .putExtra("get_issues_result", issues);
			launchIntent(i, 2002);

			return false;
		}

		return true;
	}

	private boolean isAuthorized() {
        // Prefers the registry's current copy of the service, looked up by name, because the copy
        // held in issues may have been parceled before the user signed in.
        Service updated = ServiceRegistry.findService(issues.service.name);
		if(updated != null) {
            return updated.isAuthorized();
        } else {
            return issues.service.isAuthorized();
        }
	}

	public static String formatDisplayDate(Date date) {
		return displayDateFormat.format(date);
	}

	/**
	 * Returns the input unchanged when it does not parse as an ISO date.
	 */
	public static String toDisplayDate(String date) {
		try {
			date = displayDateFormat.format(isoDateFormat.parse(date));
		} catch (Exception ignored) {}
		return date;
	}

	private void launchIntent(Intent intent, int requestCode) {
		// On tablets the screen is hidden before the next activity opens, and onResume makes it
		// visible again.
		if (DeviceUtils.isTablet()) {
			findViewById(R.id.root_view).setAlpha(0f);
			getWindow().setBackgroundDrawable(null);
		}

		if(requestCode == -1000) {
			startActivity(intent);
		} else {
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Returns null when Play reports a nonzero response. Otherwise purchases are keyed by SKU,
	 * with a later purchase overwriting an earlier one with the same SKU.
	 */
	final Inventory getOwnedPurchases() throws RemoteException, JSONException {
        Inventory ownedItems = null;
        Bundle ownedItems_bundle = billingService.getPurchases(3, getPackageName(), "inapp", null);
        int response = ownedItems_bundle.getInt("RESPONSE_CODE");
        if(response == 0) {
            ownedItems = new Inventory();
            ArrayList<String> ownedPurchaseData = ownedItems_bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

            for (int i = 0; i < ownedPurchaseData.size(); ++i) {
                String purchaseData = ownedPurchaseData.get(i);
                Inventory.Purchase purchase = new Inventory.Purchase(purchaseData);
                ownedItems.purchases.put(purchase.sku, purchase);
            }
        }
        return ownedItems;
    }

    /**
     * Used here only to look up the title, description, price and logo views of one product row,
     * without any RecyclerView.
     */
    public static final class ProductViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView titleView;
        TextView descriptionView;
        TextView priceView;
        ImageView logoView;

        public ProductViewHolder(View view) {
            super(view);
            this.view = view;
            titleView = (TextView) view.findViewById(R.id.product_title);
            descriptionView = (TextView) view.findViewById(R.id.product_description);
            priceView = (TextView) view.findViewById(R.id.product_price);
            logoView = (ImageView) view.findViewById(R.id.product_logo);
        }
    }
}
