package app.config;

import android.app.Application;

import app.contract.OptionSource;
import app.contract.ResultListener;

/**
 * What the activation flow is given: its switches, the callbacks told of each did, signin and
 * install result, and the listener told of each install referrer.
 */
public class ActivationConfig {
    private final String appKey;
    private final boolean debug;
    private final boolean wifiOnly;
    private final boolean enabled;
    private final boolean proxyEnabled;
    private final boolean cacheEnabled;
    private final boolean receiverEnabled;
    private final OptionSource logger;
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private final ResultListener resultListener;
    private final DidCallback didCallback;
    private final SigninCallback signinCallback;
    private final InstallCallback installCallback;

    private ActivationConfig(Builder builder) {
        this.appKey = builder.appKey;
        this.debug = builder.debug;
        this.wifiOnly = builder.wifiOnly;
        this.enabled = builder.enabled;
        this.proxyEnabled = builder.proxyEnabled;
        this.cacheEnabled = builder.cacheEnabled;
        this.receiverEnabled = builder.receiverEnabled;
        this.logger = builder.logger;
        this.lifecycleCallbacks = builder.lifecycleCallbacks;
        this.resultListener = builder.resultListener;
        this.didCallback = builder.didCallback;
        this.signinCallback = builder.signinCallback;
        this.installCallback = builder.installCallback;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isProxyEnabled() {
        return proxyEnabled;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isReceiverEnabled() {
        return receiverEnabled;
    }

    public OptionSource getLogger() {
        return logger;
    }

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    public ResultListener getResultListener() {
        return resultListener;
    }

    public DidCallback getDidCallback() {
        return didCallback;
    }

    public SigninCallback getSigninCallback() {
        return signinCallback;
    }

    public InstallCallback getInstallCallback() {
        return installCallback;
    }

    public static class Builder {
        private String appKey = "";
        private boolean debug;
        private boolean wifiOnly;
        private boolean enabled = true;
        private boolean proxyEnabled;
        private boolean cacheEnabled;
        private boolean receiverEnabled = true;
        private OptionSource logger;
        private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
        private ResultListener resultListener;
        private DidCallback didCallback;
        private SigninCallback signinCallback;
        private InstallCallback installCallback;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setWifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setProxyEnabled(boolean proxyEnabled) {
            this.proxyEnabled = proxyEnabled;
            return this;
        }

        public Builder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public Builder setReceiverEnabled(boolean receiverEnabled) {
            this.receiverEnabled = receiverEnabled;
            return this;
        }

        public Builder setLogger(OptionSource logger) {
            this.logger = logger;
            return this;
        }

        public Builder setLifecycleCallbacks(Application.ActivityLifecycleCallbacks lifecycleCallbacks) {
            this.lifecycleCallbacks = lifecycleCallbacks;
            return this;
        }

        public Builder setResultListener(ResultListener resultListener) {
            this.resultListener = resultListener;
            return this;
        }

        public Builder setDidCallback(DidCallback didCallback) {
            this.didCallback = didCallback;
            return this;
        }

        public Builder setSigninCallback(SigninCallback signinCallback) {
            this.signinCallback = signinCallback;
            return this;
        }

        public Builder setInstallCallback(InstallCallback installCallback) {
            this.installCallback = installCallback;
            return this;
        }

        public ActivationConfig build() {
            return new ActivationConfig(this);
        }
    }
}
