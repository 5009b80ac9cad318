package diff;

import java.util.List;

/**
 * A value for a list binding that is to be diffed against the rows it shows instead of replacing
 * them: its items are the new list.
 */
public interface DiffData {
    List<?> getItems();
}
