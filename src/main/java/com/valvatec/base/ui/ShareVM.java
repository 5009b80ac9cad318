/*
 * Holds DataItem objects in a map keyed by their id() so that components sharing this ViewModel
 * can pass objects to each other. delete and onCleared recycle the items they remove, but poll
 * removes an item without recycling it and hands it to the caller. Sharing a second item with the
 * same id replaces the first without recycling it.
 */
package com.valvatec.base.ui;

import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import vm.DataItem;

public final class ShareVM extends ViewModel {
    private final HashMap<String, DataItem> dataMap = new HashMap();

    public final void share(DataItem data) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.dataMap.put(data.id(), data);
    }

    public final void delete(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        DataItem data = this.dataMap.remove(id);
        if (data != null) {
            data.recycle();
        }

    }

    public final void delete(DataItem data) {
        Intrinsics.checkNotNullParameter(data, "data");
        DataItem item = this.dataMap.remove(data.id());
        if (item != null) {
            item.recycle();
        }

    }

    public final DataItem obtain(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.dataMap.get(id);
    }

    /**
     * The cast is unchecked, so asking for the wrong subtype fails with a ClassCastException where
     * the caller uses the result, not here.
     */
    public final <Data extends DataItem> Data get(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return (Data) this.dataMap.get(id);
    }

    public final <Data extends DataItem> Data poll(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return (Data) this.dataMap.remove(id);
    }

    public final boolean has(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.dataMap.containsKey(id);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Removing through the iterator empties the map while it is walked, avoiding a
        // ConcurrentModificationException.
        Iterator iterator = this.dataMap.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            Object value = entry.getValue();
            Intrinsics.checkNotNullExpressionValue(value, "iterator.next().value");
            ((DataItem)value).recycle();
            iterator.remove();
        }

    }
}
