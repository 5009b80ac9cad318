/*
 * The four visibility levels of a declaration, as returned by KCallable.getVisibility.
 */
package jaldemex;

public enum KVisibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE
}
