package app.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.ads.loader.AdLoaderManager;
import app.context.AppContext;
import app.prefs.EditorFactory;
import app.prefs.PrefsEditor;
import com.google.gson.Gson;
import com.raldebex.ad.mediator.entity.AdPlacement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import loader.AdLoaderContract;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import services.ServiceRegistry;

/**
 * Job 47: with no ad network serving here, the waterfall walks every request of a placement
 * through the real network loaders and ends the pass with "no ad filled"; the app gets no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void waterfallWithNoFillEndsThePassWithoutAnAd() {
        AppContext.init(RuntimeEnvironment.getApplication(), false);
        ServiceRegistry.register(EditorFactory.class, type -> new Recorder(type));
        AdPlacement placement = new Gson().fromJson("{\"id\":\"home_native\",\"format\":\"native\",\"adRequests\":["
                + "{\"platform\":\"admob\",\"unitid\":\"unit-a\",\"priority\":1},"
                + "{\"platform\":\"facebook\",\"unitid\":\"unit-b\",\"priority\":2}]}", AdPlacement.class);
        AdLoader loader = new AdLoader(RuntimeEnvironment.getApplication(), placement,
                new AdLoaderManager(RuntimeEnvironment.getApplication(), null, () -> null), "7");
        int[] error = {-1};
        loader.setListener(new AdLoaderContract.Listener() {
            @Override
            public void onError(int errorCode, String msg) {
                error[0] = errorCode;
            }
        });

        loader.requestLoad(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, error[0]);
        assertNull(loader.pollAd());
        assertFalse(loader.loading);
        assertEquals(0, loader.retryIndex);
        assertEquals(2, events.stream().filter("ad_load_fail"::equals).count());
    }

    private final class Recorder implements PrefsEditor {
        Recorder(String type) {
            events.add(type);
        }

        @Override
        public PrefsEditor putString(String key, String value) {
            return this;
        }

        @Override
        public void setMode(int mode) {
        }

        @Override
        public void apply() {
        }

        @Override
        public PrefsEditor putAll(Map<String, String> map) {
            return this;
        }
    }
}
