// Stand-in for com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay (firebase-inappmessaging is served
// by no registry the build uses). Written from the app's calls: the app only implements it; no SDK here calls it.
package com.google.firebase.inappmessaging;

public interface FirebaseInAppMessagingDisplay {
}
