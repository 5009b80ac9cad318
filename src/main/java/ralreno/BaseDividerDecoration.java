/*
 * Holds a divider drawable and its width and height, all fixed at construction, and leaves offset
 * computation and drawing to subclasses such as DividerItemDecoration. Its method signatures
 * follow those of RecyclerView.ItemDecoration, but it does not extend that class.
 */
package ralreno;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseDividerDecoration {
    public final int dividerHeight;
    public final int dividerWidth;
    /**
     * May be null; DividerItemDecoration then still reserves the divider space but draws nothing
     * in it.
     */
    public final Drawable divider;

    public BaseDividerDecoration(int dividerWidth, int dividerHeight, Drawable drawable) {
        this.dividerWidth = dividerWidth;
        this.dividerHeight = dividerHeight;
        this.divider = drawable;
    }

    public abstract void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state);

    public final int getDividerWidth() {
        return this.dividerWidth;
    }

    public final Drawable getDivider() {
        return this.divider;
    }

    public final int getDividerHeight() {
        return this.dividerHeight;
    }

    public abstract void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state);
}
