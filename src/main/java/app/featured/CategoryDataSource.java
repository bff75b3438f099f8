package app.featured;

import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Loads a general category for the given params. The continuation argument makes this a suspending
 * call.
 */
public interface CategoryDataSource {
    Object loadGeneralCategory(GeneralCategoryApiParams generalCategoryApiParams, ContinuationImpl continuation);
}
