package vm;

/**
 * An item that screens share through ShareVM: known by its id, recycled when it is dropped.
 */
public interface DataItem {
    String id();

    void recycle();
}
