/*
 * Lets the user pick a custom sleep timer in hours and minutes on two wheels and starts it when
 * confirmed. initView builds hourList and minList and loads them into the wheels. The confirm
 * handler in initEvent maps each wheel's selected index back into those lists, so initView must
 * run before confirm is tapped. Companion.newInstance stores the "type" and "from" strings as
 * arguments, which are read lazily for the analytics event. A nonzero total starts the timer,
 * shows a toast, reports the event, notifies the listener and closes the dialog.
 */
package com.raldebex.pl.base.sleep;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.ServiceLocator;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseChildDialogFragment;
import com.raldebex.pl.base.widget.WheelView;

import app.util2.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.sleep.SleepHelper;

import app.audioplayer.ToastUtils;

public final class SleepCustomDialogFragment extends BaseChildDialogFragment {
    public List<String> hourList;
    public List<String> minList;

    /**
     * Read on first use from the fragment arguments, falling back to an empty string.
     * requireArguments throws if the fragment has no arguments, for example one made with the bare
     * constructor instead of newInstance.
     */
    private final Lazy<String> mAnaType$delegate = LazyKt.lazy(new Function0<String>() {
        @Override
        public final String invoke() {
            return requireArguments().getString("type", "");
        }
    });
    private final Lazy<String> mAnaFrom$delegate = LazyKt.lazy(new Function0<String>() {
        @Override
        public final String invoke() {
            return requireArguments().getString("from", "");
        }
    });

    public static final class Companion {
        public Companion() {
        }

        public final SleepCustomDialogFragment newInstance(String type, String from) {
            SleepCustomDialogFragment fragment = new SleepCustomDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("from", from);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    public static final Companion Companion = new Companion();

    public SleepCustomDialogFragment() {
    }

    private final String getMAnaFrom() {
        return mAnaFrom$delegate.getValue();
    }

    private final String getMAnaType() {
        return mAnaType$delegate.getValue();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
    }

    @Override
    public int getHeight() {
        // Portrait gives -2 and landscape gives -1, the values of ViewGroup.LayoutParams
        // WRAP_CONTENT and MATCH_PARENT.
        return isPortrait() ? -2 : -1;
    }


    public final List<String> getHourList() {
        List<String> list = this.hourList;
        if (list != null) {
            return list;
        }
        // This throws if the list is read before initWheelView assigns it, so the return null
        // after it is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("hourList");
        return null;
    }

    public final void setHourList(List<String> hourList) {
        this.hourList = hourList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_dialog_sleep_custom;
    }

    public final List<String> getMinList() {
        List<String> list = this.minList;
        if (list != null) {
            return list;
        }
        Intrinsics.throwUninitializedPropertyAccessException("minList");
        return null;
    }

    public final void setMinList(List<String> minList) {
        this.minList = minList;
    }

    /**
     * 时间选择监听回调，参数为时间毫秒数
     */

    private Function2<? super Long, ? super Boolean, Unit> timeSelectListener;

    /**
     * The listener gets the chosen duration in milliseconds and true. In this class it is called
     * only from the confirm handler.
     */
    public final void setTimeSelectListener(Function2<? super Long, ? super Boolean, Unit> timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public final Function2<Long, Boolean, Unit> getTimeSelectListener() {
        return (Function2<Long, Boolean, Unit>) timeSelectListener;
    }


    @Override
    public int getWidth() {
        if (isPortrait()) {
            return -1;
        }
        // For example, a 1080 px wide screen at density 1.5 gives 540 plus 20dp (30 px), which is
        // 570. At density 3 it stays 540.
        double density = requireContext().getResources().getDisplayMetrics().density;//横屏占据屏幕宽度的一半，低密度屏幕再加间距

        int width = DensityUtils.getScreenWidth(getContext()) / 2;
        if (density <= 1.5) {
            width += DensityUtils.dpToPx(getContext(), 20);
        }
        return width;
    }

    @Override
    public void initEvent() {
        super.initEvent();
        ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvTitle))).setOnClickListener(v -> dismiss());
        ((ImageView) (getView() == null ? null : getView().findViewById(R.id.ivBack))).setOnClickListener(v -> dismiss());
        ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvConfim))).setOnClickListener(v -> {
            //选择小时数
            long hour = Integer.parseInt(getHourList().get((getView() == null ? null : (WheelView) getView().findViewById(R.id.wvHour)).getSelectedIndexWithoutOffset())) * 60 * 60 * 1000L;

            //选择分钟数
            long min = Integer.parseInt(getMinList().get((getView() == null ? null : (WheelView) getView().findViewById(R.id.wvMin)).getSelectedIndexWithoutOffset())) * 60 * 1000L;

            // hour and min are in milliseconds, so wheels on "01" and "30" give 3,600,000 +
            // 1,800,000 = 5,400,000. When both wheels read "00" the total is 0, nothing happens
            // and the dialog stays open.
            if (hour + min > 0) {
                SleepHelper.INSTANCE.startSleep(System.currentTimeMillis(), hour + min);
                ToastUtils.showResText(R.string.player_ui_sleep_is_set);
                // The duration is reported in seconds, 5400 in the example above, computed with
                // integer division of the millisecond total.
                ServiceLocator.getService("play_action").put("from", getMAnaFrom())
                        .put("type", getMAnaType()).put("act", "sleep_timer").put("state", "5")
                        .put("duration", String.valueOf((hour + min) / 1000))
                        .report(5);

                Function2<Long, Boolean, Unit> timeSelectListener = getTimeSelectListener();
                if (timeSelectListener != null) {
                    timeSelectListener.invoke(hour + min, true);
                }
                // Dismissing comes last, so the listener runs while the dialog is still showing.
                dismiss();
            }
        });

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initWheelView();
    }

    private final void initWheelView() {
        // The lists are created anew each time this runs, so creating the view again does not
        // append duplicate entries.
        hourList = new ArrayList<>();
        int value;
        // Hours 0 through 3 are zero-padded to two digits, "00" to "03", which the confirm handler
        // parses back with Integer.parseInt.
        for (value = 0; value <= 3; ++value) {
            getHourList().add(value < 10 ? "0" + value : value + "");
        }

        ((WheelView) (getView() == null ? null : getView().findViewById(R.id.wvHour))).setItems(getHourList());
        minList = new ArrayList<>();

        // Minutes go from 0 to 55 in steps of 5, giving 12 entries "00", "05", …, "55". Picking
        // index 3 therefore means 15 minutes.
        for (value = 0; value <= 55; value += 5) {
            getMinList().add(value < 10 ? "0" + value : value + "");
        }


        ((WheelView) (getView() == null ? null : getView().findViewById(R.id.wvMin))).setItems(getMinList());
        ((WheelView) (getView() == null ? null : getView().findViewById(R.id.wvMin))).setSelection(1);
    }
}
