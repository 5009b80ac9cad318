/*
 * Hands out dialogs from a shared factory. A custom factory wins when set; otherwise the default
 * factory is used, created on first need as a LoadingDialogFactory and cached in dialogFactory for
 * later calls.
 */
package analytics;

import android.app.Dialog;
import android.content.Context;

import app.dialog3.DialogCallback;
import ui.dialog.DialogFactory;
import ui.dialog.LoadingDialogFactory;

public class DialogProvider {
   public static DialogFactory dialogFactory;
   public static DialogFactory customDialogFactory;

   public static Dialog createDefaultDialog(Context context) {
      // Delegates with a null callback, so the dialog is built without a listener.
      return createDialogWithListener(context, null);
   }

   public static Dialog createDialogWithListener(Context context, DialogCallback callback) {
      DialogFactory factory =  customDialogFactory;
      if (factory == null) {
         factory = dialogFactory;
         if (factory == null) {
            factory = new LoadingDialogFactory();
            dialogFactory = factory;
         }
      }
      return factory.createDialog(context, callback);
   }
}
