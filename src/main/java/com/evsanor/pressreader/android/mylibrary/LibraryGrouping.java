package com.evsanor.pressreader.android.mylibrary;

/**
 * The library's items grouped by category: opening a group shows a page of its category, headed by
 * the category's title and subtitle.
 */
public final class LibraryGrouping {

    /** What a group gathers, as its page heads it. */
    public static final class Category {
        public final String title;
        public final String subTitle;

        public Category(String title, String subTitle) {
            this.title = title;
            this.subTitle = subTitle;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }
    }

    /** One group of the library. */
    public static final class Group {
        public final Category category;

        public Group(Category category) {
            this.category = category;
        }

        /** The item picked on the group's page; null clears it (MyLibraryLayout.setRefreshing). */
        public Object selection;

        public void setSelection(Object item) {
            selection = item;
        }
    }
}
