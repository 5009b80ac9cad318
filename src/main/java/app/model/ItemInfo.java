/*
 * Mutable record of an item's title, URL, list position and selection.
 */
package app.model;

public class ItemInfo {
    public String title;
    public String url;
    public int position;
    public boolean selected;
}
