// Library code (app-locales sync with the platform locale service) moved verbatim out of RunnableTask.java: nothing constructs kind 1.
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import app.collection.IndexIterator;
import app.collection.IndexedSet;
import app.delegate.ActivityDelegate;
import app.locale.LocaleListWrapper;
import app.locale.PlatformLocaleList;
import java.lang.ref.WeakReference;

final class RunnableTaskLibCopy {
    Object target;
    void run(int kind) {
        switch (kind) {
         case 1:
            int sdk = Build.VERSION.SDK_INT;
            // Type 1 acts only on API 33 and above, but localesSynced is set on every path.
            if (sdk >= 33) {
               Context context;
               ComponentName name = new ComponentName(context = (Context) this.target,
                       "androidx.appcompat.app.AppLocalesMetadataHolderService");
               // 1 is COMPONENT_ENABLED_STATE_ENABLED, so this sync runs only until the component
               // has been enabled.
               if (context.getPackageManager().getComponentEnabledSetting(name) != 1) {
                  LocaleListWrapper locales;
                  resolved: {
                     if (sdk >= 33) {
                        IndexedSet<WeakReference<ActivityDelegate>> delegates = ActivityDelegate.activeDelegates;
                        IndexIterator iterator = delegates.new ElementIterator();
                        // Dead references and delegates without a context are skipped; the first
                        // delegate with a context decides, and a missing locale service there
                        // gives an empty list.
                        while (true) {
                           Object systemService;
                           if (iterator.hasNext()) {
                              ActivityDelegate delegate = (ActivityDelegate) ((WeakReference) iterator.next()).get();
                              if (delegate == null) {
                                 continue;
                              }

                              Context delegateContext = delegate.getContext();
                              if (delegateContext == null) {
                                 continue;
                              }

                              systemService = delegateContext.getSystemService("locale");
                           } else {
                              systemService = null;
                           }

                           if (systemService != null) {
                              LocaleList list = ActivityDelegate.LocaleApi.getLocales(systemService);
                              locales = new LocaleListWrapper(new PlatformLocaleList(list));
                              break resolved;
                           }

                           break;
                        }

                        locales = LocaleListWrapper.EMPTY;
                     } else {
                        locales = ActivityDelegate.requestedLocales;
                        if (locales == null) {
                           locales = LocaleListWrapper.EMPTY;
                        }
                     }
                  }

                  // Only when the platform reports no app locales are tags from the context
                  // applied.
                  if (locales.impl.localeList.isEmpty()) {
                     String tags = androidx.core.app.AppLocalesStorageHelper.readLocales(context);
                     Object systemService = context.getSystemService("locale");
                     if (systemService != null) {
                        ActivityDelegate.LocaleApi.setLocales(systemService, ActivityDelegate.LocaleParser.forLanguageTags(tags));
                     }
                  }

                  // The flag 1 is DONT_KILL_APP, so enabling the component does not restart the
                  // app.
                  context.getPackageManager().setComponentEnabledSetting(name, 1, 1);
               }
            }

            ActivityDelegate.localesSynced = true;
            return;
        }
    }
}
