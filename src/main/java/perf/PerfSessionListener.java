/*
 * Callback interface that receives a Firebase Performance PerfSession through its single method.
 */
package perf;

import com.google.firebase.perf.session.PerfSession;

public interface PerfSessionListener {

    void onPerfSession(PerfSession session);

}
