/*
 * Fragment base for the MVP pattern, where the presenter lives exactly as long as the fragment's
 * view. onViewCreated asks newPresenter for a new presenter and calls its onCreate. onDestroyView
 * calls its onDestroy and drops the reference. The BaseView callbacks show or hide a lazily built
 * loading dialog and show messages as toasts.
 */
package com.raldebex.player.base;

import android.os.Bundle;
import android.view.View;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.FragmentActivity;

import com.raldebex.pl.base.dialog.LoadingDialog;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.mvp.base.BaseView;
import app.mvp.base.Lifecycle2;

import titlebar.TitleBarHelper;

import app.audioplayer.ToastUtils;

/**
 * Mvp Fragment 基类
 */
@StabilityInferred(parameters = 0)
public abstract class BaseMvpFragment<T extends Lifecycle2> extends BaseFragment implements BaseView {
    public static final int $stable = 8;
    private T mPresenter;
    /**
     * Built on the first showLoading or hideLoading call; requireActivity throws if that happens
     * while the fragment is detached.
     */
    private final Lazy<LoadingDialog> loadingDialog$delegate;

    public BaseMvpFragment() {
        loadingDialog$delegate = LazyKt.lazy(() -> {
            FragmentActivity activity = requireActivity();
            String string = getResources().getString(com.raldebex.app.R.string.loading_dialog);
            return new LoadingDialog(activity, string);
        });
    }

    public void _$_clearFindViewByIdCache() {}

    public final LoadingDialog getLoadingDialog() {
        return loadingDialog$delegate.getValue();
    }

    public final T getMPresenter() {
        return mPresenter;
    }

    @Override
    public void hideLoading() {
        getLoadingDialog().dismiss();
    }

    public abstract T newPresenter();

    @Override
    public void onDestroyView() {
        // The field is cleared after onDestroy so a recreated view gets a new presenter instead of
        // reusing a destroyed one.
        T mPresenter = this.mPresenter;
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        this.mPresenter = null;
        super.onDestroyView();
    }

    @Override
    public void onTitleRightViewClick(View rightView, int viewType) {
        TitleBarHelper.onTitleRightViewClick(this, rightView, viewType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A null presenter is allowed: it is stored but not started, and getMPresenter then
        // returns null.
        T presenter = newPresenter();
        mPresenter = presenter;
        if (presenter != null) {
            presenter.onCreate();
        }
    }

    public final void setMPresenter(T mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void showLoading() {
        getLoadingDialog().show();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showTextWithDefaults(message, 0, 2, null);
    }
}
