/*
 * Shows the download settings screen inside a titled base fragment. The static helper packs the
 * caller's origin into a Bundle under "from". initView reads that key back and hands it to the
 * embedded DownloadSettingLayout. It also sets a centred toolbar title and logs a page-view event.
 */
package com.raldebex.player.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.compose.runtime.internal.StabilityInferred;

import app.ads.StatsReporter;

import com.raldebex.app.R;
import com.raldebex.player.base.BaseTitleFragment;
import com.raldebex.player.ui.widget.DownloadSettingLayout;
import com.raldebex.player.ui.widget.toolbar.CommonToolBar;

import titlebar.TitleBarHelper;

@StabilityInferred(parameters = 0)
public final class DownloadsSettingFragment extends BaseTitleFragment {
    public static final int $stable = 0;
    public static final ArgsFactory Companion = new ArgsFactory();

    public static final class ArgsFactory {
        public ArgsFactory() {
        }

        /**
         * Stores the origin under "from", the key initView reads. A null str is stored as null and
         * later read back as an empty string.
         */
        public final Bundle buildArgs(String str) {
            Bundle bundle = new Bundle();
            bundle.putString("from", str);
            return bundle;
        }
    }

    public static final Bundle getNavigationArgs(String s) {
        return Companion.buildArgs(s);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_download_setting;
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        CommonToolBar toolBar = getToolBar();
        String string = getResources().getString(R.string.downloads_setting);
        toolBar.setTitle(string);
        // 17 is Gravity.CENTER, so the toolbar title is centred.
        getToolBar().setTitleGravity(17);
        StatsReporter.getInstance().reportEvent("page_view", "page", "download_setting");
        View view = getView();
        DownloadSettingLayout downloadSettingLayout = (DownloadSettingLayout) (view == null ? null : view.findViewById(R.id.settingLayout));
        // requireArguments throws if the fragment was created without a Bundle. A missing or null
        // "from" value yields the empty-string default.
        String string2 = requireArguments().getString("from", "");
        downloadSettingLayout.setFrom(string2);
        // Hides the layout's own title, so the toolbar title set above is the only one shown.
        View view2 = getView();
        ((DownloadSettingLayout) (view2 != null ? view2.findViewById(R.id.settingLayout) : null)).setShowTitle(false);
    }

    @Override
    public void onTitleRightViewClick(View view, int i) {
        TitleBarHelper.onTitleRightViewClick(this, view, i);
    }
}
