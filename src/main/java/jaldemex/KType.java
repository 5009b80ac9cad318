/*
 * Reflected type; it declares nothing beyond what KElement provides.
 */
package jaldemex;

public interface KType extends KElement {
}
