/*
 * Shows one language row in a list. bind stores the model, writes its language name into the
 * languageBtn text view and puts a radio icon on its left side. The icon is checked and tinted
 * when the row's adapter position equals the current language index. A click on the row hands the
 * view, the adapter position and the last bound model to the listener, so bind must run before a
 * click carries a model.
 */
package com.raldebex.pl.ui.ui.adapter.holder;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ItemClickListener;

import com.raldebex.app.R;
import com.raldebex.pl.ui.model.LanguageModel;

import colors.ColorUtils;

import kotlinx.android.extensions.LayoutContainer;

public final class SubtitleTranslateLanguageHolder extends RecyclerView.ViewHolder implements LayoutContainer {

    /**
     * Set by bind and read by the click handler; it stays null until the first bind.
     */
    private LanguageModel languageModel;

    public SubtitleTranslateLanguageHolder(View itemView, ItemClickListener<LanguageModel> listener) {
        super(itemView);
        // A null listener makes clicks do nothing. getAdapterPosition is read at click time, not
        // at construction.
        itemView.setOnClickListener(it -> {
            if (listener != null) {
                listener.onItemClick(it, getAdapterPosition(), languageModel);
            }
        });
    }

    public final void bind(LanguageModel languageModel, int currentLanguageIndex) {
        this.languageModel = languageModel;
        View containerView = getContainerView();
        ((TextView) (containerView == null ? null : containerView.findViewById(R.id.languageBtn))).setText(languageModel.getLanguageName());
        Drawable drawable;
        // Example: with currentLanguageIndex 2, only the row at adapter position 2 gets the
        // checked icon, and every other row gets the unchecked one.
        if (currentLanguageIndex == getAdapterPosition()) {
            drawable = ContextCompat.getDrawable(((TextView) (containerView == null ? null : containerView.findViewById(R.id.languageBtn))).getContext(), R.drawable.ic_radio_checked);
            if (drawable != null) {
                // A LightingColorFilter with multiply 0 drops the icon's own colour and keeps only
                // the added primary colour, so the icon is drawn in that colour.
                drawable.setColorFilter(new LightingColorFilter(0, ColorUtils.getColor(itemView.getContext(), R.color.player_ui_colorPrimary)));
            }
        } else {
            drawable = ContextCompat.getDrawable(((TextView) (containerView == null ? null : containerView.findViewById(R.id.languageBtn))).getContext(), R.drawable.ic_radio_unchecked);
        }
        ((TextView) (containerView == null ? null : containerView.findViewById(R.id.languageBtn))).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * itemView serves as the container for the lookups in bind.
     */
    @Override
    public View getContainerView() {
        return itemView;
    }

    public void _$_clearFindViewByIdCache() {
    }
}
