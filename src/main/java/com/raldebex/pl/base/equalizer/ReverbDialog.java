/*
 * Shows a list of reverb names in a dialog window placed at the anchor view's top-left corner on
 * screen, with the anchor's width. initView fills a vertical RecyclerView from mData through
 * ReverbPopupAdapter. A tapped row closes the dialog and passes its position to the listener set
 * with setOnItemClickListener. fullScreen is read only in onCreate, so it must be set before the
 * dialog is created to affect the dimmed background.
 */
package com.raldebex.pl.base.equalizer;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.ArraysKt;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;

import app.util2.DensityUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.audioplayer.DrawableFactory;

/**
 * 混响效果弹窗
 */
public final class ReverbDialog extends BaseDialog {

    private View mAnchorView;

    private String[] mData;

    private boolean fullScreen;


    /**
     * 弹窗适配器
     */
    private ReverbPopupAdapter mReverbPopupAdapter;

    public ReverbDialog(Context context, View mAnchorView, String[] mData, boolean fullScreen) {
        super(context, R.style.float_dialog);
        this.mAnchorView = mAnchorView;
        this.mData = mData;
        this.fullScreen = fullScreen;

    }

    private Function1<? super Integer, Unit> onItemClickListener;

    public final void setOnItemClickListener(Function1<? super Integer, Unit> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public final Function1<Integer, Unit> getOnItemClickListener() {
        return (Function1<Integer, Unit>) onItemClickListener;
    }

    public final boolean getFullScreen() {
        return fullScreen;
    }

    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }


    @Override
    public int getWidth() {
        // This is the anchor's laid-out width, which View reports as 0 if the anchor has not been
        // laid out yet.
        return mAnchorView.getWidth();
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_popup_reverb;
    }

    /**
     * 隐藏弹窗
     */
    public final void hideWindow() {
        // The check means calling this on a dialog that is not showing does nothing.
        if (isShowing()) {
            dismiss();
        }
    }


    @Override
    public int getBackgroundColor() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((RecyclerView) findViewById(R.id.recyclerView)).setBackground(
                DrawableFactory.instance.createRectStrokeDrawable(Color.parseColor("#DD292929"), DensityUtils.dpToPx(getContext(), 4), Color.WHITE, DensityUtils.dpToPx(getContext(), 1))
        );
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        ((RecyclerView) findViewById(R.id.recyclerView)).setLayoutManager(linearLayoutManager);
        mReverbPopupAdapter = new ReverbPopupAdapter();
        ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(mReverbPopupAdapter);
        // The array is turned into a list in the same order, so an adapter position is also an
        // index into mData.
        mReverbPopupAdapter.setNewData(ArraysKt.toList(mData));
        mReverbPopupAdapter.setOnItemClickListener((adapter, view, i) -> {
            // The dialog is closed before the callback runs. The callback gets the adapter
            // position i, which indexes the name in mData.
            hideWindow();
            Function1<Integer, Unit> onItemClickListener = getOnItemClickListener();
            if (onItemClickListener != null) {
                onItemClickListener.invoke(i);
            }

        });
        /**
         * 将弹窗定位到锚点视图的位置
         * */
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // getLocationOnScreen fills x then y. With LEFT|TOP gravity these become offsets from the
        // screen's top-left, so an anchor at (40, 300) puts the dialog's top-left corner at (40,
        // 300), over the anchor.
        int[] locations = new int[]{0, 0};
        mAnchorView.getLocationOnScreen(locations);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = locations[0];
        layoutParams.y = locations[1];
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dim behind the window is cleared only in fullScreen mode on KitKat and later.
        // Without fullScreen, the window keeps whatever dim its style gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && fullScreen) {
            if (getWindow() != null && getWindow().getAttributes() != null) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

}
