/*
 * Fragment that inflates the splash layout and sets nothing up itself; its only behaviour is
 * passing title-bar right-view clicks to TitleBarHelper.
 */
package com.raldebex.player.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;
import com.raldebex.player.base.BaseFragment;

import titlebar.TitleBarHelper;

@StabilityInferred(parameters = 0)
public final class AdSplashFragment extends BaseFragment {
    public static final int $stable = 0;
    
    @Override
    public void _$_clearFindViewByIdCache() {
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_splash;
    }
    
    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void onTitleRightViewClick(View view, int position) {
        // The click, with its view and position, is handled by the shared helper instead of here.
        TitleBarHelper.onTitleRightViewClick(this, view, position);
    }
}
