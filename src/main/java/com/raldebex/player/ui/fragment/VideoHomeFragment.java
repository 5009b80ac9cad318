/*
 * Runs the home screen: a two-page pager with the video list at position 0 and the folder list at
 * position 1, a radio group kept in two-way sync with that pager, a sort button that forwards
 * choices to the video list, and a cast bar driven by CastDeviceController callbacks. initView
 * builds the pager and its listeners. initEvent registers the cast listeners, and onDestroyView
 * removes them. An EventBus subscriber pushes view-mode changes into the video list. The positions
 * 0 and 1 are shared by the adapter order, the radio mapping and refreshRadioGroup, so all three
 * must change together.
 */
package com.raldebex.player.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.FragmentManager;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import app.ads.AppStartLogger;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import cast.listener.CastConnectListener;
import cast.listener.CastStatusListener;

import cast.model.CastDeviceModel;
import cast.model.CastStatusModel;

import app.util2.DensityUtils;
import app.audioplayer.DrawableFactory;
import app.audioplayer.ViewExtKt;

import app.download2.DateTimeUtils;

import app.config2.DebugConfig;

import com.raldebex.app.R;
import com.raldebex.feature.skin.ext.widget.SkinColorFilterImageView;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.player.base.BaseMvpFragment;
import com.raldebex.player.mvp.presenter.HomeVideoPresenter;
import com.raldebex.player.repository.VirtualFolderRepository;
import com.raldebex.player.ui.adapter.ViewPagerFragmentAdapter;
import com.raldebex.player.ui.dialog.SortDialog;
import com.raldebex.player.ui.widget.RtlViewPager;
import com.raldebex.tv.CastDeviceController;

import app.navigation.ViewModePrefs;

import app.playlist.HistoryView;

import app.event.AppEvent;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import player2.PlayerLauncher;

import titlebar.TitleBarHelper;

@StabilityInferred(parameters = 0)
public final class VideoHomeFragment extends BaseMvpFragment<HomeVideoPresenter> implements HistoryView {

    public static final Factory Companion = new Factory(null);
    public static final int $stable = 8;

    private final String PTAG = "VideoHomeFragment";

    /**
     * Position of the last page the user moved to. Only onPageSelected writes it, so it keeps its
     * default of 0 for the page shown at setup.
     */
    public int curIndex;
    private ViewPagerFragmentAdapter mViewPagerAdapter;
    /**
     * Kept so the sort dialog callback and the view-mode event can reach the video page. It is
     * null until initViewpager runs.
     */
    public VideoListFragment mVideoListFragment;
    private FolderListFragment mFolderListFragment;
    private boolean comeback;

    private final int layoutId = R.layout.fragment_video_home;
    /**
     * Filled on the first getCastDeviceController call by running CastDeviceProvider, then cached.
     */
    private final Lazy castDeviceController$delegate;
    private final CastConnectListener onCastConnectListener;
    private final CastStatusListener onCastPlayerStatusListener;


    public VideoHomeFragment() {
        this.castDeviceController$delegate = LazyKt.lazy(CastDeviceProvider.INSTANCE);
        // Each callback looks its views up through getView at call time, so it relies on being
        // registered only while the layout exists. initEvent and onDestroyView provide that
        // window.
        this.onCastConnectListener = new CastConnectListener() {
            @Override
            public void onCastConnected(CastDeviceModel castDeviceModel) {
                View clCast = VideoHomeFragment.this.getView() == null ? null : VideoHomeFragment.this.getView().findViewById(R.id.clCast);
                Intrinsics.checkNotNullExpressionValue(clCast, "clCast");
                // 0 is View.VISIBLE. The label takes the controller's current device name rather
                // than anything from the castDeviceModel argument.
                clCast.setVisibility(0);
                View line = VideoHomeFragment.this.getView() == null ? null : VideoHomeFragment.this.getView().findViewById(R.id.line);
                Intrinsics.checkNotNullExpressionValue(line, "line");
                line.setVisibility(0);
                TextView tvDeviceName = VideoHomeFragment.this.getView() == null ? null : (TextView) VideoHomeFragment.this.getView().findViewById(R.id.tvDeviceName);
                tvDeviceName.setText(VideoHomeFragment.this.getCastDeviceController().getCurrentCastDeviceName());
            }

            @Override
            public void onCastDisconnected(CastDeviceModel castDeviceModel) {
                View line;
                View clCast = VideoHomeFragment.this.getView() == null ? null : VideoHomeFragment.this.getView().findViewById(R.id.clCast);
                Intrinsics.checkNotNullExpressionValue(clCast, "clCast");
                // 8 is View.GONE, so the cast bar and its divider take no layout space while no
                // device is connected.
                clCast.setVisibility(8);
                line = VideoHomeFragment.this.getView() == null ? null : VideoHomeFragment.this.getView().findViewById(R.id.line);
                Intrinsics.checkNotNullExpressionValue(line, "line");
                line.setVisibility(8);
            }
        };
        // Switches the cast label between the media title and the device name as the playback
        // state changes.
        this.onCastPlayerStatusListener = new CastStatusListener() {
            @Override
            public void onChangePlaybackState(int state) {
                TextView tvDeviceName;
                switch (state) {
                    // State 1 shows the current cast model's title. TextUtils.isEmpty treats null
                    // like an empty string, so a missing title leaves the label as it was.
                    case 1:
                        String name = VideoHomeFragment.this.getCastDeviceController().getCurrentCastModel().getTitle();
                        if (!TextUtils.isEmpty(name)) {
                            tvDeviceName = VideoHomeFragment.this.getView() == null ? null : (TextView) VideoHomeFragment.this.getView().findViewById(R.id.tvDeviceName);
                            tvDeviceName.setText(name);
                            return;
                        }
                        return;
                    // States 3 and 4 both restore the device name. For example, a title shown
                    // after state 1 is replaced by the device name once state 3 arrives. Any other
                    // state changes nothing.
                    case 3:
                    case 4:
                        String currentCastDeviceName = VideoHomeFragment.this.getCastDeviceController().getCurrentCastDeviceName();
                        tvDeviceName = VideoHomeFragment.this.getView() == null ? null : (TextView) VideoHomeFragment.this.getView().findViewById(R.id.tvDeviceName);
                        tvDeviceName.setText(currentCastDeviceName);
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onSuccess(CastStatusModel castStatusModel) {
                Intrinsics.checkNotNullParameter(castStatusModel, "castStatusModel");
            }
        };
    }

    /**
     * The first call creates the controller through CastDeviceProvider. Lazy caches it, so
     * registration in initEvent and removal in onDestroyView act on the same instance.
     */
    public final CastDeviceController getCastDeviceController() {
        return (CastDeviceController) this.castDeviceController$delegate.getValue();
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public boolean getAsyncInflateLayout() {
        return DebugConfig.INSTANCE.isSupported();
    }

    public void _$_clearFindViewByIdCache() {
    }

    @Override
    public HomeVideoPresenter newPresenter() {
        return new HomeVideoPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStartLogger.logTimeMark("VideoHomeFragment onCreate");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Time marks on both sides of super.onViewCreated let the gap between them measure the
        // base fragment's own view setup.
        Intrinsics.checkNotNullParameter(view, "view");
        AppStartLogger.logTimeMark("VideoHomeFragment onViewCreated start");
        super.onViewCreated(view, savedInstanceState);
        AppStartLogger.logTimeMark("VideoHomeFragment onViewCreated end");
    }

    @Override
    public void initView(Bundle savedFragmentState) {
        AppStartLogger.logTimeMark("VideoHomeFragment initView start");
        // Starts the real-folder scan before the pages are built; the pager setup follows in this
        // same call.
        VirtualFolderRepository.INSTANCE.scanRealFolder();

        initViewpager();
        AppStartLogger.logTimeMark("VideoHomeFragment initView end");
    }

    /**
     * Builds a tab-button background. StateListDrawable uses the first entry whose states match. A
     * checked button gets the rect built from R.color.colorPrimary. An unchecked, not-pressed
     * button gets the second rect. A button that is pressed but not checked matches neither entry,
     * so it shows no background.
     */
    private final Drawable generateCheckableDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        DrawableFactory instance = DrawableFactory.instance;
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, instance.createRectDrawable(DateTimeUtils.getScaledPixels(R.color.colorPrimary), DensityUtils.dpToPx(4)));
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, instance.createRectDrawable(-1, DensityUtils.dpToPx(4)));
        return stateListDrawable;
    }

    @SuppressLint({"SetTextI18n"})
    private final void initViewpager() {
        AppStartLogger.logTimeMark("VideoHomeFragment initViewpager start");
        // The adapter is created once and kept across calls. It uses the child fragment manager,
        // so the pages belong to this fragment.
        if (this.mViewPagerAdapter == null) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
            this.mViewPagerAdapter = new ViewPagerFragmentAdapter(childFragmentManager, 1);
        }
        ViewPagerFragmentAdapter viewPagerFragmentAdapter = this.mViewPagerAdapter;
        Intrinsics.checkNotNull(viewPagerFragmentAdapter);
        // Clearing first stops repeated calls from stacking duplicate pages. The two adds below
        // then pin the video list to position 0 and the folder list to position 1.
        viewPagerFragmentAdapter.clear();
        // Reuse the page fragments the pager already restored under its own tags
        this.mVideoListFragment = (VideoListFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + (getView() == null ? null : (RtlViewPager) getView().findViewById(R.id.viewpager)).getId() + ':' + this.mViewPagerAdapter.getItemId(0));
        // A new video list is created only when the lookup found no restored instance. The setup
        // calls below apply to both reused and new instances.
        if (this.mVideoListFragment == null) {
            this.mVideoListFragment = VideoListFragment.newInstance(1, null, false, null);
        }
        VideoListFragment videoListFragment = this.mVideoListFragment;
        if (videoListFragment != null) {
            videoListFragment.setFirstShowAnimation(true);
        }
        VideoListFragment videoListFragment2 = this.mVideoListFragment;
        if (videoListFragment2 != null) {
            videoListFragment2.setPage("video_tab");
        }
        ViewPagerFragmentAdapter viewPagerFragmentAdapter2 = this.mViewPagerAdapter;
        if (viewPagerFragmentAdapter2 != null) {
            VideoListFragment videoListFragment3 = this.mVideoListFragment;
            Intrinsics.checkNotNull(videoListFragment3);
            String string = getString(R.string.video);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.video)");
            viewPagerFragmentAdapter2.addFragment(videoListFragment3, string);
        }
        // Does the same lookup for position 1, so a restored folder page is reused instead of
        // being added a second time.
        this.mFolderListFragment = (FolderListFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + (getView() == null ? null : (RtlViewPager) getView().findViewById(R.id.viewpager)).getId() + ':' + this.mViewPagerAdapter.getItemId(1));
        if (this.mFolderListFragment == null) {
            this.mFolderListFragment = FolderListFragment.Companion.create();
        }
        ViewPagerFragmentAdapter viewPagerFragmentAdapter3 = this.mViewPagerAdapter;
        if (viewPagerFragmentAdapter3 != null) {
            FolderListFragment folderListFragment = this.mFolderListFragment;
            Intrinsics.checkNotNull(folderListFragment);
            String string2 = getString(R.string.folder);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.folder)");
            viewPagerFragmentAdapter3.addFragment(folderListFragment, string2);
        }
        // Both radio buttons get checked-state text colours. Each button gets its own
        // StateListDrawable from a separate generateCheckableDrawable call, because a Drawable's
        // state is bound to the one view it is drawn in.
        DrawableFactory instance = DrawableFactory.instance;
        Context requireContext = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        RadioButton rbVideo = getView() == null ? null : (RadioButton) getView().findViewById(R.id.rbVideo);
        rbVideo.setTextColor(instance.createCheckedColorList(requireContext, -1, -16777216));
        Context requireContext2 = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext2, "requireContext()");
        RadioButton rbFolder = getView() == null ? null : (RadioButton) getView().findViewById(R.id.rbFolder);
        rbFolder.setTextColor(instance.createCheckedColorList(requireContext2, -1, -16777216));
        RadioButton rbVideo2 = getView() == null ? null : (RadioButton) getView().findViewById(R.id.rbVideo);
        rbVideo2.setBackground(generateCheckableDrawable());
        RadioButton rbFolder2 = getView() == null ? null : (RadioButton) getView().findViewById(R.id.rbFolder);
        rbFolder2.setBackground(generateCheckableDrawable());

        RtlViewPager rtlViewPager = getView() == null ? null : (RtlViewPager) getView().findViewById(R.id.viewpager);
        rtlViewPager.setAdapter(this.mViewPagerAdapter);
        RtlViewPager rtlViewPager2 = getView() == null ? null : (RtlViewPager) getView().findViewById(R.id.viewpager);
        ViewPagerFragmentAdapter viewPagerFragmentAdapter4 = this.mViewPagerAdapter;
        // The limit equals the page count, which is 2 after the adds, so both pages stay alive
        // while switching tabs. The 3 applies only if the adapter is null.
        rtlViewPager2.setOffscreenPageLimit(viewPagerFragmentAdapter4 == null ? 3 : viewPagerFragmentAdapter4.getCount());
        RtlViewPager rtlViewPager3 = getView() == null ? null : (RtlViewPager) getView().findViewById(R.id.viewpager);
        rtlViewPager3.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                com.raldebex.player.ui.fragment.VideoHomeFragment.this.curIndex = position;
                // A delayed transition on flContainer makes the elevation and visibility changes
                // that refreshRadioGroup makes to views inside it animate rather than jump.
                TransitionManager.beginDelayedTransition(getView() == null ? null : (ViewGroup) getView().findViewById(R.id.flContainer));
                com.raldebex.player.ui.fragment.VideoHomeFragment.this.refreshRadioGroup(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // onPageSelected does not fire for the page already shown at setup, so the buttons are
        // synced once by hand. For example, a pager restored at page 1 gets the folder button
        // checked and the sort icon hidden.
        refreshRadioGroup((getView() == null ? null : (RtlViewPager) getView().findViewById(R.id.viewpager)).getCurrentItem());
        SkinColorFilterImageView ivSort = getView() == null ? null : (SkinColorFilterImageView) getView().findViewById(R.id.ivSort);
        // Each click opens a new SortDialog tagged "homepage". Its result always goes to the video
        // list, which is why refreshRadioGroup shows the sort icon only on page 0.
        ivSort.setOnClickListener(view -> {
            Context requireContext3 = requireContext();
            Intrinsics.checkNotNullExpressionValue(requireContext3, "requireContext()");
            new SortDialog(requireContext3, 0, "homepage", null, (type, sort) -> {
                VideoListFragment videoListFragment4 = com.raldebex.player.ui.fragment.VideoHomeFragment.this.mVideoListFragment;
                if (videoListFragment4 != null) {
                    // The dialog hands back untyped values, cast here to Integer and Boolean. If
                    // the video list has not been created, the choice is dropped.
                    videoListFragment4.setAllVideoSortType((Integer) type, (Boolean) sort);
                }
                // The callback is a Kotlin function type, so it has to return Unit.
                return Unit.INSTANCE;
            }, 10, null).show();
        });
        RadioGroup radioGroup2 = getView() == null ? null : (RadioGroup) getView().findViewById(R.id.rgType);
        // Maps the buttons to pages; together with onPageSelected this forms a two-way sync. The
        // loop stops because checking an already-checked button and selecting the current page do
        // not notify again. Ids other than the two buttons are ignored.
        radioGroup2.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId != R.id.rbFolder) {
                if (checkedId != R.id.rbVideo) {
                    return;
                }
                RtlViewPager viewpager = getView() == null ? null : (RtlViewPager) getView().findViewById(R.id.viewpager);
                viewpager.setCurrentItem(0);
                return;
            }
            RtlViewPager viewpager2 = getView() == null ? null : (RtlViewPager) getView().findViewById(R.id.viewpager);
            viewpager2.setCurrentItem(1);
        });
        AppStartLogger.logTimeMark("VideoHomeFragment initViewpager end");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void updateHisotry(AppEvent eventKey) {
        BaseMulListMvpFragment baseMulListMvpFragment;
        Intrinsics.checkNotNullParameter(eventKey, "eventKey");
        // Main-thread delivery lets this touch the list UI directly. Only events named
        // "change_list_gird_type" act; they apply ViewModePrefs' current mode to the video list,
        // and nothing happens if that list does not exist yet.
        if (Intrinsics.areEqual(eventKey.getName(), "change_list_gird_type") && (baseMulListMvpFragment = this.mVideoListFragment) != null) {
            baseMulListMvpFragment.changeCurType(ViewModePrefs.INSTANCE.getViewMode());
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // Each listener added here has a matching removal in onDestroyView. Without that removal,
        // callbacks would keep looking up views of a layout that is gone.
        getCastDeviceController().addOnCastConnectListener(this.onCastConnectListener);
        getCastDeviceController().addOnCastPlayerStatusListener(this.onCastPlayerStatusListener);
        TextView textView = getView() == null ? null : (TextView) getView().findViewById(R.id.tvDeviceName);
        // The label is seeded from the controller so it shows the current device before any
        // listener callback arrives.
        textView.setText(getCastDeviceController().getCurrentCastDeviceName());
        View clCast = getView() == null ? null : getView().findViewById(R.id.clCast);
        Intrinsics.checkNotNullExpressionValue(clCast, "clCast");
        ViewExtKt.setOnSafeClickListener(clCast, 500, (Function1) new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                // When the controller is not idle, the player opens through launch with the
                // "homepage" source. When it is idle, launchWithOptions$default is used with the
                // same source.
                if (!VideoHomeFragment.this.getCastDeviceController().isIdleStatus()) {
                    PlayerLauncher instance = PlayerLauncher.Companion.getInstance();
                    Context requireContext = VideoHomeFragment.this.requireContext();
                    Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                    instance.launch(requireContext, "homepage");
                } else {
                    PlayerLauncher companion = PlayerLauncher.Companion.getInstance();
                    Context requireContext2 = VideoHomeFragment.this.requireContext();
                    Intrinsics.checkNotNullExpressionValue(requireContext2, "requireContext()");
                    PlayerLauncher.launchWithOptions$default(companion, requireContext2, null, 0, "homepage", 6, null);
                }
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public boolean userEventBus() {
        // Returning true marks this fragment as an EventBus user; updateHisotry is its @Subscribe
        // method.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getCastDeviceController().removeOnCastConnectListener(this.onCastConnectListener);
        getCastDeviceController().removeOnCastPlayerStatusListener(this.onCastPlayerStatusListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        comeback = true;
    }

    public ViewPager getViewPager() {
        // Returns null once the fragment's view is gone, so callers must handle that case.
        return getView() == null ? null : (ViewPager) getView().findViewById(R.id.viewpager);
    }

    /**
     * Index 0 checks the video button, and index 1 checks the folder button. The checked button is
     * raised to 10dp elevation and the other drops to 2dp. The sort icon is visible only on index
     * 0.
     */
    public final void refreshRadioGroup(int index) {
        if (index == 0) {
            RadioButton rbVideo = getView() == null ? null : (RadioButton) getView().findViewById(R.id.rbVideo);
            rbVideo.setChecked(true);
            RadioButton rbVideo2 = getView() == null ? null : (RadioButton) getView().findViewById(R.id.rbVideo);
            rbVideo2.setElevation(DensityUtils.dpToPx(10.0f));
            RadioButton rbFolder = getView() == null ? null : (RadioButton) getView().findViewById(R.id.rbFolder);
            rbFolder.setElevation(DensityUtils.dpToPx(2.0f));
            View ivSort = getView() != null ? getView().findViewById(R.id.ivSort) : null;
            Intrinsics.checkNotNullExpressionValue(ivSort, "ivSort");
            ivSort.setVisibility(0);
        } else if (index != 1) {
            View ivSort2 = getView() != null ? getView().findViewById(R.id.ivSort) : null;
            Intrinsics.checkNotNullExpressionValue(ivSort2, "ivSort");
            ivSort2.setVisibility(8);
        } else {
            RadioButton rbFolder2 = getView() == null ? null : (RadioButton) getView().findViewById(R.id.rbFolder);
            rbFolder2.setChecked(true);
            RadioButton rbFolder3 = getView() == null ? null : (RadioButton) getView().findViewById(R.id.rbFolder);
            rbFolder3.setElevation(DensityUtils.dpToPx(10.0f));
            RadioButton rbVideo3 = getView() == null ? null : (RadioButton) getView().findViewById(R.id.rbVideo);
            rbVideo3.setElevation(DensityUtils.dpToPx(2.0f));
            View ivSort3 = getView() != null ? getView().findViewById(R.id.ivSort) : null;
            Intrinsics.checkNotNullExpressionValue(ivSort3, "ivSort");
            ivSort3.setVisibility(8);
        }
    }

    @Override
    public void onTitleRightViewClick(View clickView, int type) {
        // Title-bar clicks are handled by TitleBarHelper, which gets this fragment together with
        // the clicked view and its type.
        TitleBarHelper.onTitleRightViewClick(this, clickView, type);
    }

    @Override
    public void setHistoryDatas(List<VideoInfo> list) {
        // Only the null check runs; the history list is not used here.
        Intrinsics.checkNotNullParameter(list, "historyList");
    }

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns a new fragment whose arguments are an empty Bundle, so no argument keys are set.
         */
        public final VideoHomeFragment create() {
            Bundle bundle = new Bundle();
            VideoHomeFragment homeFragment = new VideoHomeFragment();
            homeFragment.setArguments(bundle);
            return homeFragment;
        }
    }

    /**
     * Static shortcut to Companion.create().
     */
    public static final VideoHomeFragment newInstance() {
        return Companion.create();
    }
}
