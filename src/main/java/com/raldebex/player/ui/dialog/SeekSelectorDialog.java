/*
 * Lets the user pick the double-tap seek step from six fixed values, 5 to 60 seconds. initView
 * reads the current step from DoubleTapSeekConfig into curSeconds before the list is built, so the
 * adapter checks the matching row and remembers its icon in lastImageSelectView. Tapping a row
 * swaps the check icons at once, then a delayed task saves the new step to DoubleTapSeekConfig,
 * reports it to onSelectListener and dismisses. The cancel text, an outside tap or back only
 * dismiss without saving.
 */
package com.raldebex.player.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;
import com.raldebex.pl.base.widget.VideoCatchLinearLayout;

import java.util.List;

import player2.DoubleTapSeekConfig;

import app.util2.DensityUtils;

import kotlin.jvm.functions.Function1;

@StabilityInferred(parameters = 0)
public final class SeekSelectorDialog extends BaseDialog {

    public static final int $stable = 8;
    /**
     * Icon of the row bound as checked, which a tap unchecks; stays null when the saved step is
     * not in seconds, so no row starts checked.
     */
    public ImageView lastImageSelectView;
    private Function1<? super Integer, Unit> onSelectListener;
    
    /**
     * Step currently marked; starts at 5 from the constructor, but initView replaces it with the
     * saved value.
     */
    public int curSeconds;
    private Activity activity;
    public final List<Integer> seconds;

    public SeekSelectorDialog(Activity activity, Function1<? super Integer, Unit> function1) {
        super(activity, 0, 0, 6, null);
        this.onSelectListener = function1;
        this.seconds = CollectionsKt.listOf(new Integer[]{5, 10, 15, 20, 30, 60});
        this.curSeconds = this.seconds.get(0).intValue();
        this.activity = activity;
    }


    public final Function1<Integer, Unit> getOnSelectListener() {
        return (Function1<Integer, Unit>) this.onSelectListener;
    }

    public final void setOnSelectListener(Function1<? super Integer, Unit> function1) {
        this.onSelectListener = function1;
    }

    @Override
    public int getWidth() {
        // Fixed 280 dp width converted to pixels for the screen density.
        return DensityUtils.dp2px(getContext(), 280.0f);
    }

    @Override
    public int getHeight() {
        return super.getHeight();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_selector_seek;
    }

    private final void initLayout() {
        Context context = ((RecyclerView) findViewById(R.id.selectLanRecycleView)).getContext();
        ((RecyclerView) findViewById(R.id.selectLanRecycleView)).setLayoutManager(new VideoCatchLinearLayout(context));
        ((RecyclerView) findViewById(R.id.selectLanRecycleView)).setAdapter(new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.item_selector_seek, this.seconds) {
            
            @Override 
            public void convert(final BaseViewHolder baseViewHolder, final Integer num) {
                baseViewHolder.setText(R.id.text_selecotr_lan, String.valueOf(num));
                View checkView;
                // A null item never matches, so it shows unchecked.
                if ((num != null && SeekSelectorDialog.this.curSeconds == num.intValue())) {
                    // Each bind of the matching row updates this reference, so it follows
                    // whichever view now shows the current step.
                    SeekSelectorDialog.this.lastImageSelectView = (ImageView) baseViewHolder.getView(R.id.ic_lan_check);
                    baseViewHolder.setImageResource(R.id.ic_lan_check, R.drawable.ic_circle_selected);
                    checkView = baseViewHolder.getView(R.id.ic_lan_check);
                } else {
                    baseViewHolder.setImageResource(R.id.ic_lan_check, R.drawable.ic_circle_unselected);
                    checkView = baseViewHolder.getView(R.id.ic_lan_check);
                }
                checkView.setSelected(num != null && SeekSelectorDialog.this.curSeconds == num.intValue());
                View view = baseViewHolder.getView(R.id.rlParent);
                final SeekSelectorDialog seekSelectorDialog = SeekSelectorDialog.this;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view2) {
                        convert$lambda$1(baseViewHolder, seekSelectorDialog, view2);
                    }
                });
            }

            // The tapped row is checked at once; lastImageSelectView is unchecked but not
            // reassigned, since the dialog closes after the choice.
            private static final void convert$lambda$1(BaseViewHolder baseViewHolder, final SeekSelectorDialog seekSelectorDialog, View view) {
                baseViewHolder.setImageResource(R.id.ic_lan_check, R.drawable.ic_circle_selected);
                if (seekSelectorDialog.lastImageSelectView != null) {
                    ImageView imageView = seekSelectorDialog.lastImageSelectView;
                    imageView.setImageResource(R.drawable.ic_circle_unselected);
                }
                // Apply the choice after a short delay so the new selection is visible first
                ((RecyclerView) seekSelectorDialog.findViewById(R.id.selectLanRecycleView)).postDelayed(() -> convert$lambda$1$lambda$0(baseViewHolder, seekSelectorDialog), 200L);
            }

            private static final void convert$lambda$1$lambda$0(BaseViewHolder baseViewHolder, SeekSelectorDialog seekSelectorDialog) {
                // The position is read when the delayed task runs and indexes the same seconds
                // list the adapter shows.
                int adapterPosition = baseViewHolder.getAdapterPosition();
                // Saves the step first, then updates curSeconds and notifies the listener with it;
                // tapping the 30 row saves 30 and passes 30.
                DoubleTapSeekConfig.setDoubleTapSeek(seekSelectorDialog.seconds.get(adapterPosition).intValue());
                seekSelectorDialog.curSeconds = seekSelectorDialog.seconds.get(adapterPosition).intValue();
                Function1<Integer, Unit> onSelectListener = seekSelectorDialog.getOnSelectListener();
                if (onSelectListener != null) {
                    onSelectListener.invoke(seekSelectorDialog.curSeconds);
                }
                seekSelectorDialog.dismiss();
            }
        });
        // Outside taps and back dismiss without saving a choice.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        final SeekSelectorDialog seekSelectorDialog = this;
        ((TextView) findViewById(R.id.tvCancel)).setOnClickListener(new View.OnClickListener() { 
            @Override
            public final void onClick(View view) {
                SeekSelectorDialog.initLayout$lambda$0(seekSelectorDialog, view);
            }
        });
    }

    
    
    private static final void initLayout$lambda$0(SeekSelectorDialog seekSelectorDialog, View view) {
        seekSelectorDialog.dismiss();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Runs before initLayout() so the adapter's first bind compares rows against the saved
        // step.
        this.curSeconds = DoubleTapSeekConfig.getDoubleTapSeek();
        initLayout();
    }
}
