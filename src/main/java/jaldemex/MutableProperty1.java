/*
 * Mutable property read from a receiver; it adds no members beyond those it inherits.
 */
package jaldemex;

public interface MutableProperty1<T, V> extends KProperty1<T, V>, KProperty<V> {
}
