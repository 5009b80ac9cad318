/*
 * Callbacks through which the player lets the host inflate and destroy its own views in a
 * container and bind video details. The host also decides whether a video may use a local proxy
 * URL, whether it may be downloaded, and whether a URL is a download proxy URL.
 */
package player2;

import android.view.ViewGroup;

import app.player3.PlayerUIEntity;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

/**
 * 播放器业务回调适配接口
 */
public interface PlayerViewAdapter {
    void onInflaterView(String containerId, ViewGroup viewGroup, Function1<? super Boolean, Unit> isUpdatePosition, Function1<? super Boolean, Unit> isAutoNext);

    String generateLocalProxyUrl(PlayerUIEntity playerVideoInfo);

    boolean isSupportLocalProxy(PlayerUIEntity playerVideoInfo);

    boolean isSupportDownload(PlayerUIEntity playerVideoInfo);

    boolean isDownloadSdkProxyUrl(String url);

    void onDestroyView(ViewGroup viewGroup);

    void onBindView(PlayerUIEntity detailInfo);
}
