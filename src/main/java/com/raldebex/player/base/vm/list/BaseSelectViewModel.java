/*
 * Keeps the selection state of a list view model in a map from each item's getObjId key to the
 * item. Toggling one item, selecting all, and clearing all each report every changed item through
 * the abstract onSelectChange. They then fire "select_change" with the row position, or -1 for
 * bulk changes. Membership is by key, so a different instance with an equal id counts as selected.
 */
package com.raldebex.player.base.vm.list;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.collections.CollectionsKt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public abstract class BaseSelectViewModel<DATA> extends BaseListViewModel<DATA> {
    public static final Companion Companion;
    public static final int $stable;
    /**
     * The default LinkedHashMap keeps insertion order, so getSelectObjList returns items in the
     * order they were selected.
     */
    private Map<Object, DATA> selectIdsMap = new LinkedHashMap();

    // Key that identifies an item in the selection map
    public abstract Object getObjId(DATA data);

    public abstract void onSelectChange(int position, DATA data, boolean selected);

    public BaseSelectViewModel(Context context) {
        super(context);
    }

    /**
     * Scans every key with a null-safe equals instead of a map lookup, recomputing getObjId(obj)
     * on each pass; cost grows with the number of selected items.
     */
    public final boolean isSelect(DATA obj) {
        for (Object id : this.selectIdsMap.keySet()) {
            if (Intrinsics.areEqual(id, getObjId(obj))) {
                return true;
            }
        }
        return false;
    }

    private final void select(DATA obj, int position) {
        boolean isSelected = true;
        Object id = getObjId(obj);
        DATA dataToNotify = obj;
        // Toggle: a missing key is added and reported as selected, an existing key is removed and
        // reported as unselected. Example: tapping row 3 twice fires position 3 first with true,
        // then with false.
        if (this.selectIdsMap.get(id) == null) {
            this.selectIdsMap.put(id, obj);
            isSelected = true;
        } else {
            this.selectIdsMap.remove(id);
            isSelected = false;
        }
        this.onSelectChange(position, dataToNotify, isSelected);
        fireEvent("select_change", position);
    }

    public final void select(int position) {
        // With no list loaded this is a no-op and no event fires.
        if (getListData() == null) {
            return;
        }
        final List<DATA> list = getListData();
        final int index = position;
        // An out-of-range position throws from List.get before any state changes.
        DATA dataToSelect = list.get(index);
        select(dataToSelect, position);
    }

    public final void select(DATA data) {
        if (getListData() == null) {
            return;
        }
        final List<DATA> list = getListData();
        final Object dataToFind = data;
        // indexOf uses equals; an item not in the list gives -1, which the fragment treats as a
        // full refresh.
        final int position = list.indexOf(dataToFind);
        int finalPosition = position;
        select(data, finalPosition);
    }

    public final void selectAll() {
        if (getListData() == null) {
            return;
        }
        final Iterable<DATA> listIterable = (Iterable<DATA>) getListData();
        int index = 0;
        for (Object item : listIterable) {
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            int currentIndex = index++;
            DATA currentItem = (DATA) item;
            Object id = getObjId((DATA) item);
            // Already-selected items are skipped, so onSelectChange is reported only for newly
            // added ones.
            if (getSelectIdsMap().get(id) == null) {
                getSelectIdsMap().put(id, currentItem);
                onSelectChange(currentIndex, currentItem, true);
            }
        }
        fireEvent("select_change", -1);
    }

    public final void unselectAll() {
        if (getListData() == null) {
            return;
        }
        // Items selected earlier but no longer in the list are reported with index -1.
        for (Object entry : this.selectIdsMap.entrySet()) {
            DATA item = (DATA) ((Map.Entry<?, ?>) entry).getValue();
            final List<DATA> list = getListData();
            DATA listItem = item;
            final int index = list.indexOf(listItem);
            int listIndex = index;
            onSelectChange(listIndex, item, false);
        }
        // The map is cleared after the loop rather than entry by entry, so it is not modified
        // while being iterated.
        this.selectIdsMap.clear();
        fireEvent("select_change", -1);
    }

    public final int selectedNum() {
        List<DATA> listData = getListData();
        if (listData == null || listData.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (Object data : listData) {
            // Counts only current list items whose key is selected, so the result can be smaller
            // than the map size when selected items have left the list.
            if (isSelect((DATA) data) && ++count < 0) {
                CollectionsKt.throwCountOverflow();
            }
        }
        return count;
    }

    public final Map<Object, DATA> getSelectIdsMap() {
        return this.selectIdsMap;
    }

    public final void setSelectIdsMap(Map<Object, DATA> selectIdsMap) {
        Intrinsics.checkNotNullParameter(selectIdsMap, "<set-?>");
        this.selectIdsMap = selectIdsMap;
    }

    public final List<DATA> getSelectObjList() {
        // Returns a new list copied from the map values, so changing it does not change the
        // selection.
        return CollectionsKt.toMutableList(this.selectIdsMap.values());
    }

    static {
        Companion = new Companion((DefaultConstructorMarker) null);
        $stable = 8;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
