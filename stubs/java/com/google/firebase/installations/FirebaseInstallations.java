// Stand-in for Firebase Installations' installations instance (firebase-installations; its classes
// do not stand under these names and Firebase's app and components are stand-ins here). There is no
// installations server on this host, so a registration it is asked for never starts.
package com.google.firebase.installations;

public class FirebaseInstallations {
    public final Object container;

    public FirebaseInstallations(Object container) {
        this.container = container;
    }

    /** Registers or refreshes the installation (forced or not): no server here, nothing to do. */
    public static void doRegistrationOrRefresh(FirebaseInstallations installations, boolean forceRefresh) {
    }

    /** Registers the installation for its id: no server here, nothing to do. */
    public static void doRegistrationForId(FirebaseInstallations installations) {
    }
}
