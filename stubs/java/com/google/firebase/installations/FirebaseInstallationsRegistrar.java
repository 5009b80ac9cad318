// Stand-in for Firebase Installations' component registrar (the served firebase-installations names
// its factory lambda otherwise): builds the installations instance for a component container.
package com.google.firebase.installations;

public class FirebaseInstallationsRegistrar {
    public static Object _lambda$getComponents$0(com.google.firebase.components.ComponentContainer container) {
        return new FirebaseInstallations(container);
    }
}
