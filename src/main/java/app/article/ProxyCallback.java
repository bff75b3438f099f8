package app.article;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.appevents.AppEventsManager$start$1;
import com.facebook.internal.FeatureManager;
import com.facebook.internal.instrument.InstrumentManager;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfile;

import components.InstanceContainer;
import components.LazyValue;
import executors.DefaultInstance;
import logging.Logger;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

// One callback class whose behaviour is selected by kind
public final class ProxyCallback implements functions.Callback, FeatureManager.Callback, components.InstanceFactory, functions.Combiner, functions.Mapper
{
    /**
     * Selects the branch in create and onCompleted. accept, apply and combine behave the same for
     * every kind.
     */
    public final int kind;

    public ProxyCallback(int i)
    {
        kind = i;
    }

    /**
     * Uses the parent's context. With attachToRoot true, LayoutInflater returns root rather than
     * the new view.
     */
    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot)
    {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    /**
     * The value goes after the prefix, so appendInt(5, "page") gives "page5".
     */
    public static String appendInt(int value, String prefix)
    {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String concat(String first, String second)
    {
        return first + second;
    }

    @Override
    final public void accept(Object arg)
    {
        // arg must be a Throwable. Only its message is logged, under the tag "IssueLayout".
        Throwable cause = (Throwable)arg;
        Logger.Delegate delegate = Logger.delegate;
        delegate.setTag("IssueLayout");
        delegate.logMessage(cause.getMessage());
    }

    @Override
    public Object apply(Object arg)
    {
        // arg must be a JsonElement, or the cast throws.
        return CustomProfile.ProfileParser.parse((JsonElement) arg);
    }

    @Override
    public Object create(InstanceContainer container)
    {
        // Kind 3 delegates to FirebaseInstallationsRegistrar, and every other kind returns the
        // shared DefaultInstance.
        switch (kind)
        {
        case 3:
            return FirebaseInstallationsRegistrar.a(container);
        default:
            LazyValue<ScheduledExecutorService> executor = ExecutorsRegistrar.a;
            return DefaultInstance.INSTANCE;
        }
    }

    @Override
    final public Object combine(Object previous, Object current)
    {
        List list = (List)previous;
        List list2 = (List)current;
        // The result is always the previous list, and current does not contribute.
        return list;
    }

    @Override
    final public void onCompleted(boolean arg)
    {
        // Kind 1 goes to AppEventsManager, and every other kind to InstrumentManager.
        switch (kind)
        {
        case 1:
            AppEventsManager$start$1.k(arg);
            break;
        default:
            InstrumentManager.a(arg);
            break;
        }
    }
}
