/**
 * Library code that R8 inlined into {@code app.auth2.GoogleAuthProvider} (play-services-auth and
 * play-services-base internals under R8 names: GoogleApiClient.Builder.build(),
 * GoogleSignInApi.silentSignIn() and getSignInIntent(), and GoogleSignInApi.getSignInResultFromIntent()),
 * kept verbatim. The provider calls the served library's public API in their place.
 */
class GoogleAuthProviderLibCopy {

    // GoogleSignInApi.getSignInResultFromIntent(data), inlined into onActivityResult
    void signInResultFromIntent() {
                ec.a_2 logger = vb.o_2.a;

                ub.b_2 result;
                // A missing intent counts as failure with Status.h. A returned account wins over
                // any status and is reported with Status.f.
                if (data == null) {
                    result = new ub.b_2(null, Status.h);
                } else {
                    Status status = (Status) data.getParcelableExtra("googleSignInStatus");
                    GoogleSignInAccount signInAccount = (GoogleSignInAccount) data.getParcelableExtra("googleSignInAccount");
                    if (signInAccount != null) {
                        result = new ub.b_2(signInAccount, Status.f);
                    } else if (status != null) {
                        result = new ub.b_2(null, status);
                    } else {
                        result = new ub.b_2(null, Status.h);
                    }
                }

    }

    // GoogleSignInOptions.Builder, GoogleApiClient.Builder.build(), GoogleSignInApi.silentSignIn() and
    // getSignInIntent(), inlined into signIn
    void signIn() {
            // Copy of the default sign-in options with the required scopes added
            GoogleSignInOptions gso = GoogleSignInOptions.l;
            new HashSet<>();
            new HashMap<>();
            bc.g_2.h(gso);
            Set<Scope> scopes = new HashSet<>(gso.c);
            boolean isForceCodeForRefreshToken = gso.f;
            boolean isServerAuthCodeRequested = gso.g;
            boolean isIdTokenRequested = gso.e;
            String serverClientId = gso.h;
            Account account = gso.d;
            String hostedDomain = gso.i;
            HashMap signInOptionsExtensionMap = GoogleSignInOptions.w(gso.j);
            String logSessionId = gso.k;

            // Scope m is always added. Scope o is dropped only when p is also present.
            scopes.add(GoogleSignInOptions.m);
            if (scopes.contains(GoogleSignInOptions.p)) {
                Scope scope = GoogleSignInOptions.o;
                if (scopes.contains(scope)) {
                    scopes.remove(scope);
                }
            }
            if (isIdTokenRequested && (account == null || !scopes.isEmpty())) {
                scopes.add(GoogleSignInOptions.n);
            }

            GoogleSignInOptions options = new GoogleSignInOptions(
                    3,
                    new ArrayList<>(scopes),
                    account,
                    isIdTokenRequested,
                    isForceCodeForRefreshToken,
                    isServerAuthCodeRequested,
                    serverClientId,
                    hostedDomain,
                    signInOptionsExtensionMap,
                    logSessionId);

            // Build the API client for the sign-in API
            Set requiredScopes = new HashSet<>();

            Set latestScopes = new HashSet<>();

            Map clientOptionsMap = new x.a_2<>();
            Map optionsMap = new x.a_2<>();

            GoogleApiAvailability gApiAvailability = GoogleApiAvailability.e;
            fd.b_2 cpi = fd.e_2.a;

            List connectionCallbacks = new ArrayList<>();
            List failedConnectionCallbacks = new ArrayList<>();

            Looper looper = activity.getMainLooper();
            String packageName = activity.getPackageName();
            String className = activity.getClass().getName();

            Api api = tb.a_2.a;
            bc.g_2.i(api, "Api must not be null");
            optionsMap.put(api, options);
            Api.BaseClientBuilder pi = api.a;
            bc.g_2.i(pi, "Base client builder must not be null");
            List impliedScopes = pi.getImpliedScopes(options);
            latestScopes.addAll(impliedScopes);
            requiredScopes.addAll(impliedScopes);

            // This listener is the only failure callback. The connection-callback list stays
            // empty.
            failedConnectionCallbacks.add(new GoogleConnectionListener(this, activity));

            // Always passes, since exactly one API was put into optionsMap above.
            bc.g_2.a("must call addApi() to add at least one API", !optionsMap.isEmpty());

            bc.b_2 settings = new bc.b_2(null, requiredScopes, clientOptionsMap, packageName, className,
                    optionsMap.containsKey(fd.e_2.b) ? (fd.a_2) optionsMap.get(fd.e_2.b) : fd.a_2.b);
            Map clientAvailability = settings.d;

            Map clientEntryMap = new x.a_2<>();
            Map clientMap = new x.a_2<>();

            List list = new ArrayList<>();
            Api signInProvider = null;

            for (Object key : optionsMap.keySet()) {
                Api a = (Api) key;
                Object value = optionsMap.get(a);

                boolean available = clientAvailability.get(a) != null;
                clientEntryMap.put(a, available);

                g2_2 cVar = new g2_2(a, available);
                list.add(cVar);

                Api.AbstractClientBuilder builder = a.a;
                bc.g_2.h(builder);
                Api.Client client = builder.buildClient(activity, looper, settings, value, cVar, cVar);

                clientMap.put(a.b, client);

                // At most one client whose b() returns true is allowed; a second one throws.
                if (client.b()) {
                    if (signInProvider != null) {
                        throw new IllegalStateException(a.c + " cannot be used with " + signInProvider.c);
                    }
                    signInProvider = a;
                }
            }

            if (signInProvider != null) {
                // Both sets were filled from the same implied scopes, so this check passes here.
                boolean equals = requiredScopes.equals(latestScopes);
                String str = signInProvider.c;
                if (!equals) {
                    throw new IllegalStateException("Must not set scopes in GoogleApiClient.Builder when using " + str + ". Set account in GoogleSignInOptions.Builder instead.");
                }
            }

            int sign = o0_2.h(clientMap.values(), true);
            ReentrantLock lock = new ReentrantLock();

            o0_2 client = new o0_2(activity,
                    lock,
                    looper,
                    settings,
                    gApiAvailability,
                    cpi,
                    clientEntryMap,
                    connectionCallbacks,
                    failedConnectionCallbacks,
                    clientMap,
                    sign,
                    list);

            // The new client is added to a shared set under that set's own lock.
            Set set = com.google.android.gms.common.api.c_2.b;
            synchronized (set) {
                set.add(client);
            }

            apiClient = client;

            // Use the saved sign-in when it still fits the requested options
            Api.ClientKey clientKey = tb.a_2.c;
            Activity activity3 = client.g;
            Api.Client f = (Api.Client) client.p.get(clientKey);
            bc.g_2.i(f, "Appropriate Api was not requested.");

            GoogleSignInOptions options1 = ((vb.g_2) f).G;

            ec.a_2 logger = vb.o_2.a;
            logger.a("silentSignIn()");
            logger.a("getEligibleSavedSignInResult()");

            bc.g_2.h(options1);
            vb.p_2 storage = vb.p_2.a(activity3);
            GoogleSignInOptions gsio;
            synchronized (storage) {
                gsio = storage.c;
            }

            ub.b_2 result;
            // The saved sign-in is reused only when the account matches (two nulls count as a
            // match) and the isForceCodeForRefreshToken flag is off. If an id token is requested,
            // the saved options must also have one for the same server client id. The saved scopes
            // must also cover the requested ones.
            if (gsio != null) {
                Account account2 = gsio.d;
                Account account3 = options1.d;

                boolean same = account2 == null ? account3 == null : account2.equals(account3);
                if (same && !options1.f
                        && ((!options1.e || gsio.e && bc.f_2.a(options1.h, gsio.h))
                        && new HashSet<>(gsio.i()).containsAll(new HashSet<>(options1.i())))) {
                    vb.p_2 accountStorage = vb.p_2.a(activity3);
                    GoogleSignInAccount acc;
                    synchronized (accountStorage) {
                        acc = accountStorage.b;
                    }
                    // Reused only while the current time in seconds is more than 300 below acc.i.
                    // For example, with acc.i = 10000 it is reused until second 9699.
                    if (acc != null && System.currentTimeMillis() / 1000L < acc.i + -300L) {
                        result = new ub.b_2(acc, Status.f);
                    } else {
                        result = null;
                    }
                } else {
                    result = null;
                }
            } else {
                result = null;
            }

            ac.m_2 wrapper;
            if (result != null) {
                logger.a("Eligible saved sign in result found");
                BasePendingResult pendingResult = new zb.i_2<>(client);
                pendingResult.setResult(result);
                wrapper = new ac.m_2<>(pendingResult);
            } else {
                logger.a("trySilentSignIn()");
                vb.i_2 task = new vb.i_2(client, activity3, options1);
                com.google.android.gms.common.api.internal.a_2 call = task;

                // Throws unless the client was built with the sign-in API's key.
                boolean has = client.p.containsKey(call.a);
                Api aClient = call.b;

                StringBuilder error = new StringBuilder("GoogleApiClient is not configured to use ");
                if (aClient != null) {
                    error.append(aClient.c);
                } else {
                    error.append("the API");
                }
                error.append(" required for this call.");

                bc.g_2.a(error.toString(), has);
                // While client.e is null, the call is queued in client.i; otherwise it is handed
                // to client.e. Either way this happens under the client's lock.
                lock = client.c;
                lock.lock();
                try {
                    i1_2 clientManager = client.e;
                    if (clientManager == null) {
                        client.i.add(call);
                    } else {
                        call = clientManager.d(task);
                    }
                } finally {
                    lock.unlock();
                }

                wrapper = new ac.m_2<>(call);
            }

            // A saved result is ready at once and handled synchronously. await with zero wait
            // cannot block here, and the inner isReady check always passes.
            if (wrapper.a.isReady()) {
                BasePendingResult trackedPendingResult = wrapper.a;
                if (!trackedPendingResult.isReady()) {
                    throw new IllegalStateException("Result is not available. Check that isDone() returns true before calling get().");
                }
                result = (ub.b_2) trackedPendingResult.await(0L, TimeUnit.MILLISECONDS);
                onSignInResult(result);
            } else {
                // Without an immediate result, fall back to the interactive sign-in screen
                zb.g_2 resultCallback = (zb.g_2<ub.b_2>) this::onSignInResult;
                wrapper.a.setResultCallback(resultCallback);
                client = apiClient;

                Activity activity2 = client.g;
                Api.Client intentClient = (Api.Client) client.p.get(clientKey);
                bc.g_2.i(intentClient, "Appropriate Api was not requested.");

                Intent intent = vb.o_2.a(activity2, ((vb.g_2) intentClient).G);
                activity.startActivityForResult(intent, 3215);
            }
    }
}
