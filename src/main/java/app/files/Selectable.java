/*
 * Contract for items that store and report a selected flag.
 */
package app.files;

public interface Selectable {
    void setSelected(boolean isSelected);

    boolean isSelected();
}
