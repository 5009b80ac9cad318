package app.installations.util;

import com.google.firebase.installations.FirebaseInstallationsRegistrar;

/**
 * Stateless, so one shared INSTANCE serves every caller. a() builds its result through the
 * registrar from the given container.
 */
public final class InstallationsComponentFactory implements k8.h_2 {
    public static final InstallationsComponentFactory INSTANCE = new InstallationsComponentFactory();

    public static k8.h_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(k8.e_2 container) {
        return FirebaseInstallationsRegistrar._lambda$getComponents$0(container);
    }
}
