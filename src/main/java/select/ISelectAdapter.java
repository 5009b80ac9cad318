package select;

import java.util.List;

/**
 * A list adapter whose rows can be selected: the presenter reads and marks its items and asks it
 * to redraw them.
 */
public interface ISelectAdapter<T> {
    List<T> getData();

    void notifyItemChanged(int position);

    void notifyDataSetChanged();
}
