package com.raldebex.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import app.audioplayer.LanguageStore;
import com.raldebex.app.R;
import com.raldebex.player.ui.dialog.LanguageSelectorDialog;
import com.raldebex.player.ui.dialog.RateGuideDialog;
import com.raldebex.player.ui.fragment.PlayerJobs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The drawer of the home screen: job 42 (the privacy policy link opens the policy page), job 39
 * (share the app: a share sheet with the store link), job 37 (rate: five stars open the app's Play
 * Store page; fewer stars only thank the user) and job 38 (a new language is stored and the app
 * restarts at the launcher with the app's texts in that language).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void drawerItemsDoTheirJobs() {
        // The phone has the Play Store.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, market);

        HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.home_dest));
        shadowOf(app).clearNextStartedActivities();

        privacyPolicy(home);
        shareApp(home);
        rateFiveStars(home);
        rateThreeStars(home);
        switchLanguage(home);
    }

    /**
     * The drawer's row: the menu icon first if the drawer is shut (the privacy link leaves it open),
     * then a swipe up the list, as its lower rows lie below the screen's end.
     */
    private static void tapInDrawer(HomeActivity home, String text) {
        android.view.View root = home.getWindow().getDecorView();
        if (!home.isDrawerOpen()) {
            PlayerJobs.tap(home.findViewById(R.id.ivMenu));
            android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                    root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
            PlayerJobs.await(() -> {
                root.draw(frame);
                return home.isDrawerOpen();
            });
        }
        android.view.View list = UserFlow.findText(root, text);
        while (!(list instanceof androidx.recyclerview.widget.RecyclerView)) list = (android.view.View) list.getParent();
        PlayerJobs.swipeUp(list);
        UserFlow.tapText(root, text);
    }

    private void privacyPolicy(HomeActivity home) {
        PlayerJobs.tapInDrawer(home, app.getString(R.string.private_policy));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://player.example/2021/12/privacy-policy.html", page.getDataString());
    }

    private void shareApp(HomeActivity home) {
        tapInDrawer(home, "Share us");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.raldebex.app"));
    }

    private RateGuideDialog rate(HomeActivity home, int stars) {
        tapInDrawer(home, app.getString(R.string.rate_us));
        RateGuideDialog dialog = (RateGuideDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        PlayerJobs.tap(((android.view.ViewGroup) dialog.findViewById(R.id.ratingBar)).getChildAt(stars - 1));
        PlayerJobs.tap(dialog.findViewById(R.id.tvPositive));
        UserFlow.idle();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    private void rateFiveStars(HomeActivity home) {
        rate(home, 5);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.raldebex.app", page.getDataString());
        assertEquals("com.android.vending", page.getPackage());
    }

    private void rateThreeStars(HomeActivity home) {
        rate(home, 3);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.thanks_rating), ShadowToast.getTextOfLatestToast());
    }

    private void switchLanguage(HomeActivity home) {
        // Cancel shows below the 13 languages and closes the dialog; the app goes on, not restarted.
        tapInDrawer(home, app.getString(R.string.language));
        Dialog cancelled = ShadowDialog.getLatestDialog();
        assertTrue(cancelled instanceof LanguageSelectorDialog);
        PlayerJobs.tap(cancelled.findViewById(R.id.tvCancel));
        assertFalse(cancelled.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        tapInDrawer(home, app.getString(R.string.language));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LanguageSelectorDialog && dialog != cancelled);
        UserFlow.tapText(dialog.getWindow().getDecorView(), "\u0939\u093f\u0928\u094d\u0926\u0940");

        assertEquals("hi", LanguageStore.getLanguage(app));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The restarted app (the launcher, then the home it opens) shows its texts in Hindi.
        org.robolectric.Robolectric.buildActivity(LauncherActivity.class, restart).setup();
        UserFlow.idle();
        HomeActivity again = org.robolectric.Robolectric.buildActivity(HomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(UserFlow.await(() -> UserFlow.screen(again) == R.id.home_dest));
        assertEquals("\u0935\u0940\u0921\u093f\u092f\u094b", // "वीडियो", the video tab
                ((android.widget.TextView) again.findViewById(R.id.rbVideo)).getText().toString());
    }
}
