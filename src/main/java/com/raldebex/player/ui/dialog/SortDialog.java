/*
 * Shows a dialog where the user picks a sort rule (date, name, size or length), an order, and a
 * list or grid view mode. initView first loads the stored rule into the radio buttons through
 * initSelectedStatus, then wires the controls. Changing the rule only relabels the two order
 * buttons, and a layout tap only recolours the two icons. Nothing is saved until OK: it stores a
 * changed view mode and posts an event, then getCurSortRuler turns the checked buttons into a
 * (type, descending) pair, saves it unless a playlist is set, and passes it to the listener. Name
 * sorting inverts the meaning of the order buttons both when loading and when reading.
 */
package com.raldebex.player.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.compose.runtime.internal.StabilityInferred;

import app.ads.StatsReporter;
import app.util2.DensityUtils;
import app.audioplayer.DrawableFactory;
import app.audioplayer.SharedPrefs;
import app.download2.CommonExtKt;
import app.download2.DateTimeUtils;
import app.event.AppEvent;
import app.navigation.ViewModePrefs;

import kotlin.Pair;
import kotlin.Unit;

import com.raldebex.app.R;
import com.raldebex.md.database.entity.Playlist;
import media.SortType;
import com.raldebex.pl.base.dialog.BaseDialog;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

@StabilityInferred(parameters = 0)
/**
 * This class defines a Sort dialog, allowing users to choose sorting rules for videos/audios and playlist details, and the list/grid layout.
 */
public final class SortDialog extends BaseDialog {

    // region FIELDS

    public static final SortDialogCompanion Companion = new SortDialogCompanion(null);

    public static final int $stable = 8;
    /**
     * Source of the rule: 0 selects the video preference keys, 2 takes the starting rule from
     * videoPlaylist, and other values use the audio keys.
     */
    private int mType;

    /**
     * Index of the checked rule: 0 date, 1 name, 2 size, 3 length; changeOrderText picks the order
     * labels from it.
     */
    private int mSelectedType;
    /**
     * True when the first order button should start checked; for name sorting it holds the stored
     * flag inverted.
     */
    private boolean mIsDesc;
    /**
     * View mode chosen in the dialog: the llList tap sets 1 and the llGrid tap sets 0. OK compares
     * it with mOriginalLayout, so the preference is written and the event posted only on a change.
     */
    private int mSelectedLayout;
    private int mOriginalLayout;
    /**
     * Source tag attached to every stats event this dialog reports.
     */
    private String from;
    /**
     * When non-null, the chosen rule is not written to the shared preferences and reaches the
     * caller only through the listener.
     */
    private Playlist videoPlaylist;
    /**
     * Receives the chosen type index and descending flag, once per OK press.
     */
    private Function2<? super Integer, ? super Boolean, Unit> listener;


    // endregion


    // region init

    public SortDialog(Context context, int type, String from, Playlist videoPlaylist, Function2<? super Integer, ? super Boolean, Unit> listener) {
        super(context, 0, 0, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(listener, "listener");

        this.mType = type;
        this.from = from;
        this.videoPlaylist = videoPlaylist;
        this.listener = listener;
        ViewModePrefs prefs = ViewModePrefs.INSTANCE;
        // Both layout fields start from the stored view mode so OK can tell whether the user
        // changed it.
        this.mSelectedLayout = prefs.getViewMode();
        this.mOriginalLayout = prefs.getViewMode();
    }

    public SortDialog(Context context, int type, String from, Playlist videoPlaylist, Function2 function2, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // The mask chooses which arguments fall back to defaults: bit 2 replaces type with 0 and
        // bit 8 replaces the playlist with null. For example, mask 10 gives a type-0 dialog with
        // no playlist; other bits change nothing.
        this(context, (mask & 2) != 0 ? 0 : type, from, ((mask & 8) != 0) ? null : videoPlaylist, function2);
    }

    // endregion


    // region Controls and Values Handling

    private final void changeOrderText() {
        String oldToNew;
        String newToOld;
        // Check message for the second label, updated in each branch so the final null check names
        // the resource actually loaded.
        String str = "context.getString(R.string.old_to_new)";

        int i = this.mSelectedType;

        // Each rule gets a pair of labels, the first for rbOrder1 and the second for rbOrder2, and
        // an unknown index falls back to the date pair. For name the first label is A to Z, which
        // matches the flip in getCurSortRuler that makes rbOrder1 ascending.
        if (i == 0) {
            newToOld = getContext().getString(R.string.new_to_old);
            Intrinsics.checkNotNullExpressionValue(newToOld, "context.getString(R.string.new_to_old)");
            oldToNew = getContext().getString(R.string.old_to_new);
        } else if (i != 1) {
            if (i == 2) {
                newToOld = getContext().getString(R.string.big_to_small);
                Intrinsics.checkNotNullExpressionValue(newToOld, "context.getString(R.string.big_to_small)");
                oldToNew = getContext().getString(R.string.small_to_big);
                str = "context.getString(R.string.small_to_big)";
            } else if (i != 3) {
                newToOld = getContext().getString(R.string.new_to_old);
                Intrinsics.checkNotNullExpressionValue(newToOld, "context.getString(R.string.new_to_old)");
                oldToNew = getContext().getString(R.string.old_to_new);
            } else {
                newToOld = getContext().getString(R.string.long_to_short);
                Intrinsics.checkNotNullExpressionValue(newToOld, "context.getString(R.string.long_to_short)");
                oldToNew = getContext().getString(R.string.shot_to_long);
                str = "context.getString(R.string.shot_to_long)";
            }
        } else {
            newToOld = getContext().getString(R.string.a_to_z);
            Intrinsics.checkNotNullExpressionValue(newToOld, "context.getString(R.string.a_to_z)");
            oldToNew = getContext().getString(R.string.z_to_a);
            str = "context.getString(R.string.z_to_a)";
        }
        Intrinsics.checkNotNullExpressionValue(oldToNew, str);
        ((AppCompatRadioButton) findViewById(R.id.rbOrder1)).setText(newToOld);
        ((AppCompatRadioButton) findViewById(R.id.rbOrder2)).setText(oldToNew);
    }


    private final Pair<Integer, Boolean> getCurSortRuler() {
        String sortType = "date";
        int type = 0;
        // With no rule button checked, the initial values stay in place, so the result is date
        // (0).
        switch (((RadioGroup) findViewById(R.id.rgSortRule)).getCheckedRadioButtonId()) {
            case R.id.rbDate:
                sortType = "date";
                type = 0;
                break;
            case R.id.rbName:
                sortType = "name";
                type = 1;
                break;
            case R.id.rbSize:
                sortType = "size";
                type = 2;
                break;
            case R.id.rbLength:
                sortType = "length";
                type = 3;
                break;
        }
        String sortDesc;
        // Video keys are used only when mType is 0; every other type writes the audio keys.
        String sortTypeKey = this.mType == 0 ? "video_sort_type" : "audio_sort_type";
        sortDesc = this.mType == 0 ? "video_sort_desc" : "audio_sort_desc";
        boolean isDesc = false;
        // Stats value for the order: 1 for the second button, and 0 for the first button or for
        // none.
        String dischk = "0";
        switch (((RadioGroup) findViewById(R.id.rgSortOrder)).getCheckedRadioButtonId()) {
            case R.id.rbOrder1:
                isDesc = true;
                break;
            case R.id.rbOrder2:
                isDesc = false;
                dischk = "1";
                break;
        }
        // Under name, the first button reads A to Z, so the flag is inverted: rbOrder1 with name
        // yields isDesc false, while rbOrder1 with date yields true.
        if (type == 1) {
            isDesc = !isDesc;
        }
        // A playlist keeps its own sort settings, so only sorts without a playlist are persisted.
        if (this.videoPlaylist == null) {
            SharedPrefs.putInt2(sortTypeKey, type);
            SharedPrefs.putBoolean2(sortDesc, isDesc);
        }
        // Reports on every call, so each call both logs and saves; initView calls it once per OK.
        StatsReporter.getInstance().reportEventArgs("sort_by_action", "act", sortType, "state", dischk, "from", from);
        return new Pair<>(type, isDesc);
    }

    private final void initSelectedStatus() {
        String sortDesc;
        if (this.mType == 0) {
            this.mSelectedType = SharedPrefs.getInt2("video_sort_type", 0);
            sortDesc = "video_sort_desc";
            this.mIsDesc = SharedPrefs.getBoolean2(sortDesc, true);
        } else if (this.mType == 2) {
            Playlist playlist = this.videoPlaylist;
            // The playlist's sort type is used as a position in SortType.values(), so it must lie
            // within that array. sortTypeToIndex then maps it to the 0 to 3 rule index. Without a
            // playlist the rule is date, descending.
            this.mSelectedType = playlist != null ? CommonExtKt.sortTypeToIndex(SortType.values()[playlist.getSortType()]) : 0;
            Playlist playlist2 = this.videoPlaylist;
            this.mIsDesc = playlist2 != null ? playlist2.isDesc() : true;
        } else {
            this.mSelectedType = SharedPrefs.getInt2("audio_sort_type", 0);
            sortDesc = "audio_sort_desc";
            this.mIsDesc = SharedPrefs.getBoolean2(sortDesc, true);
        }

        // An unknown index checks the date button while mSelectedType keeps its value, so
        // changeOrderText also shows the date labels.
        switch (this.mSelectedType) {
            case 0:
                ((AppCompatRadioButton) findViewById(R.id.rbDate)).setChecked(true);
                break;
            case 1:
                ((AppCompatRadioButton) findViewById(R.id.rbName)).setChecked(true);
                break;
            case 2:
                ((AppCompatRadioButton) findViewById(R.id.rbSize)).setChecked(true);
                break;
            case 3:
                ((AppCompatRadioButton) findViewById(R.id.rbLength)).setChecked(true);
                break;
            default:
                ((AppCompatRadioButton) findViewById(R.id.rbDate)).setChecked(true);
                break;
        }
        // Inverts the stored flag for name so it maps to the buttons the same way getCurSortRuler
        // reads them back: a stored false (A to Z) checks rbOrder1.
        if (this.mSelectedType == 1) {
            this.mIsDesc = !this.mIsDesc;
        }
        ((AppCompatRadioButton) findViewById(this.mIsDesc ? R.id.rbOrder1 : R.id.rbOrder2)).setChecked(true);
        // The rgSortRule listener is attached only after this method runs, so checking a rule
        // button above does not relabel the order buttons; this call does it.
        changeOrderText();
    }

    private final void updateLayout() {
        DrawableFactory factory;
        int i = this.mSelectedLayout;
        // 1 highlights the list icon and 0 the grid icon, both with a 4 dp corner radius; any
        // other value leaves both backgrounds unchanged.
        if (i != 0) {
            if (i == 1) {
                factory = DrawableFactory.instance;
                ((ImageView) findViewById(R.id.ivList)).setBackground(factory.createRectDrawable(DateTimeUtils.getScaledPixels(R.color.colorPrimary), DensityUtils.dp(4)));
                ((ImageView) findViewById(R.id.ivGrid)).setBackground(factory.createRectDrawable(DateTimeUtils.getScaledPixels(R.color.bg_progress), DensityUtils.dp(4)));
                return;
            }
            return;
        }
        factory = DrawableFactory.instance;

        ((ImageView) findViewById(R.id.ivList)).setBackground(factory.createRectDrawable(DateTimeUtils.getScaledPixels(R.color.bg_progress), DensityUtils.dp(4)));
        ((ImageView) findViewById(R.id.ivGrid)).setBackground(factory.createRectDrawable(DateTimeUtils.getScaledPixels(R.color.colorPrimary), DensityUtils.dp(4)));
    }

    // endregion


    // region Extras

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sort;
    }

    public final Function2<Integer, Boolean, Unit> getListener() {
        // Casts the stored wildcard function type to plain Integer and Boolean parameters.
        return (Function2<Integer, Boolean, Unit>) listener;
    }

    public final void setListener(Function2<? super Integer, ? super Boolean, Unit> function2) {
        Intrinsics.checkNotNullParameter(function2, "<set-?>");
        listener = function2;
    }

    public final Playlist getVideoPlaylist() {
        return this.videoPlaylist;
    }

    public final void setVideoPlaylist(Playlist playlist) {
        this.videoPlaylist = playlist;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Generate a user interaction event for reporting purposes

        StatsReporter.getInstance().reportEventArgs("sort_by_action", "act", "click", "from", this.from);
        initSelectedStatus();

        ((TextView) findViewById(R.id.tvCancel)).setOnClickListener(view -> {
            // Cancel closes the dialog without saving the layout or the rule and without calling
            // the listener.
            SortDialog.this.dismiss();
        });
        ((TextView) findViewById(R.id.tvOK)).setOnClickListener(view -> {
            // The layout is handled before the sort, so the view-mode event is posted before the
            // listener receives the new rule.
            SortDialog.this.dismiss();
            // update layout if changed
            if (SortDialog.this.mOriginalLayout != SortDialog.this.mSelectedLayout) {
                ViewModePrefs.INSTANCE.setViewMode("", SortDialog.this.mSelectedLayout);
                EventBus.getDefault().post(new AppEvent("change_list_gird_type"));
            }
            // sort
            Pair<Integer, Boolean> sortRule = SortDialog.this.getCurSortRuler();
            Function2<Integer, Boolean, Unit> function22 = SortDialog.this.getListener();
            // By this point getCurSortRuler has logged the rule and, when no playlist is set,
            // stored it.
            function22.invoke(sortRule.getFirst(), sortRule.getSecond());
        });


        ((RadioGroup) findViewById(R.id.rgSortRule)).setOnCheckedChangeListener((radioGroup, i) -> {
            // Only the rule index and labels change; the checked order button stays. Switching
            // from date to name with rbOrder1 checked turns a new-to-old choice into A to Z.
            // Unknown ids keep the previous index.
            switch (i) {
                case R.id.rbDate:
                    SortDialog.this.mSelectedType = 0;
                    break;
                case R.id.rbName:
                    SortDialog.this.mSelectedType = 1;
                    break;
                case R.id.rbSize:
                    SortDialog.this.mSelectedType = 2;
                    break;
                case R.id.rbLength:
                    SortDialog.this.mSelectedType = 3;
                    break;
            }
            SortDialog.this.changeOrderText();
        });

        // Draws the starting highlight from the stored view mode.
        updateLayout();
        ((LinearLayout) findViewById(R.id.llList)).setOnClickListener(view -> {
            SortDialog.this.mSelectedLayout = 1;
            SortDialog.this.updateLayout();
        });
        ((LinearLayout) findViewById(R.id.llGrid)).setOnClickListener(view -> {
            SortDialog.this.mSelectedLayout = 0;
            SortDialog.this.updateLayout();
        });
    }

    /**
     * Holder with no members; the marker constructor only delegates to the no-argument one.
     */
    public static final class SortDialogCompanion {
        public SortDialogCompanion() {
        }

        public SortDialogCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    // endregion
}
