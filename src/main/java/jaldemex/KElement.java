package jaldemex;

/**
 * Any element of this reflection model (a callable, a type, a declaration); a marker.
 */
public interface KElement {
}
