package app.prefs;

import androidx.annotation.Nullable;

import com.raldebex.feature.base.host.entity.UserEntity;

/**
 * Exposes the current user (deprecated and nullable) and a login-state flag.
 */
public interface UserProvider {
    @Deprecated
    @Nullable
    UserEntity getUser();

    boolean isLoggedIn();
}
