/*
 * Renders a single-choice form field. It inflates layout_select into the parent, sets the label
 * with a required marker, and adds one row per option in formInfo. Each row gets an
 * OptionClickListener that reads and replaces this view's selectedButton, so the selection state
 * lives here while the listener changes it and the form value.
 */
package app.feedback2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldebex.app.R;
import com.raldebex.fb.custom.pojo.FormInfo;
import com.raldebex.fb.custom.widget.LableView;
import com.raldebex.feature.skin.ext.widget.SingleRadioButton;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class SelectFieldView implements kotlinx.android.extensions.LayoutContainer {
    public final FormInfo formInfo;
    public final View containerView;
    public HashMap viewCache;
    /**
     * The radio button that is currently checked, or null before any choice; OptionClickListener
     * replaces it on every click.
     */
    public SingleRadioButton selectedButton;

    public SelectFieldView(ViewGroup parentView, FormInfo formatInfo) {
        Intrinsics.checkNotNullParameter(parentView, "parentView");
        Intrinsics.checkNotNullParameter(formatInfo, "formatInfo");
        this.formInfo = formatInfo;
        View view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.layout_select, parentView, false);
        this.containerView = view;
        parentView.addView(view);
        LableView tvLable = (LableView) findViewCached(R.id.tvLable);
        String label = formatInfo.getLabel();
        if (label == null) {
            label = "";
        }
        tvLable.setLabel(label, Intrinsics.areEqual(formatInfo.getRequired(), Boolean.TRUE));
        ((LinearLayout) findViewCached(R.id.llSelect)).removeAllViews();
        Iterable options = formatInfo.getOptions();
        if (options != null) {
            for (String option : (Iterable<String>) options) {
                // Rows are inflated with attachToRoot false and added by hand. The listener sits
                // on the whole row view, so a click on the row selects its option.
                View itemView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.layout_select_item, (ViewGroup) findViewCached(R.id.llSelect), false);
                TextView tvContent = (TextView) itemView.findViewById(R.id.tvContent);
                SingleRadioButton rbSelect = (SingleRadioButton) itemView.findViewById(R.id.radioButton);
                Intrinsics.checkNotNullExpressionValue(tvContent, "tvContent");
                tvContent.setText(option);
                itemView.setOnClickListener(new OptionClickListener(option, rbSelect, this, parentView));
                ((LinearLayout) findViewCached(R.id.llSelect)).addView(itemView);
            }
        }
    }

    /**
     * Finds a view under containerView once and memoizes it by id; a lookup that finds nothing is
     * cached as null and searched again later.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View containerView = getContainerView();
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public final FormInfo getFormInfo() {
        return this.formInfo;
    }

    @Override
    public View getContainerView() {
        return this.containerView;
    }
}
