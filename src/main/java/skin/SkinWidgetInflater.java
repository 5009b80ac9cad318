package skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.raldebex.skin.widget.SkinCompatImageView;
import com.raldebex.skin.widget.SkinCompatTextView;

/**
 * The inflater SkinTask registers before skin2's: SkinViewInflater (the AppCompat, Material and
 * support widgets by their full names; SkinTask already imports skin2's inflater of the same
 * simple name), and the plain widgets of a layout by their short tags, as skin-aware views.
 */
public final class SkinWidgetInflater extends SkinViewInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        View view = super.createView(context, name, attrs);
        if (view == null && "TextView".equals(name)) {
            view = new SkinCompatTextView(context, attrs);
        } else if (view == null && "ImageView".equals(name)) {
            view = new SkinCompatImageView(context, attrs);
        }
        return view;
    }
}
