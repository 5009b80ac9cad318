package app.installations.util;

import com.google.firebase.installations.FirebaseInstallationsRegistrar;

/**
 * Stateless, so one shared INSTANCE serves every caller. create() builds its result through the
 * registrar from the given container.
 */
public final class InstallationsComponentFactory implements com.google.firebase.components.ComponentFactory {
    public static final InstallationsComponentFactory INSTANCE = new InstallationsComponentFactory();

    public static com.google.firebase.components.ComponentFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Object create(com.google.firebase.components.ComponentContainer container) {
        return FirebaseInstallationsRegistrar._lambda$getComponents$0(container);
    }
}
