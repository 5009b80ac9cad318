package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 30 (WhatsApp status saver): opened through HomeActivity's navigation graph with no statuses,
 * the page offers to open WhatsApp and, WhatsApp missing, asks to install it.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverJobTest {

    private static Fragment open(int action) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.getNavController().navigate(action);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment host = home.getSupportFragmentManager().getPrimaryNavigationFragment();
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void withoutStatusesTheSaverOffersWhatsAppAndAsksToInstallIt() throws InterruptedException {
        Fragment page = open(R.id.action_whatsapp);
        View openWhatsApp = null;
        // The status folders are scanned off the main thread.
        for (int i = 0; i < 100 && (openWhatsApp == null || !openWhatsApp.isShown()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            openWhatsApp = page.requireView().getRootView().findViewById(R.id.tvOpenWhatsapp);
        }
        assertNotNull(openWhatsApp);
        assertEquals(true, openWhatsApp.isShown());

        openWhatsApp.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.install_whatsapp), ShadowToast.getTextOfLatestToast());
    }
}
