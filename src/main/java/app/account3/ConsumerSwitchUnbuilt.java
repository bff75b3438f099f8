// Branches of ConsumerSwitch that no code in this part of the program constructs, kept verbatim (app/account3/ConsumerSwitch.java):
// accept kind 1 and the default, and the Function form; built: kind 0 (app/hotspot3/HotspotManager.java:183, the scanner's error logger).

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import app.callbacks.SwitchFunction;
import app.di5.AppContainer;
import app.events.ServicePair;
import app.feed4.CacheTask;
import app.holder2.ThrowableLogger;
import app.model.ExtendedIssue;
import app.model.ResourcesManager;
import app.model.SimpleType;
import app.model.UiState;
import io.reactivex.internal.operators.single.SingleFromCallable;

// Shared callback and mapper; kind selects which target type and behaviour apply.
class ConsumerSwitchUnbuilt {
public final class ConsumerSwitch implements io.reactivex.functions.Consumer, io.reactivex.functions.Function {
            case 1: ((SwitchFunction) target).invoke(arg); break;
            default: {
            ServicePair pair = (ServicePair) arg;
            int flags = BaseCommentsThreadView.defaultFlag;
            BaseCommentsThreadView btv = (BaseCommentsThreadView) target;
            Service oldService = pair.second;
            // If the view still shows the pair's second service, matched by id, switch to the
            // first. Otherwise fall back to the active service.
            if (oldService != null && oldService.id.equals(btv.service.id)) {
                btv.setService(pair.first);
                break;
            }
            btv.setService(AppContainer.getInstance().getCoreServiceManager().getActiveService());
            break;
        }

    @Override
    public Object apply(Object t) {
        // The target must be a ResourcesManager. The result maps a cache task for its source and
        // this state.
        UiState uiState = (UiState) t;
        ResourcesManager rm = (ResourcesManager) target;
        SimpleType source = rm.source;
        SingleFromCallable wrapped = new SingleFromCallable(new CacheTask(1, source, uiState));
        return wrapped.map(new ExtendedIssue(rm, uiState));
    }
        // Kinds 0 and 2 both expect a ThrowableLogger target and kind 1 a SwitchFunction. Any
        // other kind expects a BaseCommentsThreadView target and a ServicePair argument.
}
