package app.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;

/**
 * A delegating {@link DialogInterface.OnClickListener} that releases its delegate as soon as its
 * dialog's window is detached from the window manager.
 *
 * <p>This delegate does not maintain any reference to the {@link Dialog} on
 * the target platform ({@link android.os.Build.VERSION_CODES#JELLY_BEAN_MR2}+)
 */
public class DetachSafeClickListener implements DialogInterface.OnClickListener {

    public DialogInterface.OnClickListener delegate;

    public DetachSafeClickListener(DialogInterface.OnClickListener delegate) {
        this.delegate = delegate;
    }

    public static DetachSafeClickListener wrap(final DialogInterface.OnClickListener listener) {
        return new DetachSafeClickListener(listener);
    }

    /**
     * OnWindowAttachListener exists from API 18 on. Once the dialog window detaches, the delegate
     * is dropped, so a later click does nothing and the delegate can be released. The observer
     * callback captures only this wrapper.
     */
    @TargetApi(18)
    public void clearDelegateOnWindowDetach(final Dialog dialog) {
        dialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowDetached() {
                DetachSafeClickListener.this.delegate = null;
            }

            @Override
            public void onWindowAttached() {
            }
        });

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Null after window detach, or when wrapped with null. The click is then ignored.
        if (this.delegate != null) {
            this.delegate.onClick(dialog, which);
        }
    }

}
