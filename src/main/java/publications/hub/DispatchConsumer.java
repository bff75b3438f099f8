/*
 * Rx consumer that dispatches each value by a fixed kind. Kinds 0 and 1 go to a ResetHandler, 2 to
 * a PublicationsLambda, 4 to a MappingFunction and any other kind to a QueryHandler. Kind 3
 * gathers trigger names from a message and hands them to a registry. The target's real type must
 * match the kind, or the cast throws ClassCastException.
 */
package publications.hub;

import android.text.TextUtils;

import app.article5.QueryHandler;
import app.articlepreview.MappingFunction;
import app.reader2.PublicationsLambda;

import java.util.HashSet;
import java.util.Iterator;

public final class DispatchConsumer implements io.reactivex.functions.Consumer {

    // Selects which kind of target this consumer forwards to
    public final int kind;

    public final Object target;

    public DispatchConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        Object obj = target;
        switch (kind) {
            case 0:
                ((ResetHandler) obj).invoke(value);
                return;
            case 1:
                ((ResetHandler) obj).invoke(value);
                return;
            case 2:
                ((PublicationsLambda) obj).invoke(value);
                return;
            case 3:
                // Kind 3 walks every entry in the message's list and every definition inside each
                // entry, collecting names into a set so that duplicates count once.
                ei.e_2 triggerMessage = (ei.e_2) value;
                zg.b_2 triggerRegistry = (zg.b_2) obj;
                HashSet triggerNames = new HashSet<>();
                Iterator it = triggerMessage.I().iterator();
                while (it.hasNext()) {
                    for (qg.h_2 triggerDefinition : (com.google.protobuf.Internal.ProtobufList<qg.h_2>) ((di.c_2) it.next()).K()) {
                        // isEmpty treats null and "" alike, so definitions without a name are
                        // skipped.
                        if (!TextUtils.isEmpty(triggerDefinition.E().F())) {
                            triggerNames.add(triggerDefinition.E().F());
                        }
                    }
                }
                // The threshold counts distinct names after deduplication; with 51 or more, the
                // warning is logged before the info line.
                if (triggerNames.size() > 50) {
                    a10.d_2.g("Too many contextual triggers defined - limiting to 50");
                }
                a10.d_2.f("Updating contextual triggers for the following analytics events: " + triggerNames);
                triggerRegistry.c.a(triggerNames);
                return;
            case 4:
                ((MappingFunction) obj).invoke(value);
                return;
            default:
                ((QueryHandler) obj).invoke(value);
                return;
        }
    }
}
