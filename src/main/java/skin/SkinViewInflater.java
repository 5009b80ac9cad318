/*
 * Replaces a fixed set of AndroidX and Material widgets with skin-aware subclasses by matching the
 * fully qualified view name. createView builds the replacement with the same context and
 * attributes, so the subclass receives the XML attributes. Any other name, including short tags
 * such as Button and subclasses of the listed widgets, yields null, meaning this factory creates
 * nothing for it.
 */
package skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.raldebex.skin.constraint.SkinCompatConstraintLayout;
import com.raldebex.skin.design.SkinMaterialAppBarLayout;
import com.raldebex.skin.design.SkinMaterialBottomNavigationView;
import com.raldebex.skin.design.SkinMaterialCollapsingToolbarLayout;
import com.raldebex.skin.design.SkinMaterialCoordinatorLayout;
import com.raldebex.skin.design.SkinMaterialFloatingActionButton;
import com.raldebex.skin.design.SkinMaterialNavigationView;
import com.raldebex.skin.design.SkinMaterialTabLayout;
import com.raldebex.skin.design.SkinMaterialTextInputEditText;
import com.raldebex.skin.design.SkinMaterialTextInputLayout;
import com.raldebex.skin.v4.SkinCompatViewPager;
import com.raldebex.skin.v7.SkinCompatEmojiButton;
import com.raldebex.skin.v7.SkinCompatEmojiEditText;
import com.raldebex.skin.v7.SkinSwipeRefreshLayout;
import com.raldebex.skin.widget.SkinCompatRadioButton;
import com.raldebex.skin.widget.SkinListMenuItemView;

import skin.app.SkinViewFactory;

/**
 * Function: 支持皮肤加载的view
 */
public class SkinViewInflater implements SkinViewFactory {

    /**
     * Matching is exact and case-sensitive on the full class name passed in, so a widget given
     * under another package name is not replaced.
     */
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        View view = null;
        switch (name) {
            // AppCompat menu item views and radio buttons are matched under the androidx.appcompat
            // package names.
            case "androidx.appcompat.view.menu.ListMenuItemView":
                view = new SkinListMenuItemView(context, attrs);
                break;
            case "androidx.appcompat.widget.AppCompatRadioButton":
                view = new SkinCompatRadioButton(context, attrs);
                break;

            case "androidx.constraintlayout.widget.ConstraintLayout":
                view = new SkinCompatConstraintLayout(context, attrs);
                break;

            // ViewPager, SwipeRefreshLayout and the two emoji widgets come from separate AndroidX
            // libraries, each matched under its own package.
            case "androidx.viewpager.widget.ViewPager":
                view = new SkinCompatViewPager(context, attrs);
                break;
            case "androidx.swiperefreshlayout.widget.SwipeRefreshLayout":
                view = new SkinSwipeRefreshLayout(context, attrs);
                break;
            case "androidx.emoji.widget.EmojiAppCompatEditText":
                view = new SkinCompatEmojiEditText(context, attrs);
                break;
            case "androidx.emoji.widget.EmojiAppCompatButton":
                view = new SkinCompatEmojiButton(context, attrs);
                break;
            // Material components follow; CoordinatorLayout is listed among them although its
            // package is AndroidX, and it maps to a Material-prefixed subclass.
            case "com.google.android.material.appbar.AppBarLayout":
                view = new SkinMaterialAppBarLayout(context, attrs);
                break;
            case "androidx.coordinatorlayout.widget.CoordinatorLayout":
                view = new SkinMaterialCoordinatorLayout(context, attrs);
                break;
            case "com.google.android.material.appbar.CollapsingToolbarLayout":
                view = new SkinMaterialCollapsingToolbarLayout(context, attrs);
                break;
            case "com.google.android.material.tabs.TabLayout":
                view = new SkinMaterialTabLayout(context, attrs);
                break;
            case "com.google.android.material.textfield.TextInputLayout":
                view = new SkinMaterialTextInputLayout(context, attrs);
                break;
            case "com.google.android.material.textfield.TextInputEditText":
                view = new SkinMaterialTextInputEditText(context, attrs);
                break;
            case "com.google.android.material.navigation.NavigationView":
                view = new SkinMaterialNavigationView(context, attrs);
                break;
            case "com.google.android.material.floatingactionbutton.FloatingActionButton":
                view = new SkinMaterialFloatingActionButton(context, attrs);
                break;
            case "com.google.android.material.bottomnavigation.BottomNavigationView":
                view = new SkinMaterialBottomNavigationView(context, attrs);
                break;
        }
        // null when no case matched; otherwise a new view, never reused between calls.
        return view;
    }
}
