package com.raldebex.pl.base.sleep;

import android.os.Bundle;
import android.view.View;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseChildDialogFragment;

import analytics.ServiceLocator;
import app.audioplayer.ToastUtils;
import app.audioplayer.UiExtKt;
import app.sleep.SleepHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The sleep timer menu of the player: off, 15/30/45/60 minutes, the end of the video, or a custom
 * time (SleepCustomDialogFragment, which comes back to this menu when closed). A choice starts or
 * stops the timer in SleepHelper and is reported to the time select listener (milliseconds, -1 for
 * the end of the video, 0 for off; true when a timer runs).
 */
public final class SleepDialogFragment extends BaseChildDialogFragment implements View.OnClickListener {
    private static final long END_OF_TRACK = -1L;
    private Function2<? super Long, ? super Boolean, Unit> timeSelectListener;

    public static SleepDialogFragment newInstance(String type, String from) {
        SleepDialogFragment fragment = new SleepDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setTimeSelectListener(Function2<? super Long, ? super Boolean, Unit> timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_dialog_sleep;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        int[] ids = {R.id.tvSleepOff, R.id.tvSleep15, R.id.tvSleep30, R.id.tvSleep45, R.id.tvSleep60,
                R.id.tvSleepEnd, R.id.tvSleepCustom, R.id.ivBack};
        for (int id : ids) {
            requireView().findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            dismiss();
            return;
        }
        String type = requireArguments().getString("type", "");
        String from = requireArguments().getString("from", "");
        if (id == R.id.tvSleepCustom) {
            SleepCustomDialogFragment custom = SleepCustomDialogFragment.Companion.newInstance(type, from);
            custom.setFullScreen(getFullScreen());
            custom.setTimeSelectListener(timeSelectListener);
            UiExtKt.showDialog(custom, requireContext());
            dismiss();
            return;
        }
        long duration;
        if (id == R.id.tvSleepOff) {
            duration = 0L;
            SleepHelper.INSTANCE.stopSleep(false);
        } else {
            duration = id == R.id.tvSleepEnd ? END_OF_TRACK
                    : (id == R.id.tvSleep15 ? 15 : id == R.id.tvSleep30 ? 30 : id == R.id.tvSleep45 ? 45 : 60) * 60 * 1000L;
            SleepHelper.INSTANCE.startSleep(System.currentTimeMillis(), duration);
            ToastUtils.showResText(R.string.player_ui_sleep_is_set);
        }
        ServiceLocator.getService("play_action").put("from", from).put("type", type)
                .put("act", "sleep_timer").put("duration", String.valueOf(duration == END_OF_TRACK ? END_OF_TRACK : duration / 1000)).report(5);
        if (timeSelectListener != null) {
            timeSelectListener.invoke(duration, duration != 0L);
        }
        dismiss();
    }
}
