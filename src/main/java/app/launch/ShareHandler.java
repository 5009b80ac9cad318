/*
 * Handles text shared from YouTube. It extracts a video ID from the shared URL and makes sure the
 * overlay permission is granted. It then opens the player and sends the current activity to the
 * back.
 */
package app.launch;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.compose.runtime.internal.StabilityInferred;

import app.audioplayer.ActivityStack;
import app.media.utils.YoutubeUrls;
import app.overlay.AuthCallback;
import app.overlay.FloatPermission;

import com.raldebex.player.utils.ext.ContextExtKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

@StabilityInferred(parameters = 0)
public final class ShareHandler extends OpenSourceHandler {
    public final String sharedUrl;

    public ShareHandler(String type, String url) {
        super(type);
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(url, "url");
        sharedUrl = url;
    }

    @Override
    public void launch(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        super.launch(activity);

        // Held in a Ref so the anonymous permission callback can read the subject after launch has
        // returned.
        final Ref.ObjectRef<String> subject = new Ref.ObjectRef<>();
        Intent intentRef = activity.getIntent();
        boolean emptySubject = TextUtils.isEmpty((CharSequence)(subject.element = intentRef.getStringExtra("android.intent.extra.SUBJECT")));
        // A missing or empty subject becomes "", so the player always receives a non-null subject.
        subject.element = emptySubject ? "" : subject.element;

        // An empty URL does nothing at all, and the activity is left open.
        if (!TextUtils.isEmpty(sharedUrl)) {
            String id = YoutubeUrls.extractVideoId(sharedUrl);
            if (id == null) id = "";
            // The extracted ID only decides whether to go on; the full shared URL is what reaches
            // saveAndShare.
            if (TextUtils.isEmpty(id)) {
                activity.finish();
            } else {
                if (!FloatPermission.canDrawOverlays(activity)) {
                    // Ask for the overlay permission before opening the player
                    FloatPermission.showDialog(
                        activity,
                        FloatPermission.youtubeShareSource,
                        new AuthCallback() {
                            @Override
                            public void onResult(boolean granted) {
                                if (granted) {
                                    // Runs later, once the dialog reports a result, so the
                                    // activity must still be valid at that point.
                                    ShareHandler.this.saveAndShare(activity, sharedUrl, subject.element);
                                } else {
                                    activity.finish();
                                }
                            }
                        }
                    );
                } else {
                    saveAndShare(activity, sharedUrl, subject.element);
                }
            }
        }
    }

    public final void saveAndShare(Activity activity, String id, String subject) {
        // Opens the player with the source tag "2_ytb_"; the activity is then finished and the top
        // activity is moved to the back, in that order.
        ContextExtKt.openPlayer(activity, activity, id, subject, "2_ytb_", true);
        activity.finish();
        ActivityStack.Companion.getInstance().moveTopActivityToBack();
    }
}
