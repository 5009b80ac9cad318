/*
 * Shows a star-rating prompt, decides when it may appear, and sends high ratings to an app store.
 * Callers go through the static show(), which runs canShow() against remote config values and
 * counters in SharedPrefs, then posts a delayed task that builds the dialog, shows it and advances
 * those counters. Inside the dialog a five-star pick opens the store listing, while a lower pick
 * sets a flag that switches later prompts to a fixed low-rating interval. The static sIsShowing
 * flag, set in show() and cleared in dismiss(), keeps a second prompt from opening while one is
 * up.
 */
package com.raldebex.player.ui.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;

import app.ads.StatsReporter;

import kotlin.Unit;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;
import com.raldebex.player.ui.widget.SimpleRatingBar;

import app.audioplayer.ActionTracker;
import app.util2.DensityUtils;
import app.audioplayer.DrawableFactory;
import app.audioplayer.SharedPrefs;
import app.audioplayer.ToastUtils;

import app.download2.DateTimeUtils;

import app.config3.ConfigManager;

import util.AppInfoUtils;
import app.util2.NetworkUtils;

import java.util.Arrays;

import executor.DelayedExecutor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.context.AppContext;
import app.log.PLog;
import app.media.utils.PlayCounter;
import device.RomUtils;
import kotlin.collections.ArraysKt;

@StabilityInferred(parameters = 0)
public class RateGuideDialog extends BaseDialog {

    /**
     * Shared by all instances; set by show() and cleared by dismiss(), and also checked by the
     * delayed task so a second prompt is not built while one is open.
     */
    public static boolean sIsShowing;
    public static final Companion Companion = new Companion(null);
    public static final int $stable = 8;

    private String from;
    /**
     * Run when the user closes with the cancel button or when the dialog is cancelled; a submit
     * does not call it.
     */
    private Function0<Unit> negativeClickCallBack;
    /**
     * Read once at construction and sent as item_type "1" or "0" with each stats event in this
     * class, so reports split users who already gave a low rating.
     */
    private final boolean hasSubmitLow;

    public RateGuideDialog(final Context context, String from, Function0<Unit> function0) {
        super(context, 0, 0, 6, null);
        this.from = from;
        this.negativeClickCallBack = function0;
        hasSubmitLow = SharedPrefs.getBoolean2("has_submit_low_rate", false);
    }

    /**
     * Kotlin default-argument bridge: bit 4 in mask marks the callback as omitted, so mask 4 makes
     * it null whatever function0 holds.
     */
    public RateGuideDialog(final Context context, String from, final Function0 function0, final int mask, DefaultConstructorMarker marker) {
        this(context, from, ((mask & 4) != 0) ? null : function0);
    }

    /**
     * Static forwarders so Java callers can reach the Companion logic without naming it.
     */
    public static final boolean canShow(long currentTimeMillis, String from) {
        return Companion.canShow(currentTimeMillis, from);
    }

    public static final void jumpToGp(Context context) {
        Companion.jumpToGp(context);
    }

    public static final boolean show(Context context, String from, Function0<Unit> function0) {
        return Companion.show(context, from, function0);
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_rate_guide;
    }

    public final int getTopImageResId(int state) {
        // States 1 to 5 pick the matching image; 0 or any other value falls back to img_guide0.
        return (state == 1) ? R.drawable.img_guide1 : (state == 2) ? R.drawable.img_guide2 : (state == 3) ? R.drawable.img_guide3 : (state == 4) ? R.drawable.img_guide4 : (state == 5) ? R.drawable.img_guide5 : R.drawable.img_guide0;
    }

    public final int getTitleTextResId(int state) {
        // Same mapping as the image: 1 gives rate_hate_it up to 5 giving rate_love_it, and 0 (no
        // star) or any other value gives the generic rate_us title.
        return (state == 1) ? R.string.rate_hate_it : (state == 2) ? R.string.rate_dislike_it : (state == 3) ? R.string.rate_its_ok : (state == 4) ? R.string.rate_like_it : (state == 5) ? R.string.rate_love_it : R.string.rate_us;
    }

    /**
     * Counts every submit through rate_count; only a state of 5 or more records has_submit_rate,
     * which makes canShow() refuse all later prompts. For example state 4 returns false and leaves
     * the flag unset.
     */
    public final boolean isJumpGP(int state) {
        ActionTracker.track("rate_count");
        if (state >= 5) {
            SharedPrefs.putBoolean2("has_submit_rate", true);
            return true;
        }
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Impression event, sent each time the view is built.
        StatsReporter.getInstance().reportEventArgs("rate_guide", "from", this.from, "act", "imp", "item_type", this.hasSubmitLow ? "1" : "0");
        // Outside taps and back do not cancel, so the cancel listener below runs only if cancel()
        // is called directly; the normal way out is tvNegative, which calls close().
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        final RateGuideDialog rateGuideDialog = this;
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                RateGuideDialog.initView$lambda$0(rateGuideDialog, dialogInterface);
            }
        });
        ((TextView) findViewById(R.id.tvTitle)).setText(getContext().getString(R.string.rate_us));
        TextView textView = (TextView) findViewById(R.id.tvContent);
        String string = getContext().getString(R.string.tip_score_guide1);
        // Inserts the app name into the placeholder of tip_score_guide1.
        String format = String.format(string, Arrays.copyOf(new Object[]{getContext().getString(R.string.app_name)}, 1));
        textView.setText(format);
        ((TextView) findViewById(R.id.tvPositive)).setText(getContext().getString(R.string.submit));
        ((TextView) findViewById(R.id.tvPositive)).setBackground(DrawableFactory.createRippleDefaults(DensityUtils.dpToPx(6), DateTimeUtils.getScaledPixels(R.color.colorPrimary), 0, 0, 0, 28, null));
        ((TextView) findViewById(R.id.tvPositive)).setOnClickListener(new View.OnClickListener() { 
            @Override
            public final void onClick(View view) {
                RateGuideDialog.initView$lambda$1(rateGuideDialog, view);
            }
        });
        ((TextView) findViewById(R.id.tvPositive)).setAlpha(0.3f);
        ((TextView) findViewById(R.id.tvPositive)).setEnabled(false);
        ((TextView) findViewById(R.id.tvNegative)).setText(getContext().getString(R.string.cancel));
        // Enables submit once a star is chosen and shows the matching title
        ((SimpleRatingBar) findViewById(R.id.ratingBar)).setRatingChangeListener(new Function1<Integer, Unit>() { 
            
            // Any star count from 1 up enables submit; a rating of 0 keeps it disabled and
            // restores the generic title.
            public final void updateState(int state) {
                ((TextView) rateGuideDialog.findViewById(R.id.tvPositive)).setEnabled(state != 0);
                ((TextView) rateGuideDialog.findViewById(R.id.tvPositive)).setAlpha(1.0f);
                ((TextView) rateGuideDialog.findViewById(R.id.tvTitle)).setText(rateGuideDialog.getTitleTextResId(state));
            }

            @Override 
            public Unit invoke(Integer num) {
                updateState(num.intValue());
                return Unit.INSTANCE;
            }
        });
        TextView tvNegative = (TextView) findViewById(R.id.tvNegative);
        // 0 is View.VISIBLE, so the cancel button shows whatever the layout sets.
        tvNegative.setVisibility(0);
        ((TextView) findViewById(R.id.tvNegative)).setOnClickListener(new View.OnClickListener() { 
            @Override
            public final void onClick(View view) {
                RateGuideDialog.initView$lambda$2(rateGuideDialog, view);
            }
        });
    }

    
    private static final void initView$lambda$0(RateGuideDialog rateGuideDialog, DialogInterface dialogInterface) {
        // Cancellation counts as a negative answer and runs the same callback that close() runs.
        Function0<Unit> function0 = rateGuideDialog.negativeClickCallBack;
        if (function0 != null) {
            function0.invoke();
        }
    }

    
    
    private static final void initView$lambda$1(final RateGuideDialog rateGuideDialog, View view) {
        // Reports the chosen star count before acting on it; getCurrentRate() is read again below
        // for the decision.
        StatsReporter.getInstance().reportEventArgs("rate_guide", "from", rateGuideDialog.from, "act", "submit", "state", String.valueOf(((SimpleRatingBar) rateGuideDialog.findViewById(R.id.ratingBar)).getCurrentRate()), "item_type", rateGuideDialog.hasSubmitLow ? "1" : "0");
        // isJumpGP also records rate_count and, for five stars, has_submit_rate before the store
        // opens.
        if (rateGuideDialog.isJumpGP(((SimpleRatingBar) rateGuideDialog.findViewById(R.id.ratingBar)).getCurrentRate())) {
            Companion companion = Companion;
            Context context = rateGuideDialog.getContext();
            companion.jumpToGp(context);
        } else {
            // Marks a low rating so canShow() uses low_rate_interval days instead of the growing
            // interval for later prompts.
            SharedPrefs.putBoolean2("has_submit_low_rate", true);
            String string = rateGuideDialog.getContext().getString(R.string.thanks_rating);
            ToastUtils.showTextWithDefaults$default(string, 0, 2, null);
        }
        // Both outcomes dismiss, which also clears sIsShowing; the negative callback is not run on
        // submit.
        rateGuideDialog.dismiss();
    }

    
    
    private static final void initView$lambda$2(RateGuideDialog rateGuideDialog, View view) {
        rateGuideDialog.close();
    }

    
    

    @Override
    public void show() {
        // Returns early while any instance is showing, so duplicate prompts are blocked across
        // instances.
        if (sIsShowing) {
            return;
        }
        sIsShowing = true;
        super.show();
    }

    @Override
    public void dismiss() {
        // Cleared after super.dismiss() so the flag stays set until the window is gone.
        super.dismiss();
        sIsShowing = false;
    }

    public final String getFrom() {
        return this.from;
    }

    public final void setFrom(String str) {
        this.from = str;
    }

    public final Function0<Unit> getNegativeClickCallBack() {
        return this.negativeClickCallBack;
    }

    public final void setNegativeClickCallBack(Function0<Unit> function0) {
        this.negativeClickCallBack = function0;
    }

    public final void close() {
        // Runs the callback before dismissing and reports click_close afterwards.
        Function0<Unit> function0 = this.negativeClickCallBack;
        if (function0 != null) {
            function0.invoke();
        }
        dismiss();
        StatsReporter.getInstance().reportEventArgs("rate_guide", "from", this.from, "act", "click_close", "item_type", this.hasSubmitLow ? "1" : "0");
    }

    @Override
    public void onBackPressed() {
        // With setCancelable(false) the platform back handling does not cancel this dialog, but
        // the close event is still reported.
        super.onBackPressed();
        StatsReporter.getInstance().reportEventArgs("rate_guide", "from", this.from, "act", "close", "item_type", this.hasSubmitLow ? "1" : "0");
    }


    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final boolean canShow(long currentTimeMillis, String from) {
            // Per-source switch in the app_ui config; it turns the prompt off for that from value
            // and defaults to on.
            if (!ConfigManager.instance.getSection("app_ui", from).getBoolean("switch", true)) {
                return false;
            }
            // Base for the growing interval; with the default 2.0 and n prompts already shown for
            // this source, the wait is 1, 2, 4, 8, 16 days, then stays at 16.
            double powNum = ConfigManager.instance.getSection("app_ui", "rate").getDouble("interval_pow", 2.0d);
            int n = SharedPrefs.getInt2(from + "rate_pow_n", 0);
            double showIntervalTime;
            // Interval grows as powNum^n days (capped at 16 days) unless a low rating was submitted
            if (!SharedPrefs.getBoolean2("has_submit_low_rate", false)) {
                // Example: powNum 2 and n 3 give 8 days, 8 * 86,400,000 ms; n 5 gives 32, capped
                // to 16 days. The int cast truncates, so powNum 1.5 with n 3 gives 3 days.
                showIntervalTime = (Math.pow(powNum, n) > 16.0d ? 16 : (int) Math.pow(powNum, n)) * 24 * 3600 * 1000.0d;
            } else {
                // low_rate_interval is in days (default 7), giving 7 * 86,400 * 1000 ms.
                showIntervalTime = 1000L * (ConfigManager.instance.getSection("app_ui", "rate").getDouble("low_rate_interval", 7.0d) * 24 * 3600);
            }
            // first_show_time is hours since install, converted to ms; the default 0 sets no wait.
            double firstShowTime = ConfigManager.instance.getSection("app_ui", from).getDouble("first_show_time", 0.0d) * 3600 * 1000;
            int maxShowCount = ConfigManager.instance.getSection("app_ui", from).getInt("max_count", 3);
            // Limit per day across all sources, while max_count below is per source.
            int globalDailyMaxShowCount = ConfigManager.instance.getSection("app_ui", "rate").getInt("max_count_daily", 2);
            // Applied only to the rate_video source further down.
            int showAfterPlayEndCount = ConfigManager.instance.getSection("app_ui", from).getInt("show_after_play_count", 1);
            boolean hasSubmitRate = SharedPrefs.getBoolean2("has_submit_rate", false);
            int showCount = SharedPrefs.getInt2(from + "score_dialog_show_count", 0);
            int globalShowCount = SharedPrefs.getInt2("score_dialog_show_count", 0);
            long globalLastShowTime = SharedPrefs.getLong2("last_score_dialog_show_time");
            // On a new day the global counter is reset to 0 so the daily cap starts over; on the
            // same day, reaching the cap ends the check at once.
            if (DateTimeUtils.isSameDay(globalLastShowTime, currentTimeMillis)) {
                if (globalShowCount >= globalDailyMaxShowCount) {
                    return false;
                }
            } else {
                SharedPrefs.putInt2("score_dialog_show_count", 0);
            }
            PLog.verbose("RateGuideDialog", "firstShowTime:" + firstShowTime + ",showAfterPlayEndCount:" + showAfterPlayEndCount);
            PLog.verbose("RateGuideDialog", "maxShowCount:" + maxShowCount + ",globalDailyMaxShowCount:" + globalDailyMaxShowCount);
            PLog.verbose("RateGuideDialog", "showCount:" + showCount + ",videoPlayCount:" + PlayCounter.getPlayCount() + ",globalLastShowTime:" + globalLastShowTime);
            PLog.verbose("RateGuideDialog", "powNum:" + powNum + ",n:" + n + ",showIntervalTime:" + showIntervalTime);
            // Per-source cap, plus a permanent stop once a five-star rating was submitted.
            if (showCount < maxShowCount && !hasSubmitRate) {
                long installTime = SharedPrefs.getLong2("app_install_time");
                int videoPlayCount = PlayCounter.getPlayCount();
                // Needs a network connection, the interval passed since the last prompt from any
                // source, and the first-show delay passed since install.
                if (NetworkUtils.isConnected(AppContext.getContext()) && currentTimeMillis - globalLastShowTime > showIntervalTime && currentTimeMillis - installTime > firstShowTime) {
                    // Sources other than rate_video pass as soon as the checks above do;
                    // rate_video also needs at least show_after_play_count plays.
                    if (!ArraysKt.contains(new String[]{"rate_video"}, from)) {
                        return true;
                    }
                    if (videoPlayCount >= showAfterPlayEndCount) {
                        return true;
                    }
                }
            }
            return false;
        }

        public final void jumpToGp(Context context) {
            try {
                // Tries the market: link in the Play Store app first, then a vendor market, then
                // any market handler, then the web listing.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("market://details?id=" + AppInfoUtils.getPackageId(AppContext.getContext())));
                intent.setPackage("com.android.vending");
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    // When RomUtils reports that ROM, its vendor market package is tried before
                    // the package restriction is dropped.
                    if (RomUtils.INSTANCE.isHuawei()) {
                        intent.setPackage("com.huawei.appmarket");
                        if (intent.resolveActivity(context.getPackageManager()) == null) {
                            intent.setPackage(null);
                        }
                    } else {
                        // Clearing the package lets any installed app that handles market: links
                        // resolve the intent.
                        intent.setPackage(null);
                    }
                    if (intent.resolveActivity(context.getPackageManager()) == null) {
                        intent = new Intent("android.intent.action.VIEW");
                        // Web fallback for devices with no market app; if nothing resolves it
                        // either, the method returns without any feedback.
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AppInfoUtils.getPackageId(AppContext.getContext())));
                        if (intent.resolveActivity(context.getPackageManager()) == null) {
                            return;
                        }
                    }
                }
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A throw from startActivity is logged and swallowed, so callers see no error.
                PLog.warn("RateGuideDialog", "GoogleMarket Intent not found");
            }
        }

    
        /**
         * True means a show was scheduled, not that the dialog appeared; the delayed task still
         * skips it when another prompt is open.
         */
        public final boolean show(Context context, String from, Function0<Unit> function0) {
            if (canShow(System.currentTimeMillis(), from)) {
                scheduleShow(context, System.currentTimeMillis(), from, function0);
                return true;
            }
            return false;
        }

        public final void scheduleShow(Context context, long currentTimeMillis, String from, Function0<Unit> function0) {
            // Waits 100 ms before building the dialog; the time passed in, not the time the task
            // runs, becomes the stored last show time.
            DelayedExecutor.postDelayed(2, () -> showDialogDelayed$lambda$2(from, context, function0, currentTimeMillis), 100L);
        }

        public static final void showDialogDelayed$lambda$2(String from, Context context, Function0 function0, long time) {
            // A run that shows the dialog advances the counters below after calling show().
            if (sIsShowing) {
                return;
            }
            new RateGuideDialog(context, from, function0).show();
            // The global count feeds the daily cap and the global time feeds both its same-day
            // test and the interval; bumping rate_pow_n per source lengthens that source's next
            // wait in canShow().
            int showCount = SharedPrefs.getInt2(from + "score_dialog_show_count", 0);
            int globalShowCount = SharedPrefs.getInt2("score_dialog_show_count", 0);
            SharedPrefs.putLong2(from + "last_score_dialog_show_time", time);
            SharedPrefs.putLong2("last_score_dialog_show_time", time);
            SharedPrefs.putInt2(from + "score_dialog_show_count", showCount + 1);
            SharedPrefs.putInt2("score_dialog_show_count", globalShowCount + 1);
            int powCount = SharedPrefs.getInt2(from + "rate_pow_n", 0);
            SharedPrefs.putInt2(from + "rate_pow_n", powCount + 1);
        }
    }
}
