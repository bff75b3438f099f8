/*
 * Serves two RxJava roles: as a Consumer it forwards each item to a callback chosen by kind, and
 * as a Predicate it treats value as an event name and keeps campaign content whose triggers match
 * it. value must suit the role used, since each method casts it.
 */
package app.library4;

import app.article2.DispatchingFunction;
import app.callback.MixedFunction;
import app.iam.InAppHeadlessHelper;
import campaigns.CampaignContent;
import publications.hub.RefreshCallback;
import triggers.TriggerCondition;

public final class TriggerEventFilter implements io.reactivex.functions.Consumer, io.reactivex.functions.Predicate {
    public final int kind;
    public final Object value;

    public TriggerEventFilter(int i, Object obj) {
        this.kind = i;
        this.value = obj;
    }

    @Override
    public void accept(Object obj) {
        // Kind 0 goes to a DispatchingFunction and 1 to a RefreshCallback; any other kind goes to
        // a MixedFunction.
        switch (this.kind) {
            case 0:
                ((DispatchingFunction) this.value).invoke(obj);
                return;
            case 1:
                ((RefreshCallback) this.value).invoke(obj);
                return;
            default:
                ((MixedFunction) this.value).invoke(obj);
                return;
        }
    }

    @Override
    public boolean test(Object obj) {
        CampaignContent content = (CampaignContent) obj;
        String str = (String) this.value;
        // For ON_FOREGROUND a true foreground flag matches at once; a false flag falls through to
        // the ordinary trigger check.
        if (str.equals("ON_FOREGROUND") && content.triggersOnForeground()) {
            return true;
        }
        for (TriggerCondition condition : content.getTriggers()) {
            // A trigger matches when either its type's string form or its event name equals the
            // name; no match, or an empty trigger list, returns false.
            if (condition.getTriggerType().toString().equals(str) || condition.getEvent().getName().equals(str)) {
                InAppHeadlessHelper.logDebug("The event " + str + " is contained in the list of triggers");
                return true;
            }
        }
        return false;
    }
}
