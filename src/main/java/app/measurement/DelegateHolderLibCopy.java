// Library code (measurement component, Gson EnumSet constructor, billing proxy activity result, in-app message component builder, data-store corruption handler) moved verbatim out of DelegateHolder.java: nothing in the build calls these roles.
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;

import androidx.activity.result.ActivityResult;
import androidx.datastore.core.CorruptionException;

import adapters.AdapterConfig;
import adapters.SourceAdapter;
import bindings.BannerBindingFactory;
import bindings.CardBindingFactory;
import bindings.ImageBindingFactory;
import bindings.ModalBindingFactory;
import callbacks.Callback;
import common.Preconditions;
import components.MessageComponent;
import construction.InstanceConstructor;
import javax.inject.Provider;
import di.Providers;
import holders.ServiceContextHolder;
import hosts.ServiceHost;
import inflation.InflaterFactory;
import inflation.InflaterModule;
import inflation.LayoutConfigFactory;
import inflation.MessageFactory;
import com.google.firebase.inappmessaging.display.internal.InAppMessageLayoutConfig;
import pipeline.Request;
import requests.RequestHandler;
import results.ResultCallback;
import storage.CorruptionHandler;
import util.AppStateProvider;
import wrappers.ContextSource;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.nimbusds.jose.shaded.gson.JsonIOException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;

/**
 * One holder serves several roles. Each method casts `delegate` to the type its role needs, so
 * only the methods matching the object passed to the constructor work. Any other method throws
 * ClassCastException.
 */
class DelegateHolder implements AppComponent, ContextSource, ResultCallback, InstanceConstructor, CorruptionHandler, RequestHandler {
    public DelegateHolder(AppComponents component) {
        Preconditions.checkNotNull(component);
        delegate = component;
    }


    public DelegateHolder(ServiceHost host) {
        Preconditions.checkNotNull(host);
        delegate = host;
    }

    /**
     * Leaves `delegate` null, so every method that dereferences it fails.
     */
    public DelegateHolder() {}

    @Override
    public ConfigProvider getConfigProvider() {
        throw null;
    }

    @Override
    public AppLogger getLogger() {
        throw null;
    }

    @Override
    public Context getContext() {
        throw null;
    }

    @Override
    public AppStateProvider getAppState() {
        throw null;
    }

    @Override
    public ThreadGuard getThreadGuard() {
        throw null;
    }

    /**
     * delegate must be an AppComponents with a non-null threadGuard.
     */
    public void checkInitialized() {
        ThreadGuard threadGuard = ((AppComponents) delegate).threadGuard;
        AppComponents.requireNonNull(threadGuard);
        threadGuard.assertCalled();
    }

    @Override
    public Object handleCorruption(CorruptionException exception) {
        return ((Callback) delegate).invoke(exception);
    }

    /**
     * delegate must be a Type such as EnumSet<Color>. It returns an empty EnumSet of that enum.
     */
    @Override
    public Object construct() {
        Type type = (Type) delegate;
        // A raw EnumSet has no type argument to read the element class from.
        if (!(type instanceof ParameterizedType)) {
            throw new JsonIOException("Invalid EnumSet type: " + type.toString());
        } else {
            Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
            // EnumSet.noneOf needs a concrete Class, so a wildcard or type-variable element type
            // is rejected.
            if (!(elementType instanceof Class)) {
                throw new JsonIOException("Invalid EnumSet type: " + type.toString());
            } else {
                return EnumSet.noneOf((Class) elementType);
            }
        }
    }

    @Override
    public Object create(Request request) {
        AdapterConfig config = (AdapterConfig) delegate;
        return androidx.lifecycle.g1_2.o(new SourceAdapter(config.source), request);
    }

    /**
     * Sends the outcome to the activity's ResultReceiver, then finishes the activity.
     */
    @Override
    public void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        ProxyBillingActivityV2 activity = (ProxyBillingActivityV2) delegate;
        Intent data = activityResult.getData();
        Bundle extras;
        if (data == null) {
            extras = null;
        } else {
            extras = data.getExtras();
        }

        int resultCode = activityResult.getResultCode();
        // -1 is Activity.RESULT_OK. Any other result code adds error details to extras, creating a
        // Bundle when the intent carried none.
        if (resultCode != -1) {
            if (extras == null) {
                extras = new Bundle();
            }

            String resultMessage = "Launch external link flow finished with resultCode: " + resultCode;
            com.google.android.gms.internal.play_billing.f0_2.h("ProxyBillingActivityV2", resultMessage);
            extras.putInt("INTERNAL_LOG_ERROR_REASON", com.google.android.gms.internal.play_billing.l5_2.ERROR_IN_ACTIVITY_RESULT.zza());
            String details = "Launch external link flow finished with error resultCode: " + resultCode;
            extras.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS", details);
        }

        // The code sent to the receiver is computed from the result intent, separately from
        // resultCode.
        int responseCode = com.google.android.gms.internal.play_billing.f0_2.e("ProxyBillingActivityV2", data).a;
        ResultReceiver receiver = activity.i;
        String logMessage;
        if (receiver != null) {
            receiver.send(responseCode, extras);
        } else {
            logMessage = "Launch external link flow result receiver is null";
            com.google.android.gms.internal.play_billing.f0_2.h("ProxyBillingActivityV2", logMessage);
        }

        if (responseCode != 0) {
            logMessage = "Launch external link flow finished with billing responseCode: " + responseCode;
            com.google.android.gms.internal.play_billing.f0_2.h("ProxyBillingActivityV2", logMessage);
        }

        // Runs on every path, so the activity closes even when no receiver got the result.
        activity.finish();
    }

    /**
     * delegate must be an InflaterModule. null throws IllegalStateException.
     */
    public MessageComponent buildComponent() {
        InflaterModule module = (InflaterModule) delegate;
        if (module != null) {
            MessageComponent component = new MessageComponent();
            // The layout-config and inflater providers and the message factory must be set on the
            // component before the binding factories below read them.
            component.layoutConfigProvider = Providers.cached(new LayoutConfigFactory(module));
            Provider<LayoutInflater> inflaterProvider = Providers.cached(new InflaterFactory(module));
            component.inflaterProvider = inflaterProvider;
            MessageFactory messageFactory = new MessageFactory(module);
            component.messageFactory = messageFactory;
            Provider<InAppMessageLayoutConfig> layoutConfigProvider = component.layoutConfigProvider;
            component.imageBindingProvider = Providers.cached(new ImageBindingFactory(layoutConfigProvider, inflaterProvider, messageFactory));
            // Re-reads the component fields. They hold the same objects assigned above, so all
            // four binding factories share them.
            layoutConfigProvider = component.layoutConfigProvider;
            inflaterProvider = component.inflaterProvider;
            messageFactory = component.messageFactory;
            component.modalBindingProvider = Providers.cached(new ModalBindingFactory(layoutConfigProvider, inflaterProvider, messageFactory));
            layoutConfigProvider = component.layoutConfigProvider;
            inflaterProvider = component.inflaterProvider;
            messageFactory = component.messageFactory;
            component.bannerBindingProvider = Providers.cached(new BannerBindingFactory(layoutConfigProvider, inflaterProvider, messageFactory));
            layoutConfigProvider = component.layoutConfigProvider;
            inflaterProvider = component.inflaterProvider;
            messageFactory = component.messageFactory;
            component.cardBindingProvider = Providers.cached(new CardBindingFactory(layoutConfigProvider, inflaterProvider, messageFactory));
            return component;
        } else {
            String message = InflaterModule.class.getCanonicalName() + " must be set";
            throw new IllegalStateException(message);
        }
    }

    @Override
    public Object getApplicationContext() {
        // delegate must be a ServiceContextHolder whose value is a Context.
        return (Context) ((ServiceContextHolder) delegate).value;
    }
}
