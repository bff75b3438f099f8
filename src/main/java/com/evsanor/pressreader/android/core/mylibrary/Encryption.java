/*
 * Loads the native library "encrypt" when the class initializes, logging rather than rethrowing
 * any load failure, and exposes two synchronized static native methods that return bytes.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import logging.Logger;

public class Encryption {

    static {
        try {
            System.loadLibrary("encrypt");
        } catch (Throwable ex) {
            Logger.logError(ex);
        }
    }
    public synchronized static native byte[] password(String password, int iterations, String email, String appId, String id);
    public synchronized static native byte[] decrypt(String password, int iterations, String ip, String email);
}
