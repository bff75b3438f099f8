package kotlin.jvm.internal;

/**
 * The measurement session's clock object (app.session2.SessionHolder): created once with the shared
 * session holder and handed out as its clock; no caller in the program reads a member of it.
 */
public final class i0_2 {
}
