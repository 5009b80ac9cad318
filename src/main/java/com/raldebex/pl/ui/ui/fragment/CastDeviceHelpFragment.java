/*
 * Shows a casting help dialog whose background depends on where it was opened from, sized to 320
 * dp wide and 80% of the screen height. The origin travels in the FROM argument, which
 * HelpFragmentFactory sets and onCreate reads into the from field, so getBackgroundColor and
 * initView rely on running after onCreate. initView logs an impression event, wires the done
 * button to dismiss and styles the header area.
 */
package com.raldebex.pl.ui.ui.fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialogFragment;

import analytics.ServiceLocator;

import app.audioplayer.DrawableFactory;
import app.audioplayer.UiExtKt;

import colors.ColorUtils;

import app.util2.DensityUtils;

public final class CastDeviceHelpFragment extends BaseDialogFragment {

    public static final HelpFragmentFactory Companion = new HelpFragmentFactory();

    /**
     * Never null: the field starts empty, and onCreate falls back to an empty string when FROM is
     * missing.
     */
    private String from = "";

    private final int windowAnimStyleId;

    public CastDeviceHelpFragment() {
        super();
        this.windowAnimStyleId = R.style.NoEnterAnimationDialog;
    }

    public static final CastDeviceHelpFragment newInstance(String from) {
        return Companion.create(from);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
    }

    @Override
    public int getBackgroundColor() {
        // Only the exact origin video_play gets the fixed parsed colour; any other value,
        // including an empty string, uses the theme's second-page background resource.
        return "video_play".equals(this.from) ? Color.parseColor("#cc292929") : ContextCompat.getColor(requireContext(), R.color.secondPageBackgroundColor);
    }

    @Override
    public int getHeight() {
        // Example: a screen 2000 px tall gives (int)(2000 * 0.8) = 1600 px, and the cast drops any
        // fraction.
        return (int) (((double) DensityUtils.getScreenHeight(requireContext())) * 0.8d);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tvcast_frag_device_help;
    }

    @Override
    public int getWidth() {
        return UiExtKt.dpToPx(320);
    }

    @Override
    public int getWindowAnimStyleId() {
        return this.windowAnimStyleId;
    }

    @Override
    public void initView(Bundle bundle) {
        // Sends one analytics event tagged with the origin and the help impression each time the
        // view is set up.
        ServiceLocator.getService("cast_action").put("from", this.from).put("imp", "help").send();
        View view = getView();
        View topAreaView = null;
        ((AppCompatTextView) (view == null ? null : view.findViewById(R.id.helpDoneTv))).setOnClickListener(new View.OnClickListener() {

            public final void onClick(View clickedView) {
                CastDeviceHelpFragment.this.dismiss();
            }
        });
        View rootView = getView();
        ((AppCompatTextView) (rootView == null ? null : rootView.findViewById(R.id.helpDoneTv))).setTextColor(ColorUtils.getColor(requireContext(), R.color.player_ui_colorPrimary));
        View contentView = getView();
        if (contentView != null) {
            topAreaView = contentView.findViewById(R.id.topAreaCl);
        }
        ((ConstraintLayout) topAreaView).setBackground(DrawableFactory.instance.createRectDrawable(Color.parseColor("#535353"), 0));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Screen height changes on rotation, so the window is resized with a freshly
                // computed width and height.
                window.setLayout(getWidth(), getHeight());
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String string = requireArguments().getString("FROM", "");
        this.from = string;
    }


    public static final class HelpFragmentFactory {

        public HelpFragmentFactory() {

        }

        /**
         * The origin is the only argument; if from is null, onCreate's default turns it into an
         * empty string.
         */
        public final CastDeviceHelpFragment create(String from) {
            Bundle bundle = new Bundle();
            bundle.putString("FROM", from);
            CastDeviceHelpFragment castDeviceHelpFragment = new CastDeviceHelpFragment();
            castDeviceHelpFragment.setArguments(bundle);
            return castDeviceHelpFragment;
        }
    }
}
