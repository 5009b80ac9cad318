/*
 * Shows a fixed-size help screen for subtitle translation. initView loads the translate help image
 * into logoIv with Glide, tints the "got it" text with the primary color and makes it dismiss the
 * dialog.
 */
package com.raldebex.pl.ui.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;

import app.util2.DensityUtils;

import colors.ColorUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SubtitleTranslateHelpDialog extends BaseDialog {

    @Override
    public int getWidth() {
        return (DensityUtils.dp2px(getContext(), 320.0F));
    }

    @Override
    public int getHeight() {
        // Taller than the other translate dialogs' 320 dp, with the same 320 dp width.
        return (DensityUtils.dp2px(getContext(), 335.0F));
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_subtitle_translate_help;
    }

    private final String sessionTag;

    public SubtitleTranslateHelpDialog(Context context, String sessionTag) {
        super(context, 0, 0, 6, null);
        this.sessionTag = sessionTag;
    }

    public SubtitleTranslateHelpDialog(Context context, String str, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Follows the Kotlin default-argument pattern: bit 2 of the mask replaces the tag with an
        // empty string, so i = 2 gives "" while i = 0 keeps str; the marker is never read.
        this(context, (i & 2) != 0 ? "" : str);
    }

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
        TextView gotItTv = findViewById(R.id.gotItTv);
        gotItTv.setTextColor(ColorUtils.getColor(getContext(), R.color.player_ui_colorPrimary));

        Glide.with(getContext())
                .load(R.drawable.icon_translate_help_top_pic)
                .into((ImageView) findViewById(R.id.logoIv));

        TextView mainTextTv = findViewById(R.id.gotItTv);
        mainTextTv.setOnClickListener(v -> dismiss());
    }

    private final void showSubtitleSettingDialog() {
    }
}
