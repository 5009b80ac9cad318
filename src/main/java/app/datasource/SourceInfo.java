package app.datasource;

/**
 * <p>
 * 数据源信息
 * <p>
 */
public interface SourceInfo {
    /**
     * Address the data is fetched from; the cache key is returned separately.
     */
    String getUrl();

    String getCacheKey();

    // 获取引用地址
    String getReferrer();
}
