/**
 * Kind 3 of {@code auth.DispatchRunnable} (delete an auto-delivery subscription), kept verbatim: no code
 * in this part of the program builds it (the articles screen builds app.callbacks3.DispatchRunnable).
 */
import app.articles3.ArticlesViewModel;
import subscription.AutoDeliverySubscription;
class DispatchRunnableUnbuilt {
    void run(int kind, Object target, Object payload) {
        switch (kind) {
            case 3:
                ArticlesViewModel articlesViewModel = (ArticlesViewModel) target;
                AutoDeliverySubscription autoDeliverySubscription = (AutoDeliverySubscription) payload;
                articlesViewModel.deleteItem(autoDeliverySubscription);
                break;
        }
    }
}
