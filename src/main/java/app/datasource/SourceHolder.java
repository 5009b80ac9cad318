package app.datasource;

import app.contract.ResultListener;

/**
 * <p>
 * 资源持有者，向持有者获取数据源。
 * <p>
 */
public interface SourceHolder {

    /**
     * Returns the source this holder serves; listeners are registered separately through attach.
     */
    SourceDescriptor getSource();

    /**
     * <p>
     * 获取资源时，注册资源监听器。
     */
    void attach(ResultListener listener);
}
