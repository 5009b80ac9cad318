/*
 * Builds a multi-line form row with a character counter: it inflates the textarea layout into the
 * parent, prefills the field from a FormInfo and caps input length. maxLength is fixed in the
 * constructor and is shared by the input filter and the counter. updateCounter redraws the current
 * count and "/max" from the field, and the text watcher calls it before copying the text into the
 * FormInfo, so the counter and the stored value follow each edit. findView memoizes child views
 * per id.
 */
package app.feedback2;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldebex.app.R;
import com.raldebex.fb.custom.pojo.FormInfo;
import com.raldebex.fb.custom.widget.LableView;

import app.feedback.ShapeDrawables;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TextAreaInput implements kotlinx.android.extensions.LayoutContainer {
    public HashMap viewCache;
    public final View rootView;
    /**
     * Cap on characters, used both by the LengthFilter and by the "/max" label.
     */
    public int maxLength;
    public final FormInfo formInfo;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        new Companion(null);
    }

    public TextAreaInput(ViewGroup viewGroup, FormInfo formInfo) {
        this.maxLength = 100;
        this.formInfo = formInfo;
        this.rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_textarea, viewGroup, false);
        viewGroup.addView(this.rootView);
        // A missing or non-positive limit falls back to 100: a limit of 0 or -5 gives 100, a limit
        // of 250 gives 250.
        this.maxLength = (formInfo.getLimit() == null || formInfo.getLimit().intValue() <= 0) ? 100 : formInfo.getLimit().intValue();
        LinearLayout linearLayout = (LinearLayout) findView(R.id.llTopParent);
        ShapeDrawables shapeDrawables = ShapeDrawables.INSTANCE;
        Context context = viewGroup.getContext();
        linearLayout.setBackgroundDrawable(shapeDrawables.dividerDrawable(context));
        String label = formInfo.getLabel();
        ((LableView) findView(R.id.tvTitle)).setLabel(label == null ? "" : label, Boolean.TRUE.equals(formInfo.getRequired()));
        // Paints the "/max" label before the field is prefilled.
        updateCounter();
        EditText etDes = (EditText) findView(R.id.etDes);
        String placeholder = formInfo.getPlaceholder();
        if (placeholder == null) {
            placeholder = "";
        }
        etDes.setHint(placeholder);
        EditText etDes2 = (EditText) findView(R.id.etDes);
        Object value = formInfo.getValue();
        etDes2.setText(value != null ? value.toString() : "");
        if (Boolean.FALSE.equals(formInfo.getCanBeModified())) {
            EditText etDes3 = (EditText) findView(R.id.etDes);
            etDes3.setFocusable(false);
            EditText etDes4 = (EditText) findView(R.id.etDes);
            etDes4.setFocusableInTouchMode(false);
        }
        // Needed again because the watcher is not yet attached, so the setText above did not
        // update the count; a 12-character value then shows "12" beside "/100".
        updateCounter();
        EditText etDes5 = (EditText) findView(R.id.etDes);
        // From here on, input is capped at maxLength characters, matching the number in the
        // counter.
        etDes5.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
        ((EditText) findView(R.id.etDes)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change, including deletions: the counter is updated first, then
                // the text is stored as a String.
                TextAreaInput.this.updateCounter();
                EditText etDes = (EditText) TextAreaInput.this.findView(R.id.etDes);
                TextAreaInput.this.formInfo.setValue(etDes.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
    }

    // Finds a view in the inflated layout and caches it by id.
    public View findView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // A cached null is treated as a miss, so a missing id is looked up again on each call.
        View view = (View) viewCache.get(id);
        if (view == null) {
            View containerView = getContainerView();
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public View getContainerView() {
        return this.rootView;
    }

    public final void updateCounter() {
        TextView tvMaxLength = (TextView) findView(R.id.tvMaxLength);
        tvMaxLength.setText("/" + this.maxLength);
        TextView tvCurTextNum = (TextView) findView(R.id.tvCurTextNum);
        // When the layout has no current-count view, only the "/max" label is updated.
        if (tvCurTextNum != null) {
            EditText etDes = (EditText) findView(R.id.etDes);
            tvCurTextNum.setText(String.valueOf(etDes.getText().length()));
        }
    }
}
