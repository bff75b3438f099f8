/**
 * Kind 0 of {@code app.books.listeners.RouterClickListener} (a book action on the details screen), kept
 * verbatim: no code builds that kind (NavigationTabsBuilder builds kind 1, the account tab), and the
 * details screen has no onBookAction.
 */
import app.books2.BookAccessState;
import app.books2.BookItem;
import com.evsanor.pressreader.android.books.BookDetailsFragment;
class RouterClickListenerUnbuilt {
    void onClick(int type, Object first, Object second, Object third) {
        switch (type) {
            case 0:
                ((BookDetailsFragment) this.first).onBookAction((BookItem) this.second, (BookAccessState) this.third);
                return;
        }
    }
}
