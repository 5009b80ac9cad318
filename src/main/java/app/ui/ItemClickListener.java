/*
 * Callback for a clicked item, given its view, position and data.
 */
package app.ui;

import android.view.View;

public interface ItemClickListener<T> {

    void onItemClick(View view, int position, T data);
}
