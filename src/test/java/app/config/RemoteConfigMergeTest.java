package app.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config3.ConfigUpdateListener;

/**
 * The merge rules of a fetched config: a section in the answer replaces the cached one whole, and
 * listeners hear of functions that are new, whose utime moved, or that the server dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigMergeTest {
    @Test
    public void changedNewAndDroppedFunctionsAreReported() {
        RemoteConfigManager manager = RemoteConfigManager.instance;
        RemoteConfigManager.initialized = true;
        manager.clearCache();
        manager.applyRemoteConfig("{\"a\":{\"f1\":{\"utime\":1,\"v\":1},\"f2\":{\"utime\":1},\"utime\":1}}");
        shadowOf(Looper.getMainLooper()).idle();

        final List<String> heard = new ArrayList<>();
        ConfigUpdateListener listener = (section, function, config) -> heard.add(function + "=" + config.getInt("v", 0));
        for (String function : Arrays.asList("f1", "f2", "f3")) {
            manager.addFunctionUpdateListener("a", function, listener);
        }
        manager.applyRemoteConfig("{\"a\":{\"f1\":{\"utime\":2,\"v\":7},\"f3\":{\"utime\":1,\"v\":3},\"utime\":2}}");
        shadowOf(Looper.getMainLooper()).idle();

        heard.sort(null);
        assertEquals(Arrays.asList("f1=7", "f2=0", "f3=3"), heard);
        assertEquals("a_2", manager.buildSignature());
    }
}
