/*
 * Kotlin no-argument callback that asks the IssueOpenPrompt to open the item with the stored
 * context and flag, then returns Unit as a Function0 with no useful result must.
 */
package app.library4;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DownloadCompletionActionSecond implements Function0 {
    public final IssueOpenPrompt owner;
    public final Context context;
    public final boolean flag;

    public DownloadCompletionActionSecond(IssueOpenPrompt issueOpenPrompt, Context context, boolean z) {
        this.owner = issueOpenPrompt;
        this.context = context;
        this.flag = z;
    }

    @Override
    public final Object invoke() {
        this.owner.openItem(this.context, this.flag);
        return Unit.INSTANCE;
    }
}
