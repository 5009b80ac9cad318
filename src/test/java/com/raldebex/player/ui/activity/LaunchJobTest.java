package com.raldebex.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.raldebex.app.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1 (its first steps): the launcher opens HomeActivity, whose nav graph starts on the splash
 * screen, which asks for storage access. (Home itself is reached once the main-process start-up
 * tasks run under the host; see README.)
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest {

    @Test
    public void launcherOpensHomeOnTheSplashScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(home.getNavController());
        assertEquals(R.id.splashFragment, home.getNavController().getCurrentDestination().getId());
        assertNotNull(shadowOf(home).getLastRequestedPermission());
    }
}
