/*
 * Declares one suspending call that loads a general category for the given API parameters.
 */
package app.featured;

import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams;


public interface CategoryDataSource {
    Object loadGeneralCategory(GeneralCategoryApiParams generalCategoryApiParams, kotlin.coroutines.Continuation continuation);
}
