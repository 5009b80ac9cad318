package app.datasource;

/**
 * <p>
 * 安装来源（referrer）的数据源：marks the classes that read where the install came from (the
 * Play referrer, the install manager, the cached install info).
 * <p>
 */
public interface ReferrerSource {
}
