/*
 * Forwards a category selection to the view model's onItemChanged, passing only the category and
 * dropping the NewspaperFilter argument.
 */
package app.home.holders;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.publications.view.CategoriesView.CategoriesListener;

import app.actions.ArticleActionListener;
import catalog3.Category;

public final class CategoryListener implements CategoriesListener {
   public final ArticleActionListener viewModel;

   public CategoryListener(ArticleActionListener viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public void onCategorySelected(Category category, NewspaperFilter filter) {
      this.viewModel.onItemChanged(category);
   }
}
