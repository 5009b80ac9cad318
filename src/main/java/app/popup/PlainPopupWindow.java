/*
 * Declares a final PopupWindow subclass that adds no members of its own.
 */
package app.popup;

import android.widget.PopupWindow;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class PlainPopupWindow extends PopupWindow {

}
