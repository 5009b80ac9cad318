/*
 * Applies a loosely typed value to a TextView, choosing the action by the value's runtime type.
 */
package app.media.sync;

import android.widget.TextView;

import app.binding.ViewValue;

import kotlin.jvm.internal.Intrinsics;

public final class TextBinder implements ViewValue.ViewValueCallback<TextView, Object> {
    @Override
    public void apply(TextView view, Object data) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (data instanceof Boolean) {
            boolean visible = ((Boolean) data).booleanValue();
            // 0 and 8 are View.VISIBLE and View.GONE, so false removes the view from layout rather
            // than only hiding it.
            view.setVisibility(visible ? 0 : 8);
        } else if (data instanceof Integer) {
            int resId = ((Number) data).intValue();
            // An Integer is read as a string resource ID. Null clears the text, and other types
            // are ignored.
            view.setText(resId);
        } else if (data instanceof CharSequence) {
            view.setText((CharSequence) data);
        } else if (data == null) {
            view.setText("");
        }
    }
}
