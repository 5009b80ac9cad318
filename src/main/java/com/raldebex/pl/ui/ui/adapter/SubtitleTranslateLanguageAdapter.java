/*
 * Flattens two language lists into one mixed list for a RecyclerView, with a marker string before
 * each non-empty group followed by its LanguageModel entries. getItemViewType maps each element to
 * a view type, and onCreateViewHolder inflates a header, language or empty row for that type.
 * onBindViewHolder binds only the language rows and passes each one the selected index. setData
 * rebuilds the list, recomputes that index from the given track's language code and refreshes
 * every row; holders receive the click listener when they are created.
 */
package com.raldebex.pl.ui.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ItemClickListener;

import com.raldebex.app.R;
import com.raldebex.pl.ui.model.LanguageModel;
import com.raldebex.pl.ui.ui.adapter.holder.EmptyHolder;
import com.raldebex.pl.ui.ui.adapter.holder.SubtitleTranslateLanguageHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SubtitleTranslateLanguageAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final Companion Companion = new Companion(null);

    /**
     * View type ids; RecyclerView only needs them to be distinct from each other.
     */
    private static final int TYPE_EMPTY = 1000;
    private static final int TYPE_LANGUAGE = 1001;
    private static final int TYPE_COMMONLY_USED = 1002;
    private static final int TYPE_OTHER = 1003;

    /**
     * Holds marker strings and LanguageModel entries in display order, indexed by adapter
     * position. Example: two commonly used languages and one other language give [marker, L1, L2,
     * marker, L3], which is five rows.
     */
    private final ArrayList<Object> dataList = new ArrayList<>();
    /**
     * Adapter position of the selected language, 0 when nothing matched; whenever the list has
     * content, position 0 holds a marker string, so 0 is never the position of a language.
     */
    private int selectedPosition = 0;
    private ItemClickListener<LanguageModel> onItemCLickListener;

    @Override
    public int getItemViewType(int position) {
        // Strings other than the two markers, and objects of any other type, fall through to the
        // empty row type.
        Object obj = dataList.get(position);
        if (obj instanceof LanguageModel) {
            return TYPE_LANGUAGE;
        } else if (obj instanceof String) {
            if (obj.equals("TYPE_COMMONLY_USED")) {
                return TYPE_COMMONLY_USED;
            } else if (obj.equals("TYPE_OTHER")) {
                return TYPE_OTHER;
            } else {
                return TYPE_EMPTY;
            }
        }
        return TYPE_EMPTY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType){
            case TYPE_LANGUAGE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_subtitle_translate_language, parent, false);
                // The listener is passed in at creation, so holders that already exist keep the
                // listener they received even if setOnItemCLickListener is called later.
                return new SubtitleTranslateLanguageHolder(view, onItemCLickListener);
            case TYPE_COMMONLY_USED:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_player_ui_commonly_used, parent, false);
                return new EmptyHolder(view);
            case TYPE_OTHER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_player_ui_other, parent, false);
                return new EmptyHolder(view);
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_player_ui_empty, parent, false);
                return new EmptyHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and empty rows have nothing to bind; the cast matches the holder that
        // onCreateViewHolder builds for this type.
        if (getItemViewType(position) == TYPE_LANGUAGE) {
            ((SubtitleTranslateLanguageHolder) holder)
                    .bind((LanguageModel) dataList.get(position), selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Both lists must be non-null. An empty list adds neither its marker nor its entries, so when
     * both are empty the adapter shows no rows.
     */
    public void setData(List<LanguageModel> commonlyUsedList, List<LanguageModel> otherList,
                        LanguageModel selectedSubtitleTrack) {
        dataList.clear();

        if (!commonlyUsedList.isEmpty()) {
            dataList.add("TYPE_COMMONLY_USED");
            dataList.addAll(commonlyUsedList);
        }

        if (!otherList.isEmpty()) {
            dataList.add("TYPE_OTHER");
            dataList.addAll(otherList);
        }

        // Runs after the list is rebuilt, so the index it finds refers to the new positions.
        handleLocalSelectedLanguageModel(selectedSubtitleTrack);

        // A full refresh, because the position of every row may have moved.
        notifyDataSetChanged();
    }

    /**
     * Linear scan for the first LanguageModel whose language code equals the track's; with
     * Objects.equals, two null codes also match. The index stays 0 when the track is null, the
     * list is empty or nothing matches. Example: for [marker, en, fr, marker, de] and track fr,
     * selectedPosition becomes 2. If a code appears in both groups, the commonly used position
     * wins.
     */
    private void handleLocalSelectedLanguageModel(LanguageModel selectedSubtitleTrack) {
        selectedPosition = 0;
        if (selectedSubtitleTrack != null) {
            int len = dataList.size() - 1;
            if (len >= 0) {
                for (int i = 0; ; i++) {
                    Object obj = dataList.get(i);
                    if (obj instanceof LanguageModel) {
                        LanguageModel model = (LanguageModel) obj;
                        if (Objects.equals(model.getLanguageCode(), selectedSubtitleTrack.getLanguageCode())) {
                            selectedPosition = i;
                            break;
                        }
                    }
                    // len is the last index, and this check comes after the match test, so the
                    // last element is still compared before the loop ends.
                    if (i == len) {
                        break;
                    }
                }
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does not refresh any rows; callers must notify the adapter themselves for the change to
     * show.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public ItemClickListener<LanguageModel> getOnItemCLickListener() {
        return onItemCLickListener;
    }

    public void setOnItemCLickListener(ItemClickListener<LanguageModel> onItemCLickListener) {
        this.onItemCLickListener = onItemCLickListener;
    }

    /**
     * Holder type for the static Companion instance; it has no members beyond its constructors.
     */
    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
