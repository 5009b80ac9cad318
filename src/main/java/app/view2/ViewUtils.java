/*
 * Static view helpers: looking up an id outward through the siblings of ancestors, converting dp
 * to pixels, naming an object's generic superclass type argument, and checking for RTL layout.
 */
package app.view2;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ViewUtils {
    public static View findViewByIdNearby(@IdRes int resid, View sibling) {
        if (sibling == null) {
            return null;
        }
        try {
            // The search scans each sibling's subtree, then repeats one level up with the parent
            // treated as the sibling, so nearer relatives win. The starting view's own subtree is
            // never searched. A non-ViewGroup parent ends the search with null.
            ViewGroup parent = (ViewGroup) sibling.getParent();
            if (parent == null) {
                return null;
            }
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (sibling != parent.getChildAt(i)) {
                    View result = parent.getChildAt(i).findViewById(resid);
                    if (result != null) {
                        return result;
                    }
                }
            }
            return findViewByIdNearby(resid, parent);
        } catch (ClassCastException e) {
            return null;
        }
    }

    public static int dpToPx(float dp, Context context) {
        // Unit 1 is COMPLEX_UNIT_DIP, and the cast truncates: 1.5dp at density 2.625 gives 3.9375,
        // which becomes 3.
        int px = (int) TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
        return px;
    }

    public static int dpToPxForView(float dp, View view) {
        int px = (int) TypedValue.applyDimension(1, dp, view.getResources().getDisplayMetrics());
        return px;
    }

    public static <T> String getTypeArgumentName(T object) {
        // Requires the object's class to directly extend a parameterized class whose first
        // argument is a concrete class; otherwise a cast fails.
        ParameterizedType superClass = (ParameterizedType) object.getClass().getGenericSuperclass();
        Type[] typeArguments = superClass.getActualTypeArguments();
        return ((Class) typeArguments[0]).getSimpleName();
    }

    public static boolean isRtl(Context context) {
        // Below API 19 the result is always false.
        return Build.VERSION.SDK_INT >= 19 && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
