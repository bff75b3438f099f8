/*
 * Continuation that resumes FeaturedRemoteDataSourceImpl.loadRecommended after it suspends,
 * storing the value it resumes with and calling back into that function.
 */
package app.featured;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Result;

@DebugMetadata(c = "com.lanvinix.pressreader.android.data.dataSource.featured.FeaturedRemoteDataSourceImpl", f = "FeaturedRemoteDataSourceImpl.kt", l = 17, m = "loadRecommended-gIAlu-s", v = 1)
public final class LoadRecommendedContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final FeaturedRemoteDataSourceImpl dataSource;

    public LoadRecommendedContinuation(FeaturedRemoteDataSourceImpl featuredRemoteDataSourceImpl, ContinuationImpl continuation) {
        super(continuation);
        this.dataSource = featuredRemoteDataSourceImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label tells loadRecommended that it is being resumed with this
        // continuation rather than called anew.
        this.label |= Integer.MIN_VALUE;
        Object value = this.dataSource.loadRecommended(null, this);
        // A suspension marker is returned as is; any other value is boxed before it goes back to
        // the caller.
        return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : app.results.ResultValues.box(value);
    }
}
