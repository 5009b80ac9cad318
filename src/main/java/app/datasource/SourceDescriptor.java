package app.datasource;

/**
 * <p>
 * 资源描述符
 * <p>
 */
public interface SourceDescriptor extends SourceInfo, StatusSource {

}
