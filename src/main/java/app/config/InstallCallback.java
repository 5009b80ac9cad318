package app.config;

import com.raldebex.act.publish.entity.DidEntity;

/** Told how a install request ended. */
public interface InstallCallback {
    void onSuccess(DidEntity entity);

    void onFailure(Exception e);
}
