/*
 * Shows a list of ItemInfo entries as language rows, each with a title and a round check icon that
 * reflects the entry's selected flag. Tapping a row that is not selected hands its ItemInfo to an
 * OnItemSelectListener. The adapter never changes the selected flag itself, so the caller must
 * update the flags and refresh the list. There is one view type, and on every bind the loading bar
 * and download icon are hidden.
 */
package com.raldebex.player.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ItemInfo;

import com.raldebex.app.R;

import java.util.List;

import contract.OnItemSelectListener;

public class SelectorLanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null, in which case clicks do nothing. It can be set directly or through
     * setOnVideoFileListener.
     */
    public OnItemSelectListener iLanguageChange;
    /**
     * Each instance keeps its own list, passed in at construction.
     */
    public List<ItemInfo> mList;

    public SelectorLanguageAdapter(List<ItemInfo> list) {
        mList = list;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selector_language, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // Out-of-range positions and a null or empty list leave the holder as it was last
            // bound.
            if (mList != null && mList.size() > position && !mList.isEmpty() && position >= 0) {
                LanguageViewHolder holder1 = (LanguageViewHolder) holder;
                ItemInfo bean = mList.get(position);
                holder1.title.setText(bean.title);
                 holder1.loadingBar.setVisibility(View.GONE);
                 holder1.downloadIcon.setVisibility(View.GONE);
                 holder1.checkIcon.setVisibility(View.VISIBLE);
                // Both the selected state and the image resource are set, so the row is correct
                // whichever of them the layout's drawable depends on.
                if (bean.selected) {
                    holder1.checkIcon.setSelected(true);
                    holder1.checkIcon.setImageResource(R.drawable.ic_circle_selected);
                } else {
                    holder1.checkIcon.setSelected(false);
                    holder1.checkIcon.setImageResource(R.drawable.ic_circle_unselected);
                }
            }
        }
    }

    /**
     * Getter and setter for iLanguageChange.
     */
    public OnItemSelectListener getOnVideoFileListener() {
        return iLanguageChange;
    }

    public void setOnVideoFileListener(OnItemSelectListener iLanguageChange) {
        this.iLanguageChange = iLanguageChange;
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkIcon;
        public ImageView downloadIcon;
        public TextView title;
        public ProgressBar loadingBar;

        public LanguageViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.text_selecotr_lan);
            checkIcon = view.findViewById(R.id.ic_lan_check);
            loadingBar = view.findViewById(R.id.pbLoading);
            downloadIcon = view.findViewById(R.id.ivDownload);
            // The click handler is attached once per holder and looks up the row position only
            // when the click happens.
            view.setOnClickListener(this::onItemClick);

        }

        private void onItemClick(View v) {
            // Can be RecyclerView.NO_POSITION (-1); the position >= 0 check below rejects it.
            int position = getAdapterPosition();
            if (mList != null && mList.size() > position && !mList.isEmpty() && position >= 0) {
                ItemInfo bean = mList.get(position);
                // Tapping the entry that is already selected does not notify the listener.
                if (iLanguageChange != null && !bean.selected) {
                    iLanguageChange.onItemSelected(bean);
                }
            }
        }
    }
}
