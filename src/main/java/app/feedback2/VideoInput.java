/*
 * Builds a form row that lets the user attach one video from the device and shows its thumbnail.
 * videoPath drives the row: refreshPreview switches between an empty "add" state and a
 * Glide-loaded thumbnail with a delete button. Every refresh ends in saveValue, which copies the
 * path, or null when it is empty, into the FormInfo. Picking is handed to the host through
 * onSelectVideoListener, which receives the pick Intent, request code 2 and a callback that routes
 * the result into onVideoPicked, where files over maxVideoSizeMb are rejected with a toast.
 */
package app.feedback2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.raldebex.app.R;
import com.raldebex.fb.custom.pojo.FormInfo;
import com.raldebex.fb.custom.widget.LableView;

import app.feedback.ShapeDrawables;

import java.io.File;
import java.util.HashMap;

import app.log.PLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VideoInput implements kotlinx.android.extensions.LayoutContainer {
    /**
     * Limit in units of 1048576 bytes, compared with toMegabytes of the file length; a file
     * exactly at the limit is accepted and only larger ones are rejected.
     */
    public static int maxVideoSizeMb = 1000;
    public final Context context;
    public final View rootView;
    public HashMap viewCache;
    public final FormInfo formInfo;
    /**
     * Host hook taking the pick Intent, a request code and a callback of (requestCode, resultCode,
     * data); onVideoPicked runs only when the host invokes that callback.
     */
    public final Function3<Intent, Integer,
            Function3<? super Integer, ? super Integer, ? super Intent, Unit>, Unit> onSelectVideoListener;
    public String savedPath;
    public String videoPath;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        new Companion(null);
    }

    public VideoInput( final ViewGroup viewGroup, FormInfo formInfo,
                       final Function3<? super Intent, ? super Integer,
                               ? super Function3<? super Integer,
                               ? super Integer,
                               ? super Intent, Unit>, Unit> onSelectVideoListener) {
        this.formInfo = formInfo;
        this.onSelectVideoListener = (Function3<Intent, Integer, Function3<? super Integer, ? super Integer, ? super Intent, Unit>, Unit>) (Function3) onSelectVideoListener;
        this.context = viewGroup.getContext();
        this.rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_video, viewGroup, false);
        viewGroup.addView(this.rootView);
        LinearLayout linearLayout = (LinearLayout) findView(R.id.llVideoParent);
        ShapeDrawables shapeDrawables = ShapeDrawables.INSTANCE;
        Context context = viewGroup.getContext();
        linearLayout.setBackgroundDrawable(shapeDrawables.dividerDrawable(context));
        TextView tvMaxSize = (TextView) findView(R.id.tvMaxSize);
        // 8 is View.GONE, which hides the size hint.
        tvMaxSize.setVisibility(8);
        String label = formInfo.getLabel();
        ((LableView) findView(R.id.tvLable)).setLabel(label == null ? "" : label, Boolean.TRUE.equals(formInfo.getRequired()));
        // A prefilled value becomes the path via String.valueOf and is saved at once, so an empty
        // string is stored back as null.
        if (formInfo.getValue() != null) {
            this.videoPath = String.valueOf(formInfo.getValue());
            saveValue();
        }
        refreshPreview();
        // Only an explicit TRUE enables picking and deleting; a null or FALSE flag leaves the row
        // read-only and hides the delete button.
        if (Boolean.TRUE.equals(formInfo.getCanBeModified())) {
            ((FrameLayout) findView(R.id.flAddVideoParent)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    VideoInput.this.pickVideo();
                }
            });
            ((FrameLayout) findView(R.id.flDeleteVideo)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Clearing both paths and refreshing returns the row to the add state, and
                    // saveValue then sets the FormInfo value to null.
                    VideoInput.this.videoPath = (String) null;
                    VideoInput.this.savedPath = (String) null;
                    VideoInput.this.refreshPreview();
                }
            });
        } else {
            FrameLayout flDeleteVideo = (FrameLayout) findView(R.id.flDeleteVideo);
            flDeleteVideo.setVisibility(8);
        }
        if (this.savedPath != null && this.savedPath.length() > 0) {
            File file = new File(this.savedPath);
            if (file.exists() && toMegabytes(file.length()) <= ((double) maxVideoSizeMb)) {
                this.videoPath = this.savedPath;
                refreshPreview();
            }
        }
    }

    // Finds a view in the inflated layout and caches it by id.
    public View findView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // A cached null counts as a miss, so a missing id is searched again on each call.
        View view = (View) viewCache.get(id);
        if (view == null) {
            View containerView = getContainerView();
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public View getContainerView() {
        return this.rootView;
    }

    /**
     * Floating-point division, so sizes below one unit are not truncated to 0.
     */
    public final double divide(long l, long j) {
        return ((double) l) / ((double) j);
    }

    /**
     * 1048576 is 1024 × 1024 bytes; 524288000 bytes gives 500.0, under the default limit of 1000.
     */
    public final double toMegabytes(long j) {
        return divide(j, (long) 1048576);
    }

    public final void pickVideo() {
        try {
            Function3 listener = this.onSelectVideoListener;
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.addFlags(1);
            intent.setType("video/*");
            // Request code 2 is the value onVideoPicked checks for, so results carrying any other
            // code are ignored.
            listener.invoke(intent, Integer.valueOf(2), new Function3<Integer, Integer, Intent, Unit>() {
                @Override
                public Unit invoke(Integer requestCode, Integer resultCode, Intent data) {
                    VideoInput.this.onVideoPicked(requestCode, resultCode, data);
                    return Unit.INSTANCE;
                }
            });
        } catch (Exception e) {
            // A failure while building or handing off the intent is logged and leaves the current
            // video unchanged.
            PLog.warnThrowable(VideoInput.class.getSimpleName(), e.getMessage(), e);
        }
    }

    public final void onVideoPicked(int i, int i2, Intent intent) {
        // Proceeds only for request code 2, result code -1 (Activity.RESULT_OK) and a result
        // carrying a URI; a cancelled pick is ignored.
        if (i == 2 && i2 == -1 && intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            // The _data column yields a file-system path, which File and Glide use directly.
            String[] strArr = new String[]{"_data"};
            Context context2 = this.context;
            Cursor query = context2.getContentResolver().query(data, strArr, (String) null, (String[]) null, (String) null);
            if (query != null) {
                // Kept so that a failure while reading the row restores the previous selection.
                String previousPath = this.videoPath;
                try {
                    query.moveToFirst();
                    this.videoPath = query.getString(query.getColumnIndex(strArr[0]));
                    File file = new File(this.videoPath);
                    // The preview is refreshed only when the file exists. An oversized file is
                    // cleared first, so the row returns to the add state, the FormInfo value
                    // becomes null, and a long toast is shown.
                    if (file.exists()) {
                        if (toMegabytes(file.length()) > ((double) maxVideoSizeMb)) {
                            this.videoPath = (String) null;
                            Toast.makeText(this.context, R.string.feedback_playback_video_to_big, 1).show();
                        }
                        refreshPreview();
                    }
                } catch (Exception e) {
                    // Errors such as an empty cursor or a missing column are logged, and the
                    // previous path and its preview are restored.
                    PLog.warnThrowable(VideoInput.class.getSimpleName(), e.getMessage(), e);
                    this.videoPath = previousPath;
                    refreshPreview();
                } catch (Throwable th) {
                    // Non-Exception throwables close the cursor before propagating; on every other
                    // path it is closed below.
                    query.close();
                    throw th;
                }
                query.close();
            }
        }
    }

    public final void saveValue() {
        Object obj;
        FormInfo formInfo2 = this.formInfo;
        // Null and empty paths both store null, so this method never stores an empty string.
        if (this.videoPath == null || this.videoPath.length() == 0) {
            obj = null;
        } else {
            obj = this.videoPath;
        }
        formInfo2.setValue(obj);
    }

    public final void refreshPreview() {
        // Empty state: clears and hides the thumbnail, hides the delete button and shows the add
        // icon (8 is GONE, 0 is VISIBLE).
        if (this.videoPath == null || this.videoPath.length() == 0) {
            ((ImageView) findView(R.id.ivAddVideo)).setImageDrawable(new BitmapDrawable());
            FrameLayout flDeleteVideo = (FrameLayout) findView(R.id.flDeleteVideo);
            flDeleteVideo.setVisibility(8);
            ImageView ivAdd = (ImageView) findView(R.id.ivAdd);
            ivAdd.setVisibility(0);
            ImageView ivAddVideo = (ImageView) findView(R.id.ivAddVideo);
            ivAddVideo.setVisibility(8);
        } else {
            // Glide loads a frame from the local video path, center-cropped with corners rounded
            // to the dp_4 dimension, and shows the placeholder while loading and on error.
            RequestBuilder<Drawable> requestBuilder = Glide.with(this.context).load(this.videoPath).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(this.context.getResources().getDimensionPixelOffset(R.dimen.dp_4))).placeholder(ContextCompat.getDrawable(this.context, R.drawable.ic_placeholder)).error(ContextCompat.getDrawable(this.context, R.drawable.ic_placeholder)));
            ImageView ivAddVideo2 = (ImageView) findView(R.id.ivAddVideo);
            requestBuilder.into(ivAddVideo2);
            FrameLayout flDeleteVideo2 = (FrameLayout) findView(R.id.flDeleteVideo);
            flDeleteVideo2.setVisibility(0);
            ImageView ivAdd2 = (ImageView) findView(R.id.ivAdd);
            ivAdd2.setVisibility(8);
            ImageView ivAddVideo3 = (ImageView) findView(R.id.ivAddVideo);
            ivAddVideo3.setVisibility(0);
        }
        // Every refresh ends here, keeping the FormInfo value in step with videoPath.
        saveValue();
    }
}
