/*
 * Binds a list of SpeedOption entries to a RecyclerView and turns an adapter pick into a click on
 * a new View that carries the speed. init must run before selectSpeed or updateSpeeds, because
 * both call the adapter. selectSpeed marks the entries whose parsed speed equals the given value.
 * updateSpeeds swaps the list in both the instance field and the static field.
 */
package app.player.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.app.R;
import com.raldebex.pl.base.widget.VideoCatchLinearLayout;
import com.raldebex.pl.ui.controller.views.VideoRateAdapter;

import app.audioplayer.ToastUtils;

import java.util.List;

import speed.SpeedOption;

/**
 * 播放速度。
 *
 */
public class SpeedSelectorView implements View.OnClickListener {
    /**
     * Shared by all instances: each constructor call and each updateSpeeds call overwrite it with
     * the latest list.
     */
    public static List<SpeedOption> speedItems;

    private List<SpeedOption> items;

    public VideoRateAdapter adapter;
    public RecyclerView recyclerView;
    public View.OnClickListener clickListener;
    public boolean speedEnabled;

    public SpeedSelectorView(RecyclerView recyclerView, List<SpeedOption> speedItems) {
        SpeedSelectorView.speedItems = speedItems;
        this.items = speedItems;
        this.recyclerView = recyclerView;
    }

    private void dispatchClick(SpeedOption speed) {
        Context context = recyclerView.getContext();
        if (context == null) return;
        View view = new View(context);
        // The listener receives a new, unattached View whose id 503 and Float tag carry the
        // choice. A speed string of 1.5 becomes the tag 1.5f, and a non-numeric string throws
        // NumberFormatException.
        view.setId(503);
        view.setTag(Float.valueOf(speed.speed));
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public List<SpeedOption> getSpeedItems() {
        return items;
    }

    public void init(final Context context) {
        // Leaves adapter null when either argument is missing, so later calls that use the adapter
        // need init to have succeeded.
        if (context == null || recyclerView == null) return;
        adapter =  new VideoRateAdapter(items);
        recyclerView.setLayoutManager(new VideoCatchLinearLayout(context));
        recyclerView.setAdapter(adapter);
        adapter.setOnVideoFileListener((speed) -> dispatchClick(speed));
    }

    public void selectSpeed(float speed) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            SpeedOption item = items.get(i);
            // Compares floats exactly after parsing, so 1.50 matches 1.5. If nothing matches,
            // every entry ends up unselected.
            if (Float.parseFloat(item.speed) == speed) {
                item.selected = true;
            } else {
                item.selected = false;
            }
        }
        adapter.notifyData(items);
    }

    public void updateSpeeds(List<SpeedOption> newSpeeds) {
        // The adapter and this view's list both take newSpeeds, which selectSpeed then uses.
        items = newSpeeds;
        SpeedSelectorView.speedItems = newSpeeds;
        adapter.notifyData(newSpeeds);
    }

    public void setSpeedEnabled(boolean speedEnabled) {
        this.speedEnabled = speedEnabled;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        if (view == null) return;
        Context context = view.getContext();
        if (context == null) return;

        // Shows a toast only when speed change is disabled; when it is enabled, this click does
        // nothing.
        if (!speedEnabled) {
            ToastUtils.showText(context.getString(R.string.no_speed));
        }
    }
}
