package app.dialog3;

import android.os.Bundle;

import nn.p_2;

public interface DialogCallback {

    public final class DefaultImpls {
        /**
         * Default bodies for onCreate and onDestroy; neither does anything beyond calling p_2.g.
         */
        public static void onCreate(DialogCallback $this, Bundle savedInstanceState) {
            p_2.g($this, "this");
        }

        public static void onDestroy(DialogCallback $this) {
            p_2.g($this, "this");
        }

        public static void initData(DialogCallback $this, Bundle savedInstanceState) {
            p_2.g($this, "this");
        }

        public static void initEvent(DialogCallback $this) {
            p_2.g($this, "this");
        }
    }
}
