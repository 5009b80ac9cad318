package app.feature;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.audioplayer.SharedPrefs;
import app.download2.DownloadActions;
import app.download5.DownloadManager;
import app.download5.DownloadUrl;
import app.download5.TaskInfo;
import app.info.ExtraInfo;
import app.media.utils.VideoInfoKt;
import app.player3.PlayerUIEntity;

import kotlin.Unit;

import com.raldebex.app.R;
import com.raldebex.player.ui.widget.DownloadProgressView;

import analytics.ServiceProvider;
import id.M3u8Parser;
import kotlin.jvm.functions.Function1;
import player2.PlayerHost;
import player2.PlayerViewAdapter;

/**
 * The player's download slot and play proxy. A network video gets a download button
 * (DownloadProgressView) in the controller: a tap adds the video to the downloads from the player,
 * and the button shows its task's progress until it is done. A network video (not an HLS list)
 * plays through the download manager's local proxy, unless the debug page turns that off.
 */
public final class PlayerViewAdapterImpl implements PlayerViewAdapter {
    private DownloadProgressView button;
    private LiveData<TaskInfo> task;
    private final Observer<TaskInfo> taskObserver = this::showTask;

    @Override
    public void onInflaterView(String containerId, ViewGroup viewGroup, Function1<? super Boolean, Unit> isUpdatePosition, Function1<? super Boolean, Unit> isAutoNext) {
        if (viewGroup.getChildCount() > 0) {
            return;
        }
        Context context = viewGroup.getContext();
        button = new DownloadProgressView(context, null);
        button.setContentDescription(context.getString(R.string.download));
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        viewGroup.addView(button, new FrameLayout.LayoutParams(size, size));
        button.setOnClickListener(v -> download(v.getContext(), (PlayerUIEntity) v.getTag()));
    }

    /** The app's download flow, started from the player (no navigation, no download limit). */
    private static void download(Context context, PlayerUIEntity video) {
        if (video == null) {
            return;
        }
        ExtraInfo extraInfo = new ExtraInfo();
        extraInfo.from = "video_play";
        extraInfo.header = VideoInfoKt.getHeader(video.getVideoInfo());
        DownloadActions.startDownload(video.getPath(), context, video.getVideoInfo().getTitle(),
                null, null, extraInfo, null, null, null);
    }

    @Override
    public void onBindView(PlayerUIEntity detailInfo) {
        if (button == null || !DownloadManager.configured) {
            return;
        }
        button.setTag(detailInfo);
        stopWatching();
        task = DownloadManager.instance.getTaskLiveData(
                DownloadManager.instance.getLocalFilePath(new DownloadUrl(detailInfo.getPath())));
        showTask(task.getValue());
        task.observeForever(taskObserver);
    }

    /** Not started (0), downloading with its percentage (1) or done (2). */
    private void showTask(TaskInfo info) {
        if (button == null) {
            return;
        }
        if (info == null) {
            button.setStatus(0);
        } else if ("SUCCESS".equals(info.getState())) {
            button.setStatus(2);
        } else {
            button.setStatus(1);
            long length = info.getContentLength();
            button.setCurProgress(length > 0 ? (int) (info.getProgress() * 100 / length) : 0);
        }
    }

    private void stopWatching() {
        if (task != null) {
            task.removeObserver(taskObserver);
            task = null;
        }
    }

    @Override
    public void onDestroyView(ViewGroup viewGroup) {
        stopWatching();
        viewGroup.removeAllViews();
        button = null;
    }

    @Override
    public boolean isSupportDownload(PlayerUIEntity playerVideoInfo) {
        return playerVideoInfo != null && playerVideoInfo.isFavorite()
                && !isDownloadSdkProxyUrl(playerVideoInfo.getPath());
    }

    @Override
    public boolean isSupportLocalProxy(PlayerUIEntity playerVideoInfo) {
        return isSupportDownload(playerVideoInfo) && DownloadManager.configured
                && !M3u8Parser.isM3u8(playerVideoInfo.getPath(), null)
                && !SharedPrefs.getBoolean2("disable_play_proxy", false);
    }

    @Override
    public String generateLocalProxyUrl(PlayerUIEntity playerVideoInfo) {
        return ServiceProvider.provide(PlayerHost.class).getDownloadPath(playerVideoInfo);
    }

    @Override
    public boolean isDownloadSdkProxyUrl(String url) {
        return url != null && DownloadManager.instance.isSupportedUrl(url);
    }
}
