/*
 * Connects a RecyclerView to a bound value. The Builder configures the layout manager, item types,
 * listeners and optional header and footer wrapping, installs the adapter, and returns a binder
 * whose value callback feeds each new value to MultiTypeAdapter.updateData. A List or null
 * replaces the items and refreshes everything, while a DiffData is diffed against the old items
 * and dispatched as fine-grained updates. Item types are keyed by layout resource id, which
 * onCreateViewHolder inflates directly. Notifications go to the header and footer wrapper when one
 * is present, so that positions are shifted past the headers.
 */
package ui.binding;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.binding.ViewBindings;
import app.binding.ViewValue;

import com.lib.mvvm.recyclerviewbinding.RecyclerViewAdapterWrapper;
import com.lib.mvvm.recyclerviewbinding.diff.DefaultDiffCallback;
import com.lib.mvvm.recyclerviewbinding.diff.DiffCallback;
import com.lib.mvvm.recyclerviewbinding.diff.DiffListUpdateCallback;

import diff.DiffData;
import extra.ExtraView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A simple wrapper class for RecyclerView bindings that Wraps RecyclerViewAdapterWrapper and
 * provide helper methods to manipulate RecyclerView content.
 */
public class RecyclerViewBinder extends ViewValue<RecyclerView, Object> {
    public RecyclerView recyclerView;
    /**
     * The Builder sets this only when headers or footers exist; while it is null, notifications go
     * straight to the RecyclerView's adapter.
     */
    public RecyclerViewAdapterWrapper wrapper;
    /**
     * Non-null only when the Builder had a loadMoreListener; it is the same listener that is added
     * to the RecyclerView.
     */
    public EndlessScrollListener scrollListener;

    /**
     * The callback given here receives each new value; the Builder passes one that forwards to
     * MultiTypeAdapter.updateData.
     */
    public RecyclerViewBinder(
            RecyclerView view,
            Collection items,
            LifecycleOwner owner,
            ViewValue.ViewValueCallback<RecyclerView, Object> callback) {
        super(view, items, owner, callback, null);
        this.recyclerView = view;
    }

    /**
     * Called once per created holder, before any data is bound, for one-time setup such as finding
     * child views.
     */
    public interface ItemViewBinder {
        void bindView(RecyclerView parent, ItemHolder holder);
    }

    public interface ViewFinder {
        <V extends View> V getView(@IdRes int id);
        View getItemView();
    }

    public interface ItemHolder extends ViewFinder {
    }

    public interface DataBindingHolder extends ViewFinder {
        <T> void bindChild(@IdRes int id, T item);
    }

    /**
     * Called on every bind with the item and its position in the inner adapter.
     */
    public interface ItemDataBinder<T> {
        void bindData(RecyclerView parent, DataBindingHolder holder, T data, int pos);
    }

    /**
     * Decides whether an item belongs to a view type; one is required for each type when more than
     * one type is registered.
     */
    public interface ItemDataTypeTeller<T> {
        boolean isMatch(T data);
    }

    public interface ItemClickListener<T> {
        void onItemClick(View v, T data, int pos);
    }

    public interface ItemLongClickListener<T> {
        boolean onItemLongClick(View v, T data, int pos);
    }

    public interface ItemChangeListener<T> {
        void onItemChange(T value);
    }

    public interface LoadMoreListener {
        void onLoadMore(int currentPage);
    }

    /**
     * Caches child lookups in two places: child ViewValue binders in childBinders, and plain views
     * in the item view's tags keyed by id.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemHolder, DataBindingHolder {
        public SparseArray<ViewValue> childBinders = new SparseArray<>();
        public RecyclerView recyclerView;

        public ItemViewHolder(RecyclerView parent, View v) {
            super(v);
            recyclerView = parent;
        }

        @Override
        public <V extends View> V getView(int id) {
            ViewValue binder = childBinders.get(id);
            if (binder != null) {
                return (V) binder.getView2();
            }

            Object child = itemView.getTag(id);
            if (child instanceof View) {
                return (V) child;
            }

            child = itemView.findViewById(id);
            if (child != null) {
                itemView.setTag(id, child);
            }
            return (V) child;
        }

        @Override
        public View getItemView() {
            return itemView;
        }

        @Override
        public <T> void bindChild(@IdRes int id, T item) {
            ViewValue binder = getChildBinder(id);
            binder.setValue(item);
        }

        public final ViewValue getChildBinder(@IdRes int id) {
            // The binder is created once per id and then reused for later binds to this holder.
            ViewValue binder = childBinders.get(id);
            if (binder == null) {
                View child = itemView.findViewById(id);
                binder = ViewBindings.INSTANCE.bind(child, null, null);
                childBinders.put(id, binder);
            }
            return binder;
        }

        // Adapter position without the header rows of the wrapper.
        public int getDataPosition() {
            // With 2 headers, adapter position 5 gives data position 3; a header row or an unbound
            // holder gives a negative value.
            int position = getAdapterPosition();
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof RecyclerViewAdapterWrapper) {
                position -= ((RecyclerViewAdapterWrapper) adapter).getHeaderCount();
            }
            return position;
        }

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }
    }

    public static class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type for items that no teller claims; it is checked before inflating, so it is
         * rendered as an empty Space.
         */
        private static final int TYPE_SPACER = -9999999;
        /**
         * The adapter's own copy of the data; updateData replaces its contents in place and never
         * swaps the list object.
         */
        public final List items = new ArrayList();
        public SparseArray<ItemViewBinder> viewBinders;
        public SparseArray<ItemDataTypeTeller> typeTellers;
        public SparseArray<ItemDataBinder> dataBinders;
        public DiffCallback diffCallback;
        public ItemClickListener itemClickListener;
        public ItemLongClickListener itemLongClickListener;
        public ItemChangeListener changeCallback;

        public MultiTypeAdapter() {}

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With a single type no teller is consulted, so a single-type list needs none.
            if (viewBinders.size() == 1) {
                return viewBinders.keyAt(0);
            }

            Object item = items.get(position);

            // Types are tried in ascending key order, since SparseArray keeps its keys sorted, and
            // the first matching teller wins.
            for (int i = 0; i < viewBinders.size(); i++) {
                int viewType = viewBinders.keyAt(i);
                ItemDataTypeTeller teller = typeTellers.get(viewType);
                if (teller == null) {
                    throw new IllegalStateException("ItemDataTypeTeller is required for multi-item RecyclerView, " +
                            "but not found for item at position: " + position);
                }
                if (teller.isMatch(item)) {
                    return viewType;
                }
            }
            // An item that no teller accepts becomes an invisible spacer rather than an error.
            return TYPE_SPACER;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int pos) {
            if (vh instanceof SpacerHolder) {
                return;
            }

            Object item = items.get(pos);
            ItemViewHolder holder = (ItemViewHolder) vh;
            // The view type is recomputed from the item rather than read from the holder, so the
            // tellers run again on each bind.
            int viewType = getItemViewType(pos);

            ItemDataBinder dataBinder = dataBinders.get(viewType);
            if (dataBinder != null) {
                dataBinder.bindData(holder.getRecyclerView(), holder, item, pos);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_SPACER) {
                return new SpacerHolder(new Space(parent.getContext()));
            }

            // The view type is itself the layout resource id to inflate.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            ItemViewHolder holder = new ItemViewHolder((RecyclerView) parent, itemView);

            ItemViewBinder viewBinder = viewBinders.get(viewType);
            if (viewBinder != null) {
                viewBinder.bindView((RecyclerView) parent, holder);
            }

            // Click listeners are attached only if set when the holder is created, and they read
            // the holder's data position at click time rather than at creation.
            if (itemClickListener != null) {
                itemView.setOnClickListener(v -> handleClick(holder, v));
            }
            if (itemLongClickListener != null) {
                itemView.setOnLongClickListener(v -> handleLongClick(holder, v));
            }
            return holder;
        }

        private void handleClick(ItemViewHolder holder, View v) {
            int pos = holder.getDataPosition();
            // Clicks on rows no longer in the data, such as position -1 or a position past the
            // list, are dropped.
            if (pos >= 0 && pos <= items.size() - 1) {
                itemClickListener.onItemClick(v, items.get(pos), pos);
            }
        }

        private boolean handleLongClick(ItemViewHolder holder, View v) {
            int pos = holder.getDataPosition();
            // Returning false for out-of-range positions leaves the long click unconsumed.
            if (pos < 0 || pos > items.size() - 1) {
                return false;
            }
            return itemLongClickListener.onItemLongClick(v, items.get(pos), pos);
        }

        private void notifyChange(Object data) {
            if (changeCallback != null) {
                changeCallback.onItemChange(data);
            }
        }

        public void updateData(RecyclerView.Adapter<?> wrapper, Object data) {
            // Null clears the list; a List of 10 replaces all items and triggers a full refresh on
            // the outer adapter passed in.
            if (data == null || data instanceof List) {
                items.clear();
                if (data != null) {
                    items.addAll((List) data);
                }
                wrapper.notifyDataSetChanged();
                if (changeCallback != null) {
                    // The change callback receives the raw value, which may be null.
                    changeCallback.onItemChange(data);
                }
            } else if (data instanceof DiffData) {
                final List diffItems = ((DiffData) data).getItems();
                if (diffCallback == null) {
                    // Falls back to DefaultDiffCallback, which is created once and reused for
                    // later DiffData updates.
                    diffCallback = new DefaultDiffCallback();
                }
                // The diff callback is given the old and new lists before the items are replaced;
                // the diff is then computed with move detection enabled.
                diffCallback.updateList(items, diffItems);
                items.clear();
                items.addAll(diffItems);
                DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallback, true);
                DiffListUpdateCallback.OnUpdateCallback callback = null;
                if (changeCallback != null) {
                    callback = () -> notifyChange(data);
                }
                // Updates go to the outer adapter through DiffListUpdateCallback, which also gets
                // the change notification when a change callback is set.
                result.dispatchUpdatesTo(new DiffListUpdateCallback(wrapper, callback));
            } else {
                // Any value other than null, a List or a DiffData is rejected.
                throw new IllegalArgumentException("unsupported data type: " + data);
            }
        }
    }

    /**
     * Only collects configuration; nothing touches the RecyclerView until build.
     */
    public static class Builder {
        public LifecycleOwner lifecycleOwner;
        public RecyclerView recyclerView;
        public RecyclerView.ItemDecoration itemDecoration;
        public RecyclerView.LayoutManager layoutManager;
        public DiffCallback diffCallback;
        public ItemClickListener itemClickListener;
        public ItemLongClickListener itemLongClickListener;
        public ItemChangeListener itemChangeCallback;
        public Collection items;
        public List<ExtraView> headerViews = new ArrayList<>();
        public List<ExtraView> footerViews = new ArrayList<>();
        /**
         * Keyed by layout id, so adding the same id again replaces the earlier entries.
         */
        public SparseArray<ItemViewBinder> viewBinders = new SparseArray<>(1);
        public SparseArray<ItemDataTypeTeller> typeTellers = new SparseArray<>(1);
        public SparseArray<ItemDataBinder> dataBinders = new SparseArray<>(1);
        public LoadMoreListener loadMoreListener;

        public Builder setRecyclerView(RecyclerView rv) {
            this.recyclerView = rv;
            return this;
        }

        public Builder setLayoutManager(RecyclerView.LayoutManager lm) {
            this.layoutManager = lm;
            return this;
        }

        public <T> Builder setDiffCallback(DiffCallback<T> diffCallback) {
            this.diffCallback = diffCallback;
            return this;
        }

        public Builder setLifecycleOwner(LifecycleOwner owner) {
            this.lifecycleOwner = owner;
            return this;
        }

        public <T> Builder setItemChangeCallback(ItemChangeListener<T> callback) {
            this.itemChangeCallback = callback;
            return this;
        }

        public <T> Builder setItemClickListener(ItemClickListener<T> listener) {
            this.itemClickListener = listener;
            return this;
        }

        public <T> Builder setItemLongClickListener(ItemLongClickListener<T> listener) {
            this.itemLongClickListener = listener;
            return this;
        }

        /**
         * Registers a type without a teller, which passes build only when it is the only type.
         */
        public <T> Builder addType(@LayoutRes int viewType, ItemViewBinder viewBinder, ItemDataBinder<T> dataBinder) {
            return addTypeWithTeller(viewType, viewBinder, dataBinder, null);
        }

        public <T> Builder addTypeWithTeller(
                @LayoutRes int viewType,
                @Nullable ItemViewBinder viewBinder,
                @Nullable ItemDataBinder<T> dataBinder,
                @Nullable ItemDataTypeTeller<?> dataTypeTeller) {
            // Null binders are stored too, so each type still counts toward the size check in
            // build.
            viewBinders.put(viewType, viewBinder);
            this.dataBinders.put(viewType, dataBinder);
            if (dataTypeTeller != null) {
                typeTellers.put(viewType, dataTypeTeller);
            }
            return this;
        }

        public RecyclerViewBinder build() {
            if (recyclerView == null) {
                throw new IllegalStateException("RecyclerView cannot be null.");
            }

            // Change animations are turned off, so an item changed in place is not cross-faded.
            if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }

            // For example, two types with two data binders but only one teller fail here; a single
            // type needs no teller.
            if (viewBinders.size() > 1 &&
                    (viewBinders.size() != dataBinders.size() || viewBinders.size() != typeTellers.size())) {
                throw new IllegalStateException("Must convert same count of ItemViewBinders/ItemDataBinders" +
                        "/ItemDataTypeTellers if there're more than one viewType");
            }

            if (layoutManager != null) {
                recyclerView.setLayoutManager(layoutManager);
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            }

            final MultiTypeAdapter wrappedAdapter = new MultiTypeAdapter();
            wrappedAdapter.viewBinders = viewBinders;
            wrappedAdapter.typeTellers = typeTellers;
            wrappedAdapter.dataBinders = dataBinders;
            wrappedAdapter.diffCallback = diffCallback;
            wrappedAdapter.itemClickListener = itemClickListener;
            wrappedAdapter.itemLongClickListener = itemLongClickListener;
            wrappedAdapter.changeCallback = itemChangeCallback;

            RecyclerView.Adapter adapter = wrappedAdapter;
            if (headerViews.isEmpty() && footerViews.isEmpty()) {
                adapter = wrappedAdapter;
            } else {
                final RecyclerViewAdapterWrapper wrapper = RecyclerViewAdapterWrapper.wrap(wrappedAdapter)
                        .addHeaderViews(headerViews)
                        .addFooterViews(footerViews);
                adapter = wrapper;

                // Only a GridLayoutManager given to the Builder is adjusted; the default
                // LinearLayoutManager needs no span lookup.
                if (layoutManager instanceof GridLayoutManager) {
                    // The previous lookup is kept and asked about data positions rather than
                    // wrapper positions.
                    final GridLayoutManager.SpanSizeLookup spanSizeLookup = ((GridLayoutManager) layoutManager).getSpanSizeLookup();
                    // Headers and footers take a full row; other positions are shifted past the headers.
                    ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (wrapper.isHeaderView(position) || wrapper.isFooterView(position)) {
                                return ((GridLayoutManager) layoutManager).getSpanCount();
                            }
                            // With 1 header, position 4 asks the original lookup about data
                            // position 3.
                            return spanSizeLookup.getSpanSize(position - wrapper.getHeaderCount());
                        }
                    });
                }
            }

            recyclerView.setAdapter(adapter);

            // The outer adapter, either the wrapper or the inner adapter, is captured so that
            // updates notify the adapter the RecyclerView actually holds.
            final RecyclerView.Adapter finalAdapter = adapter;
            RecyclerViewBinder binder = new RecyclerViewBinder(recyclerView, items, lifecycleOwner, (view, data) -> {
                bindItem(wrappedAdapter, finalAdapter, view, data);
            });
            if (adapter instanceof RecyclerViewAdapterWrapper) {
                binder.setWrapper((RecyclerViewAdapterWrapper) adapter);
            }
            if (loadMoreListener != null) {
                // The listener takes the layout manager now on the RecyclerView, either the given
                // one or the default, so its orientation and span count match what is shown.
                binder.scrollListener = new EndlessScrollListener(recyclerView.getLayoutManager()) {
                    @Override
                    public void onLoadMore(int currentPage) {
                        loadMoreListener.onLoadMore(currentPage);
                    }
                };
                recyclerView.addOnScrollListener(binder.scrollListener);
            }

            if (itemDecoration != null) {
                recyclerView.addItemDecoration(itemDecoration);
            }
            return binder;
        }

        /**
         * Applies a value to the inner adapter's items while sending notifications to the outer
         * adapter.
         */
        public static void bindItem(
                MultiTypeAdapter wrappedAdapter,
                RecyclerView.Adapter adapter,
                RecyclerView view,
                Object data) {
            wrappedAdapter.updateData(adapter, data);
        }
    }

    public static class SpacerHolder extends RecyclerView.ViewHolder {

        public SpacerHolder(View itemView) {
            super(itemView);
        }
    }

    public void notifyDataChanged() {
        // Does nothing before an adapter is set.
        RecyclerView.Adapter adapter = wrapper != null ? wrapper : recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The index is a data position; with 2 headers, index 0 notifies adapter position 2.
     */
    public void notifyItemChanged(int index) {
        RecyclerView.Adapter adapter = wrapper != null ? wrapper : recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }

        if (wrapper != null) {
            index += wrapper.getHeaderCount();
        }
        adapter.notifyItemChanged(index);
    }

    /**
     * Once set, notifyItemChanged shifts indices by this wrapper's header count.
     */
    public void setWrapper(RecyclerViewAdapterWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
