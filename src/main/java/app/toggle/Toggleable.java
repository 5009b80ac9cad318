/*
 * Reports whether the implementing object is currently active.
 */
package app.toggle;

public interface Toggleable {
    boolean isActive();
}
