/*
 * Shows the time text while the user drags a seek bar and, when enabled, a live preview frame
 * drawn into a TextureView. The constructor inflates the background stub and wires up the
 * TextureView; setup then supplies a PlayerSurfaceListener and the enable flag. show seeks the
 * controller to the dragged position and calls attachPreview, which hands over the surface only
 * once the texture is available and nothing is attached. onSurfaceTextureAvailable retries the
 * attach, so the two events may arrive in either order. hide, the texture-destroyed callback and a
 * what -1 message to PreviewHandler all undo the attachment.
 */
package app.player.view;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.widget.ViewStubCompat;

import com.raldebex.app.R;

import app.notification.PlayerSurfaceListener;

/**
 * 拖动进度条时的预览：显示时间文本，并可在 TextureView 上显示预览画面。
 */
public class SeekBarPreviewView implements TextureView.SurfaceTextureListener {
    public View rootView;
    public View imageBgView;
    public TextView currentTimeText;
    public TextView durationText;
    /**
     * Set once the TextureView's SurfaceTexture becomes available; attachPreview will not hand the
     * surface over before this.
     */
    public boolean surfaceReady;
    /**
     * Keeps attach and detach paired: it is set before attachSurface and cleared before
     * detachSurface, so neither call runs twice in a row.
     */
    public boolean previewAttached;
    public Handler handler;
    /**
     * Preview toggle from setup. When false, the surface and controller are left alone and
     * setImageVisibility does nothing.
     */
    public boolean enabled;
    public TextureView surfaceView;
    public PlayerSurfaceListener playbackController;

    public SeekBarPreviewView(View rootView) {
        this.rootView = rootView;
        initViews();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.625, 4dp gives
     * 10.5 + 0.5 = 11.0, which becomes 11.
     */
    public final int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public final void initViews() {
        if (imageBgView == null) {
            // The background may sit in a framework ViewStub or an AppCompat ViewStubCompat, so
            // both are handled. It is inflated only once, because later calls find imageBgView
            // already set.
            View stub=rootView.findViewById(R.id.view_stub_seekbar_imgbg);
            if(stub instanceof ViewStub){
                imageBgView=((ViewStub) (stub)).inflate();
            }else if(stub instanceof ViewStubCompat){
                imageBgView=((ViewStubCompat) (stub)).inflate();
            }
        }
        surfaceView = rootView.findViewById(R.id.video_seekbar_surface);
        // The surface starts hidden and is shown only by show, when preview is enabled and a
        // controller is set. Registering this object as the listener is what sets surfaceReady.
        surfaceView.setVisibility(View.GONE);
        surfaceView.setSurfaceTextureListener(this);
        currentTimeText = rootView.findViewById(R.id.video_seekbar_txt);
        durationText = rootView.findViewById(R.id.video_seekbar_txt2);
        // Bound to the main looper, so a message sent from any thread runs hide on the UI thread.
        handler = new PreviewHandler();
        // 使用原生 Outline 实现圆角
        if (Build.VERSION.SDK_INT >= 21) {
            surfaceView.setClipToOutline(true);
            // The 4dp corner radius is converted to pixels once, at the density of the view's
            // context.
            final int radius = dpToPx(surfaceView.getContext(), 4.0f);
            surfaceView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if(null != view && null != outline) {
                        Rect rect = new Rect();
                        // The outline takes the size of the view's visible on-screen region,
                        // places it at the view's own origin, and rounds it with the fixed radius.
                        view.getGlobalVisibleRect(rect);
                        Rect rect2 = new Rect(0, 0, 0 + rect.right - rect.left, 0
                                + rect.bottom - rect.top);
                        outline.setRoundRect(rect2, radius);
                    }
                }
            });
        }
    }

    public void show(long position, String currentTime, String currentDate, String totalTime) {
        // The background is shown whether or not preview is enabled. hide does not change it, and
        // setImageVisibility changes it only when enabled.
        imageBgView.setVisibility(View.VISIBLE);
        if (currentTimeText != null) {
            currentTimeText.setVisibility(View.VISIBLE);
            currentTimeText.setText(currentTime);
        }
        if (durationText != null) {
            durationText.setVisibility(View.VISIBLE);
            // The total time is wrapped in square brackets, so 05:00 appears as [05:00].
            durationText.setText("[" + totalTime + "]");
        }
        if(enabled) {
            if (playbackController != null) {
                surfaceView.setVisibility(View.VISIBLE);
                playbackController.seekTo(position);
            }

            // Called even without a controller, because attachPreview checks for one itself. If
            // the texture is not ready yet, the attach waits for onSurfaceTextureAvailable.
            attachPreview();
        }
    }

    /**
     * Must run before show for any preview to appear, since enabled starts false and
     * playbackController starts null.
     */
    public void setup(PlayerSurfaceListener playbackController, boolean previewEnabled) {
        this.playbackController = playbackController;
        this.enabled = previewEnabled;
    }

    public void setImageVisibility(int visibility) {
        if(enabled) {
            if (imageBgView != null) imageBgView.setVisibility(visibility);
        }
    }

    // 根据视频宽高调整预览控件大小
    public void updateSize(int videoWidth, int videoHeight) {
        if(surfaceView!=null) {
            // 计算预览大小并调整布局
            Context context = imageBgView.getContext();
            int calculatedWidth = videoWidth;
            int calculatedHeight = videoHeight;

            if (context != null) {
                // Square videos count as landscape. The sizes are fixed dp boxes that do not
                // follow the video's aspect ratio: landscape is 158 by 90 dp and portrait 79 by
                // 138 dp. At density 3.0, landscape becomes 474 by 270 px. The raw video
                // dimensions are used only when the context is null.
                if (videoWidth >= videoHeight) {
                    // 横向视频
                    calculatedWidth = dpToPx(context, 143 + 15);
                    calculatedHeight = dpToPx(context, 90);
                } else {
                    // 竖向视频
                    calculatedWidth = dpToPx(context, 64 + 15);
                    calculatedHeight = dpToPx(context, 48 + 90);
                }
            }

            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            // Without layout params the surface keeps its current size.
            if (params != null) {
                params.width = calculatedWidth;
                params.height = calculatedHeight;
                surfaceView.setLayoutParams(params);
            }
        }
    }

    public void attachPreview() {
        if(enabled) {
            // All three conditions must hold. previewAttached is set first, so later show calls or
            // texture callbacks do not attach a second time.
            if (playbackController != null && surfaceReady && !previewAttached) {
                previewAttached = true;
                // The handler goes to the controller along with the surface; a message with what
                // -1 sent to it hides the preview.
                playbackController.attachSurface(surfaceView, handler);
            }
        }
    }

    /**
     * The text views are always hidden; the surface is hidden and detached only when preview is
     * enabled and a controller is set.
     */
    public void hide() {
        if (currentTimeText != null) {
            currentTimeText.setVisibility(View.GONE);
        }
        if (durationText != null) {
            durationText.setVisibility(View.GONE);
        }
        if(enabled) {
            if (playbackController != null) {
                surfaceView.setVisibility(View.GONE);
                if (previewAttached) {
                    previewAttached = false;
                    playbackController.detachSurface();
                }
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Marks the surface usable and retries any attach that show requested before the texture
        // existed.
        surfaceReady = true;
        attachPreview();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        hide();
        // Returning true lets TextureView release the SurfaceTexture; hide() first
        // detaches it from the controller.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public class PreviewHandler extends Handler {
        public PreviewHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what -1 has a meaning here; other messages go straight to the default handling.
            switch (msg.what) {
                case -1:
                    hide();
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
