/*
 * Runs a dialog where the user edits a search keyword and picks a language, then searches online
 * subtitles and passes the matching results to a selection dialog. Opening it pauses playback,
 * fills in the keyword from the current video's title and picks a starting language from a saved
 * preference or the device locale. The presenter, chosen lazily by cast mode or tag, serves every
 * step for pausing, resuming and reading the current video. Switching language or searching
 * dismisses this dialog: the language dialog shows it again when it closes, and a failed or empty
 * search shows it again through a snackbar action that pauses playback once more.
 */
package com.raldebex.pl.ui.subtitle.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.collections.CollectionsKt;

import com.raldebex.app.R;
import com.raldebex.feature.skin.ext.widget.SkinColorPrimaryImageView;
import com.raldebex.md.database.entity.FileInfo;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.pl.base.dialog.BaseDialog;
import com.raldebex.subt.language.SubLanguage;
import com.raldebex.subt.model.OSubtitle;

import analytics.ServiceLocator;

import app.audioplayer.UiExtKt;

import app.decoder.CastPlayerPresenter;
import app.decoder.VideoPlayerPresenter;

import app.log.PLog;

import app.media.utils.SubtitleFormats;

import app.player3.PlayerUIEntity;

import app.ui.error.ErrorSnackbar;

import app.util.Prefs;

import app.util2.IoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import subtitle.SubtitleHelper;

public final class SubtitleOnlineDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Resolved once, on first access, through PresenterInitializer; changing the tag later does
     * not replace the presenter it already holds.
     */
    private final Lazy mPresenter$delegate;
    /**
     * Key passed to VideoPlayerPresenter.getOrCreate and to the result dialog; the presenter
     * lookup reads it only when not casting.
     */
    private String tag;
    /**
     * Reported as the "from" value on most analytics events, so actions can be grouped by where
     * the dialog was opened from.
     */
    public final String from;
    /**
     * Selects the cast presenter, a more opaque background, no enter animation and a dimmed window
     * behind the dialog.
     */
    public final boolean isCastPlay;
    /**
     * Null until a language list loads or the user picks one; searching does nothing while it is
     * null.
     */
    private SubLanguage curSubLanguage;

    public SubtitleOnlineDialog(final Context context, boolean isCastPlay, String tag, String from) {
        super(context, R.style.subtitle_online_dialog, 0, 4, null);
        this.isCastPlay = isCastPlay;
        this.tag = tag;
        this.from = from;
        this.mPresenter$delegate = LazyKt.lazy(new PresenterInitializer());
    }

    @Override
    public int getBackgroundColor() {
        // The alpha byte is f8 (248) when casting and cc (204) otherwise, over the same dark gray.
        return Color.parseColor(this.isCastPlay ? "#f8292929" : "#cc292929");
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_ui_online_subtitle;
    }


    /**
     * The first call fixes which presenter is used, so the tag must be set before any call that
     * reaches here, including the calls in initView.
     */
    public final VideoPlayerPresenter getMPresenter() {
        Object value = mPresenter$delegate.getValue();
        return (VideoPlayerPresenter) value;
    }

    public final String getTag() {
        return this.tag;
    }

    @Override
    public int getHeight() {
        // Width and height use the same dimension, so the dialog is square.
        return getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_320);
    }

    @Override
    public int getWidth() {
        return getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_320);
    }

    @Override
    public int getWindowAnimStyleId() {
        return this.isCastPlay ? R.style.NoEnterAnimationDialog : super.getWindowAnimStyleId();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        boolean hasSavedLanguage;
        Window window = getWindow();
        if (window != null) {
            // 16 is WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, so the window resizes
            // when the keyboard opens over the keyword field.
            window.setSoftInputMode(16);
        }
        // Playback stays paused while the dialog is open; the cancel path and failed searches
        // resume it.
        if (getMPresenter().isPlayingState()) {
            getMPresenter().pausePlayback();
        }
        ServiceLocator.getService("subtitle_action").put("act", "online_subtitle").put("from", this.from).report();
        // Touches outside no longer close the dialog, so it closes only through cancel, close,
        // search or language; the next line underlines the link label with
        // Paint.UNDERLINE_TEXT_FLAG (8), which replaces its other paint flags.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tvOpenSubtitle)).getPaint().setFlags(8);
        String spLanaguage = Prefs.getString("subtitle_language");
        // An empty saved value counts as none, so the device locale's language code is used
        // instead.
        if (spLanaguage.length() > 0) {
            hasSavedLanguage = true;
        } else {
            hasSavedLanguage = false;
        }
        if (!hasSavedLanguage) {
            spLanaguage = getContext().getResources().getConfiguration().locale.getLanguage();
        }
        final String preferredLanguage = spLanaguage;
        ((SkinColorPrimaryImageView) findViewById(R.id.ivPrimary)).setSelected(true);
        Context context = getContext();
        SubtitleHelper.loadLanguages(context, new Function1<List<? extends SubLanguage>, Unit>() {
            @Override
            public Unit invoke(List<? extends SubLanguage> it) {
                // With no languages, curSubLanguage stays unset and searching stays disabled.
                if (it.isEmpty()) {
                    return Unit.INSTANCE;
                }
                String target = preferredLanguage;
                SubtitleOnlineDialog subtitleOnlineDialog = SubtitleOnlineDialog.this;
                // The loop does not stop at a match, so if several entries share the code, the
                // last one is kept.
                for (SubLanguage subLanguage : it) {
                    if (Objects.equals(subLanguage.getIso639(), target)) {
                        subtitleOnlineDialog.updateSubLanguage(subLanguage);
                    }
                }
                // Falls back to the first entry when nothing matched; for example, a locale code
                // of "xx" that is not in the list selects it.get(0). A language already set before
                // this runs is kept.
                if (SubtitleOnlineDialog.this.getCurSubLanguage() == null) {
                    SubtitleOnlineDialog.this.updateSubLanguage(it.get(0));
                }
                return Unit.INSTANCE;
            }
        });
        EditText editText = (AppCompatEditText) findViewById(R.id.etSubtitle);
        PlayerUIEntity entity = getMPresenter().getCurrentVideo();
        FileInfo fileInfo = null;
        if (entity != null) {
            fileInfo = entity.getVideoInfo();
        }
        // The keyword starts as the title after IoUtils.formatTitle; searchSubtitle compares
        // against the same formatted title to detect a rename.
        editText.setText(IoUtils.formatTitle(fileInfo == null ? null : fileInfo.getTitle()));
        CharSequence text = ((AppCompatEditText) findViewById(R.id.etSubtitle)).getText();
        // Puts the cursor at the end of the filled-in text; a null text gives position 0.
        editText.setSelection(text == null ? 0 : text.length());
        ((AppCompatEditText) findViewById(R.id.etSubtitle)).requestFocus();
        // Sets the clear button's first state; after that the watcher updates it on each edit.
        updateClose();
        ((AppCompatEditText) findViewById(R.id.etSubtitle)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateClose();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        ((ImageView) findViewById(R.id.ivClear)).setOnClickListener(v -> {
            ((AppCompatEditText) findViewById(R.id.etSubtitle)).setText("");
        });
        ((TextView) findViewById(R.id.tvOpenSubtitle)).setOnClickListener(v -> {
            ServiceLocator.getService("subtitle_action").put("act", "open_subtitles").report();
            Context dialogContext = getContext();
            // The dialog's context may wrap an activity, so it is unwrapped before the browser
            // intent starts; with no activity, the tap only sends the report.
            Activity activity = UiExtKt.findActivity(dialogContext);
            if (activity != null) {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.opensubtitles.org/")));
            }
        });
    }

    @Override
    public void initEvent() {
        // Base setup runs first; the listeners below route each of these views through onClick.
        super.initEvent();
        ((TextView) findViewById(R.id.tvSearch)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvCancel)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.ivClose)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.ivClear)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvLanguage)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvLanguageSelect)).setOnClickListener(this);
        ((SkinColorPrimaryImageView) findViewById(R.id.ivPrimary)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Integer num = null;
        if (v != null) {
            num = Integer.valueOf(v.getId());
        }
        // Clearing is checked first; any other id not handled below, or a null view, falls through
        // with no effect.
        if (num == null || num.intValue() != R.id.ivClear) {
            if (num != null && num.intValue() == R.id.tvSearch) {
                searchSubtitle();
                return;
            }
            boolean isCancel = false;
            if ((num != null && num.intValue() == R.id.tvCancel) || (num != null && num.intValue() == R.id.ivClose)) {
                isCancel = true;
            }
            if (isCancel) {
                // The dialog is dismissed before playback resumes; resume is requested only when
                // the presenter reports it is not playing.
                dismiss();
                if (!getMPresenter().isPlayingState()) {
                    getMPresenter().resume();
                }
                ServiceLocator.getService("subtitle_action").put("act", "cancle").put("from", this.from).report();
            } else if ((num != null && num.intValue() == R.id.tvLanguage) || ((num != null && num.intValue() == R.id.tvLanguageSelect) || (num != null && num.intValue() == R.id.ivPrimary))) {
                ServiceLocator.getService("subtitle_action").put("act", "language").put("from", this.from).report();
                // This dialog stays hidden while the language list is open and comes back from the
                // language dialog's dismiss listener, whether or not a language was chosen.
                dismiss();
                Context context = getContext();
                SubLanguage subLanguage = this.curSubLanguage;
                String iso639 = subLanguage == null ? null : subLanguage.getIso639();
                if (iso639 == null) {
                    // The language dialog gets an empty code when no language is selected yet.
                    iso639 = "";
                }
                boolean castPlay = this.isCastPlay;
                Function1 callback = new SelectCallback();
                SubtitleLanguageDialog dialog = new SubtitleLanguageDialog(context, iso639, castPlay, callback);

                dialog.setOnDismissListener(d -> {
                    show();
                });
                dialog.show();
            }
        } else {
            ((AppCompatEditText) findViewById(R.id.etSubtitle)).setText("");
        }
    }

    /**
     * Visibility 4 is View.INVISIBLE, which keeps the button's space so the field's layout does
     * not shift; 0 is View.VISIBLE.
     */
    public final void updateClose() {
        int i;
        ImageView imageView = (ImageView) findViewById(R.id.ivClear);
        CharSequence text = ((AppCompatEditText) findViewById(R.id.etSubtitle)).getText();
        if ((text == null || text.length() == 0) == true) {
            i = 4;
        } else {
            i = 0;
        }
        imageView.setVisibility(i);

    }

    /**
     * Needs a selected language and a non-empty keyword; otherwise it returns silently and the
     * dialog stays open.
     */
    private final void searchSubtitle() {
        if (this.curSubLanguage == null) {
            return;
        }
        CharSequence text = ((AppCompatEditText) findViewById(R.id.etSubtitle)).getText();
        if ((text == null || text.length() == 0) == true) {
            return;
        }

        String keyword = String.valueOf(((AppCompatEditText) findViewById(R.id.etSubtitle)).getText());
        PlayerUIEntity entity = getMPresenter().getCurrentVideo();
        String title = null;
        if (entity != null) {
            FileInfo fileInfo = entity.getVideoInfo();
            if (fileInfo != null) {
                title = fileInfo.getTitle();
            }
        }
        // A "rename" event is reported when the user changed the filled-in keyword, for example
        // "Movie Title" edited to "Movie Title 2".
        if (!Objects.equals(keyword, IoUtils.formatTitle(title))) {
            ServiceLocator.getService("subtitle_action").put("act", "rename").put("from", this.from).report();
        }
        ServiceLocator.getService("subtitle_action").put("act", "search").put("from", this.from).report();
        Context context = getContext();
        final SubtitleLoadingDialog loadingDialog = new SubtitleLoadingDialog(context);
        loadingDialog.updateState(0);
        loadingDialog.show();
        PLog.debug("online_subtitle", "search subtitle  keyword = " + ((Object)((AppCompatEditText) findViewById(R.id.etSubtitle)).getText()) + "  subLanguage = " + this.curSubLanguage);
        String query = String.valueOf(((AppCompatEditText) findViewById(R.id.etSubtitle)).getText());
        // The search takes a list, built here with exactly one entry for the chosen language;
        // requireNonNull repeats the guard above.
        SubLanguage[] languages = new SubLanguage[1];
        SubLanguage subLanguage = this.curSubLanguage;
        Objects.requireNonNull(subLanguage);
        languages[0] = subLanguage;
        SubtitleHelper.search(query, CollectionsKt.arrayListOf(languages), new Function2<List<? extends OSubtitle>, Boolean, Unit>() {
            @Override
            public Unit invoke(List<? extends OSubtitle> dataList, Boolean success) {
                VideoInfo videoInfo;
                PLog.debug("online_subtitle", "search subtitle  issuccessful = " + success);
                // Results are used only while the loading dialog is still showing; if it was
                // closed first, the result is dropped and no dialog or snackbar appears.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    // On failure, playback resumes if it is stopped, and the snackbar's action
                    // pauses it again and shows this dialog so the user can retry.
                    if (!success) {
                        ServiceLocator.getService("subtitle_action").put("from", from).put("state", "fail_search").report();
                        if (!getMPresenter().isPlayingState()) {
                            getMPresenter().resume();
                        }
                        ErrorSnackbar errorSnackbar = ErrorSnackbar.INSTANCE;
                        Context errorContext = getContext();
                        errorSnackbar.showErrorRes(errorContext, R.string.player_ui_network_error, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                if (getMPresenter().isPlayingState()) {
                                    getMPresenter().pausePlayback();
                                }
                                show();
                                return Unit.INSTANCE;
                            }
                        });
                        return Unit.INSTANCE;
                    }
                    PlayerUIEntity playerEntity = getMPresenter().getCurrentVideo();
                    long durationTime = 0;
                    // The duration stays 0 when no video or video info is available, which turns
                    // off the length check below.
                    if (playerEntity != null && (videoInfo = playerEntity.getVideoInfo()) != null) {
                        durationTime = videoInfo.getDurationTime();
                    }
                    // 600000 ms is the ten-minute tolerance. For a 90-minute video (5,400,000 ms)
                    // the accepted range is 4,800,000 to 6,000,000 ms, so a 95-minute subtitle
                    // (5,700,000) passes if its format is supported and a 105-minute one
                    // (6,300,000) is dropped.
                    long tolerance = 600000;
                    final long videoDuration = durationTime;
                    ArrayList matched = new ArrayList();
                    // Keep supported formats whose movie length, when known, is within 10 minutes of the video's duration
                    for (Object item : dataList) {
                        OSubtitle oSubtitle = (OSubtitle) item;
                        long movieTimeMS = oSubtitle.getMovieTimeMS();
                        boolean accepted;
                        // A movie length of 0 means the length is unknown, so only the format is
                        // checked. When the video duration is unknown, it stays 0 and likewise
                        // only the format is checked.
                        if (movieTimeMS != 0 && videoDuration != 0) {
                            accepted = videoDuration - tolerance <= movieTimeMS && movieTimeMS <= videoDuration + tolerance
                                    && isSupportType(oSubtitle);
                        } else {
                            accepted = isSupportType(oSubtitle);
                        }
                        if (accepted) {
                            matched.add(item);
                        }
                    }
                    // An empty list after filtering counts as no subtitles, even when the search
                    // returned entries.
                    if (matched.isEmpty()) {
                        if (!getMPresenter().isPlayingState()) {
                            getMPresenter().resume();
                        }
                        ErrorSnackbar errorSnackbar = ErrorSnackbar.INSTANCE;
                        Context errorContext = getContext();
                        errorSnackbar.showErrorRes(errorContext, R.string.player_ui_sorry_no_subtitle, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                if (getMPresenter().isPlayingState()) {
                                    getMPresenter().pausePlayback();
                                }
                                show();
                                return Unit.INSTANCE;
                            }
                        });
                        ServiceLocator.getService("subtitle_action").put("from", from).put("state", "fail_search").report();
                        return Unit.INSTANCE;
                    }
                    ServiceLocator.getService("subtitle_action").put("from", from).put("state", "succ_search").report();
                    Context selectContext = getContext();
                    // The filtered list and the tag go to the selection dialog; on this path this
                    // dialog is not shown again.
                    SubtitleOnlineSelectDialog dialog = new SubtitleOnlineSelectDialog(selectContext, matched, isCastPlay, getTag());
                    dialog.show();
                }
                return Unit.INSTANCE;
            }
        });
        // Dismissed right after the search starts, so only the loading dialog stays on screen;
        // both failure paths rely on show() to bring this dialog back.
        dismiss();

    }

    /**
     * Scans SubtitleFormats.EXTENSIONS in order and compares each entry to the subtitle's format
     * string with exact, case-sensitive equality; returns true on the first match.
     */
    public final boolean isSupportType(OSubtitle subtitle) {
        int i = 0;
        String[] formats = SubtitleFormats.EXTENSIONS;
        int length = formats.length;
        String match = null;
        while (true) {
            if (i >= length) {
                break;
            }
            String format = formats[i];
            i++;
            if (Objects.equals(format, subtitle.getSubFormat())) {
                match = format;
                break;
            }
        }
        if (match != null) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window window;
        // Cast mode dims what is behind the dialog to 0.6; flag 2 is
        // WindowManager.LayoutParams.FLAG_DIM_BEHIND, which makes dimAmount take effect. These
        // attributes are set before super.onCreate runs.
        if (this.isCastPlay && (window = getWindow()) != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.dimAmount = 0.6f;
                Window window3 = getWindow();
                if (window3 != null) {
                    window3.setAttributes(attributes);
                }
                Window window4 = getWindow();
                if (window4 != null) {
                    window4.addFlags(2);
                }
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps the field and the label in step; subLanguage must not be null, since its name is read.
     */
    public final void updateSubLanguage(SubLanguage subLanguage) {
        this.curSubLanguage = subLanguage;
        ((TextView) findViewById(R.id.tvLanguageSelect)).setText(subLanguage.getLanguageName());
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final SubLanguage getCurSubLanguage() {
        return this.curSubLanguage;
    }

    /**
     * Unlike updateSubLanguage, this leaves the on-screen label unchanged.
     */
    public final void setCurSubLanguage(SubLanguage subLanguage) {
        this.curSubLanguage = subLanguage;
    }

    // Uses the cast presenter while casting, otherwise the player presenter bound to this dialog's tag.
    public final class PresenterInitializer implements Function0<VideoPlayerPresenter> {
        @Override
        public final VideoPlayerPresenter invoke() {
            if (!isCastPlay) {
                return VideoPlayerPresenter.getOrCreate(tag);
            }
            return CastPlayerPresenter.Companion.getInstance();
        }
    }

    /**
     * Runs when a language is picked in SubtitleLanguageDialog; the code is saved under the same
     * preference key that initView reads, so the choice is preselected next time.
     */
    public final class SelectCallback implements Function1<SubLanguage, Unit> {
        @Override
        public Unit invoke(SubLanguage it) {
            Prefs.putString3("subtitle_language", it.getIso639());
            updateSubLanguage(it);
            return Unit.INSTANCE;
        }
    }
}
