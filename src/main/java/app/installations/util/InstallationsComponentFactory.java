package app.installations.util;

import com.google.firebase.installations.FirebaseInstallationsRegistrar;

/**
 * Stateless, so one shared INSTANCE serves every caller. a() builds its result through the
 * registrar from the given container.
 */
public final class InstallationsComponentFactory implements k8.ComponentFactory {
    public static final InstallationsComponentFactory INSTANCE = new InstallationsComponentFactory();

    public static k8.ComponentFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(k8.ComponentContainer container) {
        return FirebaseInstallationsRegistrar._lambda$getComponents$0(container);
    }
}
