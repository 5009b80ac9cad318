/*
 * Builds one single-line form row inside a given parent: it inflates the input layout, attaches
 * it, and fills its text field from a FormInfo's placeholder, value, label and required flag. A
 * text watcher writes every later edit back into that FormInfo as a String. Child views are
 * fetched through findView, which memoizes them per id.
 */
package app.feedback2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.raldebex.app.R;
import com.raldebex.fb.custom.pojo.FormInfo;
import com.raldebex.fb.custom.widget.LableView;

import app.feedback.ShapeDrawables;

import java.util.HashMap;

public final class ContactInfoInput implements kotlinx.android.extensions.LayoutContainer {
    public HashMap viewCache;
    public final View rootView;
    public final FormInfo formInfo;

    public ContactInfoInput(ViewGroup viewGroup, FormInfo formInfo) {
        this.formInfo = formInfo;
        // With attachToRoot false the inflated row itself is returned rather than the parent,
        // which is why the next line adds it by hand.
        this.rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_input, viewGroup, false);
        viewGroup.addView(this.rootView);
        EditText etContactInfo = (EditText) findView(R.id.etContactInfo);
        String placeholder = formInfo.getPlaceholder();
        String str = "";
        if (placeholder == null) {
            placeholder = str;
        }
        etContactInfo.setHint(placeholder);
        EditText etContactInfo2 = (EditText) findView(R.id.etContactInfo);
        Object value = formInfo.getValue();
        String valueText;
        // A null value, or one whose toString yields null, leaves the field empty; an Integer 42
        // would show as "42".
        if (!(value == null || (valueText = value.toString()) == null)) {
            str = valueText;
        }
        etContactInfo2.setText(str);
        // Only an explicit FALSE locks the field, and a null flag leaves it editable; clearing
        // both focus flags blocks focus from keys and from touch.
        if (Boolean.FALSE.equals(formInfo.getCanBeModified())) {
            EditText etContactInfo3 = (EditText) findView(R.id.etContactInfo);
            etContactInfo3.setFocusable(false);
            EditText etContactInfo4 = (EditText) findView(R.id.etContactInfo);
            etContactInfo4.setFocusableInTouchMode(false);
        }
        // A null label becomes empty, and the required marker shows only when getRequired is
        // exactly TRUE.
        String label = formInfo.getLabel();
        ((LableView) findView(R.id.tvLable)).setLabel(label != null ? label : "", Boolean.TRUE.equals(formInfo.getRequired()));
        LinearLayout linearLayout = (LinearLayout) findView(R.id.llEndParent);
        ShapeDrawables shapeDrawables = ShapeDrawables.INSTANCE;
        Context context = viewGroup.getContext();
        linearLayout.setBackgroundDrawable(shapeDrawables.dividerDrawable(context));
        ((EditText) findView(R.id.etContactInfo)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher is attached after the initial setText, so prefilling does not
                // trigger this write; only edits replace the FormInfo value, always with a String.
                FormInfo info = ContactInfoInput.this.getFormInfo();
                EditText etContactInfo = (EditText) ContactInfoInput.this.findView(R.id.etContactInfo);
                info.setValue(etContactInfo.getText().toString());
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
        // A cached null counts as a miss, so an id absent from the layout is searched again on
        // every call.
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

    public final FormInfo getFormInfo() {
        return formInfo;
    }

    @Override
    public View getContainerView() {
        return this.rootView;
    }
}
