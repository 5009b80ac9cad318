/*
 * Process-wide registry of BaseDialog instances, reached through a lazily created singleton.
 * addDialog tracks only the dialogs that opt in, removeDialog drops one, and dismissAll closes
 * every tracked dialog and then empties the list.
 */
package app.dialog3;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.raldebex.pl.base.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.LazyThreadSafetyMode;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DialogManager {
    public static final Companion Companion = new Companion(null);
    /**
     * SYNCHRONIZED mode means the first getInstance call from any thread runs InstanceFactory
     * once, and every later call shares that one manager.
     */
    public static final Lazy<DialogManager> lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.INSTANCE);
    public List<BaseDialog> dialogs = new ArrayList();

    public static final DialogManager getInstance() {
        return Companion.getInstance();
    }

    public final void addDialog(BaseDialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // Dialogs that report false are never tracked, so dismissAll will not close them. The
        // ArrayList accepts duplicates, and remove takes out only the first match.
        if (dialog.getNeedAddToDialogManager()) {
            this.dialogs.add(dialog);
        }
    }

    public final void removeDialog(BaseDialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        this.dialogs.remove(dialog);
    }

    public final void dismissAll() {
        for (BaseDialog d : this.dialogs) {
            // Each failure is swallowed so that one dialog throwing does not stop the rest from
            // being dismissed; the list is cleared afterwards regardless.
            try {
                d.customDismiss();
            } catch (Exception e) {
            }
        }
        this.dialogs.clear();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public Companion() {
        }

        public final DialogManager getInstance() {
            return DialogManager.lazyInstance.getValue();
        }
    }
}
