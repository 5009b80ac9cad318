/*
 * Base activity that sets up the screen in a fixed order in onCreate. It registers fragment
 * lifecycle logging and, when useEventBus returns true, joins the default EventBus. It then sets
 * the content from getLayoutId or initContentView, makes the status bar translucent, picks its
 * icon colour from the skin and registers for skin changes. Last it runs init, which adds a
 * toolbar when the subclass gives a container and then calls initView and initEvent. The app
 * locale is applied in attachBaseContext, applyOverrideConfiguration and onConfigurationChanged,
 * and onDestroy undoes the EventBus and skin registrations.
 */
package com.raldebex.player.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;
import com.raldebex.pl.base.utils.FragmentLifecycleCallbacksPLogAdapter;
import com.raldebex.player.ui.widget.toolbar.CommonToolBar;

import app.log.PLog;

import org.greenrobot.eventbus.EventBus;

import skin2.SkinManager;

import titlebar.TitleBarCallback;
import titlebar.TitleBarHelper;

import app.ads.PullUpTrackerProvider;

import app.audioplayer.LocaleUtils;
import app.audioplayer.StatusBarUtils;
import app.audioplayer.TimeMonitor;

/**
 * activity 基类
 */
@StabilityInferred(parameters = 0)
public abstract class BaseActivity extends AppCompatActivity implements TitleBarCallback {
    public static final int $stable = 8;
    private int mLastOrientation;
    public CommonToolBar toolBar;
    /**
     * When true, every successful skin load re-applies the status bar icon colour through
     * initStatusBarMode; subclasses that manage the status bar themselves can turn it off.
     */
    private boolean shouldChangeStatusBarModeWhenSkinChanged = true;
    /**
     * Held in a field so that onDestroy removes the same instance that onCreate added to the
     * SkinManager.
     */
    private final SkinManager.EmptySkinLoaderListener mSkinLoaderListener = new SkinManager.EmptySkinLoaderListener() {
        @Override
        public void onSuccess() {
            BaseActivity.this.onSkinChange();
        }
    };

    public void _$_clearFindViewByIdCache() {}

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            // Puts the locale chosen by LocaleUtils on the override configuration, so resources
            // resolve in the app language rather than the system one.
            overrideConfiguration.setLocale(LocaleUtils.INSTANCE.getContextLocale(this));
            overrideConfiguration.uiMode = overrideConfiguration.uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Stores the starting orientation so onConfigurationChanged can tell a rotation from other
        // configuration changes.
        mLastOrientation = newBase.getResources().getConfiguration().orientation;
        super.attachBaseContext(LocaleUtils.applyLocaleForActivity(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the closing transition fades instead of using the default
        // animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public abstract int getLayoutId();

    public final boolean getShouldChangeStatusBarModeWhenSkinChanged() {
        return shouldChangeStatusBarModeWhenSkinChanged;
    }

    public final CommonToolBar getToolBar() {
        return toolBar;
    }

    /**
     * 是否显示标题栏, 不显示可以返回null
     */
    public abstract ViewGroup getToolbarContainer();

    /**
     * 标题栏初始化
     */
    public void init() {
        // A null container means the subclass wants no toolbar, and toolBar then stays null, so
        // setTitle and getToolBar users need a container here.
        if (getToolbarContainer() != null) {
            setToolBar(new CommonToolBar(this));
            getToolBar().setToolBarCallback(this);
            ViewGroup toolbarContainer = getToolbarContainer();
            toolbarContainer.addView(getToolBar());
        }
        initView();
        initEvent();
    }

    public void initContentView() {
    }

    /**
     * 初始化事件
     */
    public void initEvent() {
    }

    /**
     * 初始根据皮肤来设置状态栏的图标颜色
     */
    public final void initStatusBarMode() {
        // A light skin on API 21 and up gets dark status bar icons; a dark skin or an older API
        // clears them so the icons stay light.
        if (!SkinManager.Companion.isDarkMode() && Build.VERSION.SDK_INT >= 21) {
            StatusBarUtils.INSTANCE.setActivityLightStatusBar(this);
        } else {
            StatusBarUtils.INSTANCE.clearActivityDarkIcons(this);
        }
    }

    /**
     * 初始化View
     */
    public abstract void initView();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int mLastOrientation = this.mLastOrientation;
        int orientation = newConfig.orientation;
        // With an unchanged orientation, the incoming configuration is replaced by the
        // locale-applied one, so the app language survives. For example, portrait stored and
        // portrait received gives the locale config; landscape received instead stores landscape
        // and passes the new config through unchanged.
        if (mLastOrientation == orientation) {
            // 方向未变时使用带语言设置的配置
            newConfig = LocaleUtils.applyLocaleForActivity(this).getResources().getConfiguration();
        } else {
            this.mLastOrientation = orientation;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hook for subclasses that must act before any content view exists.
        onPreSetContentView();
        getSupportFragmentManager()
                .registerFragmentLifecycleCallbacks(new FragmentLifecycleCallbacksPLogAdapter(), true);
        // The isRegistered check keeps a second register call from failing if the instance is
        // already subscribed.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Window features must be requested before the content view is set, so this stays ahead of
        // setContentView.
        requestWindowFeature(1);
        PullUpTrackerProvider provider = PullUpTrackerProvider.INSTANCE;
        TimeMonitor.mark(provider.getPullUpTracker(), "setContentView start", false, null, 6, null);
        // Zero means the subclass has no layout resource and builds its content in initContentView
        // instead. The super call bypasses any subclass override of setContentView(int).
        if (getLayoutId() != 0) {
            super.setContentView(getLayoutId());
        } else {
            initContentView();
        }
        TimeMonitor.mark(provider.getPullUpTracker(), "setContentView end", false, null, 6, null);
        // Lets content draw under a fully transparent status bar.
        StatusBarUtils.INSTANCE.setActivityTranslucent(this, 0.0F);
        initStatusBarMode();
        SkinManager.Companion.getInstance().addSkinLoaderListener(mSkinLoaderListener);
        // Runs last because getToolbarContainer and initView look up views that only exist once
        // the content is set.
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked independently of useEventBus, so any registration made for this instance is
        // removed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        SkinManager.Companion.getInstance().removeSkinLoaderListener(mSkinLoaderListener);
    }

    public void onPreSetContentView() {
    }

    @Override
    public void onRestart() {
        super.onRestart();
        PLog.e(getClass().getSimpleName(), "onRestart");
    }

    public void onSkinChange() {
        if (shouldChangeStatusBarModeWhenSkinChanged) {
            initStatusBarMode();
        }
    }

    @Override
    public void onTitleLeftIconClick() {
        // The toolbar's left icon acts as the back button.
        onBackPressed();
    }

    @Override
    public void onTitleRightViewClick(View rightView, int viewType) {
        TitleBarHelper.onTitleRightViewClick(this, rightView, viewType);
    }

    public final void setShouldChangeStatusBarModeWhenSkinChanged(boolean shouldChangeStatusBarModeWhenSkinChanged) {
        this.shouldChangeStatusBarModeWhenSkinChanged = shouldChangeStatusBarModeWhenSkinChanged;
    }

    public final void setTitle(String title) {
        // Requires init to have created a toolbar, i.e. getToolbarContainer returned non-null.
        getToolBar().setTitle(title);
    }

    public final void setToolBar(CommonToolBar toolBar) {
        this.toolBar = toolBar;
    }

    /**
     * Subclasses return true to be registered on the default EventBus in onCreate and unregistered
     * in onDestroy.
     */
    public boolean useEventBus() {
        return false;
    }
}
