package jaldemex;

/**
 * A declared element of this reflection model; a marker.
 */
public interface KDeclaration {
}
