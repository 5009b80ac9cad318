/*
 * Shows a fixed-size dialog for translating the current video's subtitles: it shows the chosen
 * target language, opens a language picker, confirms a translation, or retranslates an existing
 * track. Player access goes through a VideoPlayerPresenter looked up lazily by sessionTag. A
 * lazily created LanguageModelViewModel reports the locally saved language back through
 * onLanguageModelListener. The languageModel field is the shared state: updateLanguageModel or the
 * listener sets it, initView fills it with a default when it is empty, and the confirm and
 * retranslate handlers pass it to the presenter before reporting a "subtitle_translate" event and
 * dismissing.
 */
package com.raldebex.pl.ui.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.bumptech.glide.Glide;
import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;
import com.raldebex.pl.ui.model.LanguageModel;
import com.raldebex.pl.ui.subtitle.viewmodel.LanguageModelViewModel;

import app.decoder.VideoPlayerPresenter;

import app.util2.DensityUtils;

import analytics.ServiceLocator;

import subtitle2.SubtitleHelper;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import colors.ColorUtils;

import kotlin.text.StringsKt;

import subtitle.SubtitleEntity;

public final class SubtitleTranslateDialog extends BaseDialog {

    @Override
    public int getWidth() {
        // The size is given in dp and converted to pixels for the display density; the height uses
        // the same 320 dp, so the dialog is square.
        return (DensityUtils.dp2px(getContext(), 320.0F));
    }

    @Override
    public int getHeight() {
        return (DensityUtils.dp2px(getContext(), 320.0F));
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_subtitle_translate;
    }

    /**
     * Selects the player session: it picks the presenter and the subtitle path sent with each
     * report, and it is handed to the help and language dialogs so they act on the same session.
     */
    public final String sessionTag;

    public SubtitleTranslateDialog(Context context, String sessionTag) {
        super(context, 0, 0, 6, null);
        this.sessionTag = sessionTag;
    }

    /**
     * The lookup by sessionTag runs on the first getPlayerPresenter() call, not at construction.
     */
    private final Lazy<VideoPlayerPresenter> playerPresenter = LazyKt.lazy(new PlayerPresenterFactory());

    private final class PlayerPresenterFactory extends Lambda<VideoPlayerPresenter> implements Function0<VideoPlayerPresenter> {
        public PlayerPresenterFactory() {
            super(0);
        }

        @Override
        public final VideoPlayerPresenter invoke() {
            return VideoPlayerPresenter.getOrCreate(SubtitleTranslateDialog.this.sessionTag);
        }
    }

    /**
     * Target language for confirm and retranslate; null until updateLanguageModel, the view-model
     * listener or updateSelectedLanguageText sets it.
     */
    public LanguageModel languageModel;

    /**
     * The factory reads onLanguageModelListener only when the lazy value is first requested, after
     * construction, so it sees that field even though it is declared further down.
     */
    private final Lazy<LanguageModelViewModel> languageModelViewModel = LazyKt.lazy(new LanguageModelViewModelFactory());

    private final class LanguageModelViewModelFactory extends Lambda<LanguageModelViewModel> implements Function0<LanguageModelViewModel> {
        public LanguageModelViewModelFactory() {
            super(0);
        }

        @Override
        public final LanguageModelViewModel invoke() {
            LanguageModelViewModel languageModelViewModel = new LanguageModelViewModel();
            languageModelViewModel.setOnLanguageModelListener(onLanguageModelListener);
            return languageModelViewModel;
        }
    }

    public final LanguageModelViewModel.OnLanguageModelListener onLanguageModelListener = new LanguageModelViewModel.OnLanguageModelListener() {
        @Override
        public void onLanguageModelSelected(LanguageModel languageModel) {
            // Overwrites whatever model the dialog already holds, including the default from
            // createDefaultLanguageModel.
            SubtitleTranslateDialog.this.languageModel = languageModel;

            TextView textView = findViewById(R.id.selectedLanguageTv);
            if (textView != null) {
                textView.setText(languageModel.getLanguageName());
            }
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
        // Warms Glide's cache with the image that the help dialog later loads into its logo.
        Glide.with(getContext())
                .load(R.drawable.icon_translate_help_top_pic)
                .preload();

        Drawable backgroundDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_translate_tag_back);
        if (backgroundDrawable != null) {
            int backgroundColor = 0;
            int foregroundColor = ColorUtils.getColor(getContext(), R.color.player_ui_colorPrimary);
            // LightingColorFilter multiplies each RGB channel by the first color and adds the
            // second, leaving alpha alone. With a multiplier of 0, every pixel's RGB becomes
            // exactly the primary color, so the tag icon keeps its shape but takes the theme tint.
            backgroundDrawable.setColorFilter(new LightingColorFilter(backgroundColor, foregroundColor));
        }

        ImageView languageModelIv = findViewById(R.id.selectedLanguageIv);
        languageModelIv.setImageDrawable(backgroundDrawable);

        TextView languageModelTv = findViewById(R.id.selectedLanguageTv);
        languageModelTv.setTextColor(ColorUtils.getColor(getContext(), R.color.player_ui_colorPrimary));

        AppCompatTextView translateDoneTv = findViewById(R.id.translateDoneTv);
        translateDoneTv.setTextColor(ColorUtils.getColor(getContext(), R.color.player_ui_colorPrimary));

        // Language
        updateSelectedLanguageText();

        // Retranslation
        SubtitleEntity subtitleTrack = getPlayerPresenter().getSubtitleTrack();
        AppCompatTextView remakeTv = findViewById(R.id.remakeTv);
        // Retranslation is offered only if the presenter has a subtitle track when the view is
        // built; nothing here changes the visibility later.
        remakeTv.setVisibility(subtitleTrack == null ? View.GONE : View.VISIBLE);

        // translate confirm
        AppCompatTextView translateConfirmTv = findViewById(R.id.translateDoneTv);
        translateConfirmTv.setOnClickListener(view -> {
            handleSubtitleTranslate();
        });

        // help
        FrameLayout translateHelpFl = findViewById(R.id.translateHelpFl);
        translateHelpFl.setOnClickListener(view -> {
            SubtitleTranslateHelpDialog subtitleTranslateHelpDialog = new SubtitleTranslateHelpDialog(getContext(), sessionTag);
            subtitleTranslateHelpDialog.show();

            ServiceLocator.getService("subtitle_translate")
                    .put("item_src", SubtitleHelper.findSubtitlePath(sessionTag))
                    .put("act", "help")
                    .report();
        });

        // language
        TextView languageTv = findViewById(R.id.selectedLanguageTv);
        // Opening the picker dismisses this dialog, and the picker builds a fresh
        // SubtitleTranslateDialog on cancel or OK, so the two replace each other rather than
        // stack.
        languageTv.setOnClickListener(v -> {
            showSubtitleTranslateLanguageDialog();
            dismiss();
        });
        ImageView languageIv = findViewById(R.id.selectedLanguageIv);
        languageIv.setOnClickListener(v -> {
            showSubtitleTranslateLanguageDialog();
            dismiss();
        });

        ImageView closeIv = findViewById(R.id.closeIv);
        closeIv.setOnClickListener(v -> {
            dismiss();
        });

        // remake
        AppCompatTextView retranslateTv = findViewById(R.id.remakeTv);
        retranslateTv.setOnClickListener(v -> {
            // Controls are hidden before translating, reporting and dismissing.
            getPlayerPresenter().hideMenus();

            // With no model, or a code that is null or fails the StringsKt.isBlank check, the code falls back
            // to SubtitleHelper.getTranslateLanguage.
            String languageCode = languageModel == null ? "" : languageModel.getLanguageCode();
            boolean isBlank = languageCode == null || StringsKt.isBlank(languageCode);
            if (isBlank) {
                // default translate language
                languageCode = SubtitleHelper.getTranslateLanguage(getContext());
                // The fallback model uses the code for all three text fields, so a code of "fr"
                // also becomes the model's name "fr".
                languageModel = new LanguageModel(languageCode, languageCode, languageCode, System.currentTimeMillis());
            }
            // Translates the subtitle again into that language, as confirm does.
            getPlayerPresenter().setLanguage(languageModel);

            // The reported result is the code actually used, whether it came from the held model
            // or from the fallback.
            ServiceLocator.getService("subtitle_translate")
                    .put("item_src", SubtitleHelper.findSubtitlePath(sessionTag))
                    .put("result", languageCode)
                    .put("act", "translate_remake")
                    .report();

            dismiss();
        });
    }

    private final VideoPlayerPresenter getPlayerPresenter() {
        return playerPresenter.getValue();
    }

    private final LanguageModelViewModel getLanguageModelViewModel() {
        return languageModelViewModel.getValue();
    }

    private final void showSubtitleTranslateLanguageDialog() {
        SubtitleTranslateLanguageDialog subtitleTranslateLanguageDialog = new SubtitleTranslateLanguageDialog(getContext(), sessionTag);
        subtitleTranslateLanguageDialog.show();

        ServiceLocator.getService("subtitle_translate")
                .put("item_src", SubtitleHelper.findSubtitlePath(sessionTag))
                .put("act", "language")
                .report();
    }

    /**
     * With a model already held, only its name is shown. Otherwise a default from the resource
     * arrays is installed and shown at once, and the view model is asked for the saved choice,
     * which arrives through onLanguageModelListener and may replace the default. That request is
     * the view model's only use here, so it is also what creates it.
     */
    private final void updateSelectedLanguageText() {
        if (this.languageModel != null) {
            TextView textView = findViewById(R.id.selectedLanguageTv);

            if (textView != null) {
                textView.setText(languageModel.getLanguageName());
            }
        } else {
            this.languageModel = createDefaultLanguageModel();
            TextView textView = findViewById(R.id.selectedLanguageTv);

            if (textView != null) {
                textView.setText(languageModel.getLanguageName());
            }

            getLanguageModelViewModel().getLocalSelectedLanguageModel(getContext());
        }
    }

    private final void handleSubtitleTranslate() {
        // With no model the click does nothing and the dialog stays open.
        if (languageModel != null) {
            VideoPlayerPresenter playerPresenter = getPlayerPresenter();
            playerPresenter.setLanguage(languageModel);

            ServiceLocator.getService("subtitle_translate")
                    .put("item_src", SubtitleHelper.findSubtitlePath(sessionTag))
                    .put("result", languageModel.getLanguageCode())
                    .put("act", "translate_confirm")
                    .report();

            dismiss();
        }
    }

    private final LanguageModel createDefaultLanguageModel() {
        // Index 0 of each of the three resource arrays forms the default, so the arrays must be
        // non-empty and kept in matching order; an empty array throws
        // ArrayIndexOutOfBoundsException.
        String languageName = getContext().getResources().getStringArray(R.array.translate_language_name)[0];
        String languageCode = getContext().getResources().getStringArray(R.array.translate_language_code)[0];

        String languageLocalName = getContext().getResources().getStringArray(R.array.translate_local_lang_map_array)[0];
        return new LanguageModel(languageCode, languageName, languageLocalName, System.currentTimeMillis());
    }

    public final void updateLanguageModel(LanguageModel languageModel) {
        // The language dialog sets the model this way before calling show(). A non-null model
        // makes updateSelectedLanguageText display it and skip both the default and the view-model
        // lookup.
        this.languageModel = languageModel;
    }
}
