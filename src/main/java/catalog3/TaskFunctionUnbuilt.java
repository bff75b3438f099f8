// Branch of catalog3.TaskFunction's kind switch that no code in this part of the program constructs, kept verbatim
// (the default branch: bumps an issue schedule's interval in the UI state). Not built; the shell only lets javac parse it.

import app.model.IssueRef;
import app.proto.IssueSchedule;
import app.proto.UiState;

class TaskFunctionUnbuilt {
    Object apply(Object obj, Object target, Object item) {
        switch (0) {
            default:
                IssueSchedule schedule = (IssueSchedule) obj;
                com.google.protobuf.GeneratedMessageLite.Builder builder = IssueSchedule.newBuilder(schedule);
                builder.t();
                IssueSchedule.clearField((IssueSchedule) builder.c);
                // The interval grows by one per call, e.g. 3 becomes 4. The updated schedule
                // replaces any entry stored under the issue's cid.
                long interval = schedule.getInterval() + 1;
                builder.t();
                IssueSchedule.setInterval((IssueSchedule) builder.c, interval);
                IssueSchedule updated = (IssueSchedule) builder.r();
                com.google.protobuf.GeneratedMessageLite.Builder stateBuilder = UiState.newBuilder((UiState) target);
                String serviceCid = ((IssueRef) item).getCid();
                // Throws NullPointerException if the cid is null, so a null key is never put into
                // the map.
                serviceCid.getClass();
                stateBuilder.t();
                UiState.getMutableMap((UiState) stateBuilder.c).put(serviceCid, updated);
                return (UiState) stateBuilder.r();
        }
    }
}
