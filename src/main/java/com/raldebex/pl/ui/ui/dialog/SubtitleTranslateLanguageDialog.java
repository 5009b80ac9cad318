/*
 * Shows a picker of translation target languages and hands the choice back to a new
 * SubtitleTranslateDialog. initView attaches the adapter, seeds the view model with the language
 * list split into a commonly used part and the rest, wires the click handlers, and asks the view
 * model for the saved language. The view model answers through the two listeners, which refill the
 * shared lists and push them, with the reported selection, into the adapter. A row tap records
 * selectedLanguageModel; OK or Cancel opens a fresh translate dialog and dismisses this one.
 */
package com.raldebex.pl.ui.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;
import com.raldebex.pl.ui.model.LanguageModel;
import com.raldebex.pl.ui.subtitle.viewmodel.LanguageModelViewModel;
import com.raldebex.pl.ui.ui.adapter.SubtitleTranslateLanguageAdapter;

import java.util.ArrayList;

import app.util2.DensityUtils;

import analytics.ServiceLocator;

import subtitle2.SubtitleHelper;

import app.ui.ItemClickListener;

import colors.ColorUtils;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import kotlin.text.StringsKt;

public final class SubtitleTranslateLanguageDialog extends BaseDialog {

    @Override
    public int getWidth() {
        return (DensityUtils.dp2px(getContext(), 320.0F));
    }

    @Override
    public int getHeight() {
        return (DensityUtils.dp2px(getContext(), 320.0F));
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_subtitle_translate_language;
    }

    private final String sessionTag;

    public SubtitleTranslateLanguageDialog(Context context, String sessionTag) {
        super(context, 0, 0, 6, null);
        this.sessionTag = sessionTag;
    }

    /**
     * Set only by a row tap; it stays null if the user presses OK without tapping.
     */
    public LanguageModel selectedLanguageModel;

    public final SubtitleTranslateLanguageAdapter subtitleTranslateLanguageAdapter = new SubtitleTranslateLanguageAdapter();
    private final Lazy<LanguageModelViewModel> languageModelViewModel = LazyKt.lazy(new LanguageModelViewModelFactory());

    private final class LanguageModelViewModelFactory extends Lambda<LanguageModelViewModel> implements Function0<LanguageModelViewModel> {
        public LanguageModelViewModelFactory() {
            super(0);
        }

        @Override
        public final LanguageModelViewModel invoke() {
            LanguageModelViewModel languageModelViewModel = new LanguageModelViewModel();
            languageModelViewModel.setOnLanguageModelListener(onLanguageModelListener);
            languageModelViewModel.setOnLanguageModelListListener(onLanguageModelListListener);
            return languageModelViewModel;
        }
    }

    /**
     * Owned here and passed to the adapter by reference; the list listener clears and refills them
     * in place rather than replacing them.
     */
    public final ArrayList<LanguageModel> commonlyUsedList = new ArrayList<>();
    public final ArrayList<LanguageModel> otherList = new ArrayList<>();
    /**
     * The selection reported by the view model, used as the adapter's highlighted entry; it is
     * separate from selectedLanguageModel, which only a tap changes.
     */
    public LanguageModel localSelectedLanguageModel;
    public final LanguageModelViewModel.OnLanguageModelListener onLanguageModelListener = new LanguageModelViewModel.OnLanguageModelListener() {
        @Override
        public void onLanguageModelSelected(LanguageModel languageModel) {
            localSelectedLanguageModel = languageModel;
            // Redraws with the current lists, which are still empty if this callback comes before
            // the list callback.
            subtitleTranslateLanguageAdapter.setData(commonlyUsedList, otherList, languageModel);
        }

    };
    public final LanguageModelViewModel.OnLanguageModelListListener onLanguageModelListListener = new LanguageModelViewModel.OnLanguageModelListListener() {
        @Override
        public void onLanguageModelListChanged(ArrayList<LanguageModel> commonlyUses, ArrayList<LanguageModel> others) {
            commonlyUsedList.clear();
            otherList.clear();
            commonlyUsedList.addAll(commonlyUses);
            otherList.addAll(others);
            subtitleTranslateLanguageAdapter.setData(commonlyUsedList, otherList, localSelectedLanguageModel);
        }
    };

    @Override
    public int getBackgroundColor() {
        return (Color.parseColor("#cc292929"));
    }

    @Override
    public int getBackgroundRoundRadius() {
        return (DensityUtils.dp2px(getContext(), 4.0F));
    }

    @Override
    public void initView(Bundle bundle) {
        AppCompatTextView okTv = findViewById(R.id.okTv);
        okTv.setTextColor(ColorUtils.getColor(getContext(), R.color.player_ui_colorPrimary));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The adapter is attached before any data is requested, so every setData from the
        // listeners lands on the adapter the RecyclerView already uses.
        recyclerView.setAdapter(subtitleTranslateLanguageAdapter);

        updateLanguageList();
        initListener();
        getLanguageModelViewModel().getLocalSelectedLanguageModel(getContext());
    }

    private final void initListener() {
        subtitleTranslateLanguageAdapter.setOnItemCLickListener(new ItemClickListener<LanguageModel>() {
            @Override
            public void onItemClick(View view, int position, LanguageModel languageModel) {
                selectedLanguageModel = languageModel;
                subtitleTranslateLanguageAdapter.setSelectedPosition(position);
                // Rebinds every row so both the old and the new selected positions redraw.
                subtitleTranslateLanguageAdapter.notifyDataSetChanged();
            }
        });

        AppCompatTextView cancelTv = findViewById(R.id.cancelTv);
        cancelTv.setOnClickListener(v -> {
            // Cancel reopens the translate dialog with no model, so it shows the default language
            // and looks up the saved one again.
            SubtitleTranslateDialog translateDialog = new SubtitleTranslateDialog(getContext(), sessionTag);
            translateDialog.show();
            dismiss();
        });

        AppCompatTextView okTv = findViewById(R.id.okTv);
        okTv.setOnClickListener(v -> {
            SubtitleTranslateDialog translateDialog = new SubtitleTranslateDialog(getContext(), sessionTag);
            // Without a tap the new dialog gets no model and falls back to its own default and
            // saved-language lookup.
            if (selectedLanguageModel != null) {
                translateDialog.updateLanguageModel(selectedLanguageModel);
            }
            translateDialog.show();

            String languageCode = selectedLanguageModel == null ? "" : selectedLanguageModel.getLanguageCode();
            boolean isBlank = languageCode == null || StringsKt.isBlank(languageCode);
            // For the report only, a null or blank code becomes
            // SubtitleHelper.getTranslateLanguage(getContext()), the same fallback the retranslate
            // handler uses.
            if (isBlank) {
                // default translate language
                languageCode = SubtitleHelper.getTranslateLanguage(getContext());
            }

            ServiceLocator.getService("subtitle_translate")
                    .put("item_src", SubtitleHelper.findSubtitlePath(sessionTag))
                    .put("result", languageCode)
                    .put("act", "language_confirm")
                    .report();

            dismiss();
        });
    }

    private final LanguageModelViewModel getLanguageModelViewModel() {
        return languageModelViewModel.getValue();
    }

    private final void updateLanguageList() {
        // For example, a list [A, B, C] seeds the view model with commonly used [A] and others [B,
        // C]; an empty list seeds nothing, so only a later callback can fill the adapter.
        ArrayList<LanguageModel> languageModel2List = LanguageModelViewModel.Companion.createLanguageModelList2(getContext());
        if (!languageModel2List.isEmpty()) {
            ArrayList<LanguageModel> languageModels = new ArrayList<>();
            LanguageModel languageModel = languageModel2List.get(0);
            LanguageModel firstItem = languageModel;
            languageModels.add(firstItem);
            // remove(Object) drops the first element equal to the head, which is the head itself
            // at index 0, leaving the rest as the other list.
            languageModel2List.remove(firstItem);
            getLanguageModelViewModel().getLanguageModelList(languageModels, languageModel2List);
        }
    }
}
