/*
 * Activity base that always uses the shared activity_base_title layout. BaseActivity sets it as
 * the content, puts the toolbar into clToolBarContainer, and then calls initView. initView finds
 * the layout_content frame, inflates the subclass layout from getContentLayoutId into it and hides
 * the support action bar. setContentView(View) and setMainView replace only that inner frame, so
 * the toolbar stays in place.
 */
package com.raldebex.player.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;
import com.raldebex.player.ui.widget.SkinCompatToolbarContainer;
import com.raldebex.player.ui.widget.toolbar.CommonToolBar;

import titlebar.TitleBarHelper;

/**
 * <pre>
 *     desc   : 带有Toolbar统一标题栏的 BaseActivity
 * </pre>
 */
@StabilityInferred(parameters = 0)
public abstract class BaseTitleActivity extends BaseActivity {
    public static final Companion Companion = new Companion();
    public static final int $stable;
    private FrameLayout mContentLayout;

    static {
        $stable = 8;
    }

    @Override
    public void _$_clearFindViewByIdCache() {}

    /**
     * 子类只需实现此方法，添加自己布局的layoutid
     */
    public abstract int getContentLayoutId();

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_title;
    }

    @Override
    public ViewGroup getToolbarContainer() {
        // The cast throws ClassCastException if clToolBarContainer is not a
        // SkinCompatToolbarContainer.
        return (SkinCompatToolbarContainer) findViewById(R.id.clToolBarContainer);
    }

    @Override
    public void init() {
        if (getToolbarContainer() != null) {
            setToolBar(new CommonToolBar(this));
            getToolBar().setToolBarCallback(this);
            ViewGroup toolbarContainer = getToolbarContainer();
            toolbarContainer.addView(getToolBar());
        }
        initView();
        initEvent();
    }

    @Override
    public void initView() {
        // Must be assigned before setMainView, which does nothing while the frame is null.
        mContentLayout = (FrameLayout) findViewById(R.id.layout_content);
        setMainView(getContentLayoutId());
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
    }

    @Override
    public void onTitleRightViewClick(View rightView, int viewType) {
        TitleBarHelper.onTitleRightViewClick(this, rightView, viewType);
    }

    @Override
    public void setContentView(View view) {
        // Before initView has found the frame, the view is silently ignored.
        FrameLayout mContentLayout = this.mContentLayout;
        if (mContentLayout != null) {
            mContentLayout.removeAllViews();
            mContentLayout.addView(view);
            onContentChanged();
        }
    }

    public final void setMainView(int layoutResID) {
        FrameLayout mContentLayout = this.mContentLayout;
        if (mContentLayout != null) {
            mContentLayout.removeAllViews();
            // Inflating with the frame as root attaches the new layout; onContentChanged then
            // notifies the activity as a normal content change would.
            View.inflate(this, layoutResID, mContentLayout);
            onContentChanged();
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
