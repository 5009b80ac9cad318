package contract;

import app.model.ItemInfo;

/**
 * Told which item of a selection list was picked.
 */
public interface OnItemSelectListener {
    void onItemSelected(ItemInfo item);
}
