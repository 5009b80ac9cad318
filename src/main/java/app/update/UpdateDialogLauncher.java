/*
 * Shows an update dialog for an UpdateInfo on a FragmentActivity or Fragment host. show builds an
 * UpdateDialog with title, banner, description and force flag. It wires dismissal to the optional
 * dismissListener and the download and upgrade clicks to the ClickCallback. It then shows the
 * dialog under the tag update_dialog, on the activity's support manager or the fragment's child
 * manager. The click handlers look the callback up only when a button is pressed, so it must be
 * set by then. Any other host type throws.
 */
package app.update;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.update.api.UpdatePrompt;
import app.update.model.UpdateInfo;

import com.raldebex.up.ui.UpdateDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateDialogLauncher implements UpdatePrompt {

    /**
     * This field is set through setClickCallback and read through getClickCallback at click time.
     * It can therefore be set after show, as long as that happens before a button is pressed.
     */
    public UpdatePrompt.ClickCallback clickCallback;
    /**
     * This listener is optional; while it is null, dismissals are not reported. It receives this
     * launcher, not the dialog.
     */
    public Function1<? super UpdatePrompt, Unit> dismissListener;

    // Throws when the click callback has not been set yet
    public static final UpdatePrompt.ClickCallback getClickCallback(UpdateDialogLauncher launcher) {
        UpdatePrompt.ClickCallback callback = launcher.clickCallback;
        if (callback == null) {
            // This follows the Kotlin lateinit failure pattern, and the error message names the
            // property clickCb.
            Intrinsics.throwUninitializedPropertyAccessException("clickCb");
        }
        return callback;
    }

    @Override
    public void setClickCallback(UpdatePrompt.ClickCallback cb) {
        Intrinsics.checkNotNullParameter(cb,"cb");
        // Each call replaces the earlier callback. Handlers look it up on every click, so a dialog
        // already on screen also uses the newest one.
        clickCallback = cb;
    }

    @Override
    public void show(Object host,UpdateInfo info){
        Intrinsics.checkNotNullParameter(host,"host");
        Intrinsics.checkNotNullParameter(info,"info");
        DialogFragment dialog;
        FragmentManager fragmentManager;
        // FragmentActivity is tested first. A Fragment host gets the same dialog, but its activity
        // is resolved at click time.
        if(host instanceof FragmentActivity){
            dialog = (DialogFragment)((new UpdateDialog())
                    .setTitle(info.getTitle())
                    .setBanner(info.getBanner())
                    .setDescription(info.getDescription())
                    .setDismissCallback((Function1)(new Function1() {
                        // Function1 is used raw, so this Object-typed bridge casts and forwards to
                        // the typed invoke and returns Unit, because dismissal yields no result.
                        public Object invoke(Object o){
                            this.invoke((UpdateDialog)o);
                            return Unit.INSTANCE;
                        }
                    public final void invoke(UpdateDialog it){
                        Intrinsics.checkNotNullParameter(it, "it");
                        Function1<? super UpdatePrompt, Unit> listener = UpdateDialogLauncher.this.dismissListener;
                        if(listener!=null){
                            // The listener is handed the launcher, so it can tell which prompt
                            // closed.
                            listener.invoke(UpdateDialogLauncher.this);
                        }
                    }
            })).setDownloadClickCallback((Function1)(new Function1() {
                        public Object invoke(Object o){
                            // The Boolean from the click handler is returned to UpdateDialog
                            // unchanged; the dialog decides what it means.
                            return this.invoke((UpdateDialog)o);
                        }
                        
                        public final boolean invoke(UpdateDialog it){
                            Intrinsics.checkNotNullParameter(it,"it");
                            // The activity host is cast directly and passed to the callback.
                            return UpdateDialogLauncher.getClickCallback(UpdateDialogLauncher.this).onDownloadClick((FragmentActivity)host);
                        }
            })).setUpgradeClickCallback((Function1)(new Function1() {
                        public Object invoke(Object o){
                            return this.invoke((UpdateDialog)o);
                        }
                        
                        public final boolean invoke(UpdateDialog it){
                            Intrinsics.checkNotNullParameter(it,"it");
                            return UpdateDialogLauncher.getClickCallback(UpdateDialogLauncher.this).onUpgradeClick((FragmentActivity)host);
                        }
            })).setForceUpdate(info.isForceUpdate())
            );
            // An activity host shows the dialog through its support FragmentManager.
            fragmentManager = ((FragmentActivity)host).getSupportFragmentManager();
        }else if(host instanceof Fragment){
            dialog = (DialogFragment)((new UpdateDialog()).setTitle(info.getTitle())
                    .setBanner(info.getBanner())
                    .setDescription(info.getDescription())
                    .setDismissCallback((Function1)(new Function1() {
                        public Object invoke(Object o) {
                            this.invoke((UpdateDialog)o);
                            return Unit.INSTANCE;
                        }
                        
                        public final void invoke(UpdateDialog it) {
                            Intrinsics.checkNotNullParameter(it, "it");
                            Function1<? super UpdatePrompt, Unit> listener = UpdateDialogLauncher.this.dismissListener;
                            if (listener != null) {
                                listener.invoke(UpdateDialogLauncher.this);
                            }

                        }
                    }))
                    .setDownloadClickCallback((Function1)(new Function1() {
                        public Object invoke(Object o) {
                            return this.invoke((UpdateDialog)o);
                        }
                        
                        public final boolean invoke(UpdateDialog it) {
                            Intrinsics.checkNotNullParameter(it, "it");
                            UpdatePrompt.ClickCallback callback = UpdateDialogLauncher.getClickCallback(UpdateDialogLauncher.this);
                            // requireActivity runs when the button is pressed, so it throws
                            // IllegalStateException if the fragment is no longer attached by then.
                            FragmentActivity activity = ((Fragment)host).requireActivity();
                            Intrinsics.checkNotNullExpressionValue(activity, "host.requireActivity()");
                            return callback.onDownloadClick(activity);
                        }
                    }))
                    .setUpgradeClickCallback((Function1)(new Function1() {
                        public Object invoke(Object o) {
                            return this.invoke((UpdateDialog)o);
                        }
                        
                        public final boolean invoke(UpdateDialog it) {
                            Intrinsics.checkNotNullParameter(it, "it");
                            // Like the download handler, this one resolves both the callback and
                            // the fragment's activity on each click.
                            UpdatePrompt.ClickCallback callback = UpdateDialogLauncher.getClickCallback(UpdateDialogLauncher.this);
                            FragmentActivity activity = ((Fragment)host).requireActivity();
                            Intrinsics.checkNotNullExpressionValue(activity, "host.requireActivity()");
                            return callback.onUpgradeClick(activity);
                        }
                    }))
                    .setForceUpdate(info.isForceUpdate())
            );
            // The child manager ties the dialog to the host fragment's own lifecycle.
            fragmentManager = ((Fragment)host).getChildFragmentManager();
        }else{
            // This is thrown for any other host, such as a plain Activity, a Context or an object
            // of some other type.
            throw new IllegalStateException("context is not FragmentActivity");
        }
        // Both host kinds use the tag update_dialog, so the dialog can be found with
        // findFragmentByTag on the manager that showed it.
        dialog.show(fragmentManager,"update_dialog");
    }


}
