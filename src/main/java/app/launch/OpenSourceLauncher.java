/*
 * Common contract for the handlers that OpenSourceResolver returns. It extends Serializable, so
 * every field of an implementation must be serializable as well.
 */
package app.launch;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public interface OpenSourceLauncher extends Serializable {
    @Nullable
    Intent generateNewIntent(@NonNull Activity activity);

    String getOpenSourceType();

    void launch(@NonNull Activity activity);
}
