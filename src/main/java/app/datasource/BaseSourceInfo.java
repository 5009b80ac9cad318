/*
 * Abstract base for source descriptors that adds no members of its own.
 */
package app.datasource;

public abstract class BaseSourceInfo implements SourceDescriptor {
}
