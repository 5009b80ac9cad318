package app.prefs;

import android.content.Context;

/**
 * Supplies an Android Context and the KeyCodec instance.
 */
public interface AppEnvironment {

    Context getContext();

    KeyCodec getCodec();
}
