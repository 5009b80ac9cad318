package app.config;

import com.raldebex.act.publish.entity.DidEntity;

/** Told how a did request ended. */
public interface DidCallback {
    void onSuccess(DidEntity entity);

    void onFailure(Exception e);
}
