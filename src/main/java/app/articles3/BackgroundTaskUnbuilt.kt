package app.articles3

import catalog.CatalogIndex
import app.bookmarks.CollectionsAdapter
import auth.AuthState
import io.reactivex.internal.operators.observable.ObservableMap

// Branches of BackgroundTask's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: else

            else -> {
                val index = arg as CatalogIndex
                val cl = index.cl
                val capi = index.capi
                val isLoggedIn = capi.auth.isLoggedIn
                val session = extra as AuthState.AuthSession
                // The id lookup and CollectionsAdapter run only while signed out.
                if (!isLoggedIn) {
                    val idTask = cl.cInfo.id
                    val adapter = CollectionsAdapter(cl, capi, session)
                    idTask.addOnSuccessListener(cl.context, adapter)
                }

                val messaging = cl.messaging

                // Each interceptor is queued as a separate job on messaging.exec.
                for (interceptor in messaging.interceptors.values) {
                    messaging.exec.execute(com.facebook.internal.c_2(interceptor, capi, session))
                }
            }
