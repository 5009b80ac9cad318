/*
 * Static default bodies that implementers of this interface fall back on for four lifecycle-style
 * callbacks; each one only checks that the receiver is non-null, so not overriding a callback
 * means nothing happens when it is called.
 */
package app.dialog3;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public interface DialogCallback {

    public final class DefaultImpls {
        /**
         * Default bodies for onCreate and onDestroy; neither does anything beyond calling Intrinsics.checkNotNullParameter.
         */
        public static void onCreate(DialogCallback $this, Bundle savedInstanceState) {
            Intrinsics.checkNotNullParameter($this, "this");
        }

        public static void onDestroy(DialogCallback $this) {
            Intrinsics.checkNotNullParameter($this, "this");
        }

        /**
         * initData and initEvent follow the same pattern, so an implementation that skips them
         * gets no setup behaviour at all.
         */
        public static void initData(DialogCallback $this, Bundle savedInstanceState) {
            Intrinsics.checkNotNullParameter($this, "this");
        }

        public static void initEvent(DialogCallback $this) {
            Intrinsics.checkNotNullParameter($this, "this");
        }
    }
}
