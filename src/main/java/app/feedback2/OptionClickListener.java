/*
 * Click handler for one option row of a SelectFieldView. It writes the option text into the form,
 * unchecks the button that was selected before, checks its own button and records it as
 * selectedButton, so a single option stays checked.
 */
package app.feedback2;

import android.view.View;
import android.view.ViewGroup;

import com.raldebex.feature.skin.ext.widget.SingleRadioButton;

public final class OptionClickListener implements View.OnClickListener {

    public final String option;
    public final SingleRadioButton button;
    public final SelectFieldView selectFieldView;
    public final ViewGroup parentView;

    public OptionClickListener(String option, SingleRadioButton button, SelectFieldView selectFieldView, ViewGroup parentView) {
        this.option = option;
        this.button = button;
        this.selectFieldView = selectFieldView;
        this.parentView = parentView;
    }

    @Override
    public final void onClick(View view) {
        selectFieldView.getFormInfo().setValue(option);
        SingleRadioButton singleRadioButton = selectFieldView.selectedButton;
        if (singleRadioButton != null) {
            singleRadioButton.setChecked(false);
        }
        button.setChecked(true);
        selectFieldView.selectedButton = button;
    }
}
