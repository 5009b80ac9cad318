/*
 * Shows a list of screen modes as tappable rows, marks the current one and reports the user's pick
 * through a callback before closing. ZoomFactory puts the mode array and current mode into the
 * fragment arguments and hands the callback to the setter. initView reads both back, inflates one
 * row per mode into llVideoZoom and wires a click handler on each row. Between setup and clicks,
 * the only shared state is the callback field and lastImageView, which remembers the row that
 * started out selected.
 */
package com.raldebex.pl.ui.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;

import com.raldebex.app.R;
import com.raldebex.feature.skin.ext.widget.SkinColorPrimaryImageView;
import com.raldebex.pl.base.dialog.BaseDialogFragment;
import com.raldebex.pl.ui.controller.views.VolumeBrightnessController;

import kotlin.jvm.functions.Function1;

public final class VideoZoomDialogFragment extends BaseDialogFragment {

    public static final ZoomFactory Companion = new ZoomFactory();

    /**
     * 最近一次选中的ImageView
     */
    private ImageView lastImageView;

    /**
     * 更换时的回调
     */
    private Function1<? super Integer, Unit> onSelectCallBack;

    /**
     * The callback is stored only in the field and not in the arguments, so a fragment rebuilt
     * from its arguments alone has none, and initView dismisses it.
     */
    public static final VideoZoomDialogFragment newInstance(
        int[] modes, int curMode, Function1<? super Integer, Unit> onSelectCallBack
    ) {
        return Companion.create(modes, curMode, onSelectCallBack);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
    }

    @Override
    public int getBackgroundColor() {
        return Color.parseColor("#cc292929");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_video_zoom;
    }

    /**
     * Narrows the stored wildcard type so the click handler can call invoke with an Integer mode.
     */
    @SuppressWarnings("unchecked")
    public final Function1<Integer, Unit> getOnSelectCallBack() {
        return (Function1<Integer, Unit>) this.onSelectCallBack;
    }

    @Override
    public void initView(Bundle bundle) {
        View view = getView();
        ((LinearLayout) (view == null ? null : view.findViewById(R.id.llVideoZoom))).removeAllViews();
        Bundle arguments = getArguments();
        // Bundle.getInt gives 0 when the key is absent, so curMode is null only when there are no
        // arguments at all.
        Integer curMode = arguments == null ? null : Integer.valueOf(arguments.getInt("cur_model"));
        Bundle modeArguments = getArguments();
        int[] modes = modeArguments == null ? null : modeArguments.getIntArray("mode_switch_list");
        // Without modes there is nothing to show, and without a callback a pick could not be
        // reported, so the dialog closes at once.
        if (modes == null || this.onSelectCallBack == null) {
            dismissAllowingStateLoss();
            return;
        }
        int length = modes.length;
        for (int i = 0; i < length; i++) {
            final int mode = modes[i];
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_zoom, (ViewGroup)
                (getView() == null ? null : getView().findViewById(R.id.llVideoZoom)), false);
            View rootView = getView();
            ((LinearLayout) (rootView == null ? null : rootView.findViewById(R.id.llVideoZoom))).addView(inflate);
            // The row is already added at this point, so a mode without a ScreenMode entry still
            // gets a row that this loop neither labels nor makes clickable.
            VolumeBrightnessController.ScreenMode screenMode = VolumeBrightnessController.screenModes.get(mode);
            if (screenMode != null) {
                TextView textView = (TextView) inflate.findViewById(R.id.tvContent);
                final SkinColorPrimaryImageView skinColorPrimaryImageView = (SkinColorPrimaryImageView) inflate.findViewById(R.id.ivSelect);
                skinColorPrimaryImageView.setAutoFilterLightColor(false);
                textView.setText(requireContext().getString(screenMode.modeTitleRes));
                // Example: modes {0, 1, 2} with curMode 1 give the second row the selected icon
                // and make its view lastImageView, while the other two rows get the unselected
                // icon.
                skinColorPrimaryImageView.setImageResource(curMode != null && curMode.intValue() == mode ? R.drawable.ic_circle_selected_track : R.drawable.ic_circle_unselected_track);
                boolean selected = curMode != null && curMode.intValue() == mode;
                skinColorPrimaryImageView.setSelected(selected);
                if (selected) {
                    this.lastImageView = skinColorPrimaryImageView;
                }
                inflate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View clickedView) {
                        skinColorPrimaryImageView.setImageResource(R.drawable.ic_circle_selected_track);
                        // Turns off the row that was selected when the dialog opened; the dialog
                        // closes below, so lastImageView is never moved to the clicked row.
                        ImageView lastImageView = VideoZoomDialogFragment.this.lastImageView;
                        if (lastImageView != null) {
                            lastImageView.setImageResource(R.drawable.ic_circle_unselected_track);
                        }
                        Function1<Integer, Unit> onSelectCallBack = getOnSelectCallBack();
                        if (onSelectCallBack != null) {
                            // The mode captured for this row, not the row's position, is what the
                            // callback receives.
                            onSelectCallBack.invoke(mode);
                        }
                        dismissAllowingStateLoss();
                    }
                });
            }
        }
    }

    public final void setOnSelectCallBack(Function1<? super Integer, Unit> onSelectCallBack) {
        this.onSelectCallBack = onSelectCallBack;
    }

    public static final class ZoomFactory {
        public ZoomFactory() {

        }

        /**
         * The keys written here must match the ones initView reads: cur_model for the current mode
         * and mode_switch_list for the array.
         */
        public final VideoZoomDialogFragment create(int[] modes, int curMode, Function1<? super Integer, Unit> onSelectCallBack) {
            VideoZoomDialogFragment videoZoomDialogFragment = new VideoZoomDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("cur_model", curMode);
            arguments.putIntArray("mode_switch_list", modes);
            videoZoomDialogFragment.setArguments(arguments);
            videoZoomDialogFragment.setOnSelectCallBack(onSelectCallBack);
            return videoZoomDialogFragment;
        }
    }

}
