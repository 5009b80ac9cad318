/*
 * Builds and manages a form field where the user attaches pictures. It inflates its own layout
 * into the parent, sizes the thumbnails once the row has a width, and rebuilds the row from
 * uploadModels after every change. A pick goes from pickImage through the listener's
 * startForResult to onPickResult, which finds a file path and calls addImage. addImage appends an
 * UploadModel, redraws and calls uploadImage, which may compress the file before an uploader made
 * by the listener sends it. Each upload result updates the model, writes the remote paths into
 * formInfo and redraws, so uploadModels is the state that drawing, removal and the form value all
 * read.
 */
package app.feedback2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import analytics.ServiceLocator;


import com.bumptech.glide.Glide;
import com.raldebex.app.R;
import com.raldebex.fb.custom.pojo.FormInfo;
import com.raldebex.fb.custom.pojo.UploadModel;
import com.raldebex.fb.custom.widget.LableView;

import feedback.ImageCompressor;
import app.feedback.ShapeDrawables;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.log.PLog;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.bumptech.glide.request.RequestOptions;

import app.upload.FileUploader;

import app.util2.IoUtils;
import app.util2.ToastUtils;

/**
 * Implements LayoutContainer so every view lookup goes through findViewCached against
 * containerView, the root of the inflated layout_image.
 */
public final class FeedbackImageGroup implements kotlinx.android.extensions.LayoutContainer {
    public final Context context;
    public final FormInfo formInfo;
    /**
     * Side in pixels of each square thumbnail and of the add tile. It stays zero until the
     * runnable posted in the constructor measures llImage, so tiles built before then get
     * zero-size layout params.
     */
    public int imageWidth;
    public final ViewGroup parentView;
    /**
     * Maps a layout id, boxed as Integer, to the View found for it. It is created lazily by
     * findViewCached, and a lookup that finds nothing is stored as null and searched again on the
     * next call.
     */
    public HashMap viewCache;
    /**
     * Pictures in display order. A model's index here equals its tile's index in llImage, and
     * removeImage and the touch handler rely on that.
     */
    public List<UploadModel> uploadModels = new ArrayList();
    /**
     * Host bridge for launching the picker, creating uploaders and hearing upload results.
     */
    public final ImageListener listener;
    // upper bound in megabytes for a picture before it is compressed or rejected
    public final int maxCount = 3;
    public final View containerView;

    public FeedbackImageGroup(ViewGroup parentView, FormInfo formatInfo, ImageListener onImageListener) {
        Intrinsics.checkNotNullParameter(parentView, "parentView");
        Intrinsics.checkNotNullParameter(formatInfo, "formatInfo");
        Intrinsics.checkNotNullParameter(onImageListener, "onImageListener");
        this.parentView = parentView;
        this.formInfo = formatInfo;
        this.listener = onImageListener;
        this.context = parentView.getContext();
        // Inflated with attachToRoot false and then added by hand, so containerView is the
        // layout's own root and not parentView.
        View view = LayoutInflater.from(this.parentView.getContext()).inflate(R.layout.layout_image, this.parentView, false);
        this.containerView = view;
        this.parentView.addView(view);
        // The findViewCached calls from here on depend on containerView having been assigned just
        // above.
        LinearLayout linearLayout = (LinearLayout) findViewCached(R.id.llMiddleParent);
        ShapeDrawables shapeDrawables = ShapeDrawables.INSTANCE;
        Context context = parentView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parentView.context");
        linearLayout.setBackgroundDrawable(shapeDrawables.dividerDrawable(context));
        LableView tvLable = (LableView) findViewCached(R.id.tvLable);
        String label = formatInfo.getLabel();
        if (label == null) {
            label = "";
        }
        // The required marker shows only when getRequired() is exactly Boolean.TRUE; a null value
        // counts as not required.
        tvLable.setLabel(label, Intrinsics.areEqual(formatInfo.getRequired(), Boolean.TRUE));
        ((LinearLayout) findViewCached(R.id.llImage)).post(new Runnable() {
            @Override
            public final void run() {
                if (((LinearLayout) FeedbackImageGroup.this.findViewCached(R.id.llImage)) == null) {
                    return;
                }
                Context context2 = FeedbackImageGroup.this.context;
                Resources resources2;
                // The spacing falls back to 0 when the context or its resources are missing.
                int dimensionPixelOffset = (context2 != null && (resources2 = context2.getResources()) != null) ? resources2.getDimensionPixelOffset(R.dimen.qb_px_24) : 0;
                FeedbackImageGroup feedbackImageGroup = FeedbackImageGroup.this;
                LinearLayout llImage2 = (LinearLayout) feedbackImageGroup.findViewCached(R.id.llImage);
                Intrinsics.checkNotNullExpressionValue(llImage2, "llImage");
                // four thumbnails in a row, separated by the spacing
                feedbackImageGroup.imageWidth = (llImage2.getWidth() - dimensionPixelOffset * 4) / 4;
                LinearLayout llImage3 = (LinearLayout) FeedbackImageGroup.this.findViewCached(R.id.llImage);
                Intrinsics.checkNotNullExpressionValue(llImage3, "llImage");
                ViewGroup.LayoutParams layoutParams = llImage3.getLayoutParams();
                int width = FeedbackImageGroup.this.imageWidth;
                Context context3 = FeedbackImageGroup.this.context;
                Resources resources3;
                // Row height is one thumbnail side plus the spacing. For a 1000 px row and 24 px
                // spacing, imageWidth = (1000 - 96) / 4 = 226 and the height is 250.
                layoutParams.height = width + ((context3 != null && (resources3 = context3.getResources()) != null) ? resources3.getDimensionPixelOffset(R.dimen.qb_px_24) : 0);
                ((LinearLayout) FeedbackImageGroup.this.findViewCached(R.id.llImage)).requestLayout();
                // The first full redraw happens here, after imageWidth is known, so the initial
                // add tile gets its real size.
                FeedbackImageGroup.this.refreshImages();
            }
        });
        ((LinearLayout) findViewCached(R.id.llImage)).setOnTouchListener(new View.OnTouchListener() {
            public boolean pendingDelete;
            public int pendingIndex;

            // Hit-tests the raw screen point against each child's ivDelete bounds, edges included;
            // a child without that icon, such as the add tile, is skipped. On a hit it records the
            // child's index as a side effect, and that index matches uploadModels because
            // refreshImages adds the tiles in list order.
            public final boolean isOnDeleteButton(MotionEvent motionEvent) {
                float rawX = motionEvent.getRawX();
                float rawY = motionEvent.getRawY();
                LinearLayout llImage = (LinearLayout) FeedbackImageGroup.this.findViewCached(R.id.llImage);
                Intrinsics.checkNotNullExpressionValue(llImage, "llImage");
                int childCount = llImage.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    ImageView imageView = (ImageView) ((LinearLayout) FeedbackImageGroup.this.findViewCached(R.id.llImage)).getChildAt(i).findViewById(R.id.ivDelete);
                    if (imageView != null) {
                        int[] location = {0, 0};
                        imageView.getLocationOnScreen(location);
                        if (rawX >= location[0] && rawX <= location[0] + imageView.getWidth() && rawY >= location[1] && rawY <= location[1] + imageView.getHeight()) {
                            this.pendingIndex = i;
                            this.pendingDelete = true;
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Action 0 is ACTION_DOWN. The state is reset for each new gesture, and consuming
                // the down is what routes the rest of the gesture here.
                if (motionEvent != null && motionEvent.getAction() == 0) {
                    this.pendingDelete = false;
                    this.pendingIndex = 0;
                    if (isOnDeleteButton(motionEvent)) {
                        return true;
                    }
                } else if (motionEvent != null && motionEvent.getAction() == 1 && this.pendingDelete) {
                    // Action 1 is ACTION_UP. The second hit test runs again and overwrites
                    // pendingIndex, so the icon under the up is the one removed; the up is
                    // consumed whether or not it hits.
                    if (isOnDeleteButton(motionEvent)) {
                        FeedbackImageGroup.this.removeImage(this.pendingIndex);
                        this.pendingDelete = false;
                        this.pendingIndex = 0;
                    }
                    return true;
                }
                // Moves and any other events are consumed only while a delete is armed.
                return this.pendingDelete;
            }
        });
    }

    /**
     * Finds a view under containerView once and memoizes it by id. It returns null when there is
     * no container.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View containerView = getContainerView();
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * The model is appended before the upload starts.
     */
    public final void addImage(String path) {
        UploadModel uploadModel = new UploadModel(path, true, null);
        this.uploadModels.add(uploadModel);
        refreshImages();
        // The upload starts only after the new tile is already in llImage, and any compression in
        // uploadImage runs synchronously on this call.
        uploadImage(uploadModel);
    }

    /**
     * Gathers, in list order, the remote path of each model whose netPath is non-null and
     * non-empty. Models still uploading or that failed are left out, so the result can be shorter
     * than uploadModels.
     */
    public final List<String> getNetPaths() {
        String netPath;
        ArrayList paths = new ArrayList();
        Iterable models = this.uploadModels;
        if (models != null) {
            for (Object item : models) {
                UploadModel uploadModel = (UploadModel) item;
                CharSequence netPath2 = uploadModel.getNetPath();
                if (netPath2 != null && (netPath2.length() > 0 ? 1 : 0) == 1 && (netPath = uploadModel.getNetPath()) != null) {
                    paths.add(netPath);
                }
            }
        }
        return paths;
    }

    /**
     * Builds the trailing add tile as a square of imageWidth. It gets the qb_px_14 start margin
     * only when llImage already has children, so with no pictures it sits flush at the start;
     * tapping it opens the picker.
     */
    public final View createAddButton() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        LinearLayout llImage = (LinearLayout) findViewCached(R.id.llImage);
        View view = inflater.inflate(R.layout.feedback_image_create, (ViewGroup) llImage, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        int width = this.imageWidth;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        int dimensionPixelOffset = 0;
        LinearLayout llImage2 = (LinearLayout) findViewCached(R.id.llImage);
        Intrinsics.checkNotNullExpressionValue(llImage2, "llImage");
        if (llImage2.getChildCount() > 0) {
            Context context = this.context;
            Intrinsics.checkNotNullExpressionValue(context, "context");
            dimensionPixelOffset = context.getResources().getDimensionPixelOffset(R.dimen.qb_px_14);
        }
        // setMarginStart exists from API 17; older versions set leftMargin instead.
        if (Build.VERSION.SDK_INT >= 17) {
            layoutParams.setMarginStart(dimensionPixelOffset);
        } else {
            layoutParams.leftMargin = dimensionPixelOffset;
        }
        view.setLayoutParams(layoutParams);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                FeedbackImageGroup.this.pickImage();
            }
        });
        return view;
    }

    /**
     * Builds one tile for uploadModel at position index. Index 0 gets no start margin and later
     * tiles get qb_px_14, the same gap the add tile uses.
     */
    public final View createImageItem(UploadModel uploadModel, int index) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        LinearLayout llImage = (LinearLayout) findViewCached(R.id.llImage);
        View view = inflater.inflate(R.layout.feedback_image, (ViewGroup) llImage, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        int width = this.imageWidth;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        int dimensionPixelOffset = index > 0 ? this.context.getResources().getDimensionPixelOffset(R.dimen.qb_px_14) : 0;
        if (Build.VERSION.SDK_INT >= 17) {
            layoutParams.setMarginStart(dimensionPixelOffset);
        } else {
            layoutParams.leftMargin = dimensionPixelOffset;
        }
        view.setLayoutParams(layoutParams);
        ((ImageView) view.findViewById(R.id.ivDelete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                FeedbackImageGroup.this.removeImage(index);
            }
        });
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        // Glide loads the local path, center-crops it to the square and rounds the corners by
        // dp_4.
        Glide.with(imageView.getContext()).load(uploadModel.getPath()).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(imageView.getResources().getDimensionPixelOffset(R.dimen.dp_4)))).into(imageView);
        FrameLayout flFail = (FrameLayout) view.findViewById(R.id.flFail);
        // A model not marked as successful shows the flFail overlay, and the whole tile becomes a
        // retry button. A successful one hides the overlay and gets no tile click listener.
        boolean success = uploadModel.isSuccess();
        Intrinsics.checkNotNullExpressionValue(flFail, "flFail");
        if (success) {
            flFail.setVisibility(View.GONE);
        } else {
            flFail.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    // Checked again at click time so a model that has since succeeded is not sent
                    // a second time.
                    if (!uploadModel.isSuccess()) {
                        FeedbackImageGroup.this.uploadImage(uploadModel);
                    }
                }
            });
        }
        return view;
    }

    /**
     * An index past the end is ignored. Otherwise the model is dropped, the row is rebuilt so the
     * captured indices are numbered again, and the form value is rewritten from the remote paths
     * that remain.
     */
    public final void removeImage(int index) {
        if (index >= this.uploadModels.size()) {
            return;
        }
        this.uploadModels.remove(index);
        refreshImages();
        this.formInfo.setValue(getNetPaths());
    }

    /**
     * Floating-point division keeps the fraction. A zero denominator gives Infinity or NaN instead
     * of throwing.
     */
    public final double ratio(long numerator, long denominator) {
        return (double) numerator / denominator;
    }

    @Override
    public View getContainerView() {
        return this.containerView;
    }

    /**
     * Uses the internal cache dir only when external storage is both not mounted and removable; in
     * every other case it uses the external cache dir. Either branch returns an empty string when
     * the chosen dir or its path is null.
     */
    public final String getCacheDirPath(Context context) {
        String path;
        return (!Intrinsics.areEqual("mounted", Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) ? (context.getCacheDir() == null || (path = context.getCacheDir().getPath()) == null) ? "" : path : (context.getExternalCacheDir() == null || context.getExternalCacheDir().getPath() == null) ? "" : context.getExternalCacheDir().getPath();
    }

    /**
     * 1048576 is 1024 * 1024, so 3,670,016 bytes gives 3.5, which is above maxCount.
     */
    public final double bytesToMegabytes(long bytes) {
        return ratio(bytes, 1048576L);
    }

    public final FormInfo getFormInfo() {
        return this.formInfo;
    }

    public final ViewGroup getParentView() {
        return this.parentView;
    }

    /**
     * Asks the host to start the gallery picker with request code 1 and routes the answer back to
     * onPickResult through a Function3 callback. Flag 1 is FLAG_GRANT_READ_URI_PERMISSION. A
     * failure to start is logged and not rethrown.
     */
    public final void pickImage() {
        try {
            ImageListener imageListener = this.listener;
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.addFlags(1);
            intent.setType("image/*");
            // Converts the host's boxed (Integer, Integer, Intent) call into deliverResult; the
            // Lambda arity of 3 matches Function3.
            final class ImagePickCallback extends Lambda implements kotlin.jvm.functions.Function3 {
                public ImagePickCallback() {
                    super(3);
                }

                public final void deliverResult(int requestCode, int resultCode, Intent data) {
                    FeedbackImageGroup.this.onPickResult(requestCode, resultCode, data);
                }

                @Override
                public Object invoke(Object arg1, Object arg2, Object arg3) {
                    deliverResult(((Number) arg1).intValue(), ((Number) arg2).intValue(), (Intent) arg3);
                    return kotlin.Unit.INSTANCE;
                }
            }
            imageListener.startForResult(intent, 1, new ImagePickCallback());
        } catch (Exception e) {
            PLog.warnThrowable(FeedbackImageGroup.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Acts only on request code 1, result -1 (RESULT_OK) and an Intent that carries a data URI;
     * anything else is ignored.
     */
    public final void onPickResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1 && resultCode == -1 && intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            if (data == null) {
                return;
            }
            Intrinsics.checkNotNullExpressionValue(data, "data.data ?: return");
            // Queries the provider for the _data column to get a direct file path. When the column
            // is absent or its value is null, the content is copied into the app cache instead.
            String[] projection = {"_data"};
            Context context = this.context;
            ContentResolver contentResolver;
            Cursor cursor = (context == null || (contentResolver = context.getContentResolver()) == null) ? null : contentResolver.query(data, projection, null, null, null);
            if (cursor == null) {
                return;
            }
            try {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(projection[0]);
                String filePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                if (filePath != null) {
                    addImage(filePath);
                } else {
                    // Every fallback pick writes its own cache file.
                    File file = new File(this.context.getCacheDir(), "tmpImg_" + UUID.randomUUID() + ".png");
                    Uri data2 = intent.getData();
                    if (data2 != null) {
                        Intrinsics.checkNotNullExpressionValue(data2, "data.data ?: return");
                        // After a successful copy the temp file is added like any other picture. A
                        // failed copy shows a file-missing toast and adds nothing.
                        if (IoUtils.copyStreamToFile(this.context.getContentResolver().openInputStream(data2), file)) {
                            String absolutePath = file.getAbsolutePath();
                            Intrinsics.checkNotNullExpressionValue(absolutePath, "tempFile.absolutePath");
                            addImage(absolutePath);
                        } else {
                            ToastUtils.showShortToast(this.context, R.string.feedback_playback_file_does_not_exist);
                        }
                    }
                }
            } catch (Exception e) {
                PLog.warnThrowable("Feedback", "select image", e);
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Rebuilds llImage from scratch. It adds one tile per model in list order, then the add tile
     * only while fewer than four models are held, and finally writes the model count into
     * tvPhoneNum; it does nothing if llImage cannot be found.
     */
    public final void refreshImages() {
        LinearLayout linearLayout = (LinearLayout) findViewCached(R.id.llImage);
        if (linearLayout == null) {
            return;
        }
        linearLayout.removeAllViews();
        int i = 0;
        for (UploadModel uploadModel : this.uploadModels) {
            ((LinearLayout) findViewCached(R.id.llImage)).addView(createImageItem(uploadModel, i));
            i++;
        }
        if (this.uploadModels.size() < 4) {
            ((LinearLayout) findViewCached(R.id.llImage)).addView(createAddButton());
        }
        TextView tvPhoneNum = (TextView) findViewCached(R.id.tvPhoneNum);
        Intrinsics.checkNotNullExpressionValue(tvPhoneNum, "tvPhoneNum");
        tvPhoneNum.setText(String.valueOf(this.uploadModels.size()));
    }

    /**
     * Does nothing when the local file does not exist. A file above maxCount MB is compressed into
     * a new jpg in the cache dir; the model is dropped if compression returns an empty path, or
     * with a too-big toast if the result is still too large. Otherwise the listener's uploader
     * sends the chosen file and the callback records the outcome.
     */
    public final void uploadImage(UploadModel uploadModel) {
        // fileRef.element and compressedRef.element are read again in the upload callback to find and delete a
        // compressed copy.
        Ref.ObjectRef fileRef = new Ref.ObjectRef();
        fileRef.element = new File(uploadModel.getPath());
        Ref.BooleanRef compressedRef = new Ref.BooleanRef();
        compressedRef.element = false;
        if (((File) fileRef.element).exists()) {
            // A 5,242,880-byte picture gives 5.0, which is above 3, so it is compressed; a 2.9 MB
            // picture is uploaded as it is.
            if (bytesToMegabytes(((File) fileRef.element).length()) > this.maxCount) {
                Context context = this.context;
                Intrinsics.checkNotNullExpressionValue(context, "context");
                String targetPath = getCacheDirPath(context) + "/" + UUID.randomUUID() + ".jpg";
                ImageCompressor imageCompressor = ImageCompressor.INSTANCE;
                String absolutePath = ((File) fileRef.element).getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, "file.absolutePath");
                String compressedPath = imageCompressor.compressImage(absolutePath, targetPath);
                // An empty result drops this model.
                if ((compressedPath.length() == 0 ? 1 : 0) != 0 && this.uploadModels.size() > 0) {
                    this.uploadModels.remove(uploadModel);
                    refreshImages();
                    return;
                }
                File file = new File(compressedPath);
                fileRef.element = file;
                compressedRef.element = true;
                if (bytesToMegabytes(file.length()) > this.maxCount) {
                    if (this.uploadModels.size() > 0) {
                        this.uploadModels.remove(uploadModel);
                    }
                    refreshImages();
                    ToastUtils.showShortToast(this.context, R.string.picture_too_big);
                    return;
                }
            }
            ImageListener imageListener = this.listener;
            String absolutePath2 = ((File) fileRef.element).getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath2, "file.absolutePath");
            final FileUploader uploader = imageListener.createUploader(absolutePath2);
            // A start event is reported before the upload, and the callback later reports suc or
            // fail for the same act.
            ServiceLocator.getService("feedback_page").put("act", "img").put("result", "start").report();
            final class UploadCallback extends Lambda implements kotlin.jvm.functions.Function1 {
                public UploadCallback() {
                    super(1);
                }

                @Override
                public Object invoke(Object obj) {
                    invoke(((Boolean) obj).booleanValue());
                    return kotlin.Unit.INSTANCE;
                }

                /**
                 * The listener is told first. On success the model stores the uploader's remote
                 * path, is marked successful and the form value is rewritten; on failure it is
                 * marked failed so its tile shows the retry overlay. The file is deleted
                 * afterwards only when it is the compressed copy, so the picked file is never
                 * removed here.
                 */
                public final void invoke(boolean success) {
                    ServiceLocator.getService("feedback_page").put("act", "img").put("result", success ? "suc" : "fail").report();
                    FeedbackImageGroup.this.listener.onUploadResult(success);
                    if (success) {
                        uploadModel.setNetPath(uploader.buildRemotePath());
                        uploadModel.setSuccess(true);
                        FeedbackImageGroup.this.getFormInfo().setValue(FeedbackImageGroup.this.getNetPaths());
                        FeedbackImageGroup.this.refreshImages();
                    } else {
                        ToastUtils.showShortToast(FeedbackImageGroup.this.getParentView().getContext(), R.string.upload_fail);
                        uploadModel.setSuccess(false);
                        FeedbackImageGroup.this.refreshImages();
                    }
                    if (compressedRef.element && ((File) fileRef.element).exists()) {
                        ((File) fileRef.element).delete();
                    }
                }
            }
            uploader.upload(new UploadCallback());
        }
    }

    /**
     * Host contract: createUploader returns an uploader for the given local path, and
     * startForResult must invoke the callback with the request code, the result code and the data
     * so that onPickResult can run.
     */
    public interface ImageListener {
        FileUploader createUploader(String path);

        void onUploadResult(boolean success);

        void startForResult(Intent intent, int requestCode, kotlin.jvm.functions.Function3<? super Integer, ? super Integer, ? super Intent, kotlin.Unit> callback);
    }
}
