/*
 * Sets up the skinning framework for the given application, then applies a skin: a fixed starting
 * skin on first install, otherwise the saved one.
 */
package app.media.sync;

import android.app.Application;

import androidx.compose.runtime.internal.StabilityInferred;

import app.audioplayer.SharedPrefs;
import app.threads.BaseWorker;

import skin.SkinSetup;
import skin.SkinWidgetInflater;

import kotlin.jvm.internal.Intrinsics;

import skin2.ProgressBarInflater;
import skin2.SkinLoader;
import skin2.SkinManager;
import skin2.SkinResolver;
import skin2.SkinViewInflater;

@StabilityInferred(parameters = 0)
public final class SkinTask extends BaseWorker {
    public final Application application;

    public SkinTask(Application application) {
        super("SkinTask", true);
        Intrinsics.checkNotNullParameter(application, "application");
        this.application = application;
    }

    public void execute() {
        // Caching is enabled and dynamic and verbose modes are disabled. Two loading strategies
        // and three inflation hooks are registered before any skin is applied.
        SkinSetup.init(this.application)
                .setCacheEnabled(true)
                .setDynamicEnabled(false).setVerboseEnabled(false)
                .addStrategy(new SkinLoader()).addStrategy(new SkinResolver())
                .addPreInflateHook(new ProgressBarInflater())
                .addInflateHook(new SkinWidgetInflater())
                .addInflateHook(new SkinViewInflater());

        // The flag defaults to true when absent and is cleared right after the first skin change,
        // so the white_light branch runs only until that write is stored. Later launches reload
        // the saved skin instead.
        boolean first = SharedPrefs.getBoolean2("first_install_max", true);
        if (first) {
            SkinManager.Companion.getInstance().changeSkin("white_light", Integer.MAX_VALUE - 1, "setup");
            SharedPrefs.putBoolean2("first_install_max", false);
        } else {
            SkinManager.Companion.getInstance().startUpLoadSkin();
        }
    }
}
