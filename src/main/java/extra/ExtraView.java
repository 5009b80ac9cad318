package extra;

import android.view.View;

/**
 * A header or footer row that a list binding shows around its data rows.
 */
public class ExtraView {
    public final View view;

    public ExtraView(View view) {
        this.view = view;
    }
}
