/*
 * Callback contract: takes an activation config, signals readiness, releases resources.
 */
package app.listener;

import app.config.ActivationConfig;

/**
 * 监听接口
 *
 */
public interface Listener {

    /**
     * 设置回调
     */
    void setCallback(ActivationConfig activationConfig);

    void onReady();

    void release();

}
