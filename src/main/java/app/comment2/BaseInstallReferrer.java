/*
 * Base for referrer holders: the constructor restores a cached referrer via loadCache, setReferrer
 * wraps each new referrer with getStatusCode() in a ReferrerInstallInfo, and attach stores the
 * listener before onStart so subclass results can reach it.
 */
package app.comment2;

import app.contract.ResultListener;
import app.datasource.SourceDescriptor;
import app.datasource.SourceHolder;
import app.datasource.StatusSource;
import referrer.ReferrerInstallInfo;

public abstract class BaseInstallReferrer implements SourceHolder, StatusSource {
    public SourceDescriptor installInfo;
    public ResultListener dispatcher;

    public BaseInstallReferrer() {
        // Runs before subclass field initializers, so loadCache overrides must not rely on
        // subclass instance state.
        loadCache();
    }

    /**
     * 开始拉取归因信息
     */
    public abstract void onStart();

    /**
     * 拿到缓存的referrerInfo
     */
    public abstract void loadCache();

    public void setReferrer(String referrer) {
        if (referrer == null) {
            return;
        }
        // The match ignores case: a stored "a=b" followed by "A=B" keeps the first object.
        if (installInfo != null && referrer.equalsIgnoreCase(installInfo.getReferrer())) {
            // Same referrer string, do nothing.
            return;
        }
        installInfo = new ReferrerInstallInfo(getStatusCode(), referrer);
    }

    @Override
    public SourceDescriptor getSource() {
        return installInfo;
    }

    @Override
    public void attach(ResultListener dispatcher) {
        this.dispatcher = dispatcher;
        this.onStart();
    }
}
