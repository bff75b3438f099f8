// Stand-in for com.google.firebase.abt.AbtException (firebase-abt is served by no registry the build uses). Written
// from the app's calls.
package com.google.firebase.abt;

public final class AbtException extends Exception {
    public AbtException(String message) {
        super(message);
    }
}
