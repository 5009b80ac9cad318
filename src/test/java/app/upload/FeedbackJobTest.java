package app.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.stats.AppStatistics;
import bucket.BucketIdProvider;
import bucket.DeviceBucketIdProvider;
import com.raldebex.fb.custom.pojo.FeedbackParams;
import com.raldebex.fb.custom.pojo.FormInfo;
import com.raldebex.fb.custom.pojo.UploadParams;
import kotlin.Unit;
import loopback.FeedbackService;
import loopback.LoopbackServer;
import services.ServiceRegistry;

/**
 * Job 36: a filled-in feedback form goes to the feedback server (loopback) with the device's
 * public params and comes back with its feedback id; an attached file is uploaded to the address
 * the server hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void feedbackAndAttachmentReachTheServer() throws Exception {
        AppStatistics.setUp(RuntimeEnvironment.getApplication());
        ServiceRegistry.register(BucketIdProvider.class, new DeviceBucketIdProvider());
        LoopbackServer server = LoopbackServer.start();
        try {
            server.pointAppAtMe();
            // the address FeedbackParamsProvider gives, on the feedback host setting
            UploadParams params = new UploadParams.Builder()
                    .api(FeedbackService.SUBMIT_PATH)
                    .host(System.getProperty(FeedbackService.HOST))
                    .upLoadFileApi(FeedbackService.UPLOAD_CHECK_PATH)
                    .build();
            FeedbackUploader uploader = new FeedbackUploader(params);
            FormInfo problem = new FormInfo();
            problem.setKey("content");
            problem.setValue("The video stutters");

            AtomicReference<String> feedbackId = new AtomicReference<>();
            uploader.submitFeedback(new FeedbackParams("play_error", Collections.singletonList(problem)), (ok, id) -> {
                feedbackId.set(ok ? id : "failed");
                return Unit.INSTANCE;
            });
            assertTrue(await(() -> feedbackId.get() != null));
            assertEquals("1", feedbackId.get());
            assertTrue(server.feedback.feedbacks().get(0).contains("The video stutters"));

            File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
            Files.write(shot.toPath(), "picture".getBytes(StandardCharsets.UTF_8));
            AtomicReference<Boolean> uploaded = new AtomicReference<>();
            uploader.createUploadTask(shot.getAbsolutePath()).upload(ok -> {
                uploaded.set(ok);
                return Unit.INSTANCE;
            });
            assertTrue(await(() -> uploaded.get() != null));
            assertTrue(uploaded.get());
            assertEquals("picture", new String(server.feedback.files().values().iterator().next(), StandardCharsets.UTF_8));
        } finally {
            server.stop();
        }
    }
}
