/*
 * Named declaration element; getName exposes its name, and hashCode is declared again at interface
 * level.
 */
package jaldemex;

public interface KNamedDeclaration<T> extends KDeclaration, KElement {
    String getName();

    @Override
    int hashCode();
}
