/*
 * Supplies the prefs environment: the context comes from IsOnApplication.getApplication() on each
 * call, and getCodec always returns null, so no KeyCodec is supplied.
 */
package app.config2;

import android.content.Context;

import app.prefs.AppEnvironment;
import app.prefs.KeyCodec;

import com.raldebex.player.IsOnApplication;

/**
 * Prefs模块的环境依赖实现
 *
 * 提供Application context，不提供KeyCodec
 */
public class AppContextProvider implements AppEnvironment {

    @Override
    public Context getContext() {
        return IsOnApplication.getApplication();
    }

    @Override
    public KeyCodec getCodec() {
        // 不使用KeyCodec，返回null
        return null;
    }
}
