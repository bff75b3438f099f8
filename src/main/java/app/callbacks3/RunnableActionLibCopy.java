// Library code (push-messaging shared-preferences queue write) moved verbatim out of RunnableAction.java: nothing constructs type 2.
import android.content.SharedPreferences;
import com.google.firebase.messaging.c0_2;

final class RunnableActionLibCopy {
    Object target;
    void run(int type) {
        switch (type) {
         case 2:
            c0_2 store = (c0_2) this.target;
            // Holds the lock on the collection while joining, so it cannot change during the
            // write.
            synchronized (store.d) {
               SharedPreferences.Editor editor = store.a.edit();
               String key = store.b;
               StringBuilder value = new StringBuilder();
               // Every item is followed by c, so items x and y give x, c, y, c.
               for (String item : store.d) {
                  value.append(item);
                  value.append(store.c);
               }

               // commit writes synchronously, and it is still inside the lock.
               editor.putString(key, value.toString()).commit();
               return;
            }
        }
    }
}
