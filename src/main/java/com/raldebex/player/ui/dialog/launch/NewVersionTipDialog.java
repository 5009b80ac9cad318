/*
 * Tells the user the app was updated. The title, body, button text and an optional button link are
 * read from the "version_info" part of the "app_ui" config section. Showing it reports an
 * impression under "upgraded_success". The button reports its link, opens it as a deep link when
 * one parses, and dismisses the dialog. The close icon cancels the dialog, which makes onCancel
 * report "close". Touches outside do not close it.
 */
package com.raldebex.player.ui.dialog.launch;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import app.ads.DeepLinkHelper;
import app.ads.StatsReporter;

import app.util2.DensityUtils;
import app.audioplayer.DrawableFactory;

import app.config3.ConfigManager;
import app.config3.ConfigSection;

import app.download2.DateTimeUtils;

import app.info.DeepLinkInfo;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialogFragment;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class NewVersionTipDialog extends BaseDialogFragment {
    public static final int $stable = 0;

    @Override
    public void _$_clearFindViewByIdCache() {
    }

    @Override
    public int getBackgroundColor() {
        // 0 gives a transparent background; the visible card colour comes from the clContent
        // background set in initView.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_new_version_tip;
    }

    @Override
    public int getWidth() {
        return DateTimeUtils.getDimensionPixelOffset(R.dimen.qb_px_310);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Dialog currentDialog = getDialog();
        if (currentDialog != null) {
            currentDialog.setCanceledOnTouchOutside(false);
        }
        StatsReporter.getInstance().reportEvent("upgraded_success", "act", "imp");
        View viewContent = getView();
        View viewFindViewById = viewContent == null ? null : viewContent.findViewById(R.id.clContent);
        DrawableFactory drawableFactory = DrawableFactory.instance;
        ((ConstraintLayout) viewFindViewById).setBackground(drawableFactory.createRectDrawable(DateTimeUtils.getScaledPixels(R.color.secondPageBackgroundColor), DensityUtils.dpToPx(4)));
        View view = getView();
        View viewIvClose = null;
        View viewFindViewById2 = view == null ? null : view.findViewById(R.id.tvGotIt);
        Drawable backgroundDrawable = DrawableFactory.createRippleDefaults(DensityUtils.dpToPx(4), DateTimeUtils.getScaledPixels(R.color.colorPrimary), 0, 0, 0, 28, null);
        ((TextView) viewFindViewById2).setBackground(backgroundDrawable);
        ConfigSection section = ConfigManager.instance.getSection("app_ui", "version_info");
        // Empty by default, which the click handler treats as having no link.
        final String string = section.getString("confirm_url", "");
        View view2 = getView();
        ((TextView) (view2 == null ? null : view2.findViewById(R.id.tvTitle))).setText(section.getString("title", "Test"));
        View view3 = getView();
        ((TextView) (view3 == null ? null : view3.findViewById(R.id.tvContent))).setText(section.getString("content", "Test"));
        View view4 = getView();
        String gotItText = getResources().getString(R.string.got_it);
        Intrinsics.checkNotNullExpressionValue(gotItText, "resources.getString(R.string.got_it)");
        ((TextView) (view4 == null ? null : view4.findViewById(R.id.tvGotIt))).setText(section.getString("confirm_text", gotItText));
        View view5 = getView();
        ((TextView) (view5 == null ? null : view5.findViewById(R.id.tvGotIt))).setOnClickListener(view6 -> {
            // Example: with confirm_url missing, the string is "", so the event records url "none"
            // and the dialog simply closes. With a URL set, the event records that URL and the
            // link is parsed.
            if (string.length() == 0) {
                StatsReporter.getInstance().reportEventArgs("upgraded_success", "act", "button", "url", "none");
            } else {
                StatsReporter.getInstance().reportEventArgs("upgraded_success", "act", "button", "url", string);
                DeepLinkHelper deepLinkHelperCopy = DeepLinkHelper.instance;
                Uri uri = Uri.parse(string);
                Intrinsics.checkNotNullExpressionValue(uri, "parse(url)");
                // Parsed with "new_version" as its source; a null result skips handling, but the
                // dialog still closes.
                DeepLinkInfo deepLinkInfoParseDeepLink = deepLinkHelperCopy.parseDeepLink(uri, "new_version");
                if (deepLinkInfoParseDeepLink != null) {
                    FragmentActivity activity = this.requireActivity();
                    Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                    // The link is handled in the host activity; the remaining values select the
                    // helper's defaults.
                    DeepLinkHelper.handleDeepLink$default(deepLinkHelperCopy, activity, deepLinkInfoParseDeepLink, null, 4, null);
                }
            }
            // Closes after the link is handed off, without throwing if the fragment state has
            // already been saved.
            this.dismissAllowingStateLoss();
        });
        View t2 = getView();
        if (t2 == null) {
            t2 = viewIvClose;
        } else {
            t2 = t2.findViewById(R.id.ivClose);
        }
        ((ImageView) t2).setOnClickListener(view7 -> {
            Dialog dialog = getDialog();
            if (dialog != null) {
                // Cancel rather than dismiss, so onCancel reports the close event.
                dialog.cancel();
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onCancel(dialog);
        // Reported after the base cancel handling. The button path dismisses instead, so it never
        // reports "close".
        StatsReporter.getInstance().reportEvent("upgraded_success", "act", "close");
    }
}
