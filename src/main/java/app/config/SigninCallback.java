package app.config;

import com.raldebex.act.publish.entity.SigninEntity;

/** Told how a signin request ended. */
public interface SigninCallback {
    void onSuccess(SigninEntity entity);

    void onFailure(Exception e);
}
