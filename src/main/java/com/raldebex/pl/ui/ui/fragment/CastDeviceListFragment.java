/*
 * Shows a fixed-size dialog that lists cast devices and lets the user connect to one, disconnect,
 * open Wi-Fi settings or open a help dialog. The "from" argument is read in onCreate, tags every
 * analytics event and picks the background color. initView shows the list, attaches the adapter
 * and starts the device search. initEvent wires the buttons and registers two controller
 * listeners, which onDestroyView removes: device changes refresh the adapter, and enable changes
 * switch between the list and the empty state. Picking a device connects to it, and if setData
 * supplied a playlist it relaunches the player at the saved position.
 */
package com.raldebex.pl.ui.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.ServiceLocator;

import cast.listener.CastController;
import cast.listener.CastDeviceChangeListener;
import cast.listener.NetworkChangeListener;

import colors.ColorUtils;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialogFragment;

import cast.model.CastDeviceModel;

import app.player3.PlayerUIEntity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import app.decoder.VideoPlayerPresenter;

import player2.PlayerLauncher;

import app.media.utils.CastControllerProvider;

import app.ui.ItemClickListener;

import app.audioplayer.DrawableFactory;
import app.audioplayer.ToastUtils;
import app.audioplayer.UiExtKt;

import java.util.ArrayList;
import java.util.List;

public final class CastDeviceListFragment extends BaseDialogFragment {

    /**
     * Shared factory behind newInstance, so that every instance gets its "FROM" argument set the
     * same way.
     */
    public static final Factory Companion = new Factory();

    /**
     * Index into playerVideoInfoList that is passed to the player launcher when a device is
     * picked; only setData changes it.
     */
    public int realPosition;

    private final Handler mainHandler;

    /**
     * Filled only by setData. While it is empty, picking a device just connects and dismisses,
     * without relaunching the player.
     */
    public final ArrayList<PlayerUIEntity> playerVideoInfoList;

    /**
     * Source tag sent with each analytics event. It starts as "" and onCreate replaces it with the
     * "FROM" argument, or "" if that argument is absent.
     */
    public String from;

    /**
     * Resolved on first use through requireContext, so the first access must happen while the
     * fragment is attached; later calls return the same controller.
     */
    private final Lazy castDeviceController$delegate;

    private final CastDeviceListAdapter mediaRouterListAdapter;

    private final CastDeviceChangeListener onCastDeviceChangeListener;

    private final NetworkChangeListener onCastEnableListener;

    /**
     * Registered in the constructor because AndroidX requires result launchers to be registered
     * before the fragment is created.
     */
    private ActivityResultLauncher<Intent> wifiLauncher;

    public static final CastDeviceListFragment newInstance(String from) {
        return Companion.create(from);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tvcast_frag_device_list;
    }

    @Override
    public int getWidth() {
        return UiExtKt.dpToPx(320);
    }

    @Override
    public int getBackgroundColor() {
        // Only the "video_play" source gets a fixed, partly transparent dark gray; every other
        // source uses the theme's second-page background color.
        return "video_play".equals(this.from) ? Color.parseColor("#cc292929") : ContextCompat.getColor(requireContext(), R.color.secondPageBackgroundColor);
    }

    @Override
    public int getHeight() {
        return UiExtKt.dpToPx(240);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Read once to decide whether to log the "searching" impression and how to set the bottom
        // buttons; updateRouterBottomBtn repeats the button part later.
        CastDeviceModel connectedDevice = getCastDeviceController().getConnectedDevice();
        ServiceLocator.getService("cast_action").put("from", this.from).put("imp", "cast_to").send();
        // The "cast_to" impression is always logged; "searching" is logged only when no device is
        // connected yet.
        if (connectedDevice == null) {
            ServiceLocator.getService("cast_action").put("from", this.from).put("imp", "searching").send();
        }
        ((AppCompatTextView) (getView() == null ? null : getView().findViewById(R.id.routerDisconnectTv))).setTextColor(ColorUtils.getColor(requireContext(), R.color.player_ui_colorPrimary));
        ((AppCompatTextView) (getView() == null ? null : getView().findViewById(R.id.routerDisconnectTv))).setVisibility(connectedDevice != null ? 0 : 8);
        ((AppCompatTextView) (getView() == null ? null : getView().findViewById(R.id.routerCancelTv))).setTextColor(connectedDevice != null ? -1 : ColorUtils.getColor(requireContext(), R.color.player_ui_colorPrimary));
    }

    @Override
    public void initEvent() {
        ((FrameLayout) (getView() == null ? null : getView().findViewById(R.id.routerLoadFl))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CastDeviceListFragment.onRouterLoadClick(CastDeviceListFragment.this, view);
            }
        });
        ((FrameLayout) (getView() == null ? null : getView().findViewById(R.id.routerWifiFl))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CastDeviceListFragment.onRouterWifiClick(CastDeviceListFragment.this, view);
            }
        });
        ((FrameLayout) (getView() == null ? null : getView().findViewById(R.id.routerHelpFl))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CastDeviceListFragment.onRouterHelpClick(CastDeviceListFragment.this, view);
            }
        });
        ((AppCompatTextView) (getView() == null ? null : getView().findViewById(R.id.routerDisconnectTv))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CastDeviceListFragment.onRouterDisconnectClick(CastDeviceListFragment.this, view);
            }
        });
        // Handles a tap on a device row; the holder passes the row's adapter position and its
        // bound device model.
        this.mediaRouterListAdapter.setOnItemClickListener(new ItemClickListener<CastDeviceModel>() {
            @Override
            public void onItemClick(View itemView, int i, CastDeviceModel bean) {
                // Connects with the flag false, whereas the disconnect button passes true to
                // disconnectedDevice.
                CastDeviceListFragment.this.getCastDeviceController().connectedDevice(bean, false, CastDeviceListFragment.this.from);
                ToastUtils.showResText(R.string.tv_cast_device_wifi_connected);
                // Relaunches the player only when a playlist was handed over through setData; the
                // orientation is set before the launch.
                if (!CastDeviceListFragment.this.playerVideoInfoList.isEmpty()) {
                    // 7 = sensor portrait
                    CastDeviceListFragment.this.requireActivity().setRequestedOrientation(7);
                    VideoPlayerPresenter videoPlayerPresenter = VideoPlayerPresenter.getInstance();
                    if (videoPlayerPresenter != null) {
                        // The presenter may not exist, so backFromCast is called only when
                        // getInstance returns one.
                        videoPlayerPresenter.backFromCast();
                    }
                    PlayerLauncher companion = PlayerLauncher.Companion.getInstance();
                    Context requireContext = CastDeviceListFragment.this.requireContext();
                    // Resumes the same playlist at realPosition; for example, with five entries
                    // and realPosition 2, playback resumes at the third entry.
                    companion.launch(requireContext, CastDeviceListFragment.this.playerVideoInfoList, CastDeviceListFragment.this.realPosition, CastDeviceListFragment.this.from);
                }
                // Reached on every selection, whether or not the player was relaunched.
                CastDeviceListFragment.this.dismiss();
            }
        });
        // These listeners stay registered until onDestroyView removes them; their callbacks look
        // up views, so they must not outlive the view.
        getCastDeviceController().addOnCastDeviceChangeListener(this.onCastDeviceChangeListener);
        getCastDeviceController().addOnCastEnableListener(this.onCastEnableListener);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // A color of 0 is fully transparent, so only the layout's own background shows around
            // the dialog content.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        // The list always starts out visible; only the enable listener switches to the empty
        // state.
        showCastDeviceList();
        ((RecyclerView) (getView() == null ? null : getView().findViewById(R.id.recyclerView))).setAdapter(this.mediaRouterListAdapter);
        ((ConstraintLayout) (getView() != null ? getView().findViewById(R.id.topAreaCl) : null)).setBackground(DrawableFactory.instance.createRectDrawable(Color.parseColor("#121212"), 0));
        // Search starts after the adapter is attached; found devices reach the list through
        // onCastDeviceChangeListener.
        getCastDeviceController().startSearchDevices();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every close path (device pick, disconnect, the load button, or an outside dismiss) ends
        // here, so the casting flag is cleared however the dialog closes.
        super.onDismiss(dialog);
        VideoPlayerPresenter videoPlayerPresenter = VideoPlayerPresenter.getInstance();
        if (videoPlayerPresenter == null) {
            return;
        }
        videoPlayerPresenter.setCasting(false);
    }

    /**
     * Copies the entries into the fragment's own list, so later changes to the caller's list are
     * not seen here; call it before the user picks a device.
     */
    public final void setData(List<PlayerUIEntity> list, int realPosition) {
        this.playerVideoInfoList.clear();
        this.playerVideoInfoList.addAll(list);
        this.realPosition = realPosition;
    }

    /**
     * Passes the connected device along with the full list so that each holder can highlight the
     * active one.
     */
    public final void updateMediaRouterList() {
        List<CastDeviceModel> castDeviceList = getCastDeviceController().getCastDeviceList();
        this.mediaRouterListAdapter.setData(castDeviceList, getCastDeviceController().getConnectedDevice());
    }

    public final CastController getCastDeviceController() {
        return (CastController) this.castDeviceController$delegate.getValue();
    }

    /**
     * 0 is View.VISIBLE and 8 is View.GONE: the empty image and text are hidden while the list is
     * shown.
     */
    public final void showCastDeviceList() {
        ((ImageView) (getView() == null ? null : getView().findViewById(R.id.emptyTitleTv))).setVisibility(8);
        ((TextView) (getView() == null ? null : getView().findViewById(R.id.emptyContentTv))).setVisibility(8);
        ((RecyclerView) (getView() != null ? getView().findViewById(R.id.recyclerView) : null)).setVisibility(0);
    }

    /**
     * Shows the empty state instead of the list and logs a "no_devide_found" impression every time
     * it is called.
     */
    public final void showCastDeviceEmpty() {
        ((ImageView) (getView() == null ? null : getView().findViewById(R.id.emptyTitleTv))).setVisibility(0);
        ((TextView) (getView() == null ? null : getView().findViewById(R.id.emptyContentTv))).setVisibility(0);
        ((RecyclerView) (getView() != null ? getView().findViewById(R.id.recyclerView) : null)).setVisibility(8);
        ServiceLocator.getService("cast_action").put("from", this.from).put("imp", "no_devide_found").send();
    }

    /**
     * The disconnect button is visible only while a device is connected; the cancel text is white
     * (-1) then, and the primary color otherwise.
     */
    public final void updateRouterBottomBtn() {
        CastDeviceModel connectedDevice = getCastDeviceController().getConnectedDevice();
        ((AppCompatTextView) (getView() == null ? null : getView().findViewById(R.id.routerDisconnectTv))).setTextColor(ColorUtils.getColor(requireContext(), R.color.player_ui_colorPrimary));
        ((AppCompatTextView) (getView() == null ? null : getView().findViewById(R.id.routerDisconnectTv))).setVisibility(connectedDevice != null ? 0 : 8);
        ((AppCompatTextView) (getView() == null ? null : getView().findViewById(R.id.routerCancelTv))).setTextColor(connectedDevice != null ? -1 : ColorUtils.getColor(requireContext(), R.color.player_ui_colorPrimary));
    }

    // The Wi-Fi settings screen returns RESULT_CANCELED when the user comes back.
    private final void handleWifiResult(ActivityResult activityResult) {
        // Refreshes both the list and the buttons, because the network and the connection may have
        // changed while the user was in settings.
        if (activityResult != null && activityResult.getResultCode() == 0) {
            updateMediaRouterList();
            updateRouterBottomBtn();
        }
    }

    /**
     * The load button only closes the dialog; onDismiss then clears the casting flag.
     */
    private static final void onRouterLoadClick(CastDeviceListFragment castDeviceListFragment, View view) {
        castDeviceListFragment.dismiss();
    }

    private static final void onRouterWifiClick(CastDeviceListFragment castDeviceListFragment, View view) {
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        // If no activity handles the Wi-Fi settings action, the click does nothing rather than
        // making launch throw ActivityNotFoundException.
        if (intent.resolveActivity(castDeviceListFragment.requireContext().getPackageManager()) != null) {
            castDeviceListFragment.wifiLauncher.launch(intent);
        }
    }

    private static final void onRouterHelpClick(CastDeviceListFragment castDeviceListFragment, View view) {
        ServiceLocator.getService("cast_action").put("from", castDeviceListFragment.from).put("act", "help").send();
        CastDeviceHelpFragment helpFragment = CastDeviceHelpFragment.Companion.create(castDeviceListFragment.from);
        FragmentManager childFragmentManager = castDeviceListFragment.getChildFragmentManager();
        // Shown through the child fragment manager, so the help dialog belongs to this fragment
        // rather than to the activity.
        helpFragment.show(childFragmentManager, "CastDeviceHelpFragment");
    }

    private static final void onRouterDisconnectClick(CastDeviceListFragment castDeviceListFragment, View view) {
        // Disconnects, shows the disconnect toast and closes the dialog, in that order.
        castDeviceListFragment.getCastDeviceController().disconnectedDevice(true, castDeviceListFragment.from);
        ToastUtils.showResText(R.string.tv_cast_device_wifi_disconnected);
        castDeviceListFragment.dismiss();
    }

    public static final class Factory {
        public Factory() {
        }

        /**
         * The tag is stored in the arguments Bundle, which survives recreation; onCreate reads it
         * back under the same "FROM" key.
         */
        public final CastDeviceListFragment create(String from) {
            Bundle bundle = new Bundle();
            bundle.putString("FROM", from);
            CastDeviceListFragment castDeviceListFragment = new CastDeviceListFragment();
            castDeviceListFragment.setArguments(bundle);
            return castDeviceListFragment;
        }
    }

    public CastDeviceListFragment() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.playerVideoInfoList = new ArrayList<>();
        this.from = "";
        this.castDeviceController$delegate = LazyKt.lazy(new Function0<CastController>() {
            @Override
            public final CastController invoke() {
                CastControllerProvider provider = CastControllerProvider.INSTANCE;
                Context requireContext = CastDeviceListFragment.this.requireContext();
                return provider.getController(requireContext);
            }
        });
        this.mediaRouterListAdapter = new CastDeviceListAdapter();
        // A device change refreshes the list only; the buttons are updated by the enable listener
        // and by the Wi-Fi result.
        this.onCastDeviceChangeListener = new CastDeviceChangeListener() {
            @Override
            public void onCastDeviceChange() {
                CastDeviceListFragment.this.updateMediaRouterList();
            }
        };
        this.onCastEnableListener = new NetworkChangeListener() {
            @Override
            public void onChange(boolean enabled) {
                // When casting becomes available, the list is shown and refilled; when it becomes
                // unavailable, the empty state replaces it.
                if (enabled) {
                    CastDeviceListFragment.this.showCastDeviceList();
                    CastDeviceListFragment.this.updateMediaRouterList();
                } else {
                    CastDeviceListFragment.this.showCastDeviceEmpty();
                }
                // Runs in both branches, because the connected device may have changed either way.
                CastDeviceListFragment.this.updateRouterBottomBtn();
            }
        };
        ActivityResultLauncher<Intent> registerForActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult obj) {
                CastDeviceListFragment.onWifiSettingsResult(CastDeviceListFragment.this, obj);
            }
        });
        this.wifiLauncher = registerForActivityResult;
    }

    private static final void onWifiSettingsResult(CastDeviceListFragment castDeviceListFragment, ActivityResult activityResult) {
        castDeviceListFragment.handleWifiResult(activityResult);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Defaults to "" when no "FROM" argument was set, so the analytics tag is never null.
        String string = requireArguments().getString("FROM", "");
        this.from = string;
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before super.onDestroyView, so no callback can reach the views
        // while they are being torn down.
        getCastDeviceController().removeOnCastDeviceChangeListener(this.onCastDeviceChangeListener);
        getCastDeviceController().removeOnCastEnableListener(this.onCastEnableListener);
        super.onDestroyView();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
    }
}
