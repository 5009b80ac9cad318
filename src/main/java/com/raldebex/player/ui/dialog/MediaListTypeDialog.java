/*
 * Lets the user pick one item from a list of media types shown as rows of radio buttons, and
 * reports the chosen index through a callback only when OK is pressed. initView inflates one row
 * per model and checks the row at defaultPosition. Row taps update curPosition and move the check
 * mark by remembering the last checked button. Cancel dismisses without calling back.
 */
package com.raldebex.player.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import com.raldebex.app.R;
import com.raldebex.feature.skin.ext.widget.SingleRadioButton;
import com.raldebex.pl.base.dialog.BaseDialog;

import app.info.MediaTypeModel;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class MediaListTypeDialog extends BaseDialog {
    public static final int $stable = 8;

    private final Function1<Integer, Unit> callback;
    /**
     * Index that OK reports; it starts at defaultPosition, so pressing OK without any tap returns
     * the default.
     */
    private int curPosition;
    /**
     * Button currently checked, unchecked when another row is tapped; null if defaultPosition
     * matches no row.
     */
    private SingleRadioButton lastRadioButton;
    private final List<MediaTypeModel> list;
    private final int defaultPosition;

    public MediaListTypeDialog(Context context, int defaultPosition, List<MediaTypeModel> list, Function1<? super Integer, Unit> callback) {
        super(context, 0, 0, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.defaultPosition = defaultPosition;
        this.list = list;
        this.callback = (Function1<Integer, Unit>) callback;
        this.curPosition = defaultPosition;
    }

    /**
     * Row tap: ignores the row already chosen, otherwise checks it and unchecks the previous one.
     * With default 1, tapping row 2 sets curPosition to 2, checks row 2, unchecks row 1 and
     * remembers row 2; tapping row 2 again returns at once.
     */
    private static final void initView$lambda$2$lambda$0(MediaListTypeDialog this$0, int i, SingleRadioButton radioButton, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (this$0.curPosition == i) {
            return;
        }
        this$0.curPosition = i;
        radioButton.setChecked(true);

        SingleRadioButton singleRadioButton = this$0.lastRadioButton;
        if (singleRadioButton != null) {
            singleRadioButton.setChecked(false);
        }
        this$0.lastRadioButton = radioButton;
    }

    private static final void initView$lambda$2$lambda$1(MediaListTypeDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
    }

    public final Function1<Integer, Unit> getCallback() {
        return this.callback;
    }

    public final int getDefaultPosition() {
        return this.defaultPosition;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_media_list_type;
    }

    public final List<MediaTypeModel> getList() {
        return this.list;
    }

    @Override
    public int getWidth() {
        // Width comes from a dimension resource, not from the screen size.
        return getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_310);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((LinearLayout) findViewById(R.id.llParent)).removeAllViews();

        // Counter for each row's index; the check below throws if it ever wraps to a negative
        // value.
        int n = 0;
        for (Object obj : this.list) {
            int index = n++;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            MediaTypeModel mediaTypeModel = (MediaTypeModel) obj;
            View itemView = getLayoutInflater().inflate(R.layout.layout_media_type_item, (LinearLayout) findViewById(R.id.llParent), false);
            SingleRadioButton radioButton = (SingleRadioButton) itemView.findViewById(R.id.radioButton);
            ((TextView) itemView.findViewById(R.id.tvContent)).setText(mediaTypeModel.getTitle());
            // If defaultPosition is out of range no row starts checked, and the first tap only
            // checks the tapped row.
            if (index == getDefaultPosition()) {
                radioButton.setChecked(true);
                this.lastRadioButton = radioButton;
            } else {
                radioButton.setChecked(false);
            }
            // Each listener captures its own index and button, so a tap needs no view lookup
            // later.
            itemView.setOnClickListener(view -> {
                initView$lambda$2$lambda$0(MediaListTypeDialog.this, index, radioButton, view);
            });
            ((LinearLayout) findViewById(R.id.llParent)).addView(itemView);
        }

        ((TextView) findViewById(R.id.tvCancel)).setOnClickListener(view -> {
            initView$lambda$2$lambda$1(MediaListTypeDialog.this, view);
        });

        ((TextView) findViewById(R.id.tvOk)).setOnClickListener(view -> {
            // Reports curPosition as an Integer, then closes the dialog.
            getCallback().invoke(Integer.valueOf(this.curPosition));
            dismiss();
        });
    }
}
