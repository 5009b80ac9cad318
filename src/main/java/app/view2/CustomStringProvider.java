/*
 * Single-method contract mapping an int element to a custom string.
 */
package app.view2;

public interface CustomStringProvider {
    String getCustomStringForElement(int element);
}
