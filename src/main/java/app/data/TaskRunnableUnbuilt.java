// Branches of TaskRunnable's kind switch (app/data/TaskRunnable.java) that no code in this part of the program
// constructs, kept verbatim: kind 1 (the accounts screen's loading end); built: 0 (ProxyHostResolver).

import app.account3.AccountEffect;
import app.account3.AccountViewModel;

class TaskRunnableUnbuilt {
    void run(Object obj) {
        switch (1) {
            case 1:
                ((AccountViewModel) obj).dispatchEffect(new AccountEffect.LoadingEffect(false));
                return;

        }
    }
}
