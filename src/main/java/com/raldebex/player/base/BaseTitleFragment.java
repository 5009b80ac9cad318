package com.raldebex.player.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;

import titlebar.TitleBarHelper;

@StabilityInferred(parameters = 0)
public abstract class BaseTitleFragment extends BaseFragment {
    public static final int $stable = 8;
    private FrameLayout mContentLayout;
    private ViewGroup toolbarContainer;

    public void _$_clearFindViewByIdCache() {}

    /**
     * 子类只需实现此方法，添加自己布局的layoutid
     */
    public abstract int getContentLayoutId();

    @Override
    public int getLayoutId() {
        // A fixed wrapper layout with a toolbar container and a content frame; subclasses provide
        // the inner layout via getContentLayoutId.
        return R.layout.fragment_base_title;
    }

    @Override
    public ViewGroup getToolbarContainer() {
        return toolbarContainer;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        View view = getView();
        // With no view or no layout_content, nothing is inflated and mContentLayout stays null.
        FrameLayout layout = (FrameLayout) (view == null ? null : view.findViewById(R.id.layout_content));
        mContentLayout = layout;
        // Inflated once: in onViewCreated, or here for a lazy fragment whose layout comes later.
        if (layout != null && layout.getChildCount() == 0) {
            View.inflate(getContext(), getContentLayoutId(), layout);
        }
    }

    /**
     * The content (which holds child fragments' containers, such as viewPager) is inflated before
     * the fragment manager re-attaches the kept child fragments to a recreated view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FrameLayout layout = view.findViewById(R.id.layout_content);
        if (layout != null) {
            View.inflate(getContext(), getContentLayoutId(), layout);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        View view = getView();
        // Stored before super so getToolbarContainer already returns it during
        // super.onActivityCreated.
        setToolbarContainer((ViewGroup) (view == null ? null : view.findViewById(R.id.clToolBarContainer)));
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onTitleRightViewClick(View rightView, int viewType) {
        TitleBarHelper.onTitleRightViewClick(this, rightView, viewType);
    }

    public void setToolbarContainer(ViewGroup toolbarContainer) {
        this.toolbarContainer = toolbarContainer;
    }
}
