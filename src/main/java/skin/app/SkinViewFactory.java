package skin.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Creates the skin-aware view for a layout tag, or returns null to leave the tag to others.
 */
public interface SkinViewFactory {
    View createView(Context context, String name, AttributeSet attrs);
}
