/*
 * View factory that replaces certain widget tags with skin-aware subclasses during inflation. Any
 * name containing "FeedbackImageView" is checked first and becomes a SkinColorFilterImageView.
 * Otherwise only the exact fully qualified class names in the switch are replaced. Every other
 * name, including null, gives null.
 */
package skin2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;
import com.raldebex.feature.skin.ext.widget.SkinColorFilterImageView;
import com.raldebex.feature.skin.ext.widget.SkinColorPrimaryCheckBox;
import com.raldebex.feature.skin.ext.widget.SkinColorPrimaryEditText;
import com.raldebex.feature.skin.ext.widget.SkinColorPrimaryRadioButton;
import com.raldebex.feature.skin.ext.widget.SkinColorPrimarySwitch;
import com.raldebex.player.common.skin.SkinCompatNavigationView;
import com.raldebex.player.common.skin.SkinCompatNestedScrollView;
import com.raldebex.player.ui.widget.SkinColorPrimaryProgressBar;
import com.raldebex.skin.constraint.SkinCompatConstraintLayout;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import skin.app.SkinViewFactory;

@StabilityInferred(parameters = 0)
public final class SkinViewInflater implements SkinViewFactory {

    @Override
    public View createView(Context context, String str, AttributeSet attrs) {
        View view;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        // A case-sensitive substring match, so the tag is caught whatever package prefix it
        // carries. Because it runs before the switch, it takes priority over any exact match.
        if (str != null && StringsKt.contains(str, "FeedbackImageView", false)) {
            return new SkinColorFilterImageView(context, attrs);
        }
        // The switch runs only on a non-null name, because switching on a null String throws
        // NullPointerException.
        if (str != null) {
            // Cases match whole fully qualified names, so short tags such as "CheckBox" or
            // "Switch" reach the default branch and give null.
            switch (str) {
                case "com.google.android.material.navigation.NavigationView":
                    view = new SkinCompatNavigationView(context, attrs, 0, 4, null);
                    return view;
                case "androidx.constraintlayout.widget.ConstraintLayout":
                    view = new SkinCompatConstraintLayout(context, attrs);
                    return view;
                case "androidx.core.widget.NestedScrollView":
                    view = new SkinCompatNestedScrollView(context, attrs, 0, 4, null);
                    return view;
                case "androidx.core.widget.ContentLoadingProgressBar":
                    view = new SkinColorPrimaryProgressBar(context, attrs);
                    return view;
                case "androidx.appcompat.widget.SwitchCompat":
                    view = new SkinColorPrimarySwitch(context, attrs);
                    return view;
                case "androidx.appcompat.widget.AppCompatCheckBox":
                    // Unlike the other widgets here, the checkbox gets R.attr.checkboxStyle as its
                    // default style attribute.
                    view = new SkinColorPrimaryCheckBox(context, attrs, R.attr.checkboxStyle);
                    return view;
                case "androidx.appcompat.widget.AppCompatEditText":
                    view = new SkinColorPrimaryEditText(context, attrs);
                    return view;
                case "androidx.appcompat.widget.AppCompatRadioButton":
                    view = new SkinColorPrimaryRadioButton(context, attrs);
                    return view;
                default:
                    return null;
            }
        }
        return null;
    }
}
