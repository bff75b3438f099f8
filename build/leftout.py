#!/usr/bin/env python3
"""Writes README.md's left-out list so that exactly the files named in a list are in the build.
usage: build/leftout.py <file list>  (paths under src/main/java; SLICE_BASE=<repo> if not run from its root)
Each program file left out has its own line under its part, with its reason (kept from the list as it was);
LIBCOPY and OTHERGEN are left out with their reasons."""
import os,collections,re,sys
base=os.environ.get('SLICE_BASE',os.getcwd())
src=base+'/src/main/java'
rows=[l.rstrip('\n').split('\t') for l in open(os.path.join(base,'..','shared','parts.tsv'))][1:]
names={'P00':'library copies','P01':'foundation','P02':'di and shell','P03':'core models','P04':'network','P05':'database, repositories','P06':'catalog, publications','P07':'reader, replica, book SDK','P08':'article text','P09':'feed, search','P10':'library, books','P11':'accounts, payments','P12':'media, ads, puzzles','P13':'ui shell'}
LIBCOPY=['androidx/room/IMultiInstanceInvalidationCallback.java', 'androidx/window/layout/', 'androidx/compose/ui/platform/WrappedComposition.kt', 'kotlin/metadata/serialization/', 'kotlin/jvm/internal/f_2.kt', 'me/saket/telephoto/zoomable/internal/', 'oauth/', 'net/renvanix/MessageType.java', 'app/flow/EventChannel.java', 'app/flow/EventChannelImpl.java', 'app/flow/EventWrapper.java', 'app/compare/', 'app/typing/AbbreviatedType.kt', 'app/typing/ToStringLambda.kt', 'app/viewmodel/MutableCreationExtras.kt', 'app/viewmodel/ViewModelResolver.kt', 'app/core/Preferences.kt', 'app/core/PreferenceUpdateContinuation.kt', 'app/worker/BackgroundTask.kt', 'app/measurement/AppIdEventHandler.java', 'app/measurement/AppMeasurementProxy.java', 'app/measurement/BundleRecord.java', 'app/measurement/ComponentDelegate.java', 'app/measurement/EventCreator.java', 'app/measurement/EventRecord.java', 'app/measurement/FlagSupplier.java', 'app/measurement/FlagsSupplier.java', 'app/measurement/InitializableComponent.java', 'app/measurement/InitializableTask.java', 'app/measurement/RemoteConfigSupplier.java', 'app/measurement/SendConditionalPropertyTask.java', 'app/measurement/SendEventTask.java', 'app/measurement/UncaughtExceptionLogger.java', 'app/measurement/serviceConnectTask.java', 'app/measurement/ValueSupplier.java', 'app/measurement/AppComponent.java', 'app/callbacks3/ErrorCallback.java', 'app/analytics/RemoteConfigFetchListener.kt', 'textlayout/', 'app/glide/GlideRequestBuilder.java', 'app/glide/GlideRequestManager.java', 'app/glide/GlideRequestOptions.java', 'app/auth3/', 'app/measurement/AppIdSupplier.java', 'app/measurement/BackgroundTask.kt', 'app/measurement/PageLayoutHelper.kt', 'app/client/ApiCallbacks.java', 'app/client/ApiTask.java', 'app/client/ClientConnection.java', 'app/client/ClientManager.java', 'app/client/ConnectionForwarder.java', 'app/client/ConnectionOperation.java', 'app/client/DispatchTask.java', 'app/client/FeatureCheck.java', 'app/client/ListenerHolder.java', 'app/client/SignInCoordinator.java', 'app/client/StatusExceptionFactory.java', 'app/client/StatusPendingResult.java', 'app/installation/FidRegistrationHandler.java', 'app/installation/InstallationTokenResult.java', 'app/installation/RegistrationStateListener.java', 'app/installation/TokenRegistrationHandler.java', 'app/installation/TokenResult.java', 'app/installation/TokenValidator.java', 'app/visibility/', 'app/config3/DataCollectionConfig.java', 'app/tracing/', 'app/crash/stacktrace/', 'app/analytics2/ApprovedEventsListener.java', 'app/analytics2/ConnectorEventForwarder.java', 'app/analytics2/EventAllowlist.java', 'app/analytics2/NoOpEventAllowlist.java', 'app/analytics2/UserEventForwarder.java', 'app/analytics2/AnalyticsComponentFactory.java', 'app/uri/', 'app/coil/keyer/ResourceUriKeyer.kt', 'app/callbacks5/SegmentFactory.kt', 'app/text/util/WithTimeoutOrNullContinuation.kt', 'app/ui/lazy/IntervalList.kt', 'app/ui/lazy/LazyItemContent.java', 'app/ui/lazy/LazyLayoutHost.java', 'app/ui/lazy/SaveableHolder.java', 'app/ui/lazy/WaitForFirstLayoutContinuation.java', 'app/ui/lazy/FrameDispatcher.java', 'app/colorspace/ColorSpace2.kt', 'app/actionbar/AppCompatSavedStateProvider.java', 'app/tabindicator/TabIndicatorAnimator.java']
LIBCOPY+=['app/typing/SwitchLambda.kt', 'app/typing/TypeSubstitution.kt', 'app/async/RemoteConfigRepository.java']  # Kotlin reflect's substitution and built-ins lambdas; Firebase remote config's getter
LIBCOPY+=['app/animation2/WidthSelector.kt', 'app/animation2/FieldSelector.kt', 'app/animation2/NotifyHandler.kt', 'app/draw/DrawNode.kt', 'app/draw/DensityHolder.kt', 'app/compose/ComposableContentLambda.kt', 'collections/CollectionsKt.kt']  # Compose UI's scroll-capture search lambdas and drawWithCache node; Compose runtime's composable-lambda restart; Kotlin reflect's scope utils
OTHERGEN=['com/evsanor/pressreader/android/reading/nativeflow/ArticleDetailsView.java', 'app/catalog/ui2/CategorySection.kt', 'com/evsanor/pressreader/android/view/ParallaxOverScrollView.java']
# blocks of library code that R8 had merged into program classes, moved verbatim out of them (nothing calls them)
SIBLINGS=sorted(os.path.relpath(os.path.join(r,f),src) for r,_,fs in os.walk(src) for f in fs if re.search(r'LibCopy\.(kt|java)$',f))
# branches of compiler-merged dispatch classes whose kind no code in this part of the program constructs, moved verbatim
UNBUILT=sorted(os.path.relpath(os.path.join(r,f),src) for r,_,fs in os.walk(src) for f in fs if re.search(r'Unbuilt\.(kt|java)$',f))
folder_part={f.replace('src/main/java/',''):p for p,pk,f in rows}
def write(S):
    """Every program file outside S gets its own line under its part: `- \`path\`: why`; a line already in the list
    keeps its reason, a new one says "not joined yet"."""
    readme=open(base+'/README.md').read()
    cur=re.search(r'<!-- left-out:begin -->\n(.*?)<!-- left-out:end -->',readme,re.S).group(1)
    why={m.group(1):m.group(0) for m in re.finditer(r'^- `([^`\s]+)`:.*$',cur,re.M)}
    lib=tuple(LIBCOPY+OTHERGEN)
    by=collections.defaultdict(list)
    for root,_,fs in os.walk(src):
        d=os.path.relpath(root,src)
        for f in sorted(fs):
            rel=os.path.join(d,f)
            if not f.endswith(('.kt','.java')) or rel in S or rel.startswith(lib) or re.search(r'(LibCopy|Unbuilt)\.(kt|java)$',f): continue
            by[folder_part.get(d,'new')].append(why.get(rel,f'- `{rel}`: not joined yet'))
    out=['- copies of library code (Kotlin reflect, metadata and coroutines internals, window layout, room, datastore, lifecycle, Compose, appcompat, Material, telephoto, Coil, Glide\'s generated API, the Nimbus OAuth SDK, OkHttp task runner, play-services, Firebase measurement, installations, perf, crashlytics and remote config, the OMID SDK): the served library on the class path is used instead, and nothing in the build needs the copy: '+' '.join(f'`{x}`' for x in LIBCOPY if os.path.exists(os.path.join(src,x.rstrip('/'))))]
    if SIBLINGS: out.append('- library code that R8 had merged into program classes, moved verbatim out of them into a sibling file (nothing in the program calls it; the served library is used instead): '+' '.join(f'`{x}`' for x in SIBLINGS))
    if UNBUILT: out.append('- branches of compiler-merged dispatch classes (one class, a kind number per lambda) whose kind no code in this part of the program constructs, moved verbatim out of their class into a sibling file (what they call is outside this part): '+' '.join(f'`{x}`' for x in UNBUILT))
    og=[x for x in OTHERGEN if os.path.exists(os.path.join(src,x))]
    if og: out.append('- the other generation\'s classes: a copy of a built class of the same name and package (one copy is built), or a view that only such a copy uses: '+' '.join(f'`{x}`' for x in og))
    for p in sorted(by):
        out.append('')
        out.append((f'{p} {names[p]}' if p in names else 'Folders written for the parts above')+', each file left out and why:')
        out.append('')
        out+=sorted(by[p])
    readme=readme.replace(cur,'\n'.join(out)+'\n')
    open(base+'/README.md','w').write(readme)
    return sum(len(v) for v in by.values())
if __name__=='__main__':
    print(write(set(open(sys.argv[1]).read().split())),'files left out')
