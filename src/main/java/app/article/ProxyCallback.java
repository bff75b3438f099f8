/*
 * accept either forwards its value to target or, for any kind but 22, treats it as a Throwable and
 * logs its message under the tag "IssueLayout". apply parses a JSON element into a custom profile,
 * and combine returns the first list unchanged; neither looks at kind. The static helpers inflate
 * a layout and join strings.
 */
package app.article;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfile;

import logging.Logger;

import java.util.List;

// One callback class whose behaviour is selected by kind
public final class ProxyCallback implements functions.Callback, functions.Combiner, io.reactivex.functions.Function
{
    public final int kind;

    public ProxyCallback(int i)
    {
        kind = i;
    }

    /** Kind 22: the success consumer of a request hands its value to [target] (a one-argument function). */
    public Object target;

    public ProxyCallback(int i, Object target)
    {
        kind = i;
        this.target = target;
    }

    /**
     * Uses the parent's context, but attaches to root, not parent, and only when attachToRoot is
     * set.
     */
    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot)
    {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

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
        if (kind == 22) {
            ((kotlin.jvm.functions.Function1<Object, Object>) target).invoke(arg);
            return;
        }
        // Every kind other than 22 requires a Throwable argument; any other type throws
        // ClassCastException.
        Throwable cause = (Throwable)arg;
        Logger.Delegate delegate = Logger.delegate;
        delegate.setTag("IssueLayout");
        delegate.logMessage(cause.getMessage());
    }

    @Override
    public Object apply(Object arg)
    {
        return CustomProfile.ProfileParser.parse((JsonElement) arg);
    }

    @Override
    final public Object combine(Object previous, Object current)
    {
        List list = (List)previous;
        List list2 = (List)current;
        return list;
    }

}
